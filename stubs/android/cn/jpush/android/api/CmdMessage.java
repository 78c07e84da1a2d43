/*
 * Stand-in for the JPush client SDK (a push service): a command result as the receiver gets it.
 */
package cn.jpush.android.api;

public class CmdMessage {
}
