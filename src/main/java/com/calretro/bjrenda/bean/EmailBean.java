/*
 * Field-only mail record holding user name, time, title and content as strings.
 */
package com.calretro.bjrenda.bean;

public class EmailBean {
    public String username;
    public String time;
    public String title;
    public String content;
}
