/*
 * Bundles the series list, title and xAxis parts of one chart description.
 */
package com.calretro.bjrenda.bean.tongji;

import java.util.ArrayList;

public class TongjiInfo {
    public ArrayList<TongjiSeries> series;
    public TongjiTitle title;
    public Tongji_xAxis xAxis;
}
