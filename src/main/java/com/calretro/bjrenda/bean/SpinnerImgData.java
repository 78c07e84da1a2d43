/*
 * Pairs one page of SpinnerImgBean entries with the SpinnerImgPageInfo that describes that page.
 */
package com.calretro.bjrenda.bean;

import java.util.ArrayList;

public class SpinnerImgData {
    public ArrayList<SpinnerImgBean> List;
    public SpinnerImgPageInfo PageInfo;
}
