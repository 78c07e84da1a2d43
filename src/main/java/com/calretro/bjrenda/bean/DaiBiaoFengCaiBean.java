/*
 * One list entry with id, title, cover, linked member, sort order, and is_recommand as an int.
 */
package com.calretro.bjrenda.bean;

/**
 * 代表风采列表的bean
 */

public class DaiBiaoFengCaiBean {

    public int id;
    public String title;
    public int is_recommand;
    public int sort;
    public int member_id;
    public String member_name;
    public String cover;
}
