/*
 * Chat query values; unlike the other paging types here, page number, page size and total are
 * strings.
 */
package com.calretro.bjrenda.bean;

public class OnlineChatPageInfo {
    public String Name;
    public String KeyWord;
    public String uid;
    public String SDate;
    public String EDate;
    public String pageNum;
    public String numPerPage;
    public String TotalRecords;
}
