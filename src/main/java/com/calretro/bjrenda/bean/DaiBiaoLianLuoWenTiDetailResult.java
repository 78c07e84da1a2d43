/*
 * Wrapper pairing success flag, count and message with a DaiBiaoLianLuoWenTiDetailInfo payload.
 */
package com.calretro.bjrenda.bean;

public class DaiBiaoLianLuoWenTiDetailResult {
    public String obj;
    public boolean success;
    public int count;
    public DaiBiaoLianLuoWenTiDetailInfo data_list;
    public String msg;
}
