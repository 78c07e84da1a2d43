/*
 * Field-only list item; assigned, audit and finish states, AssignedType and is_read are int codes,
 * while serial_number and leader_ids are strings. Its name has a lowercase l, unlike the
 * JianYiBanLi types.
 */
package com.calretro.bjrenda.bean;

public class JianYiBanliBean {
    public int id;
    public String title;
    public String content;
    public String type_name;
    public int type_id;
    public String submitter;
    public String add_time;
    public String leader_ids;
    public int assigned_state;
    public int audit_state;
    public int finish_state;
    public int account_id;
    public String serial_number;
    public String answer;//答复内容
    public int AssignedType;
    public int is_read;
}
