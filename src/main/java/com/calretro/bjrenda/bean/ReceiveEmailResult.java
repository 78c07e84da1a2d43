/*
 * Response wrapper for a list of received mails: the entries sit in data_list, and obj is a plain
 * string.
 */
package com.calretro.bjrenda.bean;

import java.util.ArrayList;

public class ReceiveEmailResult {
    public boolean success;
    public int count;
    public String msg;
    public String obj;
    public ArrayList<ReceiveEmailBean> data_list;
}
