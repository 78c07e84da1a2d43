/*
 * Wrapper whose data_list is directly a list of DraftsEmailBean drafts.
 */
package com.calretro.bjrenda.bean;

import java.util.ArrayList;

public class DraftsResult {
    public String obj;
    public boolean success;
    public int count;
    public ArrayList<DraftsEmailBean> data_list;
    public String msg;
}
