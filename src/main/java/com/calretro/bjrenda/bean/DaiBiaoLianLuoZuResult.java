/*
 * Wrapper pairing success flag, count and message with a DaiBiaoLianLuoZuInfo payload.
 */
package com.calretro.bjrenda.bean;

public class DaiBiaoLianLuoZuResult {
    public String obj;
    public boolean success;
    public int count;
    public DaiBiaoLianLuoZuInfo data_list;
    public String msg;
}
