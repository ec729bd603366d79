package com.zxing.decoding;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.zxing.activity.CaptureActivity;

import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;

/**
 * The thread that decodes preview frames, so that the UI thread never waits for ZXing. Its
 * DecodeHandler is ready once getHandler() returns.
 */
final class DecodeThread extends Thread {

	private final CaptureActivity activity;
	private final Hashtable<DecodeHintType, Object> hints;
	private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
	private Handler handler;

	/**
	 * ZXing reads every format it knows and guesses the character set.
	 */
	DecodeThread(final CaptureActivity activity) {
		this.activity = activity;
		hints = new Hashtable<DecodeHintType, Object>();
		// Points ZXing finds on the way are shown in the viewfinder as feedback.
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ResultPointCallback() {
			@Override
			public void foundPossibleResultPoint(ResultPoint point) {
				activity.getViewfinderView().addPossibleResultPoint(point);
			}
		});
	}

	Handler getHandler() {
		try {
			handlerInitLatch.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return handler;
	}

	@Override
	public void run() {
		Looper.prepare();
		handler = new DecodeHandler(activity, hints);
		handlerInitLatch.countDown();
		Looper.loop();
	}
}
