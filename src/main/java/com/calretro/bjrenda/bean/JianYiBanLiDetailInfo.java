/*
 * Detail payload gathering the item list, comments, departments, evaluations, members and one
 * Reply object; PageInfo is plain text here, unlike the typed paging in JianYiBanLiInfo.
 */
package com.calretro.bjrenda.bean;

import java.util.ArrayList;

public class JianYiBanLiDetailInfo {
    public String PageInfo;
    public ArrayList<JianYiBanLiCommentListBean> Comment_List;
    public ArrayList<JianYiBanLiDetailList> List;
    public ArrayList<JianYiBanLiDetailDepartmentBean> Department_List;
    public ArrayList<JianYiBanLiEvaluationBean> Evaluation_List;
    public JianYiBanLiReply Reply;
    public ArrayList<JianYiBanLiDetailMemberBean> Member_List;
}
