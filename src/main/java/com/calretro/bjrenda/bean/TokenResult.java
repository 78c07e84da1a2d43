/*
 * Response wrapper in which obj and data_list are both plain strings and count is an int.
 */
package com.calretro.bjrenda.bean;

public class TokenResult {
    public boolean success;
    public String msg;
    public String obj;
    public int count;
    public String data_list;
}
