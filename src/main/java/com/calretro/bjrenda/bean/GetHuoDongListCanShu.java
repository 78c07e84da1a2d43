package com.calretro.bjrenda.bean;

/**
 * Reused as PageInfo in both HuoDongListBean and HuoDongXianChangData.
 */
public class GetHuoDongListCanShu {
    public int pageNum;//开始页
    public int numPerPage;//每页记录数
    public int TotalRecords;//总记录数
    public String KeyWord;//查询关键词
    public int id;//活动标示
    public int u_id;//当前用户Id
}
