/*
 * One answer record, tied to its question through question_id, with its text in context.
 */
package com.calretro.bjrenda.bean;

public class DaiBiaoLianLuoWenTiDetailAnswerBean {

    public int id;
    public int question_id;
    public int member_id;
    public String member_name;
    public String context;
    public String add_time;
}
