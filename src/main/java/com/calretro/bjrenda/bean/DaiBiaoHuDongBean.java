/*
 * One message record whose equals treats two messages as the same when form_name, msg and add_time
 * all match, ignoring id and the other fields.
 */
package com.calretro.bjrenda.bean;

/**
 * 代表信息互动listVIew每条消息的实体对象
 */

public class DaiBiaoHuDongBean {

    public int id;
    public int group_id;
    public int delegation_id;
    public int msg_type; // 1：个人、2：群组、3：团组
    public int form_id; // 发送方ID
    public String form_name; // 发送方名称
    public int u_id; // 接收方ID
    public String u_name;// 接收方名称
    public String msg;// 消息内容
    public String file_src;//消息的文件或音乐路径
    public String file_thum;//如果消息是视频，可通过该字段获得视频第一帧图片
    public String add_time;// 发送时间
    public String read_time;// 被查看时间

    @Override
    public boolean equals(Object obj) {//判断是不是同一条信息
        if (!(obj instanceof DaiBiaoHuDongBean)) {
            return false;
        }
        DaiBiaoHuDongBean bean = (DaiBiaoHuDongBean) obj;
        // equals is called on this object's own fields, so form_name, msg and add_time must be
        // non-null on the receiver. List methods such as contains or indexOf will use this rule.
        if (this.form_name.equals(bean.form_name)
                && this.msg.equals(bean.msg)
                && this.add_time.equals(bean.add_time)) {
            return true;
        }
        return false;
    }
}
