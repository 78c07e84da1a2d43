/*
 * Groups the detail entries and answer entries; PageInfo is a plain String here, not a typed
 * paging object.
 */
package com.calretro.bjrenda.bean;

import java.util.ArrayList;

public class DaiBiaoLianLuoWenTiDetailInfo {
    public String PageInfo;
    public ArrayList<DaiBiaoLianLuoWenTiDetailBean> List;
    public ArrayList<DaiBiaoLianLuoWenTiDetailAnswerBean> Answer;

}
