/*
 * Sends the device and app details in one form POST in the background and discards the reply.
 * There is no callback, so a failure only shows as a printed stack trace.
 */
package com.calretro.bjrenda.task;

import android.os.AsyncTask;

import com.calretro.bjrenda.object.APPAndMobileInfo;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 上传手机和app信息，不处理返回结果
 */
public class UploadMobileInfoTask extends AsyncTask<Void, Void, Void> {

	private String url;
	private OkHttpClient mClient;
	private APPAndMobileInfo info;

	public UploadMobileInfoTask(String url, OkHttpClient client, APPAndMobileInfo info) {
		this.url = url;
		mClient = client;
		this.info = info;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			FormBody.Builder form = new FormBody.Builder();
			form.add("Os", info.Os).add("Os_ver", info.Os_ver)
					.add("App_ver", info.App_ver).add("Member_id", info.Member_id)
					.add("Manufacturer", info.Manufacturer)
					.add("Product_type", info.Product_type).add("Signed", info.Signed);
			Request request = new Request.Builder().url(url).post(form.build()).build();
			// The response is closed at once to release its connection, since its body is never
			// read.
			mClient.newCall(request).execute().close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
