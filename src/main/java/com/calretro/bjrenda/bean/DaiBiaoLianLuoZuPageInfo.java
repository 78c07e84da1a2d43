/*
 * Paging and filter values, including a keyword and the delegation id filter.
 */
package com.calretro.bjrenda.bean;

public class DaiBiaoLianLuoZuPageInfo {
    public int pageNum;
    public int numPerPage;
    public int TotalRecords;
    public String KeyWord;
    public int delegationId;
}
