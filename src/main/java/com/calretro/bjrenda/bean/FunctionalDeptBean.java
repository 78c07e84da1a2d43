/*
 * Serializable department record with id, name, sort value and pid.
 */
package com.calretro.bjrenda.bean;

import java.io.Serializable;

public class FunctionalDeptBean implements Serializable{
    public int id;
    public String name;
    public int sort;
    public int pid;
}
