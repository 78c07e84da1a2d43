/*
 * Delegation-style record that has master_id but, unlike DaiBiaoLianLuoDelegationBean, no
 * master_name.
 */
package com.calretro.bjrenda.bean;

public class DaiBiaoLianLuoTuanBean {

    public int id;
    public String name;
    public int master_id;
    public int mate_id;
    public String mate_name;
    public int sort;
}
