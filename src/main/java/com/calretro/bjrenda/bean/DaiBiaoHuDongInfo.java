/*
 * Payload of DaiBiaoHuDongResult: paging details plus the page's message list.
 */
package com.calretro.bjrenda.bean;

import java.util.ArrayList;

public class DaiBiaoHuDongInfo {
   public DaiBiaoHuDongPageInfo PageInfo;
   public ArrayList<DaiBiaoHuDongBean> List;
}
