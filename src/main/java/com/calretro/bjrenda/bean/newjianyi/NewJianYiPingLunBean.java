/*
 * One entry with all seven fields as strings; replies is a single String, not a list of entries.
 */
package com.calretro.bjrenda.bean.newjianyi;

public class NewJianYiPingLunBean {
    public String commentcontent;
    public String parentid;
    public String username;
    public String addtime;
    public String isgongkai;
    public String userid;
    public String replies;
}
