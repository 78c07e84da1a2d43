/*
 * Wrapper pairing success flag, count and message with a DeptUndertakeInfo payload.
 */
package com.calretro.bjrenda.bean;

public class DeptUndertakeResult {
    public String obj;
    public boolean success;
    public int count;
    public DeptUndertakeInfo data_list;
    public String msg;
}
