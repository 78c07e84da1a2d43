/*
 * One series with a type, a name and an int array of data values.
 */
package com.calretro.bjrenda.bean.tongji;

public class TongjiSeries {
    public String type;
    public String name;
    public int[] data;
}
