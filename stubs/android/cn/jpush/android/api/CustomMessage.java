/*
 * Stand-in for the JPush client SDK (a push service): a custom message as the receiver callbacks
 * get it.
 */
package cn.jpush.android.api;

public class CustomMessage {
}
