/*
 * Loads the detail of one suggestion-handling record. run posts the integer id to url and parses a
 * successful reply into JianYiBanLiDetailResult, returning null on a non-success status or any
 * exception. onPostExecute sends mHandler message 0 with the object, or message 1 with none.
 */
package com.calretro.bjrenda.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calretro.bjrenda.bean.JianYiBanLiDetailResult;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GetJianYiBanLiDetailTask extends AsyncTask<Void, Void, JianYiBanLiDetailResult> {
	private String url;
	private Handler mHandler;
	private OkHttpClient mClient;
	private int id;
	
	/**
	 * Takes the handler before the client, the reverse of the tasks that take the client first, so
	 * callers must match this order.
	 */
	public GetJianYiBanLiDetailTask(String url,Handler mHandler,OkHttpClient mClient,int id) {
		super();
		this.url = url;
		this.mHandler = mHandler;
		this.mClient = mClient;
		this.id = id;
	}

	@Override
	protected JianYiBanLiDetailResult doInBackground(Void... params) {
		JianYiBanLiDetailResult result = this.run();
		return result;
	}
	
	@Override
	protected void onPostExecute(JianYiBanLiDetailResult result){
		if(result!=null){
			this.mHandler.obtainMessage(0, result).sendToTarget();
		}else{
			this.mHandler.obtainMessage(1, null).sendToTarget();
		}
	}

	private JianYiBanLiDetailResult run(){
		JianYiBanLiDetailResult result = null;
		FormBody.Builder builder;
		Request request;
		Response response;
		try {
			builder = new FormBody.Builder();
			// The int id is posted as text, e.g. 15 as "15".
			builder.add("id", ""+id);
			request = new Request.Builder().url(url).post(builder.build()).build();
			response = mClient.newCall(request).execute();
			if(response.isSuccessful()){
				String body = response.body().string();
				// Prints the body with a fixed label in front, for reading in the console.
				System.out.println("建议办理详情返回结果"+body);
				Gson gson = new Gson();
				result = gson.fromJson(body, new TypeToken<JianYiBanLiDetailResult>() {}.getType());
			}
		} catch (Exception e) {
			// Any failure collapses to null, which onPostExecute reports as message 1.
			result = null;
			e.printStackTrace();
		}
		return result;
	}
}
