/*
 * Two-string record of a section and a data_id.
 */
package com.calretro.bjrenda.bean;

public class NotificationBean {
    public String section;
    public String data_id;

}
