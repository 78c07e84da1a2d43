/*
 * Field-only record tying a delegation id to leader and mate ids and names, plus a sort value.
 */
package com.calretro.bjrenda.bean;

public class DaiBiaoLianLuoZuBean {
    public int id;
    public int delegation_id;
    public int leader_id;
    public String leader_name;
    public int mate_id;
    public String mate_name;
    public String name;
    public int sort;
}
