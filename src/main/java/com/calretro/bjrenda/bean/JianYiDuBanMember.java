/*
 * Serializable member record with id, name, initials and image source.
 */
package com.calretro.bjrenda.bean;

import java.io.Serializable;

public class JianYiDuBanMember implements Serializable {
    public int id;
    public String name;//外部用userName
    public String initials;
    public String img_src;//自定义字段
}
