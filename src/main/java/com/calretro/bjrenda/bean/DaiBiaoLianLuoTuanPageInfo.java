/*
 * Paging state for the Tuan list: page, page size, total and keyword.
 */
package com.calretro.bjrenda.bean;

public class DaiBiaoLianLuoTuanPageInfo {

    public int pageNum;
    public int numPerPage;
    public int TotalRecords;
    public String KeyWord;
}
