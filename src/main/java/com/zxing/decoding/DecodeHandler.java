/*
 * Runs on the decode thread's looper. Each decode message carries a frame with its width and
 * height; it is cropped through CameraManager and read by one reused MultiFormatReader. A hit goes
 * back to the activity's handler with a thumbnail, and a miss sends decode_failed, which makes
 * that handler request the next frame. A quit message ends the loop so the thread can finish.
 */
package com.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenrivan.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zxing.activity.CaptureActivity;
import com.zxing.camera.CameraManager;

import java.util.Hashtable;

/**
 * Runs on the DecodeThread: decodes each preview frame it is sent and reports the outcome to the
 * activity's CaptureActivityHandler.
 */
final class DecodeHandler extends Handler {

	/**
	 * Bundle key that CaptureActivityHandler reads the thumbnail back from.
	 */
	static final String BARCODE_BITMAP = "barcode_bitmap";

	private final CaptureActivity activity;
	private final MultiFormatReader multiFormatReader;

	DecodeHandler(CaptureActivity activity, Hashtable<DecodeHintType, Object> hints) {
		this.activity = activity;
		multiFormatReader = new MultiFormatReader();
		multiFormatReader.setHints(hints);
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case R.id.decode:
			decode((byte[]) message.obj, message.arg1, message.arg2);
			break;
		case R.id.quit:
			// Ends Looper.loop() in DecodeThread.run, so the thread exits and quitSynchronously's
			// join returns.
			Looper.myLooper().quit();
			break;
		}
	}

	private void decode(byte[] data, int width, int height) {
		// Crops to the framing rectangle, turning the frame upright first in portrait.
		PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(data, width, height);
		Result rawResult = null;
		try {
			rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException re) {
			// No code in this frame: the next one is asked for.
		} finally {
			// The reader is reset after every frame, found or not, so no state from one frame
			// carries over to the next.
			multiFormatReader.reset();
		}
		Handler resultHandler = activity.getHandler();
		// With no handler to report to, the result is dropped and no further frame is asked for.
		if (resultHandler == null) {
			return;
		}
		if (rawResult != null) {
			Message message = Message.obtain(resultHandler, R.id.decode_succeeded, rawResult);
			// The cropped greyscale picture that was decoded goes along with the result.
			int[] pixels = source.renderThumbnail();
			Bitmap bitmap = Bitmap.createBitmap(pixels, source.getThumbnailWidth(), source.getThumbnailHeight(),
					Bitmap.Config.ARGB_8888);
			Bundle bundle = new Bundle();
			bundle.putParcelable(BARCODE_BITMAP, bitmap);
			message.setData(bundle);
			message.sendToTarget();
		} else {
			// No code in this frame; the receiver asks the camera for the next frame.
			Message.obtain(resultHandler, R.id.decode_failed).sendToTarget();
		}
	}
}
