/*
 * Payload mixing paging values, the activity record, an untyped Enter_Data object and the post
 * list.
 */
package com.calretro.bjrenda.bean;

import java.util.ArrayList;

public class HuoDongXianChangData {
    public GetHuoDongListCanShu PageInfo;
    public HuoDongDetail_Activity Activity;//中间Activity
    public Object Enter_Data;//右侧Enter_Data
    public ArrayList<HuoDongXianChangBean> List;
}
