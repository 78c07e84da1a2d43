/*
 * Department entry holding its id, name and a list of member records.
 */
package com.calretro.bjrenda.bean;

import java.util.ArrayList;

public class JianYiDuBanDept {
    public int id;
    public String name;
    public ArrayList<JianYiDuBanMember> members;
}
