/*
 * Serializable draft mail record; the DraftsReceiverBean entries in recivers are Serializable too,
 * which serializing the whole draft requires.
 */
package com.calretro.bjrenda.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class DraftsEmailBean implements Serializable{
    public int ID;
    public String Title;
    public String Content;
    public int Type;//"0"：单人邮件
                     //"1"：多人邮件，显示"多人"
                     //"2"：群发邮件，显示"群发",


    public int Mail_Id;
    public String AddTime;
    public String[] Attachments;
    public int SendState;
    public ArrayList<DraftsReceiverBean> recivers;
}
