/*
 * Response wrapper holding NewJianYiDetailBean records in a list, with obj typed as Object.
 */
package com.calretro.bjrenda.bean.newjianyi;

import java.util.ArrayList;

public class NewJianYiDetailResult {
    public boolean success;
    public String msg;
    public Object obj;
    public int count;
    public ArrayList<NewJianYiDetailBean> data_list;
}
