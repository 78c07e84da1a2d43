/*
 * Manages the photo folder under bjrd on external storage, which the camera and crop steps share,
 * along with image helpers for EXIF rotation, rotating, Base64 encoding and joining.
 * saveCutBitmapForCache writes a bitmap over the raw photo that the crop step reads, and
 * deleteTempAndRaw removes both the raw file and the crop file.
 */
package com.calretro.bjrenda.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照和裁剪用的临时图片文件
 */
public class ImageFileUtil {

	/**
	 * 临时图片目录，以分隔符结尾
	 */
	public static String getHeadPhotoDir() {
		File dir = new File(Environment.getExternalStorageDirectory(), "bjrd/photo");
		// mkdirs runs on every call, so callers can write to the returned path without creating
		// the folder first.
		dir.mkdirs();
		return dir.getPath() + File.separator;
	}

	public static File getHeadPhotoFileRaw() {
		return new File(getHeadPhotoDir() + "user_photo_raw.jpg");
	}

	/**
	 * 读取照片的旋转角度：0、90、180、270
	 */
	public static int readPictureDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				// Any other value, including the flipped orientations and a missing tag, maps to
				// 0, and so does a file that can't be read.
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		if (angle == 0 || bitmap == null) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// filter true smooths the rotated pixels; a 90 or 270 degree turn swaps the sides, so
		// 400x300 becomes 300x400.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 把旋转后的照片写回user_photo_raw.jpg，供裁剪使用
	 */
	public static void saveCutBitmapForCache(Context context, Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		try {
			FileOutputStream out = new FileOutputStream(getHeadPhotoFileRaw());
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 图片压缩为JPEG后的Base64，图片为空时返回""
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		if (bitmap == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		// NO_WRAP leaves out line breaks, so the string fits in one form field.
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * 按位置顺序重写buffer：每个已选位置的Base64后加"|"，空位置跳过，如"a|c|"
	 */
	public static void joinSlots(StringBuffer buffer, String[] slots) {
		buffer.setLength(0);
		for (String t : slots) {
			if (t != null) buffer.append(t).append("|");
		}
	}

	public static void deleteTempAndRaw() {
		new File(getHeadPhotoDir() + "user_photo_temp.jpg").delete();
		getHeadPhotoFileRaw().delete();
	}
}
