/*
 * Field-only pair of an int state code and its name.
 */
package com.calretro.bjrenda.bean;

public class JianYiWorkFlow {
    public int state;
    public String name;
}
