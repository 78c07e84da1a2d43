/*
 * Holds one stored mail with its receiver list; being Serializable, it relies on
 * TempEmailReceivers also implementing Serializable.
 */
package com.calretro.bjrenda.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class TempEmailBean implements Serializable {
    public String AddTime;
    public String Title;
    public String Content;
    public int Type;
    public int ID;
    public int Mail_Id;
    public int SendState;
    public ArrayList<TempEmailReceivers> recivers;
    public String[] Attachments;//附件列表字符串数组
}
