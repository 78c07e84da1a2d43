/*
 * Field-only reply record linked by mail_id, with replier and sender ids and names and attachments
 * text.
 */
package com.calretro.bjrenda.bean;

public class NewEmailReplayBean {
    public int id;
    public int mail_id;
    public String content;
    public int replier_id;
    public String replier_name;
    public String title;
    public String sender_name;
    public int sender_id;
    public String add_time;
    public String attachments;
}
