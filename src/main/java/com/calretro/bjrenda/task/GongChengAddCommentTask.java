/*
 * Submits note for pid by posting both as form fields to url in the background, then parses the
 * reply into a NormalDealResult. onPostExecute runs on the main thread and sends mHandler what 0
 * with that result, or what 1 with no obj when run() returned null.
 */
package com.calretro.bjrenda.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calretro.bjrenda.bean.NormalDealResult;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GongChengAddCommentTask extends AsyncTask<Void, Void, NormalDealResult> {
	private String url;
	private Handler mHandler;
	private OkHttpClient mClient;

	private String pid;
	private String note;

	public GongChengAddCommentTask(String url, OkHttpClient client, Handler handler, String pid, String note) {
		this.url = url;
		mHandler = handler;
		mClient = client;

		this.pid = pid;
		this.note = note;
	}



	@Override
	protected NormalDealResult doInBackground(Void... params) {
		return run();
	}

	@Override
	protected void onPostExecute(NormalDealResult normalDealResult) {
		if (normalDealResult != null) {
			//请求成功
			mHandler.obtainMessage(0, normalDealResult).sendToTarget();
		} else {
			//请求失败
			mHandler.obtainMessage(1, null).sendToTarget();
		}
	}

	private NormalDealResult run() {
		try {
			FormBody.Builder form = new FormBody.Builder();
			// Both values go out as given; a null pid or note makes add throw, which ends in what
			// 1.
			form.add("pid", pid)
					.add("note", note);
			Request request = new Request.Builder()
					.url(url)
					.post(form.build())
					.build();
			Response response = mClient.newCall(request).execute();
			NormalDealResult result = null;
			// A non-2xx status skips parsing and leaves result null.
			if (response.isSuccessful()) {
				String json = response.body().string();
				result = new Gson().fromJson(json, new TypeToken<NormalDealResult>(){}.getType());
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
