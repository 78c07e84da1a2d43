/*
 * Response wrapper whose data_list is a DaiBiaoLianLuoTuanInfo object.
 */
package com.calretro.bjrenda.bean;

public class DaiBiaoLianLuoTuanResult {

    public boolean success;
    public String msg;
    public String obj;
    public DaiBiaoLianLuoTuanInfo data_list;
    public int count;


}
