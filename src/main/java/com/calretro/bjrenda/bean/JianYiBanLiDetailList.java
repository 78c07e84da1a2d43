/*
 * Field-only detail record holding workflow state codes, role level, type and three int score
 * fields.
 */
package com.calretro.bjrenda.bean;

public class JianYiBanLiDetailList {
    public int id;
    public String title;
    public String content;
    public String submitter;
    public String add_time;
    public String leader_ids;
    public int assigned_state;
    public int audit_state;
    public int handle_state;
    public int account_id;
    public int role_level;
    public int type_id;
    public String type_name;
    public String assigned_time;
    public int appraise_score;
    public int handle_score;
    public int attitude_score;

    public JianYiBanLiDetailList() {
    }

    /**
     * The only initialized field: any instance made through a constructor starts with an empty
     * answer instead of null.
     */
    public String answer="";
}
