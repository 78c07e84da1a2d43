/*
 * Field-only list entry with an id, a title and a time string.
 */
package com.calretro.bjrenda.bean;

public class DongTaiXinXiHuiYiListBean {
    public String title;
    public String time;
    public int id;
}
