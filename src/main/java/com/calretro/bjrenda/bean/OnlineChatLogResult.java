/*
 * Wrapper pairing success flag, count and message with an OnlineChatLogList payload.
 */
package com.calretro.bjrenda.bean;

public class OnlineChatLogResult {
    public String obj;
    public boolean success;
    public int count;
    public OnlineChatLogList data_list;
    public String msg;
}
