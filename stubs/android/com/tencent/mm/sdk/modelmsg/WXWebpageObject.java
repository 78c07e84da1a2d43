/*
 * Stand-in for the WeChat share SDK (a sign-in and share service): only the members this app calls.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {

    public String webpageUrl;
}
