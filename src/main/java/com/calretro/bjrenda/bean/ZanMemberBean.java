/*
 * One member entry of a ZanResult list, with ids as ints and time, name and avatar as strings.
 */
package com.calretro.bjrenda.bean;

public class ZanMemberBean {
    public String add_time;
    public String member_name;
    public String member_avatar;
    public int type;
    public int scene_id;
    public int member_id;
}
