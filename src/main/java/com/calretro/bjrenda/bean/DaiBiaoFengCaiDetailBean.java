/*
 * Full record for one entry, read from DaiBiaoFengCaiDetailResult.obj. Unlike the list bean,
 * is_recommand is a String here, and content, creator and edit fields are added.
 */
package com.calretro.bjrenda.bean;

/**
 * 代表详情界面
 */

public class DaiBiaoFengCaiDetailBean {

    public int id;
    public int sort;
    public int member_id;
    public String member_name;
    public String cover;
    public String title;
    public String is_recommand;
    public String content;
    public int state;
    public String creator;
    public String editor;
    public String edit_time;
    public String create_time;

}
