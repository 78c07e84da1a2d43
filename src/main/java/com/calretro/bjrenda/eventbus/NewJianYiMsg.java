/*
 * Event payload wrapping one int message id in a public field.
 */
package com.calretro.bjrenda.eventbus;

public class NewJianYiMsg {
	
	public int msgId;
	
	public NewJianYiMsg(int msgId){
		this.msgId=msgId;
	}
	
}
