package com.calretro.bjrenda.bean;

import java.util.ArrayList;

/**
 * 个人、团体、群组的的数据
 * 页面也绑定的这个数据
 */

public class DaiBiaoHuDongChatRoomBean {

    public int audience_id;//audience_id 及 type 整合起来组成完整的聊天对象id
    public int unread_count;//未读消息条数
    public String title;// 聊天室名称
    /**
     * Here 2 and 3 are swapped relative to msg_type in DaiBiaoHuDongBean.
     */
    public int type;// 1:代表自己，2：团组，3：群组，4：代表
    public ArrayList<DaiBiaoHuDongUserBean> member_list;//成员
}
