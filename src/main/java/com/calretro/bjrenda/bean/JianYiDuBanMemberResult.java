/*
 * Wrapper whose JianYiDuBanMemberInfo payload sits in obj; data_list is only a string.
 */
package com.calretro.bjrenda.bean;

public class JianYiDuBanMemberResult {
    public boolean success;
    public int count;
    public String data_list;
    public String msg;
    public JianYiDuBanMemberInfo obj;
}
