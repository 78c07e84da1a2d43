/*
 * Fetches one NewEmailDetailResult by POSTing a KeyWord field plus a "handlerid" field that
 * carries mail_id, then parsing the JSON reply with Gson. The blocking request runs in run() on
 * the worker thread. onPostExecute, on the UI thread, turns the return value into Handler message
 * what 0 (with the object) or what 1 (without).
 */
package com.calretro.bjrenda.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calretro.bjrenda.bean.NewEmailDetailResult;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GetEmailDetailTask extends AsyncTask<Void, Void, NewEmailDetailResult>{

	private String url;
	private OkHttpClient mClient;
	private Handler mHandler;
	private int mail_id;
	private String keyWord;
	
	/**
	 * keyWord comes before mail_id in the argument list, the reverse of the field declarations.
	 */
	public GetEmailDetailTask(String url, OkHttpClient mClient,
			Handler mHandler,String keyWord,int mail_id) {
		this.url = url;
		this.mClient = mClient;
		this.mHandler = mHandler;
		this.keyWord = keyWord;
		this.mail_id = mail_id;
	}

	@Override
	protected NewEmailDetailResult doInBackground(Void... params) {
		return run();
	}

	@Override
	protected void onPostExecute(NewEmailDetailResult result) {
		if(result != null){
			mHandler.obtainMessage(0, result).sendToTarget();
		}else{
			mHandler.obtainMessage(1, null).sendToTarget();
		}	
	}
	
	private NewEmailDetailResult run(){
		NewEmailDetailResult result = null;
		try {
			FormBody.Builder formBodyBuilder = new FormBody.Builder();
			// mail_id is posted under the name "handlerid" as decimal text, so 12 becomes "12".
			formBodyBuilder.add("KeyWord", keyWord).add("handlerid", mail_id+"");
			Request request = new Request.Builder().url(url)
					.post(formBodyBuilder.build()).build();

			Call call = mClient.newCall(request);
			Response response = call.execute();
			if (response.isSuccessful()) {
				String json = response.body().string();
				System.out.println(json);
				Gson gson = new Gson();
				result = gson.fromJson(json, new TypeToken<NewEmailDetailResult>() {
						}.getType());
				// Gson returns null for an empty body, and that case is reported as what 1.
				if(result == null){
					
					return null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return result;
	}

}
