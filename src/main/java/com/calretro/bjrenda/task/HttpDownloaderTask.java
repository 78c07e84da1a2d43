/*
 * Downloads the resource at urlStr with HttpURLConnection and writes the stream through FileUtil
 * under path and fileName, all inside doInBackground. That background step returns 0 on success.
 * It returns -1 if either the stream or the written file is null. onPostExecute maps these codes
 * to mHandler messages: what 3 for 0 and what -1 for anything else, and neither message carries an
 * obj.
 */
package com.calretro.bjrenda.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.calretro.bjrenda.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpDownloaderTask extends AsyncTask<Void, Void, Integer> {

    private URL url = null;
    private Handler mHandler;
    private String urlStr;
    private String path;
    private String fileName;
    private FileUtil fileUtil;

    public HttpDownloaderTask(Handler handler, Context context,
                              String urlStr, String path, String fileName) {
        mHandler = handler;
        this.urlStr = urlStr;
        this.path = path;
        this.fileName = fileName;

        // FileUtil is built here from context, on the thread that creates the task, not in the
        // background step.
        fileUtil = new FileUtil(context);

    }

    @Override
    protected Integer doInBackground(Void... params) {
        InputStream inputStream = getInputStream(urlStr);
        // getInputStream returns null on a malformed address or any I/O error, so in that case no
        // file is written and the task reports what -1.
        if (inputStream == null) {
            return -1;
        }
        File resultFile = fileUtil.write2SDFromInput(path, fileName,
                inputStream);
        if (resultFile == null) {
            return -1;
        }

        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (result == 0) {
            //请求成功
            mHandler.obtainMessage(3, null).sendToTarget();
        } else {
            //请求失败
            mHandler.obtainMessage(-1, null).sendToTarget();
        }
    }

    public InputStream getInputStream(String urlStr) {

        InputStream inputStream = null;
        try {
            url = new URL(urlStr);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            inputStream = connection.getInputStream();

        } catch (MalformedURLException e) {

            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return inputStream;
    }
}
