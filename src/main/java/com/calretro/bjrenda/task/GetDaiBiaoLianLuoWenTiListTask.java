/*
 * Fetches a paged DaiBiaoLianLuoWenTiResult list with KeyWord, Member_id and Is_answer filters.
 * run() sends pageNum, numPerPage, KeyWord, Member_id and Is_answer as POST form fields, blocks
 * for the reply and parses the JSON with Gson. onPostExecute relays the outcome to the Handler on
 * the UI thread: what 0 with the object, or what 1 when run() produced null. Every input is
 * captured in the constructor and read only inside run().
 */
package com.calretro.bjrenda.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calretro.bjrenda.bean.DaiBiaoLianLuoWenTiResult;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GetDaiBiaoLianLuoWenTiListTask extends
		AsyncTask<Void, Void, DaiBiaoLianLuoWenTiResult> {
	private String url;
	private OkHttpClient mClient;
	private Handler mHandler;
	private int pageNum;
	private int numPerPage;
	private String KeyWord;
	private int Member_id;
	/**
	 * Sent as decimal text; which values the server accepts is not defined in this class.
	 */
	private int Is_answer;

	public GetDaiBiaoLianLuoWenTiListTask(String url, OkHttpClient mClient,
			Handler mHandler, int pageNum, int numPerPage, String KeyWord,
			int Member_id, int Is_answer) {
		this.url = url;
		this.mClient = mClient;
		this.mHandler = mHandler;
		this.pageNum = pageNum;
		this.numPerPage = numPerPage;
		this.KeyWord = KeyWord;
		this.Member_id = Member_id;
		this.Is_answer = Is_answer;
	}

	@Override
	protected DaiBiaoLianLuoWenTiResult doInBackground(Void... params) {
		return run();
	}

	@Override
	protected void onPostExecute(DaiBiaoLianLuoWenTiResult result) {
		if (result != null) {
			mHandler.obtainMessage(0, result).sendToTarget();
		} else {
			mHandler.obtainMessage(1, null).sendToTarget();
		}
	}

	private DaiBiaoLianLuoWenTiResult run() {
		try {
			FormBody.Builder formBodyBuilder = new FormBody.Builder();
			// Ints are appended to "" to get their decimal text, so Member_id 8 and Is_answer 0
			// send "8" and "0". KeyWord goes in unchanged.
			formBodyBuilder.add("pageNum", pageNum + "")
					.add("numPerPage", numPerPage+"")
					.add("KeyWord", KeyWord)
					.add("Member_id",Member_id+"")
					.add("Is_answer", Is_answer+"");
			Request request = new Request.Builder().url(url)
					.post(formBodyBuilder.build()).build();
			Call call = mClient.newCall(request);
			Response response = call.execute();
			DaiBiaoLianLuoWenTiResult result;
			if (response.isSuccessful()) {
				String json = response.body().string();
				// Echoes the raw reply to standard output before parsing it.
				System.out.println(json);
				Gson gson = new Gson();
				result = gson.fromJson(json,new TypeToken<DaiBiaoLianLuoWenTiResult>() {
						}.getType());
			}else{
				// Non-2xx replies are reported the same way as exceptions, through null.
				result = null;
			}
			return result;
		}catch(Exception e){
			e.printStackTrace();
			return null;	
		}
	}

}
