/*
 * Response wrapper with a success flag and string fields; count is a String here, unlike most
 * sibling results.
 */
package com.calretro.bjrenda.bean;

public class ScanCodeResultBean {
    public boolean success;
    public String msg;
    public String obj;
    public String count;
    public String data_list;
}
