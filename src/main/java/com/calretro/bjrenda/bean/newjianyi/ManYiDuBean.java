/*
 * Eight string fields in two parallel groups, one prefixed df and one prefixed td, with matching
 * suffixes ending in pjrid.
 */
package com.calretro.bjrenda.bean.newjianyi;

public class ManYiDuBean {
    public String dfbmy;
    public String dfjbmy;
    public String dfmy;
    public String dfpjrid;
    public String tdbmy;
    public String tdjbmy;
    public String tdmy;
    public String tdpjrid;
}
