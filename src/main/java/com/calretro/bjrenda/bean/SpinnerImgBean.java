/*
 * One entry of the paged image list held in SpinnerImgData, stored as public fields with a boolean
 * img_state.
 */
package com.calretro.bjrenda.bean;

public class SpinnerImgBean {
    public int id;
    public int account_id;
    public String title;
    public String img_src;
    public boolean img_state;
    public String add_time;
    public String img_link;
}
