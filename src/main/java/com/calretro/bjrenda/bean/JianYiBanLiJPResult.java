/*
 * Wrapper whose single JianYiBanLiJPBean sits in obj, while data_list is just a string.
 */
package com.calretro.bjrenda.bean;

public class JianYiBanLiJPResult {
    public int count;
    public JianYiBanLiJPBean obj;
    public String data_list;
    public String msg;
    public boolean success;
}
