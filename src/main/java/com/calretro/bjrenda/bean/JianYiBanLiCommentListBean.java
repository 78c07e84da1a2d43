/*
 * Field-only comment record tied to an advise_id, with author id, name, image source and
 * parent_id.
 */
package com.calretro.bjrenda.bean;

public class JianYiBanLiCommentListBean {
    public int id;
    public String content;
    public int member_id;
    public String member_imgsrc;
    public String member_name;
    public int advise_id;
    public String add_time;
    public int parent_id;
}
