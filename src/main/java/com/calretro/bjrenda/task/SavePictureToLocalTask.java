/*
 * Saves the first Bitmap argument as a JPEG on a background thread, then on the main thread asks
 * the media scanner to index the file and shows a toast with its path. doInBackground returns the
 * File or null, and null is the only signal onPostExecute uses to show the failure toast instead.
 */
package com.calretro.bjrenda.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 把图片保存到相册目录，完成后提示保存的位置
 */
public class SavePictureToLocalTask extends AsyncTask<Bitmap, Void, File> {

	private Context context;

	public SavePictureToLocalTask(Context context) {
		this.context = context;
	}

	@Override
	protected File doInBackground(Bitmap... params) {
		try {
			File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "bjrd");
			dir.mkdirs();
			File file = new File(dir, System.currentTimeMillis() + ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			// Quality 100 is the top JPEG setting; only params[0] is written and any further
			// bitmaps passed to execute are ignored.
			params[0].compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(File file) {
		if (file != null) {
			MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
			Toast.makeText(context, "图片已保存到" + file.getPath(), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show();
		}
	}
}
