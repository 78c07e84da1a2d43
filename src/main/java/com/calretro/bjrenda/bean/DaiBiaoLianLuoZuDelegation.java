/*
 * Field-only delegation record with master and mate ids and names plus a sort value.
 */
package com.calretro.bjrenda.bean;

public class DaiBiaoLianLuoZuDelegation {
    public int id;
    public int master_id;
    public String master_name;
    public String name;
    public int mate_id;
    public String mate_name;
    public int sort;
}
