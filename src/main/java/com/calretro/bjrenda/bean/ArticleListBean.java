/*
 * Minimal article row for lists: id, title and add_time only.
 */
package com.calretro.bjrenda.bean;

public class ArticleListBean {

    public int id;
    public String title;
    public String add_time;

}
