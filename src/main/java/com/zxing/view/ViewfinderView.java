package com.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.fenrivan.R;
import com.google.zxing.ResultPoint;
import com.zxing.camera.CameraManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawn over the camera preview: darkens everything but the framing square, outlines it, sweeps a
 * blinking laser line across its middle and shows the points the decoder has just found.
 */
public final class ViewfinderView extends View {

	private static final int[] SCANNER_ALPHA = { 0, 64, 128, 192, 255, 192, 128, 64 };
	private static final long ANIMATION_DELAY = 100L;
	private static final int POINT_SIZE = 6;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int maskColor;
	private final int frameColor;
	private final int laserColor;
	private final int resultPointColor;
	private int scannerAlpha;
	private List<ResultPoint> possibleResultPoints = new ArrayList<ResultPoint>();
	private List<ResultPoint> lastPossibleResultPoints;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maskColor = getResources().getColor(R.color.viewfinder_mask);
		frameColor = getResources().getColor(R.color.viewfinder_frame);
		laserColor = getResources().getColor(R.color.viewfinder_laser);
		resultPointColor = getResources().getColor(R.color.possible_result_points);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		CameraManager cameraManager = CameraManager.get();
		Rect frame = cameraManager.getFramingRect();
		int width = getWidth();
		int height = getHeight();

		paint.setAlpha(255);
		paint.setColor(maskColor);
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		paint.setColor(frameColor);
		canvas.drawRect(frame.left, frame.top, frame.right, frame.top + 2, paint);
		canvas.drawRect(frame.left, frame.top + 2, frame.left + 2, frame.bottom - 2, paint);
		canvas.drawRect(frame.right - 2, frame.top, frame.right, frame.bottom - 2, paint);
		canvas.drawRect(frame.left, frame.bottom - 2, frame.right, frame.bottom, paint);

		paint.setColor(laserColor);
		paint.setAlpha(SCANNER_ALPHA[scannerAlpha]);
		scannerAlpha = (scannerAlpha + 1) % SCANNER_ALPHA.length;
		int middle = frame.height() / 2 + frame.top;
		canvas.drawRect(frame.left + 2, middle - 1, frame.right - 1, middle + 2, paint);

		// Points are in decoder coordinates, relative to the framing square as the decoder sees it.
		Rect previewFrame = cameraManager.getFramingRectInPreview();
		float scaleX = frame.width() / (float) Math.max(1, previewFrame.width());
		float scaleY = frame.height() / (float) Math.max(1, previewFrame.height());
		List<ResultPoint> currentPossible;
		List<ResultPoint> currentLast;
		synchronized (this) {
			currentPossible = possibleResultPoints;
			currentLast = lastPossibleResultPoints;
			possibleResultPoints = new ArrayList<ResultPoint>();
			lastPossibleResultPoints = currentPossible.isEmpty() ? null : currentPossible;
		}
		paint.setColor(resultPointColor);
		paint.setAlpha(255);
		for (ResultPoint point : currentPossible) {
			canvas.drawCircle(frame.left + point.getX() * scaleX, frame.top + point.getY() * scaleY, POINT_SIZE, paint);
		}
		if (currentLast != null) {
			paint.setAlpha(128);
			for (ResultPoint point : currentLast) {
				canvas.drawCircle(frame.left + point.getX() * scaleX, frame.top + point.getY() * scaleY,
						POINT_SIZE / 2, paint);
			}
		}

		// Only the square animates, so only it is redrawn.
		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}

	public void drawViewfinder() {
		invalidate();
	}

	/**
	 * Called from the decode thread for each point ZXing finds while looking for a code.
	 */
	public synchronized void addPossibleResultPoint(ResultPoint point) {
		possibleResultPoints.add(point);
	}
}
