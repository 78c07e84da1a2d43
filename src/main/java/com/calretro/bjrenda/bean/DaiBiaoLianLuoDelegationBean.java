/*
 * One delegation record that names its master and its mate by both id and name.
 */
package com.calretro.bjrenda.bean;

public class DaiBiaoLianLuoDelegationBean {

    public int id;
    public String name;
    public int master_id;
    public String master_name;
    public int mate_id;
    public String mate_name;
    public int sort;
}
