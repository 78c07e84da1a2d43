/*
 * Fetches the message and comment list for one item. run posts only the id to url and parses a
 * successful body into LiuyanPinglunResult, falling back to null on a non-success status or any
 * exception. onPostExecute runs on the UI thread and reports to mHandler: message 0 holds the
 * result, message 1 holds nothing.
 */
package com.calretro.bjrenda.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calretro.bjrenda.bean.LiuyanPinglunResult;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GetHuoDongLiuyanPinglunListTask extends
		AsyncTask<Void, Void, LiuyanPinglunResult> {
	private String url;
	private OkHttpClient mClient;
	private Handler mHandler;
	/**
	 * Sent under the lower-case form key "id", unlike the "Id" key used by the activity detail and
	 * list tasks.
	 */
	private String id;

	public GetHuoDongLiuyanPinglunListTask(String url, OkHttpClient client,
			Handler handler, String id) {
		super();
		this.url = url;
		mClient = client;
		this.mHandler = handler;
		this.id = id;
	}

	@Override
	protected LiuyanPinglunResult doInBackground(Void... params) {
		return run();
	}

	@Override
	protected void onPostExecute(LiuyanPinglunResult result) {
		if (result != null) {
			mHandler.obtainMessage(0, result).sendToTarget();
		} else {
			mHandler.obtainMessage(1, null).sendToTarget();
		}
	}

	private LiuyanPinglunResult run() {
		LiuyanPinglunResult result = null;
		FormBody.Builder builder;
		Request request;
		Response response;
		try {
			builder = new FormBody.Builder();
			builder.add("id", id);
			request = new Request.Builder().url(url).post(builder.build())
					.build();
			response = mClient.newCall(request).execute();
			if (response.isSuccessful()) {
				String body = response.body().string();
				// Prints the raw reply to standard output before parsing, which helps compare
				// server output with the parsed object.
				System.out.println(body);
				Gson gson = new Gson();
				// The TypeToken subclass describes the target type; for this non-generic class it
				// is equivalent to passing the class itself.
				result = gson.fromJson(body,
						new TypeToken<LiuyanPinglunResult>() {
						}.getType());
			}
		} catch (Exception e) {
			// A null result here is what makes onPostExecute send message 1.
			result = null;
			e.printStackTrace();
		}
		return result;
	}
}
