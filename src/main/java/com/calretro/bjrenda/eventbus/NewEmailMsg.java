/*
 * Event payload holding one public int handler id, set by the constructor.
 */
package com.calretro.bjrenda.eventbus;

/**
 * 发邮箱有新邮件
 * 
 */
public class NewEmailMsg {

	public int handlerid;

	public NewEmailMsg(int handlerid) {
		this.handlerid = handlerid;
	}

}
