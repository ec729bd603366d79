package com.zxing.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * Owns the back camera for the scanner: opens it on the preview surface, hands single preview
 * frames and auto-focus results to a Handler, switches the torch, and knows the framing rectangle
 * that the viewfinder draws and the decoder crops.
 */
@SuppressWarnings("deprecation")
public final class CameraManager {

	/**
	 * Delay before the next auto-focus round once the previous one has finished.
	 */
	private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	private boolean previewing;
	private boolean autoFocusSupported;
	/** Camera preview size, always landscape (width > height) as the sensor delivers it. */
	private int previewWidth;
	private int previewHeight;
	/** The display is taller than wide: the preview is shown and decoded turned by 90 degrees. */
	private boolean portrait;
	private Rect framingRect;
	private Rect framingRectInPreview;

	private Handler previewHandler;
	private int previewMessage;
	private Handler autoFocusHandler;
	private int autoFocusMessage;

	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			if (previewHandler != null) {
				previewHandler.obtainMessage(previewMessage, previewWidth, previewHeight, data).sendToTarget();
				previewHandler = null;
			}
		}
	};

	private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			if (autoFocusHandler != null) {
				autoFocusHandler.sendMessageDelayed(autoFocusHandler.obtainMessage(autoFocusMessage, success),
						AUTO_FOCUS_INTERVAL_MS);
				autoFocusHandler = null;
			}
		}
	};

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	private CameraManager(Context context) {
		this.context = context;
	}

	/**
	 * Opens the camera, picks the preview size nearest the screen and shows the preview on the
	 * given surface. Does nothing if the camera is already open.
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera != null) {
			return;
		}
		camera = Camera.open();
		if (camera == null) {
			throw new IOException("no back camera");
		}
		camera.setPreviewDisplay(holder);

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int screenLong = Math.max(metrics.widthPixels, metrics.heightPixels);
		int screenShort = Math.min(metrics.widthPixels, metrics.heightPixels);
		portrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

		Camera.Parameters parameters = camera.getParameters();
		previewWidth = screenLong;
		previewHeight = screenShort;
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		if (sizes != null && !sizes.isEmpty()) {
			int best = Integer.MAX_VALUE;
			for (Camera.Size size : sizes) {
				int diff = Math.abs(size.width - screenLong) + Math.abs(size.height - screenShort);
				if (diff < best) {
					best = diff;
					previewWidth = size.width;
					previewHeight = size.height;
				}
			}
		}
		parameters.setPreviewSize(previewWidth, previewHeight);
		List<String> focusModes = parameters.getSupportedFocusModes();
		autoFocusSupported = focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
		if (autoFocusSupported) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		}
		camera.setParameters(parameters);
		camera.setDisplayOrientation(portrait ? 90 : 0);
		framingRect = null;
		framingRectInPreview = null;
	}

	public void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
			previewing = false;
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
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewHandler = null;
			autoFocusHandler = null;
			previewing = false;
		}
	}

	/**
	 * Asks for the next preview frame. It arrives at the handler as a message with the given what,
	 * the frame bytes as obj and the frame width and height as arg1 and arg2.
	 */
	public void requestPreviewFrame(Handler handler, int message) {
		if (camera != null && previewing) {
			previewHandler = handler;
			previewMessage = message;
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	/**
	 * Focuses once; when done, the handler gets the given what (obj = success) a little later, so
	 * that it can ask again.
	 */
	public void requestAutoFocus(Handler handler, int message) {
		if (camera != null && previewing && autoFocusSupported) {
			autoFocusHandler = handler;
			autoFocusMessage = message;
			camera.autoFocus(autoFocusCallback);
		}
	}

	public void openFlaslight() {
		setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
	}

	public void closeFlaslight() {
		setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	}

	private void setFlashMode(String mode) {
		// The scanner may have failed to open the camera; the torch button then does nothing.
		if (camera == null) {
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		parameters.setFlashMode(mode);
		camera.setParameters(parameters);
	}

	/**
	 * The square in the middle of the screen, in screen pixels, where the code is to be held.
	 */
	public Rect getFramingRect() {
		if (framingRect == null) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			int side = Math.min(metrics.widthPixels, metrics.heightPixels) * 3 / 4;
			int left = (metrics.widthPixels - side) / 2;
			int top = (metrics.heightPixels - side) / 2;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}

	/**
	 * The framing rectangle in the coordinates of a preview frame as the decoder sees it (turned
	 * upright when the display is portrait).
	 */
	public Rect getFramingRectInPreview() {
		if (framingRectInPreview == null) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			int frameWidth = portrait ? previewHeight : previewWidth;
			int frameHeight = portrait ? previewWidth : previewHeight;
			Rect rect = new Rect(getFramingRect());
			rect.left = rect.left * frameWidth / metrics.widthPixels;
			rect.right = rect.right * frameWidth / metrics.widthPixels;
			rect.top = rect.top * frameHeight / metrics.heightPixels;
			rect.bottom = rect.bottom * frameHeight / metrics.heightPixels;
			framingRectInPreview = rect;
		}
		return framingRectInPreview;
	}

	/**
	 * Crops a preview frame (YUV, luminance plane first) to the framing rectangle, turning it
	 * upright first when the display is portrait.
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		if (portrait) {
			byte[] rotated = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					rotated[x * height + height - 1 - y] = data[y * width + x];
				}
			}
			data = rotated;
			int tmp = width;
			width = height;
			height = tmp;
		}
		Rect rect = getFramingRectInPreview();
		return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(),
				rect.height(), false);
	}
}
