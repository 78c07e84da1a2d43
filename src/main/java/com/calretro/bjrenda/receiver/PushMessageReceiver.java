/*
 * Receives JPush callbacks and turns two of them into app actions. When a notification is tapped,
 * its extras JSON is parsed with Gson into a NotificationBean, and the bean's section decides
 * which extra key and which id key the Intent for MainActivity, or for the package's launch
 * activity, carries. When a notification arrives, the receive_mail and advise_commentReply
 * sections are posted on the default EventBus as NewEmailMsg or NewJianYiMsg, with data_id as an
 * int. A completed tap ends with the ActivityUtil shortcut call passing 0, and an arrival ends
 * with the same call passing 1. The remaining callbacks only log or defer to JPushMessageReceiver.
 */
package com.calretro.bjrenda.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calretro.bjrenda.activity.MainActivity;
import com.calretro.bjrenda.bean.NotificationBean;
import com.calretro.bjrenda.eventbus.NewEmailMsg;
import com.calretro.bjrenda.eventbus.NewJianYiMsg;
import com.calretro.bjrenda.util.ActivityUtil;

import java.lang.reflect.Type;

import org.greenrobot.eventbus.EventBus;

public class PushMessageReceiver extends JPushMessageReceiver {
    /**
     * Log tag that every Log call in this receiver uses.
     */
    private static final String TAG = "PushMessageReceiver";

