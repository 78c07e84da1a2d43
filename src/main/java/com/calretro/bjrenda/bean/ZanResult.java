/*
 * Response wrapper whose data_list holds the ZanMemberBean entries; obj stays a plain string.
 */
package com.calretro.bjrenda.bean;

import java.util.ArrayList;

public class ZanResult {
    public boolean success;
    public String msg;
    public String obj;
    public int count;
    public ArrayList<ZanMemberBean> data_list;
}
