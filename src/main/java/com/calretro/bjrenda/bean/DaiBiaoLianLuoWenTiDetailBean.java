/*
 * Field-only record, collected in DaiBiaoLianLuoWenTiDetailInfo.List; holds no logic.
 */
package com.calretro.bjrenda.bean;

public class DaiBiaoLianLuoWenTiDetailBean {
    public int id;
    public int member_id;
    public String member_name;
    public String context;
    public String add_time;
}
