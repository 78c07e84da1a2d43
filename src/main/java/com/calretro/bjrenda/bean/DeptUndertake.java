/*
 * Field-only item record; audit, assignment and finish states, AssignedType and is_read are raw
 * int codes, while type_id and leader_ids stay as strings.
 */
package com.calretro.bjrenda.bean;

public class DeptUndertake {
    public int id;
    public String title;
    public String content;
    public String type_id;
    public String type_name;
    public String leader_ids;
    public String add_time;
    public String answer;
    public int audit_state;
    public int assigned_state;
    public int finish_state;
    public int AssignedType;
    public int is_read;
    public String submitter;//提交人
    public int account_id;

}
