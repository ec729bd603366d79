/*
 * Sizes itself from its width: seven columns of width/7, with a title band, a weekday band and six
 * rows of days. onDraw works out the column of the 1st from Calendar, places each day by its
 * index, and gives the decorator a centred square only for days that DPCManager lists. The state
 * is year, month and decor, and each setter redraws.
 */
package com.wsg.mysign.mydatepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;

/**
 * 月历：标题（年月）、星期行和当月的日期格子。DPCManager 中登记的日期
 * 先用 DPDecor.drawDecorBG 画背景，再画日期数字。
 */
public class DatePicker2 extends View {
	private static final String[] WEEKS = { "日", "一", "二", "三", "四", "五", "六" };

	private int year;
	private int month;// 1-12
	private DPDecor decor;

	/**
	 * One paint shared by the title, the weekday row and the day numbers; each block sets its own
	 * size and colour before drawing.
	 */
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint decorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Rect decorRect = new Rect();

	public DatePicker2(Context context, AttributeSet attrs) {
		super(context, attrs);
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH) + 1;
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * @param month 1-12
	 */
	public void setDate(int year, int month) {
		this.year = year;
		this.month = month;
		invalidate();
	}

	public void setDPDecor(DPDecor decor) {
		this.decor = decor;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			// 标题 0.8 格 + 星期 0.6 格 + 6 行方格
			int wanted = (int) (width / 7f * 7.4f);
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
				// AT_MOST caps the wanted height at the parent's limit; UNSPECIFIED takes it as
				// is.
				wanted = Math.min(wanted, height);
			}
			height = wanted;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cellW = getWidth() / 7f;
		float titleH = cellW * 0.8f;
		float weekH = cellW * 0.6f;
		// Rows fill whatever height was given, so a capped height gives rows shorter than wide.
		float cellH = (getHeight() - titleH - weekH) / 6f;

		// 标题
		textPaint.setColor(Color.parseColor("#333333"));
		textPaint.setTextSize(titleH * 0.45f);
		drawCenteredText(canvas, year + "年" + month + "月", getWidth() / 2f,
				titleH / 2f);

		// 星期
		textPaint.setTextSize(weekH * 0.5f);
		for (int i = 0; i < 7; i++) {
			textPaint.setColor(i == 0 || i == 6 ? Color.parseColor("#E05A5A")
					: Color.parseColor("#666666"));
			drawCenteredText(canvas, WEEKS[i], cellW * i + cellW / 2f, titleH
					+ weekH / 2f);
		}

		// 日期
		Calendar c = Calendar.getInstance();
		// Clearing first zeroes the time fields, so set() fixes exactly midnight on the 1st.
		c.clear();
		c.set(year, month - 1, 1);
		// Sunday maps to column 0. A month that starts on Wednesday has DAY_OF_WEEK 4, which gives
		// column 3.
		int firstColumn = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		DPCManager manager = DPCManager.getInstance();
		int side = (int) (Math.min(cellW, cellH) * 0.8f);
		for (int day = 1; day <= days; day++) {
			// With firstColumn 3, day 10 has index 12: column 12 % 7 = 5 and row 12 / 7 = 1. Six
			// rows are enough because index is at most 6 + 31 - 1 = 36.
			int index = firstColumn + day - 1;
			float cx = cellW * (index % 7) + cellW / 2f;
			float cy = titleH + weekH + cellH * (index / 7) + cellH / 2f;
			if (decor != null && manager.isDecorBG(year, month, day)) {
				decorRect.set((int) (cx - side / 2f), (int) (cy - side / 2f),
						(int) (cx - side / 2f) + side, (int) (cy - side / 2f) + side);
				// The paint is reset before each decorated day, so nothing set by an earlier
				// drawDecorBG call carries over.
				decorPaint.reset();
				decorPaint.setAntiAlias(true);
				decorPaint.setTextAlign(Paint.Align.CENTER);
				// The key passed here is zero-padded, unlike the unpadded key DPCManager matches
				// on.
				decor.drawDecorBG(canvas, decorRect, decorPaint,
						String.format("%d-%02d-%02d", year, month, day));
			}
			textPaint.setColor(Color.parseColor("#333333"));
			textPaint.setTextSize(side * 0.35f);
			drawCenteredText(canvas, String.valueOf(day), cx, cy);
		}
	}

	private void drawCenteredText(Canvas canvas, String text, float cx, float cy) {
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// The ascent is negative and the descent positive, so this shift puts the middle of the
		// glyphs, not the baseline, on cy.
		canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2f, textPaint);
	}
}
