/*
 * Singleton around android.hardware.Camera. init creates the instance, openDriver opens the
 * default camera onto a surface, startPreview and stopPreview toggle the preview, and closeDriver
 * releases it. requestPreviewFrame arms a one-shot callback that sends one frame as a message to
 * the given handler, so each further frame must be requested again. The camera and previewing
 * fields make repeated open, start, stop or close calls do nothing.
 */
package com.calretro.bjrenda.codescan.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 相机：打开、预览，并把下一帧预览数据交给解码线程
 */
public final class CameraManager {

	/**
	 * Null until init runs, and get() returns it as is.
	 */
	private static CameraManager cameraManager;

	private Camera camera;
	private Point previewSize;
	private boolean previewing;
	private Handler previewHandler;
	private int previewMessage;

	/**
	 * Sends the frame with width in arg1 and height in arg2, then clears previewHandler so a
	 * second callback sends nothing until the next request.
	 */
	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			if (previewHandler != null) {
				previewHandler.obtainMessage(previewMessage, previewSize.x, previewSize.y, data).sendToTarget();
				previewHandler = null;
			}
		}
	};

	/**
	 * The context is not used; only the first call creates the instance.
	 */
	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager();
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				// Camera.open() returns null when the device has no back-facing camera. Throwing
				// IOException lets the caller's catch handle that case.
				throw new IOException("no back camera");
			}
			camera.setPreviewDisplay(holder);
			// Rotates only the on-screen preview for portrait. The frame bytes keep the camera's
			// own orientation.
			camera.setDisplayOrientation(90);
			// Frame messages report this size, so a 1280x720 preview gives arg1 1280 and arg2 720.
			Camera.Size size = camera.getParameters().getPreviewSize();
			previewSize = new Point(size.width, size.height);
		}
	}

	public void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			// The callback and handler are cleared so a pending frame request delivers nothing
			// after the preview stops.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewHandler = null;
			previewing = false;
		}
	}

	/**
	 * 下一帧预览数据以message（arg1宽、arg2高、obj数据）发给handler
	 */
	public void requestPreviewFrame(Handler handler, int message) {
		if (camera != null && previewing) {
			previewHandler = handler;
			previewMessage = message;
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		// No crop: left and top are 0 and the source covers the full frame.
		return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height);
	}
}
