/*
 * Field-only record with content, member id, name, image source and advise_id.
 */
package com.calretro.bjrenda.bean;

public class JianYiBanLiJPBean {
    public int id;
    public String content;
    public int member_id;
    public String member_imgsrc;
    public String member_name;
    public int advise_id;
}
