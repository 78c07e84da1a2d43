/*
 * Pairs a HuoDongDetail_Activity record with a HuoDongDetailEnter_View record.
 */
package com.calretro.bjrenda.bean;

public class HuoDongDetailInfo {
    public HuoDongDetail_Activity Activity;
    public HuoDongDetailEnter_View Enter_View;
}
