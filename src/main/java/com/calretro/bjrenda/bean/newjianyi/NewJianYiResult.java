/*
 * Response wrapper listing NewJianYiBean rows in data_list, with obj typed as Object.
 */
package com.calretro.bjrenda.bean.newjianyi;

import java.util.ArrayList;

public class NewJianYiResult {
    public boolean success;
    public String msg;
    public Object obj;
    public int count;
    public ArrayList<NewJianYiBean> data_list;
}
