/*
 * Fetches a page of online chat log entries filtered by keyword, user and date range, using an
 * OnLineChatLogParams. run posts those values as a form to url and parses a successful reply into
 * OnlineChatLogResult. It returns null on a non-success status or any exception. onPostExecute
 * reports to mHandler on the UI thread, as message 0 with the result or message 1 without.
 */
package com.calretro.bjrenda.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calretro.bjrenda.bean.OnlineChatLogResult;
import com.calretro.bjrenda.object.OnLineChatLogParams;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GetOnlineChatLogTask extends AsyncTask<Void, Void, OnlineChatLogResult> {
	private String url;
	private OkHttpClient mClient;
	private Handler mHandler;
	/**
	 * Read in run only; the task never writes to it.
	 */
	private OnLineChatLogParams params;
	
	public GetOnlineChatLogTask(String url,OkHttpClient client,Handler handler,OnLineChatLogParams params){
		super();
		this.url = url;
		mClient = client;
		this.mHandler  = handler;
		this.params = params;
	}
	@Override
	protected OnlineChatLogResult doInBackground(Void... voids) {
		return run();
	}
	
	@Override
	protected void onPostExecute(OnlineChatLogResult result){
		if(result!=null){
			mHandler.obtainMessage(0,result).sendToTarget();
		}else{
			mHandler.obtainMessage(1,null).sendToTarget();
		}
	}
	
	private OnlineChatLogResult run(){
		OnlineChatLogResult result = null;
		FormBody.Builder builder;
		Request request;
		Response response;
		try {
			builder = new FormBody.Builder();
			// The int fields are turned into text with "", and Uid is sent under the key "U_id";
			// KeyWord, SDate and EDate are passed exactly as stored.
			builder.add("pageNum", ""+params.pageNum)
			       .add("numPerPage", ""+params.numPerPage)
			       .add("KeyWord", params.KeyWord)
			       .add("U_id", ""+params.Uid)
			       .add("SDate", params.SDate)
			       .add("EDate", params.EDate);
			request = new Request.Builder().url(url).post(builder.build()).build();
			response = mClient.newCall(request).execute();
			if(response.isSuccessful()){
				String body = response.body().string();
				// The raw reply is printed before parsing.
				System.out.println(body);
				Gson gson = new Gson();
				result = gson.fromJson(body, new TypeToken<OnlineChatLogResult>() {}.getType());
			}else{
				// A non-2xx status is reported the same way as a thrown exception.
				result = null;
			}
		} catch (Exception e) {
			// Form, network and parse errors all lead to message 1.
			result = null;
			e.printStackTrace();
		}
		return result;
	}

}
