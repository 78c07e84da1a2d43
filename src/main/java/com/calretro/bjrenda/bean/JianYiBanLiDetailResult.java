/*
 * Wrapper pairing success flag, count and message with a JianYiBanLiDetailInfo payload.
 */
package com.calretro.bjrenda.bean;

public class JianYiBanLiDetailResult {
    public String obj;
    public boolean success;
    public int count;
    public JianYiBanLiDetailInfo data_list;
    public String msg;
}
