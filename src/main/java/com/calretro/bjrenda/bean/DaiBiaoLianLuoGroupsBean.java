/*
 * One group record with mate, sort and delegation_id fields; unlike the delegation bean, leader_id
 * is a String.
 */
package com.calretro.bjrenda.bean;

public class DaiBiaoLianLuoGroupsBean {

    public int id;
    public String name;
    public String leader_id;
    public String leader_name;
    public int mate_id;
    public String mate_name;
    public int sort;
    public int delegation_id;
}
