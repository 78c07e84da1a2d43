/*
 * Holds only the comment list carried by GongChengCommentResult.
 */
package com.calretro.bjrenda.bean;

import java.util.ArrayList;

public class GongChengCommentInfo {
    public ArrayList<GongChengCommentBean> List;
}
