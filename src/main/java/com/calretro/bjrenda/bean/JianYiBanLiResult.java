/*
 * Wrapper pairing success flag, count and message with a JianYiBanLiInfo payload.
 */
package com.calretro.bjrenda.bean;

public class JianYiBanLiResult {
    public String obj;
    public boolean success;
    public int count;
    public JianYiBanLiInfo data_list;
    public String msg;
}
