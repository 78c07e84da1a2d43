/*
 * One receiver of a TempEmailBean, kept Serializable so the enclosing mail can be serialized
 * whole.
 */
package com.calretro.bjrenda.bean;

import java.io.Serializable;

public class TempEmailReceivers implements Serializable{
    /**
     * 真实名称
     */
    public String Name;
    /**
     * 接收者类型
     */
    public int ReceiverType;
    /**
     * 接收者ID
     */
    public int ID;
}
