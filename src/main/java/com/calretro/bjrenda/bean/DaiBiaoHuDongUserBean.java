package com.calretro.bjrenda.bean;

import java.io.Serializable;

/**
 * Serializable, so a member can go into an Intent or Bundle; every added field must be
 * serializable too.
 */
public class DaiBiaoHuDongUserBean implements Serializable {
    public int id;

    public String name;//姓名
    public String initials;//首字母 例如T
    public String img_src;//代表图片
    public int level_id;//级别ID
    public String post;//职责
    public int sort;//排序
    public String member_no;//人大代表编号
    public String tel;//联系电话
    public String sex;//男女
    public String birthday;//生日
    public String offic_tel;//办公电话
    public String virtual_tel;//虚拟号
    public int type;

    public String delegationName;//团组
    public String groupName;//群组
}
