/*
 * Response wrapper in which every field, success included, is a String, so the flag must be
 * compared as text.
 */
package com.calretro.bjrenda.bean;

public class SetPhotoResult {
    public String success;
    public String msg;
    public String obj;
    public String count;
    public String data_list;
}
