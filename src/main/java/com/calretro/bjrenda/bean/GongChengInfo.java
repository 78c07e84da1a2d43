/*
 * Field-only entry with an id, title, two times, administrator and path as strings.
 */
package com.calretro.bjrenda.bean;

public class GongChengInfo {
    public int id;
    public String p_title;
    public String p_time;
    public String p_edit_time;
    public String Administrator;
    public String p_path;
}
