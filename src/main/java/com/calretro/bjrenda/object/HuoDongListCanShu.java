package com.calretro.bjrenda.object;

/**
 * Activity list query. The string filters default to empty, and the paging fields are required.
 */
public class HuoDongListCanShu {
    public int U_id;// （int，n）：	用户ID，获取用户是否已报名时用到，无参数或为空时请传0或“”
    public String Id = "";// （String，n）：	活动类型Id
    public String KeyWord = "";// (String，n）：	活动类型关键字
    public String year = "";//（string，n）：	年份
    public int pageNum;//（Int，y）：	分页参数，第几页
    public int numPerPage;//（Int，y）：	分页参数，每页条数
}
