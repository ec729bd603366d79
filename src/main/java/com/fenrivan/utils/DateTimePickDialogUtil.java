/*
 * Lets the user pick a date and time in a dialog and writes it into an EditText in the form
 * "yyyy年MM月dd日 HH:mm". dateTimePicKDialog inflates the two pickers and starts them at
 * initDateTime, or at now when it does not parse. Each picker change calls updateDateTime, which
 * rebuilds dateTime and the dialog title. The confirm button copies the latest dateTime into the
 * field. One instance keeps the pickers and dialog of its last call, so it serves one dialog at a
 * time.
 */
package com.fenrivan.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.fenrivan.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期时间选择对话框，时间格式 "yyyy年MM月dd日 HH:mm"
 */
public class DateTimePickDialogUtil implements DatePicker.OnDateChangedListener,
		TimePicker.OnTimeChangedListener {
	private Activity activity;
	/**
	 * Read only when the dialog is built; text that does not fit sdf's pattern leaves the pickers
	 * at the current time.
	 */
	private String initDateTime;
	private DatePicker datePicker;
	private TimePicker timePicker;
	private AlertDialog ad;
	private String dateTime;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");

	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	/**
	 * Shows the pickers set to initDateTime (now when it does not parse); "设置" writes the picked
	 * value into inputDate, "取消" leaves it as it is.
	 */
	public AlertDialog dateTimePicKDialog(final EditText inputDate) {
		View layout = activity.getLayoutInflater().inflate(R.layout.common_datetime, null);
		datePicker = (DatePicker) layout.findViewById(R.id.datepicker);
		timePicker = (TimePicker) layout.findViewById(R.id.timepicker);

		Calendar calendar = Calendar.getInstance();
		try {
			// On ParseException the calendar keeps the current time, and the pickers start there.
			calendar.setTime(sdf.parse(initDateTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), this);
		timePicker.setIs24HourView(true);
		timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setMinute(calendar.get(Calendar.MINUTE));
		timePicker.setOnTimeChangedListener(this);
		// Runs before the dialog exists so that dateTime and the title start filled; on the first
		// call ad is still null.
		updateDateTime();

		// ad is assigned only after show() returns; updates before that only change dateTime.
		ad = new AlertDialog.Builder(activity).setTitle(dateTime).setView(layout)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						inputDate.setText(dateTime);
					}
				}).setNegativeButton("取消", null).show();
		return ad;
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		updateDateTime();
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		updateDateTime();
	}

	/**
	 * Reads both pickers into dateTime and shows it as the dialog title.
	 */
	private void updateDateTime() {
		Calendar calendar = Calendar.getInstance();
		// Seconds keep their value from now, but the pattern drops them, so the text depends only
		// on the pickers.
		calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
				timePicker.getHour(), timePicker.getMinute());
		dateTime = sdf.format(calendar.getTime());
		if (ad != null) {
			// Keeps the title in step with the pickers while the dialog is open.
			ad.setTitle(dateTime);
		}
	}
}
