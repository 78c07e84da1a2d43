/*
 * Response wrapper whose data_list is a list of UnReadEmailNumBean count pairs rather than a
 * single pair.
 */
package com.calretro.bjrenda.bean;

import java.util.ArrayList;

public class UnReadEmailNumResult {
    public boolean success;
    public String msg;
    public String obj;
    public int count;
    public ArrayList<UnReadEmailNumBean> data_list;
}
