/*
 * Fetches an EmailEvaluationMembersResult for one mail id by POSTing it as the form field "id" and
 * parsing the JSON reply with Gson. run() performs the blocking call on the worker thread.
 * onPostExecute sends the outcome to the Handler on the UI thread as what 0 with the object, or
 * what 1 without one.
 */
package com.calretro.bjrenda.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calretro.bjrenda.bean.EmailEvaluationMembersResult;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GetEvaluationMembersTask extends
		AsyncTask<Void, Void, EmailEvaluationMembersResult> {

	private OkHttpClient mClient;
	private Handler mHandler;
	private String url;
	/**
	 * Kept as a String, so it is sent exactly as passed in.
	 */
	private String id;// 邮件ID

	public GetEvaluationMembersTask(String url, OkHttpClient mClient,
			Handler mHandler, String id) {
		this.url = url;
		this.mClient = mClient;
		this.mHandler = mHandler;
		this.id = id;
	}

	@Override
	protected EmailEvaluationMembersResult doInBackground(Void... params) {
		return run();
	}

	@Override
	protected void onPostExecute(EmailEvaluationMembersResult result) {
		if (result != null) {
			mHandler.obtainMessage(0, result).sendToTarget();
		} else {
			mHandler.obtainMessage(1, null).sendToTarget();
		}
	}

	private EmailEvaluationMembersResult run() {
		EmailEvaluationMembersResult result = null;
		try {
			FormBody.Builder formBodyBuilder = new FormBody.Builder();
			// Since id is already a String, the concatenation matters only for null, which is
			// posted as the text "null".
			formBodyBuilder.add("id", id + "");
			Request request = new Request.Builder().url(url)
					.post(formBodyBuilder.build()).build();
			Call call = mClient.newCall(request);
			Response response = call.execute();
			if (response.isSuccessful()) {
				String json = response.body().string();
				Gson gson = new Gson();
				result = gson.fromJson(json,
						new TypeToken<EmailEvaluationMembersResult>() {
						}.getType());
				// Gson yields null for an empty body; returning here reports that as a failure.
				if (result == null) {

					return null;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return result;
	}

}
