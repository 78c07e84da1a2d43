package com.calretro.bjrenda.bean;

/**
 * Every field is a String, even the ids that the notes call numbers.
 */
public class EmailReplyCanshu {
    public String ID;//	未去隐私前邮件ID	number	必须
    public String Mail_Id;//	邮件的ID	number	必须
    public String ReplierId;//	转发人ID	String	必须
    public String Title;//	邮件标题	String	必须
    public String Content;//	邮件内容	String	必须
    public String Attachments;//	附件名称	String
}
