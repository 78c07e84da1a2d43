/*
 * Response wrapper whose single received mail arrives in obj, while data_list stays a plain
 * string.
 */
package com.calretro.bjrenda.bean;

public class ReceiveEmailDetailResult {
    public boolean success;
    public int count;
    public String msg;
    public ReceiveEmailBean obj;
    public String data_list;
}
