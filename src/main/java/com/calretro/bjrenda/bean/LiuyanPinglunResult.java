/*
 * Wrapper holding a comment list in data_list and a HuoDongXianChangBean post in obj.
 */
package com.calretro.bjrenda.bean;

import java.util.ArrayList;

public class LiuyanPinglunResult {
    public String msg;
    public boolean success;
    public int count;
    public ArrayList<LiuyanPinglunBean> data_list;
    public HuoDongXianChangBean obj;
}
