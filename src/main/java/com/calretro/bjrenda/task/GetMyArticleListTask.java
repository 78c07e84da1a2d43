/*
 * Fetches one page of articles matching a keyword. run posts the keyword, page number and page
 * size to url and parses a successful JSON body into ArticleListResult. It returns null if the
 * status is not successful or if any step throws. onPostExecute, on the UI thread, gives mHandler
 * message 0 with the result or message 1 with nothing.
 */
package com.calretro.bjrenda.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calretro.bjrenda.bean.ArticleListResult;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GetMyArticleListTask extends
		AsyncTask<Void, Void, ArticleListResult> {
	private String url;
	private Handler mHandler;
	private OkHttpClient mClient;
	/**
	 * Search text sent as given under "KeyWord".
	 */
	private String KeyWord;
	private int pageNum;
	private int numPerPage;

	/**
	 * The client comes before the handler in the arguments, though the fields are assigned handler
	 * first.
	 */
	public GetMyArticleListTask(String url, OkHttpClient client,
			Handler handler, String keyWord, int pageNum, int numPerPage) {
		super();
		this.url = url;
		this.mHandler = handler;
		this.mClient = client;
		KeyWord = keyWord;
		this.pageNum = pageNum;
		this.numPerPage = numPerPage;
	}

	@Override
	protected ArticleListResult doInBackground(Void... params) {
		return run();
	}

	@Override
	protected void onPostExecute(ArticleListResult result) {
		if (result != null) {
			mHandler.obtainMessage(0, result).sendToTarget();
		} else {
			mHandler.obtainMessage(1, null).sendToTarget();
		}
	}

	private ArticleListResult run() {
		ArticleListResult result = null;
		FormBody.Builder builder;
		Request request;
		Response response;
		try {
			builder = new FormBody.Builder();
			// Paging values become text through the "" prefix, e.g. numPerPage 20 is sent as "20".
			builder.add("KeyWord", this.KeyWord)
					.add("pageNum", "" + this.pageNum)
					.add("numPerPage", "" + this.numPerPage);
			request = new Request.Builder().url(url).post(builder.build())
					.build();
			// Blocking call, made only from doInBackground.
			response = mClient.newCall(request).execute();
			if (response.isSuccessful()) {
				String body = response.body().string();
				Gson gson = new Gson();
				result = gson.fromJson(body,
						new TypeToken<ArticleListResult>() {
						}.getType());
			}
		} catch (Exception e) {
			// Any exception becomes null, which the handler receives as message 1.
			result = null;
			e.printStackTrace();
		}
		return result;
	}
}
