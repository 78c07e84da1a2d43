/*
 * Field-only member link to an advise_id, with is_leader and an int evaluation state.
 */
package com.calretro.bjrenda.bean;

public class JianYiBanLiDetailMemberBean {
    public int id;
    public int advise_id;
    public String member_Name;
    public int member_id;
    public boolean is_leader;//true:带队领导
    public int seconded_evaluate_state;

}
