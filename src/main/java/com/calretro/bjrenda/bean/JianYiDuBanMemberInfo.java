/*
 * Sorts member records into leaders, secondeders and departments, each department holding its own
 * members.
 */
package com.calretro.bjrenda.bean;

import java.util.ArrayList;

public class JianYiDuBanMemberInfo {
    public ArrayList<JianYiDuBanMember> leaders;
    public ArrayList<JianYiDuBanMember> secondeders;
    public ArrayList<JianYiDuBanDept> departments;
}
