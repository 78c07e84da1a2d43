/*
 * Payload that bundles the paging details, a page of person records, and the delegation and group
 * lists.
 */
package com.calretro.bjrenda.bean;

import java.util.ArrayList;

public class DaiBiaoLianLuoInfo {

    public DaiBiaoLianLuoPageInfo PageInfo;
    public ArrayList<DaiBiaoLianLuoDaiBiaoBean> List;
    public ArrayList<DaiBiaoLianLuoDelegationBean> Delegation;
    public ArrayList<DaiBiaoLianLuoGroupsBean> Groups;


}
