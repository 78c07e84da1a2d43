/*
 * Response wrapper whose data_list holds CongressGroupBean groups, each carrying its own member
 * list.
 */
package com.calretro.bjrenda.bean;

import java.util.ArrayList;

/**
 * 首页的人大代表风采数据
 * 里面有分组+按分组显示人员
 */
public class CongressResult {
    public boolean success;
    public String msg;
    public String obj;
    public ArrayList<CongressGroupBean> data_list;
    public int count;

}
