/*
 * Keeps Volley bitmaps in an LRU cache keyed by URL, capped at 8 MB of pixel data.
 */
package com.calretro.bjrenda.util;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley图片的内存缓存
 */
public class MyBitmapCache implements ImageLoader.ImageCache {

	private LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// The size is bytes per row times height; a 100x100 ARGB_8888 bitmap counts as 40000
			// bytes against the 8 MB cap.
			return value.getRowBytes() * value.getHeight();
		}
	};

	@Override
	public Bitmap getBitmap(String url) {
		return cache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
	}
}
