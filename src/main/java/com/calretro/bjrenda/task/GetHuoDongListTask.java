/*
 * Fetches one page of activities using the query held in a HuoDongListCanShu. run posts its fields
 * as a form to url and turns a successful JSON reply into HuoDongResult. Anything else, whether a
 * non-success status or an exception, yields null. onPostExecute hands the outcome to mHandler on
 * the UI thread: what 0 with the result, or what 1 without one.
 */
package com.calretro.bjrenda.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calretro.bjrenda.bean.HuoDongResult;
import com.calretro.bjrenda.object.HuoDongListCanShu;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GetHuoDongListTask extends AsyncTask<Void, Void, HuoDongResult> {
	private String url;
	private OkHttpClient mClient;
	private Handler mHandler;
	/**
	 * Query values read field by field in run; the object is only read, never changed here.
	 */
	private HuoDongListCanShu canshu;
	
	public GetHuoDongListTask(String url,OkHttpClient client,Handler handler,HuoDongListCanShu canshu){
		super();
		this.url = url;
		mClient = client;
		this.mHandler  = handler;
		this.canshu = canshu;
	}
	@Override
	protected HuoDongResult doInBackground(Void... params) {
		return run();
	}
	@Override
	protected void onPostExecute(HuoDongResult result){
		if(result!=null){
			mHandler.obtainMessage(0,result).sendToTarget();
		}else{
			mHandler.obtainMessage(1,null).sendToTarget();
		}
	}
	
	
	private HuoDongResult run(){
		HuoDongResult result = null;
		FormBody.Builder builder;
		Request request;
		Response response;
		try {
			builder = new FormBody.Builder();
			// Numeric fields become text through the "" prefix, e.g. pageNum 3 becomes "3", while
			// KeyWord and year are added exactly as the caller set them.
			builder.add("pageNum", ""+canshu.pageNum)
			       .add("numPerPage", ""+canshu.numPerPage)
			       .add("KeyWord", canshu.KeyWord)
			       .add("Id", ""+canshu.Id)
			       .add("year", canshu.year)
			       .add("U_id", ""+canshu.U_id);
			request = new Request.Builder().url(url).post(builder.build()).build();
			response = mClient.newCall(request).execute();
			if(response.isSuccessful()){
				String body = response.body().string();
				Gson gson = new Gson();
				result = gson.fromJson(body, new TypeToken<HuoDongResult>(){}.getType());
			}else{
				result = null;
			}
		} catch (Exception e) {
			// Exceptions from form building, the call or Gson all reduce to a null result here.
			result = null;
			e.printStackTrace();
		}
		return result;
	}
}
