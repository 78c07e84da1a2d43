/*
 * Loads a DaiBiaoFengCaiResult by POSTing an empty form to url and parsing the JSON reply with
 * Gson, then reports to the Handler. run() executes on the AsyncTask worker thread and blocks on
 * call.execute(). onPostExecute runs on the UI thread and sends what 0 with the result, or what 1
 * with no object.
 */
package com.calretro.bjrenda.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calretro.bjrenda.bean.DaiBiaoFengCaiResult;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GetDaiBiaoFengCaiListTask extends AsyncTask<Void, Void, DaiBiaoFengCaiResult>{

	private Handler mHandler;
	private OkHttpClient mClient;
	private String url;
	
	public GetDaiBiaoFengCaiListTask(String url, OkHttpClient mClient,Handler mHandler) {
		this.url = url;
		this.mClient = mClient;
		this.mHandler = mHandler;
	}
	
	@Override
	protected DaiBiaoFengCaiResult doInBackground(Void... params) {
		return run();
	}
	
	@Override
	protected void onPostExecute(DaiBiaoFengCaiResult result) {
		if(result != null){
			mHandler.obtainMessage(0, result).sendToTarget();
		}else{
			mHandler.obtainMessage(1, null).sendToTarget();
		}		
	}
	
	private DaiBiaoFengCaiResult run() {
		DaiBiaoFengCaiResult result = null;
		try {
			// No fields are added, so the request body is an empty form and only url selects what
			// the server returns.
			FormBody.Builder formBodyBuilder = new FormBody.Builder();
			Request request = new Request.Builder().url(url)
					.post(formBodyBuilder.build()).build();
			Call call = mClient.newCall(request);
			Response response = call.execute();
			if (response.isSuccessful()) {
				String json = response.body().string();
				System.out.println(json);
				Gson gson = new Gson();
				result = gson.fromJson(json,
						new TypeToken<DaiBiaoFengCaiResult>() {
						}.getType());
			}

		} catch (Exception e) {
			// Network, I/O and JSON syntax failures all end here and reach the handler as what 1.
			e.printStackTrace();
			return null;
		}
		return result;
	}
}
