/*
 * Response wrapper whose obj is a single DaiBiaoFengCaiDetailBean rather than text.
 */
package com.calretro.bjrenda.bean;

/**
 * 代表风采界面bean
 */

public class DaiBiaoFengCaiDetailResult {

    public boolean success;
    public String msg;
    public DaiBiaoFengCaiDetailBean obj;
    public String data_list;
    public int count;

}
