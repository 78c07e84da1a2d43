/*
 * Serializable receiver entry, so drafts that contain it can be serialized.
 */
package com.calretro.bjrenda.bean;

import java.io.Serializable;

public class DraftsReceiverBean implements Serializable {
    public int ID;
    public int ReceiverType;
    public String Name;
}
