/*
 * Shows a month calendar of the attendance records passed in the launching intent. Each record's
 * day gets a filled circle, and each matching record's sign-in flag is written in that cell.
 * onCreate calls initView, which reads the "isSign" int and the "list" parcelable list from the
 * intent. drawBackground then sets the picker to the current month, gives the shared DPCManager
 * instance the record dates and installs a DPDecor that paints those cells. "isSign" only picks
 * the circle colour; values other than 0 and 1 set no decoration.
 */
package com.fenrivan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.fenrivan.bean.KaoQinInfo;
import com.wsg.mysign.mydatepicker.DPCManager;
import com.wsg.mysign.mydatepicker.DPDecor;
import com.wsg.mysign.mydatepicker.DatePicker2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class KQbyCalendarActivity extends Activity implements View.OnClickListener {
	private Intent intent;
	/**
	 * Filled from the "list" extra and read twice: once to build the date list, and again on every
	 * decorated cell draw.
	 */
	protected ArrayList<KaoQinInfo> infoList;
	/**
	 * Defaults to 0 when the extra is absent, so the first branch is used.
	 */
	private int isSign;
	private DatePicker2 picker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kqby_calendar);
		initView();
	}

	private void initView() {
		intent = getIntent();
		isSign = intent.getIntExtra("isSign", 0);
		infoList = intent.getParcelableArrayListExtra("list");
		picker = (DatePicker2) findViewById(R.id.main_dp);
		findViewById(R.id.tv_kqrili_back).setOnClickListener(this);
		// A ParseException is only logged. Because the cache is cleared before the loop and the
		// dates and decor are set after it, a bad date leaves no decoration at all.
		try {
			drawBackground();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("SimpleDateFormat")
	private void drawBackground() throws ParseException {
		// Parsing with "yyyy-M-d" accepts zero-padded fields, and formatting writes them back
		// unpadded, so a month written as 03 comes out as 3.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so one is added to pass a 1-based month.
		picker.setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
		Log.e("infoList", infoList.toString());
		switch (isSign) {
		case 0:
			// Clears the singleton's dates first, so days registered by an earlier screen stay
			// unmarked.
			DPCManager.getInstance().clearnDATE_CACHE();
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < infoList.size(); i++) {
				// Times shorter than ten characters are skipped, since substring(0, 10) would
				// throw on them.
				if (infoList.get(i).getAdd_time().length() > 9) {
					list.add(sdf.format(sdf.parse(infoList.get(i).getAdd_time()
							.substring(0, 10))));
				}
			}
			DPCManager.getInstance().setDecorBG(list);
			picker.setDPDecor(new DPDecor() {
				@Override
				public void drawDecorBG(Canvas canvas, Rect rect, Paint paint, String date) {
					paint.setColor(Color.parseColor("#9AFF9A"));
					canvas.drawCircle(rect.centerX(), rect.centerY(),
							rect.width() / 2.0F, paint);
					for (int i = 0; i < infoList.size(); i++) {
						// Every record whose add_time begins with the cell's date string has its
						// flag drawn. Several records on one day therefore print at the same spot,
						// one over another.
						if (infoList.get(i).getAdd_time().startsWith(date)) {
							paint.setColor(Color.BLACK);
							paint.setTextSize(13);
							canvas.drawText(infoList.get(i).getSigninflag(),
									rect.centerX(), rect.centerY() + 30, paint);
						}
					}
				}
			});
			break;
		// Same steps as case 0; only the circle's fill colour differs.
		case 1:
			DPCManager.getInstance().clearnDATE_CACHE();
			List<String> list1 = new ArrayList<String>();
			for (int i = 0; i < infoList.size(); i++) {
				if (infoList.get(i).getAdd_time().length() > 9) {
					list1.add(sdf.format(sdf.parse(infoList.get(i).getAdd_time()
							.substring(0, 10))));
				}
			}
			DPCManager.getInstance().setDecorBG(list1);
			picker.setDPDecor(new DPDecor() {
				@Override
				public void drawDecorBG(Canvas canvas, Rect rect, Paint paint, String date) {
					paint.setColor(Color.parseColor("#97FFFF"));
					canvas.drawCircle(rect.centerX(), rect.centerY(),
							rect.width() / 2.0F, paint);
					for (int i = 0; i < infoList.size(); i++) {
						if (infoList.get(i).getAdd_time().startsWith(date)) {
							paint.setColor(Color.BLACK);
							paint.setTextSize(13);
							canvas.drawText(infoList.get(i).getSigninflag(),
									rect.centerX(), rect.centerY() + 30, paint);
						}
					}
				}
			});
			break;
		}

	}

	@Override
	public void onClick(View v) {
		// Only the back view uses this listener, so any click closes the screen.
		finish();
	}
}
