/*
 * Loads a paged DeptUndertakeResult list on the AsyncTask worker thread. It POSTs pageNum,
 * numPerPage and KeyWord as form fields and decodes the JSON reply with Gson. onPostExecute then
 * sends the Handler, from the UI thread, what 0 with the result or what 1 with no object.
 */
package com.calretro.bjrenda.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calretro.bjrenda.bean.DeptUndertakeResult;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GetDeptUndertakeListTask extends
		AsyncTask<Void, Void, DeptUndertakeResult> {

	private String url;
	private Handler mHandler;
	private OkHttpClient mClient;
	private int pageNum;
	private int numPerPage;
	private String KeyWord;

	/**
	 * Mind the argument order: the Handler comes before the OkHttpClient here, while the sibling
	 * task constructors take the client first.
	 */
	public GetDeptUndertakeListTask(String url, Handler mHandler,
			OkHttpClient mClient, int pageNum, int numPerPage, String KeyWord) {
		this.url = url;
		this.mHandler = mHandler;
		this.mClient = mClient;
		this.pageNum = pageNum;
		this.numPerPage = numPerPage;
		this.KeyWord = KeyWord;
	}

	@Override
	protected DeptUndertakeResult doInBackground(Void... params) {
		return run();
	}

	@Override
	protected void onPostExecute(DeptUndertakeResult result) {
		if (result != null) {
			mHandler.obtainMessage(0, result).sendToTarget();
		} else {
			mHandler.obtainMessage(1, null).sendToTarget();
		}
	}

	private DeptUndertakeResult run() {
		try {
			FormBody.Builder formBodyBuilder = new FormBody.Builder();
			// pageNum 1 and numPerPage 10 are sent as "1" and "10"; KeyWord is passed as given.
			formBodyBuilder.add("pageNum", pageNum + "")
					.add("numPerPage", numPerPage + "")
					.add("KeyWord", KeyWord);
			Request request = new Request.Builder().url(url)
					.post(formBodyBuilder.build()).build();

			Call call = mClient.newCall(request);
			Response response = call.execute();
			DeptUndertakeResult result;
			if (response.isSuccessful()) {
				String json = response.body().string();
				Gson gson = new Gson();
				result = gson.fromJson(json,
						new TypeToken<DeptUndertakeResult>() {
						}.getType());
			} else {
				// A non-2xx status yields null rather than an exception, so the handler sees what
				// 1.
				result = null;
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
