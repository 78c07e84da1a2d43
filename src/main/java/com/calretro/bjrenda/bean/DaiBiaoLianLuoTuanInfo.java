/*
 * Payload that pairs paging details with a page of DaiBiaoLianLuoTuanBean records.
 */
package com.calretro.bjrenda.bean;

import java.util.ArrayList;

public class DaiBiaoLianLuoTuanInfo {

    public DaiBiaoLianLuoTuanPageInfo PageInfo;
    public ArrayList<DaiBiaoLianLuoTuanBean> List;
}
