/*
 * Retrieves a single DaiBiaoLianLuoWenTiDetailResult by POSTing the constructor's value as the
 * form field "Question_id" and parsing the JSON reply with Gson. run() does the blocking call on
 * the worker thread. onPostExecute forwards the outcome to the Handler on the UI thread as what 0
 * with the object, or what 1 without one.
 */
package com.calretro.bjrenda.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calretro.bjrenda.bean.DaiBiaoLianLuoWenTiDetailResult;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GetDaiBiaoLianLuoWenTiDetailTask extends
		AsyncTask<Void, Void, DaiBiaoLianLuoWenTiDetailResult> {

	private String url;
	private OkHttpClient mClient;
	private Handler mHandler;
	private int Question_id;

	public GetDaiBiaoLianLuoWenTiDetailTask(String url, OkHttpClient mClient,
			Handler mHandler,int Question_id) {
		this.url = url;
		this.mClient = mClient;
		this.mHandler = mHandler;
		this.Question_id = Question_id;
	}

	@Override
	protected DaiBiaoLianLuoWenTiDetailResult doInBackground(Void... params) {
		return run();
	}

	@Override
	protected void onPostExecute(DaiBiaoLianLuoWenTiDetailResult result) {
		if (result != null) {
			mHandler.obtainMessage(0, result).sendToTarget();
		} else {
			mHandler.obtainMessage(1, null).sendToTarget();
		}
	}

	private DaiBiaoLianLuoWenTiDetailResult run() {
		DaiBiaoLianLuoWenTiDetailResult result = null;
		try {
			FormBody.Builder formBodyBuilder = new FormBody.Builder();
			// Sent as decimal text, so Question_id 305 posts "305".
			formBodyBuilder.add("Question_id", Question_id+"");
			Request request = new Request.Builder().url(url)
					.post(formBodyBuilder.build()).build();
			Call call = mClient.newCall(request);
			Response response = call.execute();
			// Only a 2xx status is parsed; any other status leaves result null. The raw body is
			// not echoed to standard output here.
			if (response.isSuccessful()) {
				String json = response.body().string();
				Gson gson = new Gson();
				result = gson.fromJson(json,new TypeToken<DaiBiaoLianLuoWenTiDetailResult>() {
						}.getType());
			}

		} catch (Exception e) {
			// Any failure while sending, reading or parsing discards what was done and reports
			// null.
			e.printStackTrace();
			return null;
		}
		return result;
	}

}
