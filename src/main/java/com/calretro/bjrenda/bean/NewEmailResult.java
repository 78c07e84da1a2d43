/*
 * Wrapper pairing success flag, count and message with a NewEmailInfo payload.
 */
package com.calretro.bjrenda.bean;

public class NewEmailResult {
    public String obj;
    public boolean success;
    public int count;
    public NewEmailInfo data_list;
    public String msg;
}
