package com.calretro.bjrenda.bean;

/**
 * 获取聊天信息，需要传递的参数
 */

public class CanShuDaiBiaoHuDongGetMsg {
    public int Delegation_id;//团组ID
    public int Group_id;//群组ID
    public int numPerPage;//每页记录数
    public int last_msg_id;//上一消息ID
    /**
     * U_id is a String here, while the other ids are ints.
     */
    public String U_id;//发送者ID
}
