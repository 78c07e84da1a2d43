package com.calretro.bjrenda.bean;

import java.io.Serializable;

/**
 * 在首页请数据的time 的实体
 * name时角标
 */

public class CongressChildBean implements Serializable {
    /**
     * Serializable, so entries can be passed in an Intent or Bundle.
     */
    public int ID;
    public String Name;
    public String ImgSrc;
    public String Initials;// 首字母 例如T

}
