/*
 * Fetches a paged ReceiveEmailResult list off the main thread. It POSTs pageNum, numPerPage and
 * KeyWord as form fields and parses the JSON reply with Gson. onPostExecute reports on the UI
 * thread through the Handler: what 0 carries the parsed object, what 1 carries nothing. The public
 * numPerPage and KeyWord fields are read only inside run(), so they can still be changed before
 * execute().
 */
package com.calretro.bjrenda.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calretro.bjrenda.bean.ReceiveEmailResult;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GetEmailReceiveTask extends
		AsyncTask<Void, Void, ReceiveEmailResult> {
	private String url;
	private OkHttpClient mClient;
	private Handler mHandler;
	private int pageNum;
	public int numPerPage;
	public String KeyWord;

	public GetEmailReceiveTask(String url, OkHttpClient mClient,
			Handler mHandler, int pageNum, int numPerPage, String KeyWord) {
		this.url = url;
		this.mClient = mClient;
		this.mHandler = mHandler;
		this.pageNum = pageNum;
		this.numPerPage = numPerPage;
		this.KeyWord = KeyWord;
	}

	@Override
	protected ReceiveEmailResult doInBackground(Void... params) {
		return run();
	}

	@Override
	protected void onPostExecute(ReceiveEmailResult result) {
		if (result != null) {
			mHandler.obtainMessage(0, result).sendToTarget();
		} else {
			mHandler.obtainMessage(1, null).sendToTarget();
		}
	}

	private ReceiveEmailResult run() {
		try {
			FormBody.Builder formBodyBuilder = new FormBody.Builder();
			formBodyBuilder.add("pageNum", pageNum + "")
					.add("numPerPage", numPerPage + "")
					.add("KeyWord", KeyWord + "");
			Request request = new Request.Builder().url(url)
					.post(formBodyBuilder.build()).build();
			Call call = mClient.newCall(request);
			Response response = call.execute();
			ReceiveEmailResult result;
			if (response.isSuccessful()) {
				String json = response.body().string();
				Gson gson = new Gson();
				result = gson.fromJson(json,
						new TypeToken<ReceiveEmailResult>() {
						}.getType());
				if (result == null) {

					// Gson yields null for an empty body, so an empty 2xx reply ends up as what 1.
					return null;
				}
			} else {
				// Non-2xx statuses produce null, which onPostExecute reports as what 1.
				result = null;
			}
			return result;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
