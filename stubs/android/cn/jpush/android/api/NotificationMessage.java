/*
 * Stand-in for the JPush client SDK (a push service): a notification as the receiver callbacks
 * get it. Only the members this app calls.
 */
package cn.jpush.android.api;

public class NotificationMessage {

    /** The JSON extras sent with the notification. */
    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{notificationExtras='" + notificationExtras + "'}";
    }
}
