/*
 * Generic wrapper whose obj and data_list are untyped Object values, so callers must cast them.
 */
package com.calretro.bjrenda.bean;

public class NormalDealResult {
    public Object obj;
    public boolean success;
    public int count;
    public Object data_list;
    public String msg;
}
