/*
 * Starts the camera, the gallery picker and the system crop screen for a result, plus a
 * process-wide double-click guard. The photo flow shares files with ImageFileUtil: the camera
 * writes user_photo_raw.jpg and cutPhoto writes the crop to user_photo_temp.jpg in the same
 * folder, so the caller's onActivityResult reads these paths by request code.
 */
package com.calretro.bjrenda.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.contant.Contants;

import java.io.File;

/**
 * 拍照、相册选图、裁剪（请求码2001、2000、2002）和防重复点击
 */
public class CommonUtils {

	/**
	 * Shared by every caller in the process, so a tap on one screen counts against a tap on
	 * another.
	 */
	private static long lastClickTime;

	/**
	 * 距上次调用不足0.5秒时返回true
	 */
	public static synchronized boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		// Every call updates the time, even a rejected one: calls at 0, 400 and 800 ms return
		// false, true, true, because each comes under 500 ms after the previous call.
		boolean fast = time - lastClickTime < 500;
		lastClickTime = time;
		return fast;
	}

	public static boolean isExistCamera(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
	}

	/**
	 * 拍照，照片存到getHeadPhotoFileRaw()，返回请求码2001
	 */
	public static void doTakePic(Activity activity) {
		if (isExistCamera(activity.getApplicationContext())) {
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(ImageFileUtil.getHeadPhotoFileRaw()));
			cameraIntent.putExtra("orientation", 0);
			activity.startActivityForResult(cameraIntent, Contants.ACTIVITY_CAMERA_REQUESTCODE);
		} else {
			Toast.makeText(activity.getApplicationContext(), R.string.user_no_camera, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 从相册选择图片，返回请求码2000
	 */
	public static void choicePicture(Activity activity) {
		Intent photoIntent = new Intent(Intent.ACTION_PICK, null);
		photoIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(photoIntent, Contants.ACTIVITY_ALBUM_REQUESTCODE);
	}

	/**
	 * 裁剪图片，结果写到getHeadPhotoDir()+"user_photo_temp.jpg"，返回请求码2002
	 *
	 * @param square 为true时裁成正方形
	 */
	public static void cutPhoto(Activity activity, Uri uri, boolean square) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		if (square) {
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
		}
		// return-data false keeps the cropped bitmap out of the result Intent, so the image
		// arrives only through the EXTRA_OUTPUT file.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(ImageFileUtil.getHeadPhotoDir() + "user_photo_temp.jpg")));
		intent.putExtra("outputFormat", "JPEG");
		activity.startActivityForResult(intent, Contants.ACTIVITY_MODIFY_PHOTO_REQUESTCODE);
	}
}
