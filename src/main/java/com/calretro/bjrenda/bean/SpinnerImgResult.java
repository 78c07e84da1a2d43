/*
 * Response wrapper whose data_list is a SpinnerImgData object, not a list, holding both entries
 * and paging.
 */
package com.calretro.bjrenda.bean;

public class SpinnerImgResult {
    public boolean success;
    public String msg;
    public String obj;
    public int count;
    public SpinnerImgData data_list;
}
