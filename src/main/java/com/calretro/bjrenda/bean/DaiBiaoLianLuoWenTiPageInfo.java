/*
 * Paging and filter values: page number, page size, total, keyword, member id and question id.
 */
package com.calretro.bjrenda.bean;

public class DaiBiaoLianLuoWenTiPageInfo {
    public int pageNum;
    public int numPerPage;
    public int TotalRecords;
    public int member_id;
    public String KeyWord;
    public int question_id;
}
