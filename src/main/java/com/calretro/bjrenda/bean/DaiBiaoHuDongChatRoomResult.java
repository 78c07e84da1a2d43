/*
 * Response wrapper whose data_list lists DaiBiaoHuDongChatRoomBean chats with their members and
 * unread counts.
 */
package com.calretro.bjrenda.bean;

import java.util.ArrayList;

/**
 * 代表互动，个人、群组、团组
 */

public class DaiBiaoHuDongChatRoomResult {

    public boolean success;
    public String msg;
    public String obj;
    public int count;
    public ArrayList<DaiBiaoHuDongChatRoomBean> data_list;
}
