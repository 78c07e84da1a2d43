/*
 * Stand-in for the WeChat share SDK (a sign-in and share service, not served by a registry):
 * only the members this app calls.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {

    boolean registerApp(String appId);

    /** Hands the share request to the WeChat app. */
    boolean sendReq(SendMessageToWX.Req req);
}
