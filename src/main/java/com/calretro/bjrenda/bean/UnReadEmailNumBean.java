/*
 * Two int counts, senderNum and receiverNum, that are zero until set.
 */
package com.calretro.bjrenda.bean;

public class UnReadEmailNumBean {
    public int senderNum;
    public int receiverNum;
}
