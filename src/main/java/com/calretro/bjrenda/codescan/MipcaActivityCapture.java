/*
 * Opens the camera onto a SurfaceView and passes one preview frame at a time to a DecodeThread. It
 * returns the first decoded QR text to the caller as the "result" extra with RESULT_OK. The camera
 * opens only once the surface exists: onResume opens it at once if the surface is already there,
 * and otherwise waits for surfaceCreated. Messages decode_succeeded and decode_failed arriving at
 * this activity's handler drive the loop, and each failure requests the next frame. onPause stops
 * the decode thread, then the preview, then releases the camera.
 */
package com.calretro.bjrenda.codescan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.codescan.camera.CameraManager;
import com.calretro.bjrenda.codescan.decoding.DecodeThread;
import com.google.zxing.Result;

import java.io.IOException;

/**
 * 扫一扫：相机预览，逐帧交给解码线程，解出二维码后把内容以"result"返回
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback {

	/**
	 * True from surfaceCreated until surfaceDestroyed. onResume uses it to decide between opening
	 * the camera now and waiting for the callback.
	 */
	private boolean hasSurface;
	private DecodeThread decodeThread;

	/**
	 * Created while the activity is constructed, so it runs on the main thread's looper and may
	 * call finish and setResult directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == R.id.decode_succeeded) {
				Intent data = new Intent();
				// msg.obj is cast to a zxing Result, and its text is the decoded QR content.
				data.putExtra("result", ((Result) msg.obj).getText());
				setResult(RESULT_OK, data);
				finish();
			} else if (msg.what == R.id.decode_failed && decodeThread != null) {
				// 没有解出，继续取下一帧
				CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mipca_capture);
		// Creates the CameraManager singleton only the first time. It must run before any
		// CameraManager.get() below.
		CameraManager.init(getApplication());
		findViewById(R.id.capture_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder holder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();
		if (hasSurface) {
			initCamera(holder);
		} else {
			// surfaceCreated is guarded by hasSurface, so adding the callback again on a later
			// resume does not open the camera twice.
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (decodeThread != null) {
			// The quit message goes to the decode thread's handler. decodeThread is cleared so a
			// late decode_failed does not request more frames.
			Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
			decodeThread = null;
		}
		// Preview is stopped before the camera is released, which clears the one-shot callback and
		// the pending handler first.
		CameraManager.get().stopPreview();
		CameraManager.get().closeDriver();
	}

	private void initCamera(SurfaceHolder holder) {
		try {
			CameraManager.get().openDriver(holder);
		} catch (IOException | RuntimeException e) {
			Toast.makeText(getApplicationContext(), "无法打开相机", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		CameraManager.get().startPreview();
		// getHandler blocks until the new thread has built its handler, so the first frame request
		// has a target.
		decodeThread = new DecodeThread(this);
		decodeThread.start();
		CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
	}

	public Handler getHandler() {
		return handler;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The camera is not closed here; onPause releases it.
		hasSurface = false;
	}
}
