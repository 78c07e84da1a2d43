/*
 * Sends a like or unlike for an item by POSTing Id, U_id and type, then reports to a Handler: what
 * 0 with the parsed NormalDealResult, or what 1 when the call threw, came back non-2xx or parsed
 * to null.
 */
package com.calretro.bjrenda.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calretro.bjrenda.bean.NormalDealResult;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 点赞或取消点赞，type 1为现场情况，2为文章评论。注意构造参数顺序是url、handler、client。
 * what 0带NormalDealResult，what 1表示失败
 */
public class XianChangQingKuangLikeTask extends AsyncTask<Void, Void, NormalDealResult> {

	private String url;
	private Handler mHandler;
	private OkHttpClient mClient;
	private int id;
	private int u_id;
	private int type;

	public XianChangQingKuangLikeTask(String url, Handler mHandler, OkHttpClient mClient, int id, int u_id, int type) {
		this.url = url;
		this.mHandler = mHandler;
		this.mClient = mClient;
		this.id = id;
		this.u_id = u_id;
		this.type = type;
	}

	@Override
	protected NormalDealResult doInBackground(Void... params) {
		try {
			FormBody.Builder form = new FormBody.Builder();
			// Field names are sent exactly as written, including the mixed case of Id and U_id.
			form.add("Id", "" + id)
					.add("U_id", "" + u_id)
					.add("type", "" + type);
			Request request = new Request.Builder().url(url).post(form.build()).build();
			Response response = mClient.newCall(request).execute();
			if (response.isSuccessful()) {
				return new Gson().fromJson(response.body().string(),
						new TypeToken<NormalDealResult>(){}.getType());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(NormalDealResult result) {
		// One message is sent per execution; obj is null in the failure case, so a handler must
		// check what before casting obj.
		if (result != null) {
			mHandler.obtainMessage(0, result).sendToTarget();
		} else {
			mHandler.obtainMessage(1, null).sendToTarget();
		}
	}
}
