/*
 * Wrapper whose data_list is directly a list of EmailEvaluationMembers entries.
 */
package com.calretro.bjrenda.bean;

import java.util.ArrayList;

public class EmailEvaluationMembersResult {
    public int count;
    public boolean success;
    public String obj;
    public ArrayList<EmailEvaluationMembers> data_list;
    public String msg;
}
