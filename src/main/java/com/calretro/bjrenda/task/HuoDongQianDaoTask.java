/*
 * Posts id and u_id to url as form fields Id and U_id off the main thread and parses the reply
 * into a BaoMingBean, with the same request shape as HuoDongBaoMingOrCancelTask. onPostExecute
 * sends mHandler what 0 with the bean, or what 1 with no obj when run() returned null.
 */
package com.calretro.bjrenda.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calretro.bjrenda.bean.BaoMingBean;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HuoDongQianDaoTask  extends AsyncTask<Void, Void, BaoMingBean> {


	private String url;
	private OkHttpClient mClient;
	private Handler mHandler;
	private int id;
	private int u_id;

	public HuoDongQianDaoTask(String url, OkHttpClient mClient, Handler mHandler, int id, int u_id) {
		this.url = url;
		this.mClient = mClient;
		this.mHandler = mHandler;
		this.id = id;
		this.u_id = u_id;
	}


	@Override
	protected BaoMingBean doInBackground(Void... params) {
		return run();
	}

	@Override
	protected void onPostExecute(BaoMingBean baoMingBean) {
		if (baoMingBean != null) {
			//请求成功
			mHandler.obtainMessage(0, baoMingBean).sendToTarget();
		} else {
			//请求失败
			mHandler.obtainMessage(1, null).sendToTarget();
		}
	}

	private BaoMingBean run() {
		try {
			FormBody.Builder form = new FormBody.Builder();
			// The ints become decimal text, so u_id 12 posts U_id=12.
			form.add("Id", "" + id)
					.add("U_id", "" + u_id);

			Request request = new Request.Builder().url(url)
					.post(form.build()).build();
			Response response = mClient.newCall(request).execute();
			BaoMingBean result = null;
			if (response.isSuccessful()) {
				String json = response.body().string();
				result = new Gson()
						.fromJson(json, new TypeToken<BaoMingBean>(){}.getType());
			}
			return result;
		} catch (Exception e) {

			// Any exception, including a JSON mapping error from Gson, ends here, and the method
			// then returns null.
			e.printStackTrace();
		}
		return null;
	}
}
