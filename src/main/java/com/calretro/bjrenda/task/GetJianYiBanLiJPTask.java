/*
 * Fetches one suggestion record's result data for a string id. run posts the id to url and turns a
 * successful JSON body into JianYiBanLiJPResult, using null for a non-success status or a thrown
 * exception. onPostExecute then hands mHandler either message 0 carrying the result or message 1
 * carrying nothing.
 */
package com.calretro.bjrenda.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calretro.bjrenda.bean.JianYiBanLiJPResult;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GetJianYiBanLiJPTask extends
		AsyncTask<Void, Void, JianYiBanLiJPResult> {
	private String url;
	private Handler mHandler;
	private OkHttpClient mClient;
	private String id;

	/**
	 * Unlike GetJianYiBanLiDetailTask, this constructor takes the client before the handler and
	 * the id as a String.
	 */
	public GetJianYiBanLiJPTask(String url, OkHttpClient client,
			Handler handler, String id) {
		super();
		this.url = url;
		this.mHandler = handler;
		this.mClient = client;
		this.id = id;

	}

	@Override
	protected JianYiBanLiJPResult doInBackground(Void... params) {
		return run();
	}

	@Override
	protected void onPostExecute(JianYiBanLiJPResult result) {
		if (result != null) {
			mHandler.obtainMessage(0, result).sendToTarget();
		} else {
			mHandler.obtainMessage(1, null).sendToTarget();
		}
	}

	private JianYiBanLiJPResult run() {
		JianYiBanLiJPResult result = null;
		FormBody.Builder builder;
		Request request;
		Response response;
		try {
			builder = new FormBody.Builder();
			builder.add("id", this.id);
			request = new Request.Builder().url(url).post(builder.build())
					.build();
			// Blocks the calling thread, which here is the AsyncTask worker.
			response = mClient.newCall(request).execute();
			if (response.isSuccessful()) {
				String body = response.body().string();
				Gson gson = new Gson();
				// The whole body has been read as text first, so Gson parses from a String rather
				// than a stream.
				result = gson.fromJson(body,
						new TypeToken<JianYiBanLiJPResult>() {
						}.getType());
			}
		} catch (Exception e) {
			// Failures from any step become the failure message.
			result = null;
			e.printStackTrace();
		}
		return result;
	}

}
