/*
 * Response wrapper listing ManYiDuBean entries in data_list, with obj typed as a bare Object.
 */
package com.calretro.bjrenda.bean.newjianyi;

import java.util.ArrayList;

public class ManYiDuResult {
    public boolean success;
    public String msg;
    public Object obj;
    public int count;
    public ArrayList<ManYiDuBean> data_list;
}
