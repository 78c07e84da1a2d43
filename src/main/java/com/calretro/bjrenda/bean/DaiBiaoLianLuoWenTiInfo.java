/*
 * List payload: typed paging info, a bean list, and Answer kept as text.
 */
package com.calretro.bjrenda.bean;

import java.util.ArrayList;

public class DaiBiaoLianLuoWenTiInfo {
    public DaiBiaoLianLuoWenTiPageInfo PageInfo;
    public ArrayList<DaiBiaoLianLuoWenTiBean> List;
    public String Answer;
}
