/*
 * Response wrapper listing JieCi entries in data_list; obj is typed Object, so its shape is left
 * open.
 */
package com.calretro.bjrenda.bean.newjianyi;

import java.util.ArrayList;

public class JieCiResult {
    public boolean success;
    public String msg;
    public Object obj;
    public int count;
    public ArrayList<JieCi> data_list;
}
