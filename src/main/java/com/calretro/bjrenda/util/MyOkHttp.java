/*
 * Lazily builds one shared OkHttpClient whose cookie jar keeps cookies in memory, keyed by domain,
 * path and name, so a newer cookie with the same key replaces the old one. loadForRequest returns
 * only cookies that match the URL and have not expired. clearSession drops the client, so the next
 * getIntence builds a fresh one with an empty jar, while references already held keep the old
 * client.
 */
package com.calretro.bjrenda.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * 全局唯一的OkHttpClient，Cookie保存在内存中，服务器凭登录时的session识别用户
 */
public class MyOkHttp {

	private static OkHttpClient client;

	public static synchronized OkHttpClient getIntence() {
		if (client == null) {
			client = new OkHttpClient.Builder().cookieJar(new CookieJar() {
				private final Map<String, Cookie> store = new HashMap<String, Cookie>();

				@Override
				public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
					for (Cookie cookie : cookies) {
						store.put(cookie.domain() + cookie.path() + cookie.name(), cookie);
					}
				}

				@Override
				public synchronized List<Cookie> loadForRequest(HttpUrl url) {
					List<Cookie> list = new ArrayList<Cookie>();
					for (Cookie cookie : store.values()) {
						if (cookie.matches(url) && cookie.expiresAt() > System.currentTimeMillis()) {
							list.add(cookie);
						}
					}
					return list;
				}
			}).build();
		}
		return client;
	}

	/** 退出登录：丢弃客户端和它保存的Cookie，下次请求不再带旧的session */
	public static synchronized void clearSession() {
		client = null;
	}
}
