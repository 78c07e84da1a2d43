/*
 * Serializable person record with contact numbers and personal details. It links to a delegation
 * and a group, each given as an id, a name and a sort value.
 */
package com.calretro.bjrenda.bean;

import java.io.Serializable;

public class DaiBiaoLianLuoDaiBiaoBean implements Serializable {

    public int id;
    public String name;
    public String img_src;
    public String post;
    public String member_no;
    public String tel;
    public String offic_tel;
    public String virtual_tel;
    public String sex;
    public String birthday;
    public int delegationId;
    public String delegationName;
    public int groupId;
    public String groupName;
    public int delegationSort;
    public int groupSort;
}
