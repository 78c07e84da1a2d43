/*
 * Retrieves the members who liked an item. run posts the id and a numeric type to url, then parses
 * a successful reply into ZanResult. It returns null on a non-success status or on any exception.
 * onPostExecute, running on the UI thread, passes the result to mHandler as message 0, or sends
 * message 1 when there is none.
 */
package com.calretro.bjrenda.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calretro.bjrenda.bean.ZanResult;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GetHuoDongZanMembersTask extends  AsyncTask<Void, Void, ZanResult> {

	private String url;
	private OkHttpClient mClient;
	private Handler mHandler;
	private String id;
	/**
	 * Posted as decimal text under "type", so 1 is sent as "1"; this class places no limit on its
	 * range.
	 */
	private int type;
	
	public GetHuoDongZanMembersTask(String url,OkHttpClient client,Handler handler,String id,int type){
		this.url = url;
		mClient = client;
		this.mHandler  = handler;
		this.id = id;
		this.type = type;
	}
	
	@Override
	protected ZanResult doInBackground(Void... params) {
		return run();
	}
	@Override
	protected void onPostExecute(ZanResult result){
		if(result!=null){
			// The handler's target receives the ZanResult in obj with what set to 0.
			mHandler.obtainMessage(0,result).sendToTarget();
		}else{
			mHandler.obtainMessage(1,null).sendToTarget();
		}
	}
	
	private ZanResult run(){
		ZanResult result = null;
		FormBody.Builder builder;
		Request request;
		Response response;
		try {
			builder = new FormBody.Builder();
			builder.add("id", this.id)
			       .add("type", ""+type);
			request = new Request.Builder().url(url).post(builder.build()).build();
			response = mClient.newCall(request).execute();
			if(response.isSuccessful()){
				String body = response.body().string();
				// The raw body is printed before parsing.
				System.out.println(body);
				Gson gson = new Gson();
				result = gson.fromJson(body, new TypeToken<ZanResult>(){}.getType());
			}
		} catch (Exception e) {
			// Network, read and parse failures all end as a null result and message 1.
			result = null;
			e.printStackTrace();
		}
		return result;
	}
}
