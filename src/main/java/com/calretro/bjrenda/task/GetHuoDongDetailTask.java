/*
 * Loads one activity detail record off the UI thread. doInBackground calls run, which posts a form
 * with the id, the user id and two fixed client fields to url, then parses a successful JSON body
 * into HuoDongDetailResult. A non-success status or any exception leaves the result null.
 * onPostExecute then runs on the UI thread and sends mHandler message 0 with the result, or
 * message 1 with no object.
 */
package com.calretro.bjrenda.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calretro.bjrenda.bean.HuoDongDetailResult;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GetHuoDongDetailTask extends AsyncTask<Void,Void,HuoDongDetailResult> {

	private String url;
	private OkHttpClient mClient;
	private Handler mHandler;
	private String id;
	/**
	 * Numeric user id; run prefixes it with "" so that, for example, 42 is posted as the text
	 * "42".
	 */
	private int u_id;
	
	public GetHuoDongDetailTask(String url,OkHttpClient client,Handler handler,String id,int u_id){
		super();
		this.url = url;
		mClient = client;
		this.mHandler  = handler;
		this.id = id;
		this.u_id = u_id;
	}
	
	@Override
	protected HuoDongDetailResult doInBackground(Void... params) {
		return run();
	}
	@Override
	protected void onPostExecute(HuoDongDetailResult result){
		if(result!=null){
			// Message 0 carries the parsed result in obj for the handler to read.
			mHandler.obtainMessage(0,result).sendToTarget();
		}else{
			mHandler.obtainMessage(1,null).sendToTarget();
		}
	}
	
	private HuoDongDetailResult run(){
		HuoDongDetailResult result = null;
		FormBody.Builder builder;
		Request request;
		Response response;
		try {
			builder = new FormBody.Builder();
			builder.add("Id", ""+id)
			       .add("U_id", ""+u_id)
			       .add("app_version", "17")
			       .add("app_type", "1");
			request = new Request.Builder().url(url).post(builder.build()).build();
			// execute blocks until the reply arrives; that is acceptable only because run is
			// reached from doInBackground on a worker thread.
			response = mClient.newCall(request).execute();
			if(response.isSuccessful()){
				String body = response.body().string();
				Gson gson = new Gson();
				result = gson.fromJson(body, new TypeToken<HuoDongDetailResult>() {}.getType());
			}
		} catch (Exception e) {
			// Failures while building the form, sending, reading or parsing end here, so the
			// caller sees message 1 rather than an uncaught error.
			result = null;
			e.printStackTrace();
		}
		return result;
	}

}
