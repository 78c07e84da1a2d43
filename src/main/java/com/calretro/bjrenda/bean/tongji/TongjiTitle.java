/*
 * Title text and subtext pair used by TongjiInfo.
 */
package com.calretro.bjrenda.bean.tongji;

public class TongjiTitle {
    public String text;
    public String subtext;
}
