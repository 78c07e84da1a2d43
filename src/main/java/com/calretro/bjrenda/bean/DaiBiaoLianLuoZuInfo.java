/*
 * Payload combining paging info, the delegation list and the group list.
 */
package com.calretro.bjrenda.bean;

import java.util.ArrayList;

public class DaiBiaoLianLuoZuInfo {
    public DaiBiaoLianLuoZuPageInfo PageInfo;
    public ArrayList<DaiBiaoLianLuoZuDelegation> Delegation;
    public ArrayList<DaiBiaoLianLuoZuBean> List;
}
