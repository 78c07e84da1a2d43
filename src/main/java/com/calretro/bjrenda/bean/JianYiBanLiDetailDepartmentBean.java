/*
 * Field-only department entry: id, name and an int type code.
 */
package com.calretro.bjrenda.bean;

public class JianYiBanLiDetailDepartmentBean {
    public int id;
    public String name;
    public int type;
}
