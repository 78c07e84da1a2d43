/*
 * One named group whose MemberList holds the CongressChildBean entries shown under it.
 */
package com.calretro.bjrenda.bean;

import java.util.ArrayList;

/**
 * 这个是首页的人大代表信息的组的对象
 */

public class CongressGroupBean {

    public int ID;
    public String Name;
    public ArrayList<CongressChildBean> MemberList;
}
