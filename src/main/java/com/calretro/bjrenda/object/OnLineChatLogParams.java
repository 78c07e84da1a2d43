package com.calretro.bjrenda.object;

/**
 * Chat log query. Dates are strings like 2015-05-15, and paging is required.
 */
public class OnLineChatLogParams {
    public int Uid;// int(y)	用户ID
    public int pageNum;// int(y)	分页参数，第几页
    public int numPerPage;// int(y)	分页参数，每页条数
    public String SDate;// datetime(n)	开始年月日（格式：2015-05-15）
    public String EDate;// datetime(n)	结束年月日（格式：2015-05-15）
    public String KeyWord;// string(n)	关键字（最好两个）


}
