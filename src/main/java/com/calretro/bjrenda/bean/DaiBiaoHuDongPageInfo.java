package com.calretro.bjrenda.bean;

/**
 * Whether delegation_id or group_id is needed follows the type: 3 needs delegation_id, 2 needs
 * group_id.
 */
public class DaiBiaoHuDongPageInfo {
    public int pageNum;//页码
    public int numPerPage;//每页记录数
    public int TotalRecords;//总记录数
    public int u_id;//查询人ID
    public int delegation_id;//团组ID，type=3时，该项必传
    public int group_id;//群组ID，type=2时，该项必传
    public String dsdate;//起始发出时间
    public String gsdate ;//结束发出时间
    public String KeyWord;//关键字
}
