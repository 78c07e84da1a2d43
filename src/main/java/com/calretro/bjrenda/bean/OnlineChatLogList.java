/*
 * Pairs OnlineChatPageInfo values with a list of OnlineChatBean messages.
 */
package com.calretro.bjrenda.bean;

import java.util.ArrayList;

public class OnlineChatLogList {
    public OnlineChatPageInfo PageInfo;
    public ArrayList<OnlineChatBean> List;
}
