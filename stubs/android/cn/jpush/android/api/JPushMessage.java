/*
 * Stand-in for the JPush client SDK (a push service): a tag or alias operation result.
 */
package cn.jpush.android.api;

public class JPushMessage {
}
