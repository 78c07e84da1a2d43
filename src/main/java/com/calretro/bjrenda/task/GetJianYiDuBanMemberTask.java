/*
 * Fetches the supervising members linked to one suggestion. run posts j_id under the form key "id"
 * to url and parses a successful reply into JianYiDuBanMemberResult. It returns null on a
 * non-success status, a null parse or any exception. onPostExecute forwards the result to mHandler
 * as message 0, or sends message 1 when run produced null.
 */
package com.calretro.bjrenda.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calretro.bjrenda.bean.JianYiDuBanMemberResult;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GetJianYiDuBanMemberTask extends
		AsyncTask<Void, Void, JianYiDuBanMemberResult> {

	private String url;
	private OkHttpClient mClient;
	private Handler mHandler;
	/**
	 * Sent to the server under the key "id", not "j_id".
	 */
	private String j_id;

	public GetJianYiDuBanMemberTask(String url, OkHttpClient client,
			Handler handler, String j_id) {
		super();
		this.url = url;
		mClient = client;
		this.mHandler = handler;
		this.j_id = j_id;
	}

	@Override
	protected JianYiDuBanMemberResult doInBackground(Void... params) {
		return run();
	}

	@Override
	protected void onPostExecute(JianYiDuBanMemberResult result) {
		if (result != null) {
			mHandler.obtainMessage(0, result).sendToTarget();
		} else {
			mHandler.obtainMessage(1, null).sendToTarget();
		}
	}

	private JianYiDuBanMemberResult run() {
		JianYiDuBanMemberResult result = null;
		FormBody.Builder builder;
		Request request;
		Response response;
		try {
			builder = new FormBody.Builder();
			builder.add("id", this.j_id);
			request = new Request.Builder().url(url).post(builder.build())
					.build();
			response = mClient.newCall(request).execute();
			if (response.isSuccessful()) {
				String body = response.body().string();
				Gson gson = new Gson();
				// Gson yields null for an empty body, and that case is handled just below.
				result = gson.fromJson(body,
						new TypeToken<JianYiDuBanMemberResult>() {
						}.getType());
				// Returning null early gives the same outcome as falling through, since result is
				// already null.
				if (result == null)
					return null;
			}
		} catch (Exception e) {
			// Caught failures print their stack trace and produce message 1.
			result = null;
			e.printStackTrace();
		}
		return result;
	}
}
