/*
 * Queries a paged DaiBiaoLianLuoResult list. run() POSTs pageNum, numPerPage, KeyWord,
 * DelegationId and groupId as form fields, blocks for the reply, and parses the JSON body with
 * Gson. onPostExecute then reports on the UI thread through the Handler: what 0 with the parsed
 * object, or what 1 when run() returned null. All inputs are fixed at construction, so each page
 * or filter change needs a new task.
 */
package com.calretro.bjrenda.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calretro.bjrenda.bean.DaiBiaoLianLuoResult;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GetDaiBiaoLianLuoDaiBiaoListTask extends
		AsyncTask<Void, Void, DaiBiaoLianLuoResult> {

	private String url;
	private OkHttpClient mClient;
	private Handler mHandler;
	private int pageNum;
	private int numPerPage;
	/**
	 * Stored under this spelling but sent under the form name "KeyWord".
	 */
	private String KewWord;
	private String DelegationId;
	private String groupId;

	public GetDaiBiaoLianLuoDaiBiaoListTask(String url, OkHttpClient mClient,
			Handler mHandler, int pageNum, int numPerPage, String KewWord,
			String DelegationId, String groupId) {
		this.url = url;
		this.mClient = mClient;
		this.mHandler = mHandler;
		this.pageNum = pageNum;
		this.numPerPage = numPerPage;
		this.KewWord = KewWord;
		this.DelegationId = DelegationId;
		this.groupId = groupId;
	}

	@Override
	protected DaiBiaoLianLuoResult doInBackground(Void... params) {
		return run();
	}

	@Override
	protected void onPostExecute(DaiBiaoLianLuoResult result) {
		if (result != null) {
			mHandler.obtainMessage(0, result).sendToTarget();
		} else {
			mHandler.obtainMessage(1, null).sendToTarget();
		}
	}

	private DaiBiaoLianLuoResult run() {
		try {
			FormBody.Builder formBodyBuilder = new FormBody.Builder();
			// The int values become decimal text, so pageNum 2 and numPerPage 20 send "2" and
			// "20". The three strings are passed through as given, and any exception from the
			// builder or the call is caught below as a failure.
			formBodyBuilder.add("pageNum", pageNum + "")
					.add("numPerPage", numPerPage+"")
					.add("KeyWord", KewWord)
					.add("DelegationId",DelegationId)
					.add("groupId", groupId);
			Request request = new Request.Builder().url(url)
					.post(formBodyBuilder.build()).build();
			Call call = mClient.newCall(request);
			Response response = call.execute();
			DaiBiaoLianLuoResult result;
			if (response.isSuccessful()) {
				String json = response.body().string();
				System.out.println(json);
				Gson gson = new Gson();
				result = gson.fromJson(json,new TypeToken<DaiBiaoLianLuoResult>() {
						}.getType());
			}else{
				// A non-2xx status maps to null, the same signal an exception produces.
				result = null;
			}
			return result;
		}catch(Exception e){
			e.printStackTrace();
			return null;	
		}
	}

}
