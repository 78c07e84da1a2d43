/*
 * Retrieves a paged NewEmailResult list by POSTing pageNum, numPerPage, KeyWord and sender_id as
 * form fields and decoding the JSON reply with Gson. run() blocks on the worker thread.
 * onPostExecute forwards the outcome to the Handler on the UI thread: what 0 with the result, or
 * what 1 with no object. numPerPage and KeyWord are public and read only when run() executes, so
 * changes made before execute() take effect.
 */
package com.calretro.bjrenda.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calretro.bjrenda.bean.NewEmailResult;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GetEmailListTask extends AsyncTask<Void, Void, NewEmailResult> {
	private String url;
	private OkHttpClient mClient;
	private Handler mHandler;
	private int pageNum;
	/**
	 * Public and not final, so callers can change it after construction until run() reads it.
	 */
	public int numPerPage;
	public String KeyWord;
	private int sender_id;// 发送人ID

	public GetEmailListTask(String url, OkHttpClient mClient, Handler mHandler,
			int pageNum, int numPerPage, String KeyWord, int sender_id) {
		this.url = url;
		this.mClient = mClient;
		this.mHandler = mHandler;
		this.pageNum = pageNum;
		this.numPerPage = numPerPage;
		this.KeyWord = KeyWord;
		this.sender_id = sender_id;
	}

	@Override
	protected NewEmailResult doInBackground(Void... params) {
		return run();
	}

	@Override
	protected void onPostExecute(NewEmailResult result) {
		if (result != null) {
			mHandler.obtainMessage(0, result).sendToTarget();
		} else {
			mHandler.obtainMessage(1, null).sendToTarget();
		}
	}

	private NewEmailResult run() {
		try {
			FormBody.Builder formBodyBuilder = new FormBody.Builder();
			formBodyBuilder.add("pageNum", pageNum + "")
					.add("numPerPage", numPerPage + "")
					.add("KeyWord",KeyWord + "")
					.add("sender_id", sender_id + "");
			Request request = new Request.Builder().url(url)
					.post(formBodyBuilder.build()).build();
			Call call = mClient.newCall(request);
			Response response = call.execute();
			NewEmailResult result;
			if (response.isSuccessful()) {
				String json = response.body().string();
				System.out.println(json);
				Gson gson = new Gson();
				result = gson.fromJson(json, new TypeToken<NewEmailResult>() {
				}.getType());
				// An empty body parses to null and is reported as a failure.
				if (result == null) {
					
					return null;
				}
			} else {
				result = null;
			}
			return result;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
