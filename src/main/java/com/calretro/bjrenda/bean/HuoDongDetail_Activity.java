/*
 * Field-only activity record; all dates stay as strings, content comes both plain and as
 * html_content, and is_cancel marks cancellation.
 */
package com.calretro.bjrenda.bean;

public class HuoDongDetail_Activity {
    public int id;
    public String name;
    public String content;
    public String html_content;
    public int author_id;
    public String edate;
    public String bm_edate;
    public String bm_sdate;
    public String addtime;
    public String addr;
    public String sdate;
    public boolean is_cancel;

}
