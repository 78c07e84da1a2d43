/*
 * Profile of one user as public fields; the delegation and group fields each bring an int sort
 * order, zero until set.
 */
package com.calretro.bjrenda.bean;

public class User {

    public int id;
    public String name;
    public String initials;
    public String tel;
    public String birthday;
    public String post;
    public String offic_tel;
    public int dept_id;
    public String img_src;
    public int type;
    public String sex;
    public String member_no;
    public String virtual_tel;
    public int delegationSort;//授权顺序
    public int delegationId;//授权人ID
    public String delegationName;//授权人名字
    /**
     * Group ID, name and sort order travel together.
     */
    public int groupId;//组ID
    public String groupName;//组名
    public int groupSort;//分组顺序
}
