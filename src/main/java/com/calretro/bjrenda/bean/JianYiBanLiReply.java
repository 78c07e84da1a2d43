/*
 * Field-only reply record: reply number and time, leader, phone, contacts, an int state code, file
 * path and file name, plus department id and name.
 */
package com.calretro.bjrenda.bean;

public class JianYiBanLiReply {
    public int id;
    public int advise_id;
    public String reply_number;
    public String reply_time;
    public String leader;
    public String phone;
    public String contacts;//联系人
    public int reply_state;
    public String reply_real_path;
    public String reply_file_name;//相对路径+
    public int department_id;
    public String department_name;
    public int account_id;
}
