/*
 * Response wrapper whose data_list carries ArticleListBean rows; obj stays plain text here.
 */
package com.calretro.bjrenda.bean;

import java.util.ArrayList;

public class ArticleListResult {

    public boolean success;
    public String msg;
    public String obj;
    public int count;
    public ArrayList<ArticleListBean> data_list;

}
