/*
 * Single list entry with just a time string and a title string.
 */
package com.calretro.bjrenda.bean;

/**
 * 议案列表
 */
public class YiAnList {

    public String time;
    public String title;
}
