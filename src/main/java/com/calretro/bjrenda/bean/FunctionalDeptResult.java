/*
 * Wrapper whose data_list is directly a list of FunctionalDeptBean records.
 */
package com.calretro.bjrenda.bean;

import java.util.ArrayList;

public class FunctionalDeptResult {
    public String obj;
    public boolean success;
    public int count;
    public ArrayList<FunctionalDeptBean> data_list;
    public String msg;
}
