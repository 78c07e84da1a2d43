/*
 * Response wrapper whose data_list holds DaQi records; obj is plain text.
 */
package com.calretro.bjrenda.bean;

import java.util.ArrayList;

public class DaQiResult {

    public boolean success;
    public String msg;
    public String obj;
    public int count;
    public ArrayList<DaQi> data_list;
}
