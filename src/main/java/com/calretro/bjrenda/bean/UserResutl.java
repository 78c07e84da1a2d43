/*
 * Response wrapper whose obj holds one User, while data_list stays a plain string.
 */
package com.calretro.bjrenda.bean;

public class UserResutl {

    public boolean success;
    public String msg;
    public User obj;
    public int count;
    public String data_list;
}
