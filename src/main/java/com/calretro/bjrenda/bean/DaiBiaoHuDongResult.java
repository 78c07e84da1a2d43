/*
 * Response wrapper whose data_list is a DaiBiaoHuDongInfo object, not a list.
 */
package com.calretro.bjrenda.bean;

//代表信息互动，个人、团体、群组的列表的bean类
public class DaiBiaoHuDongResult {

    public boolean success;
    public String msg;
    public String obj;
    public int count;
    public DaiBiaoHuDongInfo data_list;
}
