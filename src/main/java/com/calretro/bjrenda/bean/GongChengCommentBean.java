/*
 * Field-only comment record; every field, ids included, is stored as a string.
 */
package com.calretro.bjrenda.bean;

public class GongChengCommentBean {
    public String id;
    public String member_id;
    public String member_name;
    public String img_src;
    public String note;
    public String add_time;
    public String pid;
}
