/*
 * Handles JPush broadcasts. It logs registration ids and connection changes, opens rich-push
 * pages, posts EventBus events when certain notifications arrive, and routes an opened
 * notification to the matching screen. Before any branch runs, onReceive calls printBundle while
 * building its log line. That call also replaces the bean field with a fresh NotificationBean
 * filled from the "section" and "data_id" keys of the extras JSON, so each branch reads the
 * current push's values. On arrival, the section picks which event is posted; on open, it picks
 * the extra name and the inner key of the launch intent. Two helpers post system notifications
 * with increasing ids.
 */
package com.calretro.bjrenda.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.activity.MainActivity;
import com.calretro.bjrenda.activity.ShowRichPushActivity;
import com.calretro.bjrenda.bean.NotificationBean;
import com.calretro.bjrenda.eventbus.NewEmailMsg;
import com.calretro.bjrenda.eventbus.NewJianYiMsg;
import com.calretro.bjrenda.util.ActivityUtil;

import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";
    /**
     * Created on the first onReceive and then reused by the notification helpers.
     */
    NotificationManager messageNotificatioManager = null;
    /**
     * Set at the start of each onReceive. The helpers below use it, so they depend on onReceive
     * having run on this instance first.
     */
    private Context context;
    /**
     * Each posted notification uses the current value and then increments it (1000, 1001, …), so
     * successive notifications from this instance do not replace one another.
     */
    private int messageNotificationID = 1000;
    /**
     * Replaced inside printBundle on every broadcast. section and data_id stay null when the
     * extras JSON is missing or lacks those keys.
     */
    private NotificationBean bean = null;

    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;
        Bundle bundle = intent.getExtras();
        if (messageNotificatioManager == null) {
            messageNotificatioManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);

        }
        // This line must stay before the action checks. The printBundle call inside the log string
        // is what fills bean, and the notification branches read it.
        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

            // Only a non-empty HTML path opens ShowRichPushActivity. NEW_TASK is needed because a
            // receiver's context is not an Activity.
            if (!TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_RICHPUSH_HTML_PATH))) {
                Intent intent1 = new Intent(context, ShowRichPushActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putString("rich_url", bundle.getString(JPushInterface.EXTRA_RICHPUSH_HTML_PATH));
                intent1.putExtras(bundle1);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent1);
            }

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            // String concatenation prints "null" here when the extras carried no data_id or
            // section.
            Log.i("推送的id", "" + bean.data_id);
            Log.i("推送的类型", "" + bean.section);
            // Only these two sections post EventBus events on receipt, and data_id must be an
            // integer string for parseInt. Other sections, and other ids, are only logged.
            try {
            if ("receive_mail".equals(bean.section)) {
               //他人投递邮件
                EventBus.getDefault().post(new NewEmailMsg(Integer.parseInt(bean.data_id)));

            } else if ("advise_commentReply".equals(bean.section)) {
               //他人回复他的建议
                EventBus.getDefault().post(new NewJianYiMsg(Integer.parseInt(bean.data_id)));

            }
            } catch (NumberFormatException e) {
                Log.e(TAG, "[MyReceiver] data_id is not a number: " + bean.data_id);
            }

            // Called with 1 when a notification arrives and with 0 when one is opened.
            ActivityUtil.huaweiShortCut(context, 1);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
            ActivityUtil.huaweiShortCut(context, 0);
            // Stays null for any section not listed below, and then nothing is started.
            Intent intent1 = null;
            Bundle bundle1 = new Bundle();
            // Each section branch follows the same steps. It uses MainActivity when isAppAlive
            // reports the package running, otherwise the package's launch intent. It then sets
            // NEW_TASK|CLEAR_TOP and stores a one-entry Bundle under an extra named after the
            // section. The inner key is "h_id" for activity, "id" for mail, activity replies and
            // finished mail, "article_id" for articles and article replies, and "jy_id" for
            // advice.
            if ("activity".equals(bean.section)) {//活动
                if (ActivityUtil.isAppAlive(context, "com.calretro.bjrenda")) {
                    intent1 = new Intent(context, MainActivity.class);
                } else {
                    intent1 = context.getPackageManager().getLaunchIntentForPackage("com.calretro.bjrenda");
                }
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                bundle1.putString("h_id", bean.data_id);
                intent1.putExtra("activity", bundle1);
            } else if ("receive_mail".equals(bean.section)) {//邮件
                if (ActivityUtil.isAppAlive(context, "com.calretro.bjrenda")) {
                    intent1 = new Intent(context, MainActivity.class);
                } else {
                    intent1 = context.getPackageManager().getLaunchIntentForPackage("com.calretro.bjrenda");
                }
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                bundle1.putString("id", bean.data_id);
                intent1.putExtra("receive_mail", bundle1);
            } else if ("activity_commentReply".equals(bean.section)) {//活动回复
                if (ActivityUtil.isAppAlive(context, "com.calretro.bjrenda")) {
                    intent1 = new Intent(context, MainActivity.class);
                } else {
                    intent1 = context.getPackageManager().getLaunchIntentForPackage("com.calretro.bjrenda");
                }
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                bundle1.putString("id", bean.data_id);
                intent1.putExtra("activity_commentReply", bundle1);
            } else if ("article".equals(bean.section)) {//文章
                if (ActivityUtil.isAppAlive(context, "com.calretro.bjrenda")) {
                    intent1 = new Intent(context, MainActivity.class);
                } else {
                    intent1 = context.getPackageManager().getLaunchIntentForPackage("com.calretro.bjrenda");
                }
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                bundle1.putString("article_id", bean.data_id);
                intent1.putExtra("article", bundle1);
            } else if ("article_commentReply".equals(bean.section)) {//文章回复
                if (ActivityUtil.isAppAlive(context, "com.calretro.bjrenda")) {
                    intent1 = new Intent(context, MainActivity.class);
                } else {
                    intent1 = context.getPackageManager().getLaunchIntentForPackage("com.calretro.bjrenda");
                }
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                bundle1.putString("article_id", bean.data_id);
                intent1.putExtra("article_commentReply", bundle1);
            } else if ("advise_commentReply".equals(bean.section)) {//他人回复了他的建议
                if (ActivityUtil.isAppAlive(context, "com.calretro.bjrenda")) {
                    intent1 = new Intent(context, MainActivity.class);
                } else {
                    intent1 = context.getPackageManager().getLaunchIntentForPackage("com.calretro.bjrenda");
                }
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                bundle1.putString("jy_id", bean.data_id);
                intent1.putExtra("advise_commentReply", bundle1);

            } else if ("advise_detail".equals(bean.section)) {//建议被角色处理(角色转的)
                if (ActivityUtil.isAppAlive(context, "com.calretro.bjrenda")) {
                    intent1 = new Intent(context, MainActivity.class);
                } else {
                    intent1 = context.getPackageManager().getLaunchIntentForPackage("com.calretro.bjrenda");
                }
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                bundle1.putString("jy_id", bean.data_id);
                intent1.putExtra("advise_detail", bundle1);

            } else if ("email_Finish".equals(bean.section)) {//邮件办理完成
                if (ActivityUtil.isAppAlive(context, "com.calretro.bjrenda")) {
                    intent1 = new Intent(context, MainActivity.class);
                } else {
                    intent1 = context.getPackageManager().getLaunchIntentForPackage("com.calretro.bjrenda");
                }
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                bundle1.putString("id", bean.data_id);
                intent1.putExtra("email_Finish", bundle1);
            }
            if (intent1 != null) {
                context.startActivity(intent1);
            }

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // Reads false when the extra is absent.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private String printBundle(Bundle bundle) {
        // Builds a text dump of all extras and, as a side effect, resets bean and fills it from
        // the JSON under EXTRA_EXTRA. The notification id is read with getInt and the connection
        // flag with getBoolean; every other key is read as a string.
        StringBuilder sb = new StringBuilder();
        if (bean != null) {
            bean = null;
        }
        // A new bean for each broadcast means values from an earlier push never carry over into
        // this one.
        bean = new NotificationBean();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // Missing or empty extras JSON is skipped, so both bean fields stay null.
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    // If parsing fails, it fails before any key is read, so after the catch bean
                    // still has null fields.
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                        // Example: {"section":"article","data_id":"7"} sets section to "article"
                        // and data_id to "7", and adds one dump line per JSON key, such as
                        // "[section - article]".
                        if (myKey.equals("section")) {
                            bean.section = json.optString(myKey);
                        }
                        if (myKey.equals("data_id")) {
                            bean.data_id = json.optString(myKey);
                        }
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
                if (key.equals("cn.jpush.android.TITLE")) {

                }
                if (key.equals("cn.jpush.android.MESSAGE")) {

                }
            }
        }
        return sb.toString();
    }

    /**
     * Posts a notification whose tap starts MainActivity with the given intent on top of it, so
     * Back from the target returns to MainActivity.
     */
    private void notificationMultiIntent(Intent nofityIntent) {
        // 定义一个PendingIntent，点击Notification后启动一个Activity
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Order matters: the last intent is the one shown and the first sits beneath it.
        Intent[] intents = {intent, nofityIntent};
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                context).setSmallIcon(R.drawable.jpush_notification_icon)
                .setWhen(System.currentTimeMillis()).setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL);

        // Taking the request code from uptime makes each PendingIntent distinct. Because of that,
        // FLAG_UPDATE_CURRENT does not rewrite the extras of earlier notifications with the newest
        // ones.
        PendingIntent pendingIntent = PendingIntent.getActivities(context,
                (int) SystemClock.uptimeMillis(), intents,
                PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);
        messageNotificatioManager
                .notify(messageNotificationID++, mBuilder.build());
    }

    /**
     * Same builder as above, but the tap opens only the given intent, with no MainActivity beneath
     * it.
     */
    private void notification(Intent notifyIntent) {

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                context).setSmallIcon(R.drawable.jpush_notification_icon)
                .setWhen(System.currentTimeMillis()).setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL);
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                (int) SystemClock.uptimeMillis(), notifyIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);
        messageNotificatioManager
                .notify(messageNotificationID++, mBuilder.build());
    }
}
