/*
 * Fetches one DaiBiaoFengCaiDetailResult off the main thread and hands the outcome to a Handler.
 * It POSTs a form whose single "id" field carries the constructor's id, then parses the JSON reply
 * with Gson. doInBackground calls run(), which blocks on the OkHttp call. onPostExecute runs on
 * the UI thread and sends message what 0 with the object attached, or what 1 with nothing
 * attached. As an AsyncTask, each instance can be executed only once.
 */
package com.calretro.bjrenda.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calretro.bjrenda.bean.DaiBiaoFengCaiDetailResult;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GetDaiBiaoFengCaiDetailTask extends
		AsyncTask<Void, Void, DaiBiaoFengCaiDetailResult> {

	private Handler mHandler;
	private OkHttpClient mClient;
	private String url;
	private int id;

	public GetDaiBiaoFengCaiDetailTask(String url, OkHttpClient mClient,
			Handler mHandler, int id) {
		this.url = url;
		this.mClient = mClient;
		this.mHandler = mHandler;
		this.id = id;
	}

	@Override
	protected DaiBiaoFengCaiDetailResult doInBackground(Void... params) {
		return run();
	}

	@Override
	protected void onPostExecute(DaiBiaoFengCaiDetailResult result) {
		if (result != null) {
			// Message what 0 carries the parsed result as obj, so receivers must check what before
			// casting obj.
			mHandler.obtainMessage(0, result).sendToTarget();
		} else {
			mHandler.obtainMessage(1, null).sendToTarget();
		}
	}

	private DaiBiaoFengCaiDetailResult run() {
		DaiBiaoFengCaiDetailResult result = null;
		try {
			FormBody.Builder formBodyBuilder = new FormBody.Builder();
			// The int is sent as decimal text, so id 17 becomes "17".
			formBodyBuilder.add("id", id + "");
			Request request = new Request.Builder().url(url)
					.post(formBodyBuilder.build()).build();
			Call call = mClient.newCall(request);
			Response response = call.execute();
			// A non-2xx status skips parsing, so result stays null and the handler gets what 1.
			if (response.isSuccessful()) {
				String json = response.body().string();
				System.out.println(json);
				Gson gson = new Gson();
				result = gson.fromJson(json,new TypeToken<DaiBiaoFengCaiDetailResult>() {
						}.getType());
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return result;
	}

}
