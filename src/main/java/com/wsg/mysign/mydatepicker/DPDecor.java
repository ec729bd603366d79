package com.wsg.mysign.mydatepicker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 日历上某天的装饰。DatePicker2 对 DPCManager 中登记的日期调用 drawDecorBG，
 * 在日期数字之下画背景。
 */
public class DPDecor {

	/**
	 * @param canvas 画布
	 * @param rect   该日格子中的正方形区域
	 * @param paint  已清空的画笔（文字居中对齐）
	 * @param date   该日 "yyyy-MM-dd"（如 2024-05-07）
	 */
	public void drawDecorBG(Canvas canvas, Rect rect, Paint paint, String date) {
	}
}
