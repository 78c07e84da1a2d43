/*
 * Lists suggestion-handling records page by page, filtered by keyword, member id and audit state.
 * The constructor stores these filters, run posts them as a form to url, and a successful body is
 * parsed into JianYiBanLiResult. A non-success status or any exception gives null instead.
 * onPostExecute reports on the UI thread through mHandler: what 0 with the list result, what 1
 * with none.
 */
package com.calretro.bjrenda.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calretro.bjrenda.bean.JianYiBanLiResult;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GetJianYiBanliListTask extends AsyncTask<Void, Void, JianYiBanLiResult> {

	private String url;
	private Handler mHandler;
	private OkHttpClient mClient;
	private int pageNum;
	private int numPerPage;
	/**
	 * Sent as given under "KeyWord"; the numeric fields below are converted to text in run.
	 */
	private String KeyWord;
	private int Member_id;
	private int Audit_state;
	
	/**
	 * Parameter order is url, handler, client, then the paging and filter values; the handler
	 * precedes the client here.
	 */
	public GetJianYiBanliListTask(String url, Handler mHandler,
			OkHttpClient mClient, int pageNum, int numPerPage, String keyWord,
			int member_id, int audit_state) {
		super();
		this.url = url;
		this.mHandler = mHandler;
		this.mClient = mClient;
		this.pageNum = pageNum;
		this.numPerPage = numPerPage;
		KeyWord = keyWord;
		Member_id = member_id;
		Audit_state = audit_state;
	}

	@Override
	protected JianYiBanLiResult doInBackground(Void... params) {
		return run();
	}
	@Override
	protected void onPostExecute(JianYiBanLiResult result){
		if(result!=null){
			mHandler.obtainMessage(0,result).sendToTarget();
		}else{
			mHandler.obtainMessage(1,null).sendToTarget();
		}
	}
	
	private JianYiBanLiResult run(){
		JianYiBanLiResult result = null;
		FormBody.Builder builder;
		Request request;
		Response response;
		try {
			builder = new FormBody.Builder();
			// The "" prefix turns each int into text, e.g. Member_id 7 becomes "7" and Audit_state
			// 0 becomes "0".
			builder.add("pageNum", ""+this.pageNum)
			       .add("numPerPage", ""+this.numPerPage)
			       .add("KeyWord", this.KeyWord)
			       .add("Member_id", ""+this.Member_id)
			       .add("Audit_state", ""+this.Audit_state);
			request = new Request.Builder().url(url).post(builder.build()).build();
			response = mClient.newCall(request).execute();
			if(response.isSuccessful()){
				String body = response.body().string();
				// Prints the reply with a fixed label before parsing.
				System.out.println("建议办理的返回结果"+body);
				Gson gson = new Gson();
				result = gson.fromJson(body, new TypeToken<JianYiBanLiResult>() {}.getType());
			}
		} catch (Exception e) {
			// Exceptions become null and thus message 1.
			result = null;
			e.printStackTrace();
		}
		return result;
	}
}
