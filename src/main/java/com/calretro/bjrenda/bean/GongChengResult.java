/*
 * Wrapper whose data_list is directly a list of GongChengInfo entries.
 */
package com.calretro.bjrenda.bean;

import java.util.ArrayList;

public class GongChengResult {
    public String obj;
    public boolean success;
    public int count;
    public ArrayList<GongChengInfo> data_list;
    public String msg;
}
