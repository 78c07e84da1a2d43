/*
 * Field-only comment record with capitalized keys: member id, name, avatar, files, remark, time
 * and counts.
 */
package com.calretro.bjrenda.bean;

public class LiuyanPinglunBean {
    public int Member_Id;
    public String Member_Name;
    public String File_List;
    public String Remark;
    public String Add_Time;
    public String Member_Avator;
    public int M_Like;
    public int M_Comment;
}
