/*
 * Plain public-field holder for one article's fields; ArticleDetailInfo carries it in article,
 * next to the comment list.
 */
package com.calretro.bjrenda.bean;

public class ArticleDetailBean {

    public int id;
    public int sort;
    public int state;
    public String attachments;
    public int type_id;
    public String title;
    public String content;
    public int user_id;
    public int editor_id;
    public String add_time;
    public String edit_time;
    public String author;
    public String user_name;

}
