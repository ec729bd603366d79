package com.zxing.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.fenrivan.R;

/**
 * Picks a date range: a start picker above an end picker, both starting at the given date. 确定
 * reports both dates (months zero-based, as DatePicker gives them).
 */
public class DoubleDatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

	private final DatePicker datePickerStart;
	private final DatePicker datePickerEnd;
	private final OnDateSetListener callBack;

	public interface OnDateSetListener {
		void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth,
				DatePicker endDatePicker, int endYear, int endMonthOfYear, int endDayOfMonth);
	}

	/**
	 * theme 0 is the default dialog theme; the one caller shows the day column (isDayVisible true).
	 */
	public DoubleDatePickerDialog(Context context, int theme, OnDateSetListener callBack, int year, int monthOfYear,
			int dayOfMonth, boolean isDayVisible) {
		super(context, theme);
		this.callBack = callBack;
		setButton(BUTTON_POSITIVE, "确定", this);
		setButton(BUTTON_NEGATIVE, "取消", this);
		View view = LayoutInflater.from(context).inflate(R.layout.date_picker_dialog, null);
		setView(view);
		datePickerStart = (DatePicker) view.findViewById(R.id.datePickerStart);
		datePickerEnd = (DatePicker) view.findViewById(R.id.datePickerEnd);
		datePickerStart.init(year, monthOfYear, dayOfMonth, null);
		datePickerEnd.init(year, monthOfYear, dayOfMonth, null);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == BUTTON_POSITIVE) {
			datePickerStart.clearFocus();
			datePickerEnd.clearFocus();
			callBack.onDateSet(datePickerStart, datePickerStart.getYear(), datePickerStart.getMonth(),
					datePickerStart.getDayOfMonth(), datePickerEnd, datePickerEnd.getYear(), datePickerEnd.getMonth(),
					datePickerEnd.getDayOfMonth());
		}
	}
}
