/*
 * Plain data holder for one received mail record, with public mutable fields and no behaviour.
 */
package com.calretro.bjrenda.bean;

import java.io.Serializable;

/**
 * Implements Serializable, so any field added here must also be of a serializable type.
 */
public class ReceiveEmailBean implements Serializable {
    public int Receiver_ID;
    public int Sender_ID;
    public String Sender_Name;
    public String Title;
    public String Content;
    public String Add_Time;
    public int Target_ID;
    public int Type;
    public int State;
    public String Read_Time;
    public int Mail_Id;
    public int ID;

    public String[] Attachments;
}
