/*
 * Reads and writes downloaded files under a bjrd folder on external storage, using paths relative
 * to that folder, and builds a VIEW intent whose MIME type comes from the file extension.
 * write2SDFromInput closes both streams on success and removes the partial file on failure.
 */
package com.calretro.bjrenda.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * 下载的文档保存在SD卡的bjrd目录下，路径如"/files/名称"，并按扩展名打开
 */
public class FileUtil {

	private File root;

	public FileUtil(Context context) {
		root = new File(Environment.getExternalStorageDirectory(), "bjrd");
	}

	public boolean isFileExist(String path) {
		return new File(root, path).isFile();
	}

	public boolean delFile(String path) {
		return new File(root, path).delete();
	}

	/**
	 * 把输入流写到path下的fileName，失败时返回null
	 */
	public File write2SDFromInput(String path, String fileName, InputStream input) {
		File file = new File(new File(root, path), fileName);
		file.getParentFile().mkdirs();
		try {
			OutputStream output = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			// Copies 4096-byte chunks until read returns a non-positive count at end of stream; a
			// 10000-byte input takes three writes of 4096, 4096 and 1808 bytes.
			for (int n; (n = input.read(buffer)) > 0; ) {
				output.write(buffer, 0, n);
			}
			output.close();
			input.close();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			// Deleting here keeps a half-written file from being reported by isFileExist.
			file.delete();
			return null;
		}
	}

	/**
	 * 按扩展名选择打开文件的应用
	 */
	public Intent openFile(String path) {
		File file = new File(root, path);
		String name = file.getName().toLowerCase(Locale.ROOT);
		String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "";
		String type;
		if (ext.equals("doc") || ext.equals("docx")) {
			type = "application/msword";
		} else if (ext.equals("xls") || ext.equals("xlsx")) {
			type = "application/vnd.ms-excel";
		} else if (ext.equals("ppt") || ext.equals("pptx")) {
			type = "application/vnd.ms-powerpoint";
		} else if (ext.equals("pdf")) {
			type = "application/pdf";
		} else if (ext.equals("txt")) {
			type = "text/plain";
		} else if (ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png") || ext.equals("gif")) {
			type = "image/*";
		} else {
			type = "*/*";
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets the intent be started from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), type);
		return intent;
	}

	/**
	 * 链接是否为网页（没有扩展名或为网页扩展名），否则当作附件
	 */
	public static boolean getWebPageType(String url) {
		String path = Uri.parse(url).getPath();
		// Only the last path segment is checked and the query is ignored, so ".../view.aspx?id=3"
		// counts as a page and ".../a.pdf" as an attachment.
		String name = path == null ? "" : path.substring(path.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT);
		if (!name.contains(".")) {
			return true;
		}
		String ext = name.substring(name.lastIndexOf('.') + 1);
		return ext.equals("htm") || ext.equals("html") || ext.equals("aspx") || ext.equals("asp")
				|| ext.equals("jsp") || ext.equals("php");
	}
}
