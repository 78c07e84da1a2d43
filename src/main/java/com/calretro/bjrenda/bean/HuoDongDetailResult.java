/*
 * Wrapper pairing success flag, count and message with a HuoDongDetailInfo payload.
 */
package com.calretro.bjrenda.bean;

public class HuoDongDetailResult {
    public String obj;
    public boolean success;
    public int count;
    public HuoDongDetailInfo data_list;
    public String msg;
}
