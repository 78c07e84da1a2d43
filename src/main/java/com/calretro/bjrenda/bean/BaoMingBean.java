/*
 * Response wrapper with no payload object; obj and data_list are plain strings.
 */
package com.calretro.bjrenda.bean;

/**
 * 干部培训界面报名的bean
 */
public class BaoMingBean {

    public boolean success;
    public String msg;
    public String obj;
    public String data_list;
    public int count;


}
