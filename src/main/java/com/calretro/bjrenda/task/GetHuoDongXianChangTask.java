/*
 * Pages through the on-site records of one activity. run posts the id, the page number and the
 * page size to url and parses a successful JSON reply into HuoDongXianChangResult. It returns null
 * when the status is not successful or when any step throws. onPostExecute delivers the outcome to
 * mHandler on the UI thread, as message 0 with the object or message 1 without.
 */
package com.calretro.bjrenda.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calretro.bjrenda.bean.HuoDongXianChangResult;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GetHuoDongXianChangTask extends AsyncTask<Void, Void, HuoDongXianChangResult> {

	private String url;
	private OkHttpClient mClient;
	private Handler mHandler;

	private String id;
	/**
	 * Page index and size as chosen by the caller; run sends them unchanged, e.g. 2 and 10 become
	 * "2" and "10".
	 */
	private int pageNum;
	private int numPerPage;
	
	public GetHuoDongXianChangTask(String url, OkHttpClient client,
			Handler handler, String id, int pageNum, int numPerPage) {
		super();
		this.url = url;
		mClient = client;
		this.mHandler = handler;
		this.id = id;
		this.pageNum = pageNum;
		this.numPerPage = numPerPage;
	}

	@Override
	protected HuoDongXianChangResult doInBackground(Void... params) {
		return run();
	}

	@Override
	protected void onPostExecute(HuoDongXianChangResult result) {
		if (result != null) {
			mHandler.obtainMessage(0, result).sendToTarget();
		} else {
			mHandler.obtainMessage(1, null).sendToTarget();
		}
	}

	private HuoDongXianChangResult run() {
		HuoDongXianChangResult result = null;
		FormBody.Builder builder;
		Request request;
		Response response;
		try {
			builder = new FormBody.Builder();
			// The id is sent under "Id" with a capital I, matching the activity detail task rather
			// than the comment list task.
			builder.add("Id", id)
					.add("pageNum", "" + pageNum)
					.add("numPerPage", "" + numPerPage);
			request = new Request.Builder().url(url).post(builder.build())
					.build();
			// A blocking call, acceptable because it only runs inside doInBackground.
			response = mClient.newCall(request).execute();
			if (response.isSuccessful()) {
				String body = response.body().string();
				// The reply is echoed to standard output before Gson reads it.
				System.out.println(body);
				Gson gson = new Gson();
				result = gson.fromJson(body,
						new TypeToken<HuoDongXianChangResult>() {
						}.getType());
			}
		} catch (Exception e) {
			// Any thrown exception is printed and turned into the failure message.
			result = null;
			e.printStackTrace();
		}
		return result;
	}
}
