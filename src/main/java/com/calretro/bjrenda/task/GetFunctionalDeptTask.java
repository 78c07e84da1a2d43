/*
 * Loads a FunctionalDeptResult on the AsyncTask worker thread by POSTing an empty form to url and
 * decoding the JSON reply with Gson. onPostExecute then notifies the Handler on the UI thread. It
 * sends what 0 plus the result, or what 1 with no object when the request threw, returned a
 * non-2xx status, or parsed to null.
 */
package com.calretro.bjrenda.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calretro.bjrenda.bean.FunctionalDeptResult;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GetFunctionalDeptTask extends AsyncTask<Void, Void, FunctionalDeptResult>{

	private String url;
	private OkHttpClient mClient;
	private Handler mHandler;
	
	public GetFunctionalDeptTask(String url, OkHttpClient mClient,
			Handler mHandler) {
		this.url = url;
		this.mClient = mClient;
		this.mHandler = mHandler;
	}
	
	@Override
	protected FunctionalDeptResult doInBackground(Void... params) {
		return run();
	}
	
	@Override
	protected void onPostExecute(FunctionalDeptResult result) {
		if(result != null){
			mHandler.obtainMessage(0, result).sendToTarget();
		}else{
			mHandler.obtainMessage(1, null).sendToTarget();
		}		
	}
	
	private FunctionalDeptResult run(){
		FunctionalDeptResult result = null;
		try {
			// The request carries no fields, so only url selects what is returned.
			FormBody.Builder formBodyBuilder = new FormBody.Builder();
			Request request = new Request.Builder().url(url)
					.post(formBodyBuilder.build()).build();
			Call call = mClient.newCall(request);
			Response response = call.execute();
			// Any non-2xx status skips parsing and leaves result null.
			if (response.isSuccessful()) {
				String json = response.body().string();
				System.out.println(json);
				Gson gson = new Gson();
				result = gson.fromJson(json,
						new TypeToken<FunctionalDeptResult>() {
						}.getType());
			}

		} catch (Exception e) {
			// Exceptions from the call, from reading the body or from Gson are printed and turned
			// into null.
			e.printStackTrace();
			return null;
		}
		return result;
	}

}
