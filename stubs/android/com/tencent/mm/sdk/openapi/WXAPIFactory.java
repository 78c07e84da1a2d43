/*
 * Stand-in for the WeChat share SDK (a sign-in and share service, not served by a registry).
 * Its IWXAPI hands each request to the WeChat app as a plain share intent; nothing is shared here.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registered;

            @Override
            public boolean registerApp(String id) {
                registered = id;
                return true;
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                if (registered == null) {
                    return false;
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setPackage("com.tencent.mm");
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, req.message.title);
                intent.putExtra(Intent.EXTRA_TEXT, req.message.description + " "
                        + req.message.mediaObject.webpageUrl);
                intent.putExtra("appId", registered);
                intent.putExtra("transaction", req.transaction);
                intent.putExtra("scene", req.scene);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                    return true;
                } catch (RuntimeException e) {
                    return false;
                }
            }
        };
    }
}
