/*
 * Paging and filter values, including a keyword and an advise_id filter.
 */
package com.calretro.bjrenda.bean;

public class JianYiBanLiPageInfo {
    public int pageNum;
    public int numPerPage;
    public int TotalRecords;
    public int advise_id;
    public String KeyWord;
}
