/*
 * Wrapper pairing success flag, count and message with a HuoDongXianChangData payload.
 */
package com.calretro.bjrenda.bean;

public class HuoDongXianChangResult {
    public String obj;
    public boolean success;
    public int count;
    public HuoDongXianChangData data_list;
    public String msg;
}
