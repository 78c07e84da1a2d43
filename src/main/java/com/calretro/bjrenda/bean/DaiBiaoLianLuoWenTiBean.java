/*
 * One question record; its text is stored in a field named context.
 */
package com.calretro.bjrenda.bean;

/**
 * 我的界面，代表联络，问题listView的每条item的实体
 */

public class DaiBiaoLianLuoWenTiBean {

    public int id;
    public String context;
    public int member_id;
    public String member_name;
    public String add_time;
}
