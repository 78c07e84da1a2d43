/*
 * Wrapper pairing success flag, count and message with a DaiBiaoLianLuoWenTiInfo payload.
 */
package com.calretro.bjrenda.bean;

public class DaiBiaoLianLuoWenTiResult {
    public String obj;
    public boolean success;
    public int count;
    public DaiBiaoLianLuoWenTiInfo data_list;
    public String msg;

}
