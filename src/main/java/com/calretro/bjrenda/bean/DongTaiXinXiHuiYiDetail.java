/*
 * Field-only detail record: title, intro, body content and a time string.
 */
package com.calretro.bjrenda.bean;

public class DongTaiXinXiHuiYiDetail {
    public String intro;
    public String content;
    public String time;
    public String title;
}