     /**
      * Custom messages are only handed to processCustomMessage, which never reads their content.
      */
     @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        Log.e(TAG, "[onMessage] " + customMessage);
        processCustomMessage(context, customMessage);
    }

    /**
     * Runs when the user taps a notification. The section picks both the extra key on the Intent
     * and the id key inside the Bundle, and data_id is copied unchanged as a String. activity uses
     * h_id; receive_mail, activity_commentReply and email_Finish use id; article and
     * article_commentReply use article_id; advise_commentReply and advise_detail use jy_id. For
     * example, section "article" with data_id "42" starts an Intent whose extra "article" is a
     * Bundle holding article_id="42".
     */
    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        Log.e(TAG, "[onNotifyMessageOpened] " + message);
        // Any Throwable from here on, such as the NullPointerException that a null bean raises at
        // the log line, is swallowed by the empty catch. In that case nothing starts and the
        // shortcut call is skipped.
        try {

        Gson gson = new Gson();
        Type beanType = new TypeToken<NotificationBean>() {
        }.getType();
        NotificationBean bean=gson.fromJson(message.notificationExtras,beanType);
            Intent intent=null;
            Bundle bundle=new Bundle();
            Log.e(TAG, "onNotifyMessageOpened: "+bean.section+"---->"+bean.data_id );
            if (bean.section.equals("activity")){
                // MainActivity is targeted directly when ActivityUtil.isAppAlive reports the
                // package running. Otherwise the package manager's launch intent starts the app
                // from its launcher activity.
                if (ActivityUtil.isAppAlive(context, "com.calretro.bjrenda")){
                    intent =new Intent(context,MainActivity.class);
                }else {
                    PackageManager packageManager = context.getPackageManager();
                    intent = packageManager.getLaunchIntentForPackage("com.calretro.bjrenda");
                }
                // NEW_TASK is required because this Context is not an Activity. CLEAR_TOP removes
                // activities stacked above an existing target instance, so that instance receives
                // the Intent.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Only this branch uses the id key h_id.
                bundle.putString("h_id",bean.data_id);
                intent.putExtra("activity",bundle);
            }else if (bean.section.equals("receive_mail")){
                if (ActivityUtil.isAppAlive(context, "com.calretro.bjrenda")){
                    intent =new Intent(context,MainActivity.class);
                }else {
                    PackageManager packageManager = context.getPackageManager();
                    intent = packageManager.getLaunchIntentForPackage("com.calretro.bjrenda");
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
                bundle.putString("id",bean.data_id);
                intent.putExtra("receive_mail",bundle);
            }else if (bean.section.equals("activity_commentReply")){
                if (ActivityUtil.isAppAlive(context, "com.calretro.bjrenda")){
                    intent =new Intent(context,MainActivity.class);
                }else {
                    PackageManager packageManager = context.getPackageManager();
                    intent = packageManager.getLaunchIntentForPackage("com.calretro.bjrenda");
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
                bundle.putString("id",bean.data_id);
                intent.putExtra("activity_commentReply",bundle);
            }else if (bean.section.equals("article")){
                if (ActivityUtil.isAppAlive(context, "com.calretro.bjrenda")){
                    intent =new Intent(context,MainActivity.class);
                }else {
                    PackageManager packageManager = context.getPackageManager();
                    intent = packageManager.getLaunchIntentForPackage("com.calretro.bjrenda");
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
                bundle.putString("article_id",bean.data_id);
                intent.putExtra("article",bundle);
            }else if (bean.section.equals("article_commentReply")){
                if (ActivityUtil.isAppAlive(context, "com.calretro.bjrenda")){
                    intent =new Intent(context,MainActivity.class);
                }else {
                    PackageManager packageManager = context.getPackageManager();
                    intent = packageManager.getLaunchIntentForPackage("com.calretro.bjrenda");
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
                bundle.putString("article_id",bean.data_id);
                intent.putExtra("article_commentReply",bundle);
            }else if (bean.section.equals("advise_commentReply")){
                if (ActivityUtil.isAppAlive(context, "com.calretro.bjrenda")){
                    intent =new Intent(context,MainActivity.class);
                }else {
                    PackageManager packageManager = context.getPackageManager();
                    intent = packageManager.getLaunchIntentForPackage("com.calretro.bjrenda");
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
                bundle.putString("jy_id",bean.data_id);
                intent.putExtra("advise_commentReply",bundle);
            }else if (bean.section.equals("advise_detail")){
                if (ActivityUtil.isAppAlive(context, "com.calretro.bjrenda")){
                    intent =new Intent(context,MainActivity.class);
                }else {
                    PackageManager packageManager = context.getPackageManager();
                    intent = packageManager.getLaunchIntentForPackage("com.calretro.bjrenda");
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
                bundle.putString("jy_id",bean.data_id);
                intent.putExtra("advise_detail",bundle);
            }else if (bean.section.equals("email_Finish")){
                    if (ActivityUtil.isAppAlive(context, "com.calretro.bjrenda")){
                        intent =new Intent(context,MainActivity.class);
                    }else {
                        PackageManager packageManager = context.getPackageManager();
                        intent = packageManager.getLaunchIntentForPackage("com.calretro.bjrenda");
                    }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
                bundle.putString("id",bean.data_id);
                intent.putExtra("email_Finish",bundle);
            }
            // If section matched no branch, intent is still null when it reaches this call. The
            // shortcut call that follows runs only if startActivity returns normally.
            context.startActivity(intent);
            ActivityUtil.huaweiShortCut(context,0);
        }catch (Throwable ex){

    }
    }

    /**
     * Handles taps on notification action buttons. It reads the action extra string and only logs
     * which of my_extra1 to my_extra3 it matched; no button starts anything.
     */
    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        Log.e(TAG, "[onMultiActionClicked] 用户点击了通知栏按钮");
        Bundle localBundle = intent.getExtras();
        String nActionExtra = localBundle.getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");
        // A click without the action extra logs and stops here.
        if (nActionExtra == null) {
            Log.d(TAG, "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }
        //开发者可以根据不同 Action 携带的 extra 字段来分配不同的动作。
        if (nActionExtra.equals("my_extra1")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮一");
        } else if (nActionExtra.equals("my_extra2")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮二");
        } else if (nActionExtra.equals("my_extra3")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮三");
        } else {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮未定义");
        }
    }

    /**
     * Runs when a notification is shown. Only two sections have an effect, each posting data_id
     * parsed to an int: data_id "15" under receive_mail posts NewEmailMsg(15). Every other section
     * posts nothing.
     */
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
            // A notification without extras, or whose data_id Integer.parseInt rejects, posts
            // no event and still reaches the badge call.
            Log.e(TAG, "[onNotifyMessageArrived] " + message);

            Gson gson = new Gson();
            Type beanType = new TypeToken<NotificationBean>() {
            }.getType();
            // This parse sits outside the try, which catches only NumberFormatException. Malformed
            // extras JSON therefore makes Gson throw out of the method before any event is posted
            // or the shortcut call runs.
            NotificationBean bean = gson.fromJson(message.notificationExtras, beanType);
            try {
            // The literal-first equals lets a null section fall through both branches without
            // throwing.
            if (bean != null && "receive_mail".equals(bean.section)) {
                EventBus.getDefault().post(new NewEmailMsg (Integer.parseInt(bean.data_id)));
            }else if(bean != null && "advise_commentReply".equals(bean.section)) {
                EventBus.getDefault().post(new NewJianYiMsg(Integer.parseInt(bean.data_id)));
            }
            } catch (NumberFormatException e) {
                Log.e(TAG, "[onNotifyMessageArrived] no usable extras");
            }
            // Passes 1 here, whereas a completed tap passes 0.
            ActivityUtil.huaweiShortCut(context,1);

     }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
        Log.e(TAG, "[onNotifyMessageDismiss] " + message);
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        Log.e(TAG, "[onRegister] " + registrationId);
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        Log.e(TAG, "[onConnected] " + isConnected);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        Log.e(TAG, "[onCommandResult] " + cmdMessage);
    }

    /**
     * This and the next three result callbacks add nothing beyond the JPushMessageReceiver
     * defaults.
     */
    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
      super.onTagOperatorResult(context, jPushMessage);

    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);

    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);

    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);

    }

  /**
   * Reads MainActivity.isForeground only to decide whether to log; the custom message itself is
   * never used.
   */
  private void processCustomMessage(Context context, CustomMessage customMessage) {

      if (MainActivity.isForeground) {
          Log.d(TAG, "processCustomMessage: MainActivity.isForeground");
      }
  }

}
