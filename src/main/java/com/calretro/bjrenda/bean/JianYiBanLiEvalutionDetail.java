/*
 * Field-only pair of a count and a name.
 */
package com.calretro.bjrenda.bean;

public class JianYiBanLiEvalutionDetail {
    public int count;
    public String name;
}
