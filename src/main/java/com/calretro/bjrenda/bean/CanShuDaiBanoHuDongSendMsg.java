package com.calretro.bjrenda.bean;

/**
 * 代表信息互动，发送消息，需要的请求参数
 */

public class CanShuDaiBanoHuDongSendMsg {
    /**
     * U_Name starts empty, never null; type uses the same numbering as msg_type.
     */
    public int Form_id;// 发送方ID
    public String U_Name = "";
    public int U_id;// 接受方ID
    public int type;// 发送方类型 1：个人、2：群组、3：团组
    public int Group_id;// 如果2：群组ID
    public int Delegation_id;// 如果3：团组ID
    public String Msg;// 消息内容
    public String Form_name;//发送方名称
}
