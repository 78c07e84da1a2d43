/*
 * Response wrapper whose obj holds an ArticleDetailInfo rather than a string.
 */
package com.calretro.bjrenda.bean;

/**
 * 这个页面不一样，直接是bean了
 */

public class ArticleDetailResult {

    public boolean success;
    public String msg;
    public ArticleDetailInfo obj;
    public String data_list;
    public int count;

}
