/*
 * List payload pairing GetHuoDongListCanShu paging values with HuoDongListInfo entries.
 */
package com.calretro.bjrenda.bean;

import java.util.ArrayList;

public class HuoDongListBean {
    public GetHuoDongListCanShu PageInfo;
    public ArrayList<HuoDongListInfo> List;
}
