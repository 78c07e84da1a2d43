/*
 * Plain public-field holder for one comment record, listed in ArticleDetailInfo.comments, with
 * member, content, time and counter fields.
 */
package com.calretro.bjrenda.bean;

public class ArticleCommentBean {

    public int id;
    public int member_id;
    public int article_id;
    public int parent_id;
    public String add_time;
    public String content;
    public int m_like;
    public int m_comment;
    public String member_name;
    public String member_avator;
    public int my_like;
}
