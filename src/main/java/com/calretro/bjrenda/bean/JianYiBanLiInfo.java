/*
 * List payload with typed paging info, a JianYiBanliBean list, and Member_List as text.
 */
package com.calretro.bjrenda.bean;

import java.util.ArrayList;

public class JianYiBanLiInfo {
    public JianYiBanLiPageInfo PageInfo;
    public ArrayList<JianYiBanliBean> List;

    public String Member_List;
}
