/*
 * One entry of a JieCiResult list, with all three fields, id included, held as strings.
 */
package com.calretro.bjrenda.bean.newjianyi;

public class JieCi {
    public String btnr;
    public String id;
    public String jch;
}
