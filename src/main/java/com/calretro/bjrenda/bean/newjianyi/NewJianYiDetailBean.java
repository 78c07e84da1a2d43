/*
 * Detail record for one item of the NewJianYiDetailResult list; it repeats several NewJianYiBean
 * fields, such as jcbtid, jcbt, zbdw and fsstate, under the same names and types, so values can be
 * matched between the two by name.
 */
package com.calretro.bjrenda.bean.newjianyi;

public class NewJianYiDetailBean {
    public String fyry;
    public String hfwjlj;
    public String flname;
    public String stime;
    public String dfcode;
    public String dffjname;
    public String cbsj;
    public String sjlxdh;
    public String sendtime;
    public String lx;
    public String id;
    public String dwlxdh;
    public String jcbtid;
    public String jdgw;
    public String jcbt;
    public String fyryids;
    public String xbdw;
    public String rs;
    public String zbdw;
    public String wanhao;
    public String anyou;
    public String address;
    public String dbtid;
    public String jlxdh;
    public String dfsj;
    public String dpjg1;
    public String dpjg2;
    public String fjlj;
    public String jlyd;
    public String dbt;
    public String fjname;
    /**
     * The only non-string field, so it reads as zero rather than null when unset.
     */
    public int fsstate;
    public String dfmyd;
    public String dbnameid;
    public String yb;
    public String dbname;
    public String tdmyd;
    public String jgmyd;
}
