/*
 * Wrapper pairing success flag, count and message with a NewEmailDetilInfo payload.
 */
package com.calretro.bjrenda.bean;

public class NewEmailDetailResult {
    public String obj;
    public boolean success;
    public int count;
    public NewEmailDetilInfo data_list;
    public String msg;
}
