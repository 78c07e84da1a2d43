/*
 * Pairs one article with its comments; ArticleDetailResult carries it as obj.
 */
package com.calretro.bjrenda.bean;

import java.util.ArrayList;

/**
 * 文章详情页面的实体
 */

public class ArticleDetailInfo {
    public ArticleDetailBean article;
    public ArrayList<ArticleCommentBean> comments;
}
