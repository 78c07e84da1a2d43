package com.calretro.bjrenda.bean;

public class CreateAndEditEmailBean {
    public String Title;//邮件主题
    public String Content ;//邮件内容
    /**
     * Defaults to -1, not 0, when no id has been assigned.
     */
    public int ID = -1;// 邮件编号
    public String State ;//邮件状态，草稿为0，发送为1
    public String ReceiverIds;//接收人ID，多个用逗号分隔
    public String ReceiverType;//发收人类型，1：行政人员；2：代表
    public String Attachments ; //附件名称
}
