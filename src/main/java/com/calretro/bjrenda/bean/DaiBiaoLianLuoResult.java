/*
 * Response wrapper whose data_list is a DaiBiaoLianLuoInfo object.
 */
package com.calretro.bjrenda.bean;

public class DaiBiaoLianLuoResult {
    public boolean success;
    public String msg;
    public String obj;
    public DaiBiaoLianLuoInfo data_list;
    public int count;

}
