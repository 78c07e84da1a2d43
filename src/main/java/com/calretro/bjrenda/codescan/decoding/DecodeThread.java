/*
 * A background thread with its own Looper that hosts a DecodeHandler, built with the capture
 * activity and hints that limit decoding to QR codes. Callers start the thread and then ask for
 * its handler. getHandler waits on a latch until run has created the handler, so messages such as
 * decode and quit have a target.
 */
package com.calretro.bjrenda.codescan.decoding;

import android.os.Handler;
import android.os.Looper;

import com.calretro.bjrenda.codescan.MipcaActivityCapture;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * 解码线程：在自己的Looper上运行DecodeHandler
 */
public final class DecodeThread extends Thread {

	private final MipcaActivityCapture activity;
	/**
	 * POSSIBLE_FORMATS holds only QR_CODE, so other barcode types are not looked for.
	 */
	private final Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
	private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
	private Handler handler;

	public DecodeThread(MipcaActivityCapture activity) {
		this.activity = activity;
		Vector<BarcodeFormat> formats = new Vector<BarcodeFormat>();
		formats.add(BarcodeFormat.QR_CODE);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
	}

	public Handler getHandler() {
		try {
			handlerInitLatch.await();
		} catch (InterruptedException e) {
			// If interrupted, the flag is restored and the handler is returned as is, possibly
			// still null.
			Thread.currentThread().interrupt();
		}
		return handler;
	}

	@Override
	public void run() {
		Looper.prepare();
		// Created after Looper.prepare so it binds to this thread's looper. countDown follows the
		// assignment, so waiters see the field set.
		handler = new DecodeHandler(activity, hints);
		handlerInitLatch.countDown();
		// Blocks, processing messages on this thread, until the looper quits.
		Looper.loop();
	}
}
