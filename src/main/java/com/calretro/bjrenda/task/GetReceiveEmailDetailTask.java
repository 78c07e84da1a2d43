/*
 * Loads the detail of one received email by id. run posts the id to url, prints the raw reply, and
 * parses a successful body into ReceiveEmailDetailResult. It returns null on a non-success status
 * or on any exception. onPostExecute then sends mHandler either message 0 with the result or
 * message 1 with no object, on the UI thread.
 */
package com.calretro.bjrenda.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calretro.bjrenda.bean.ReceiveEmailDetailResult;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GetReceiveEmailDetailTask extends
		AsyncTask<Void, Void, ReceiveEmailDetailResult> {
	private String url;
	private Handler mHandler;
	private OkHttpClient mClient;
	private String id;

	/**
	 * The client comes before the handler in the arguments, while the fields are assigned handler
	 * first.
	 */
	public GetReceiveEmailDetailTask(String url, OkHttpClient client,
			Handler handler, String id) {
		super();
		this.url = url;
		this.mHandler = handler;
		this.mClient = client;
		this.id = id;
	}

	@Override
	protected ReceiveEmailDetailResult doInBackground(Void... params) {
		ReceiveEmailDetailResult result = this.run();
		return result;
	}

	@Override
	protected void onPostExecute(ReceiveEmailDetailResult result) {
		if (result != null) {
			this.mHandler.obtainMessage(0, result).sendToTarget();
		} else {
			this.mHandler.obtainMessage(1, null).sendToTarget();
		}
	}

	private ReceiveEmailDetailResult run() {
		ReceiveEmailDetailResult result = null;
		FormBody.Builder builder;
		Request request;
		Response response;
		try {
			builder = new FormBody.Builder();
			// The id string is posted under the lower-case key "id".
			builder.add("id", this.id);
			request = new Request.Builder().url(url).post(builder.build())
					.build();
			response = mClient.newCall(request).execute();
			if (response.isSuccessful()) {
				String body = response.body().string();
				// The body is printed before parsing, so the raw reply can be compared with the
				// parsed object.
				System.out.println(body);
				Gson gson = new Gson();
				result = gson.fromJson(body,
						new TypeToken<ReceiveEmailDetailResult>() {
						}.getType());
			}
		} catch (Exception e) {
			// Exceptions reduce to null, so the handler receives message 1.
			result = null;
			e.printStackTrace();
		}
		return result;
	}
}
