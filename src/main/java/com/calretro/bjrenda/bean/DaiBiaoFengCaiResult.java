/*
 * Response wrapper whose data_list holds the DaiBiaoFengCaiBean list entries; obj is plain text.
 */
package com.calretro.bjrenda.bean;

import java.util.ArrayList;

/**
 * 首页，代表风采返回的数据
 */

public class DaiBiaoFengCaiResult {

    public boolean success;
    public String msg;
    public String obj;
    public int count;
    public ArrayList<DaiBiaoFengCaiBean> data_list;


}
