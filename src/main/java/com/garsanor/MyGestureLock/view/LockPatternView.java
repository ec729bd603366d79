package com.garsanor.MyGestureLock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势密码控件：画出 3x3 个点和手指连过的线，
 * 并通过 OnPatternListener 报告开始、加点、完成和清除。
 */
public class LockPatternView extends View {

	/**
	 * 九宫格中的一个点
	 */
	public static class Cell {
		private static final Cell[][] CELLS = new Cell[3][3];
		static {
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					CELLS[i][j] = new Cell(i, j);
				}
			}
		}

		int row;
		int column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}

		/**
		 * 同一行列总是返回同一个对象
		 */
		public static Cell of(int row, int column) {
			return CELLS[row][column];
		}

		@Override
		public String toString() {
			return "(row=" + row + ",clmn=" + column + ")";
		}
	}

	/**
	 * 显示方式：Correct 正常, Wrong 错误(红色)
	 */
	public enum DisplayMode {
		Correct, Wrong
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	private static final int COLOR_NORMAL = Color.parseColor("#B0B0B0");
	private static final int COLOR_CORRECT = Color.parseColor("#3C8CE7");
	private static final int COLOR_WRONG = Color.parseColor("#F04848");

	private OnPatternListener mOnPatternListener;
	private ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
	private boolean[][] mPatternDrawLookup = new boolean[3][3];
	private DisplayMode mPatternDisplayMode = DisplayMode.Correct;
	private boolean mPatternInProgress = false;
	private boolean mEnableHapticFeedback = false;
	private float mInProgressX = -1;
	private float mInProgressY = -1;

	private Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path mPath = new Path();

	/** 九宫格所占正方形的左上角与每格边长 */
	private float mLeft, mTop, mCellSize;

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		mPathPaint.setStyle(Paint.Style.STROKE);
		mPathPaint.setStrokeJoin(Paint.Join.ROUND);
		mPathPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setOnPatternListener(OnPatternListener onPatternListener) {
		mOnPatternListener = onPatternListener;
	}

	public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
		mEnableHapticFeedback = tactileFeedbackEnabled;
	}

	public void setDisplayMode(DisplayMode displayMode) {
		mPatternDisplayMode = displayMode;
		invalidate();
	}

	public void clearPattern() {
		mPattern.clear();
		mPatternDrawLookup = new boolean[3][3];
		mPatternDisplayMode = DisplayMode.Correct;
		mPatternInProgress = false;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			h = w;
		}
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			w = h;
		}
		int side = Math.min(w, h);
		setMeasuredDimension(
				MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? w : side,
				MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? h : side);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		int width = w - getPaddingLeft() - getPaddingRight();
		int height = h - getPaddingTop() - getPaddingBottom();
		float side = Math.min(width, height);
		mCellSize = side / 3f;
		mLeft = getPaddingLeft() + (width - side) / 2f;
		mTop = getPaddingTop() + (height - side) / 2f;
	}

	private float centerXForColumn(int column) {
		return mLeft + mCellSize * column + mCellSize / 2f;
	}

	private float centerYForRow(int row) {
		return mTop + mCellSize * row + mCellSize / 2f;
	}

	/**
	 * 手指所在的点；只有落在点的圆圈内才算
	 */
	private Cell checkForNewHit(float x, float y) {
		float hitRadius = mCellSize * 0.35f;
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				float dx = x - centerXForColumn(j);
				float dy = y - centerYForRow(i);
				if (dx * dx + dy * dy <= hitRadius * hitRadius) {
					return mPatternDrawLookup[i][j] ? null : Cell.of(i, j);
				}
			}
		}
		return null;
	}

	/**
	 * 连到一个新点；若与上一个点之间隔着一个未选的点（同一直线），先加上中间的点
	 */
	private Cell detectAndAddHit(float x, float y) {
		Cell cell = checkForNewHit(x, y);
		if (cell == null) {
			return null;
		}
		if (!mPattern.isEmpty()) {
			Cell last = mPattern.get(mPattern.size() - 1);
			int dRow = cell.row - last.row;
			int dColumn = cell.column - last.column;
			if (Math.abs(dRow) != 1 && Math.abs(dColumn) != 1) {
				Cell middle = Cell.of(last.row + dRow / 2, last.column + dColumn / 2);
				if (!mPatternDrawLookup[middle.row][middle.column]) {
					addCellToPattern(middle);
				}
			}
		}
		addCellToPattern(cell);
		if (mEnableHapticFeedback) {
			performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
					HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
		}
		return cell;
	}

	private void addCellToPattern(Cell cell) {
		mPatternDrawLookup[cell.row][cell.column] = true;
		mPattern.add(cell);
		if (mOnPatternListener != null) {
			mOnPatternListener.onPatternCellAdded(new ArrayList<Cell>(mPattern));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			clearPattern();
			// a new pattern: then as a move
		case MotionEvent.ACTION_MOVE:
			mInProgressX = x;
			mInProgressY = y;
			if (checkForNewHit(x, y) != null) {
				if (!mPatternInProgress) {
					mPatternInProgress = true;
					if (mOnPatternListener != null) {
						mOnPatternListener.onPatternStart();
					}
				}
				detectAndAddHit(x, y);
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			mPatternInProgress = false;
			invalidate();
			if (!mPattern.isEmpty() && mOnPatternListener != null) {
				mOnPatternListener.onPatternDetected(new ArrayList<Cell>(mPattern));
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			clearPattern();
			if (mOnPatternListener != null) {
				mOnPatternListener.onPatternCleared();
			}
			return true;
		}
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int color = mPatternDisplayMode == DisplayMode.Wrong ? COLOR_WRONG
				: COLOR_CORRECT;
		float radius = mCellSize * 0.3f;

		// 连线
		if (!mPattern.isEmpty()) {
			mPath.rewind();
			for (int i = 0; i < mPattern.size(); i++) {
				Cell cell = mPattern.get(i);
				float cx = centerXForColumn(cell.column);
				float cy = centerYForRow(cell.row);
				if (i == 0) {
					mPath.moveTo(cx, cy);
				} else {
					mPath.lineTo(cx, cy);
				}
			}
			if (mPatternInProgress) {
				mPath.lineTo(mInProgressX, mInProgressY);
			}
			mPathPaint.setColor(color);
			mPathPaint.setAlpha(128);
			mPathPaint.setStrokeWidth(mCellSize * 0.08f);
			canvas.drawPath(mPath, mPathPaint);
		}

		// 九个点
		mCirclePaint.setStrokeWidth(mCellSize * 0.03f);
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				float cx = centerXForColumn(j);
				float cy = centerYForRow(i);
				boolean selected = mPatternDrawLookup[i][j];
				mCirclePaint.setStyle(Paint.Style.STROKE);
				mCirclePaint.setColor(selected ? color : COLOR_NORMAL);
				canvas.drawCircle(cx, cy, radius, mCirclePaint);
				mCirclePaint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(cx, cy, selected ? radius * 0.35f : radius * 0.15f,
						mCirclePaint);
			}
		}
	}
}
