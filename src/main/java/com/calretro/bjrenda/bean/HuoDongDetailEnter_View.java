/*
 * Field-only sign-up record for one user, with contact data, enter_num and three date-time
 * strings.
 */
package com.calretro.bjrenda.bean;

public class HuoDongDetailEnter_View {
    public int id;
    public String name;
    public String tel;
    public String member_name;
    public int u_id;
    public int enter_num;//1参加
    public String sdate;//报名日期
    public String entertime;//参加时间
    public String attendtime;// 出席时间
}
