/*
 * Response wrapper carrying a list of TempEmailBean entries in data_list, with obj left as a plain
 * string.
 */
package com.calretro.bjrenda.bean;

import java.util.ArrayList;

public class TempEmailResult {
    public boolean success;
    public int count;
    public String msg;
    public String obj;
    public ArrayList<TempEmailBean> data_list;
}
