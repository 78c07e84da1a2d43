/*
 * Serializable post record with like and comment counts; LiuyanPinglunResult also carries one as
 * obj beside its comment list.
 */
package com.calretro.bjrenda.bean;

import java.io.Serializable;

/**
 * 活动现场list项
 */

public class HuoDongXianChangBean implements Serializable{
    public int id;
    public int parent_id;
    public int activity_id;
    public int RowIndex;
    public int my_like;//0未点赞
    public int member_id;
    public String name;
    public String file_list;
    public String remark;
    public String addtime;
    public int m_like;
    public int m_comment;
}
