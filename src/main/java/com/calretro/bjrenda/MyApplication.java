/*
 * Runs once when the app process starts. It sets up JPush and configures the shared Universal
 * Image Loader singleton, so later screens can call ImageLoader.getInstance().displayImage without
 * configuring it themselves.
 */
package com.calretro.bjrenda;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：初始化推送和图片加载
 */
public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		JPushInterface.init(this);
		// These defaults apply to any displayImage call that passes no options of its own: ic_stub
		// while loading, ic_error on failure, and decoded bitmaps kept in memory.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageOnFail(R.drawable.ic_error)
				.cacheInMemory(true).build();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options).build());
	}
}
