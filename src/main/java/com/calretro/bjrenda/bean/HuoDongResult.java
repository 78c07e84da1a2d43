/*
 * Wrapper pairing success flag, count and message with a HuoDongListBean payload.
 */
package com.calretro.bjrenda.bean;

public class HuoDongResult {
    public String obj;
    public boolean success;
    public int count;
    public HuoDongListBean data_list;
    public String msg;
}
