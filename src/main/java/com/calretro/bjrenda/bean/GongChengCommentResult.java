/*
 * Wrapper pairing success flag, count and message with a GongChengCommentInfo payload.
 */
package com.calretro.bjrenda.bean;

public class GongChengCommentResult {
    public String obj;
    public boolean success;
    public int count;
    public GongChengCommentInfo data_list;
    public String msg;
}
