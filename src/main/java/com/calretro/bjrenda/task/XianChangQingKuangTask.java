/*
 * Posts either a new on-site report or a comment on one; the only difference is the parent_id
 * value, sent along with the poster id, text and image list. The images arrive already joined into
 * one string, in the form ImageFileUtil.joinSlots builds: Base64 pieces each followed by "|". The
 * reply is parsed with Gson and handed to the Handler as what 0, or as what 1 with a null obj on
 * any failure.
 */
package com.calretro.bjrenda.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calretro.bjrenda.bean.NormalDealResult;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 发布现场情况（parent_id为"0"）或对现场情况的评论（parent_id为现场情况id）。
 * 图片为Base64，用"|"连接。what 0带NormalDealResult，what 1表示失败
 */
public class XianChangQingKuangTask extends AsyncTask<Void, Void, NormalDealResult> {

	private String url;
	private OkHttpClient mClient;
	private Handler mHandler;
	private String activity_id;
	private int u_id;
	private String file_list;
	private String remark;
	private String parent_id;

	public XianChangQingKuangTask(String url, OkHttpClient mClient, Handler mHandler, String activity_id,
			int u_id, String file_list, String remark, String parent_id) {
		this.url = url;
		this.mClient = mClient;
		this.mHandler = mHandler;
		this.activity_id = activity_id;
		this.u_id = u_id;
		this.file_list = file_list;
		this.remark = remark;
		this.parent_id = parent_id;
	}

	@Override
	protected NormalDealResult doInBackground(Void... params) {
		try {
			FormBody.Builder form = new FormBody.Builder();
			// "" + activity_id turns a null activity_id into the text "null" instead of throwing,
			// while a null file_list, remark or parent_id makes add throw and ends as what 1.
			form.add("Activity_id", "" + activity_id)
					.add("U_id", "" + u_id)
					.add("File_list", file_list)
					.add("Remark", remark)
					.add("Parent_id", parent_id);
			Request request = new Request.Builder().url(url).post(form.build()).build();
			Response response = mClient.newCall(request).execute();
			if (response.isSuccessful()) {
				return new Gson().fromJson(response.body().string(),
						new TypeToken<NormalDealResult>(){}.getType());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(NormalDealResult result) {
		if (result != null) {
			mHandler.obtainMessage(0, result).sendToTarget();
		} else {
			mHandler.obtainMessage(1, null).sendToTarget();
		}
	}
}
