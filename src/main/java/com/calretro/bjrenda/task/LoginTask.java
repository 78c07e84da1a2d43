/*
 * run() splits url into its base address and its query parameters, copies each parameter into a
 * form, and posts that form to the bare address before parsing the reply into a UserResutl.
 * doInBackground only delegates to run(). onPostExecute hands the outcome to mHandler on the main
 * thread.
 */
package com.calretro.bjrenda.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calretro.bjrenda.bean.UserResutl;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Posts the query fields of url (account and password) as a form, so they stay out of the
 * address. what 0 carries the UserResutl, and what 1 means failure.
 */
public class LoginTask extends AsyncTask<Void, Void, UserResutl> {

	private String url;
	private Handler mHandler;
	private OkHttpClient mClient;

	public LoginTask(String url, Handler handler,
			OkHttpClient client){
		this.url = url;
		mHandler = handler;
		mClient = client;
	}


	@Override
	protected UserResutl doInBackground(Void... params) {
		return run();
	}

	@Override
	protected void onPostExecute(UserResutl resutl) {

		if (resutl != null) {
			//请求成功
			mHandler.obtainMessage(0, resutl).sendToTarget();
		} else {
			//请求失败
			mHandler.obtainMessage(1, null).sendToTarget();
		}

	}

	private UserResutl run() {

		try {

			// HttpUrl.parse returns null for a string it cannot read; the querySize call then
			// throws, and the catch turns that into what 1.
			HttpUrl address = HttpUrl.parse(url);
			FormBody.Builder form = new FormBody.Builder();
			// Names and values are read in decoded form and keep their order, so ?a=1&b=2 posts
			// a=1 and then b=2; a repeated name is added twice.
			for (int i = 0; i < address.querySize(); i++) {
				form.add(address.queryParameterName(i), address.queryParameterValue(i));
			}

			Request request = new Request.Builder().url(address.newBuilder().query(null).build())
					.post(form.build()).build();
			Response response = mClient.newCall(request).execute();
			UserResutl resutl = null;
			if (response.isSuccessful()) {
				String json = response.body().string();
				resutl = new Gson()
						.fromJson(json, new TypeToken<UserResutl>(){}.getType());
			}
			return resutl;
		} catch (Exception e) {

			e.printStackTrace();
		}
		return null;
	}

}
