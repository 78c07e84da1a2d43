/*
 * Response wrapper whose obj carries a TongjiInfo, while data_list stays a plain string.
 */
package com.calretro.bjrenda.bean.tongji;

public class TongjiResult {
    public boolean success;
    public String msg;
    public TongjiInfo obj;
    public int count;
    public String data_list;
}
