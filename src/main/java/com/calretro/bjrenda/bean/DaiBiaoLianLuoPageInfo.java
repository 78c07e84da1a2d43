/*
 * Paging state with a total record count and delegation, group and keyword filter fields.
 */
package com.calretro.bjrenda.bean;

public class DaiBiaoLianLuoPageInfo {

    public int pageNum;
    public int numPerPage;
    public int TotalRecords;
    public int delegationId;
    public String delegationName;
    public int groupId;
    public String groupName;
    public String KeyWord;
}
