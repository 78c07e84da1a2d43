/*
 * Axis settings for TongjiInfo: a type string, a boundaryGap flag and a string array of data
 * values.
 */
package com.calretro.bjrenda.bean.tongji;

public class Tongji_xAxis {
    public String type;
    public boolean boundaryGap;
    public String[] data;
}
