package com.calretro.bjrenda.bean;

/**
 * Every id is a String; group and member targets sit side by side.
 */
public class OnlineChatBean {
    public String id;
    public String from_member_id;//发送者Id
    public String from_member_name;//发送名称
    public String to_group_id;//群Id
    public String to_member_id;//接受者Id
    public String to_group_name;//接收群名称
    public String to_member_name;//接受者名称
    public String content;//聊天内容
    public String add_time;//时间

}
