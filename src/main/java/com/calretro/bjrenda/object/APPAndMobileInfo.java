package com.calretro.bjrenda.object;

/**
 * Client and device description. Its comments mark every field as required, and Member_id is "0"
 * for guests.
 */
public class APPAndMobileInfo {
    public String Signed; // 用户签名
    public String Member_id;// （String，Y）：聊天请求者用户ID，如果是游客请传“0”
    public String Product_type; // （String，Y）：产品类型 (必须传入,值为：1)
    public String App_ver; // （String，Y）：APP客户端版本号
    public String Manufacturer; // （String，Y）：手机生产厂商
    public String Os; //（String，Y）：手机的操作系统名称
    public String Os_ver; //（String，Y）：手机操作系统版本号
}
