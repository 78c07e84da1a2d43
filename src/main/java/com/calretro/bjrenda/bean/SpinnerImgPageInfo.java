/*
 * Paging values for SpinnerImgData; img_state is an int here but a boolean in SpinnerImgBean.
 */
package com.calretro.bjrenda.bean;

public class SpinnerImgPageInfo {
    public int numPerPage;
    public int TotalRecords;
    public String KeyWord;
    public int pageNum;
    public int img_state;
}
