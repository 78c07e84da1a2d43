/*
 * Field-only mail record used in both NewEmailInfo and NewEmailDetilInfo lists; holds sender and
 * receiver data, state codes, unread count, score and several time strings.
 */
package com.calretro.bjrenda.bean;

public class NewEmailBean {
    public int id;
    public String title;
    public String content;
    public int sender_id;
    public String sender_name;
    public int receiver_id;
    public String receiver_name;
    public String add_time;
    public int state;
    public int UnReadNum;
    public int evaluation;//评分
    public int handlerid;
    public int send_state;//=-1 接收邮件
    public int department_id;
    public String send_time;
    public String read_time;
    public String evalution_time;
    public String attachments;
}
