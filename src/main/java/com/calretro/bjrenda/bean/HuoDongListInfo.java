/*
 * Field-only list entry; is_new and is_top are booleans, yet is_read is an int code, so callers
 * must compare it numerically.
 */
package com.calretro.bjrenda.bean;

public class HuoDongListInfo {
    public int id;
    public String name;
    public String sdate;
    public String tel;
    public String member_name;
    public int u_id;
    public int enter_num;
    public String entertime;
    public String attendtime;
    public int type_id;
    public String type_name;/////动态显示专用
    public boolean is_new;
    public boolean is_top;
    public int is_read;
}
