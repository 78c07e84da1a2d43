/*
 * One row of a NewJianYiResult list; all fields are strings except the int fsstate.
 */
package com.calretro.bjrenda.bean.newjianyi;

public class NewJianYiBean {
    public String jcbtid;
    public String flname;
    public String zbdw;
    public String xbdw;
    public String wanhao;
    public String jcbt;
    public String stime;
    public String lx;
    public String jdlgw;
    public String jlyd;
    public String assignedtype;
    public String id;
    public String leader_ids;
    public String anyou;
    public String jdgw;
    /**
     * Kept as a String, so sorting by it numerically needs parsing first.
     */
    public String rownumber;
    public int fsstate;
}
