/*
 * Shows native date and time picker dialogs for JavaScript and returns the chosen moment to it
 * through callback.success, as an epoch-millisecond string. execute stores the current activity in
 * act before dispatching, because both pickers build their dialog from it on the UI thread. A
 * "date" or "time" action returns true, and any other action returns false. The callback fires
 * only when the user sets a value.
 */
package com.NordaRia.cordova.plugin;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.NordaRia.R;

import java.util.Calendar;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class DateChoosePlugin extends CordovaPlugin {

	private Activity act;
	/**
	 * Kept between calls so that a time request arriving while a picker is still showing opens no
	 * second dialog.
	 */
	TimePickerDialog timePicker = null;

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		boolean isExecuted = false;
		act = cordova.getActivity();
		if ("date".equals(action)) {
			chooseDate(args, callbackContext);
			isExecuted = true;
		} else if ("time".equals(action)) {
			chooseTime(args, callbackContext);
			isExecuted = true;
		} 
		return isExecuted;
	}
	private void chooseDate(JSONArray args, final CallbackContext callback) throws JSONException {
		// 读取前端传参
		Calendar c = Calendar.getInstance();
		// Args hold the initial date, then the maximum, then the minimum, all in epoch
		// milliseconds; 0 for a bound means no limit.
		long d = args.getLong(0);
		long maxDate = args.getLong(1);
		long minDate = args.getLong(2);
		c.setTimeInMillis(d);
		// execute runs on the bridge thread: the dialog is made and shown on the UI thread
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 初始化Dialog的日期（前端传参默认日期）
				DatePickerDialog datePickerDialog = new DatePickerDialog(act, R.style.dialog, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						Calendar c = Calendar.getInstance();
						// A fresh Calendar keeps the current time of day, so the result is the
						// picked date at the moment of picking; monthOfYear is zero-based, as
						// Calendar expects.
						c.set(year, monthOfYear, dayOfMonth);
						callback.success(c.getTimeInMillis() + "");
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
				//设置日期选择的最小范围
				if(minDate != 0) {
					datePickerDialog.getDatePicker().setMinDate(minDate);
				}
				//设置日期选择的最大范围
				if(maxDate != 0) {
					datePickerDialog.getDatePicker().setMaxDate(maxDate);
				}
				datePickerDialog.show();
			}
		});
	}

	private void chooseTime(JSONArray args, final CallbackContext callback) throws JSONException {
		// 读取前端传参
		final Calendar c = Calendar.getInstance();
		long d = args.getLong(0);
		
		// 初始化Dialog的时间（前端传参默认时间）
		
		c.setTimeInMillis(d);
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// When a picker is already showing, the request is dropped and its callback is
				// never answered.
				if(timePicker == null || !timePicker.isShowing()) {
					timePicker = new TimePickerDialog(act, R.style.dialog, new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
							// c still holds the input timestamp, so only hour and minute change;
							// the date, seconds and milliseconds of args[0] carry through to the
							// result.
							c.set(Calendar.HOUR_OF_DAY, hourOfDay);
							c.set(Calendar.MINUTE, minute);
							callback.success(c.getTimeInMillis() + "");
						}
					}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
					timePicker.show();
				}
			}
		});
	}
}
