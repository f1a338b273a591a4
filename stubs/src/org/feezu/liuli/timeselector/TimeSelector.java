/*
 * Stand-in for the org.feezu.liuli timeselector library (not served by any registry): a dialog that
 * picks a time between a start and an end ("yyyy-M-d HH:mm"), day by day (MODE.YMD) or to the
 * minute (MODE.YMDHM, the default), and hands it as "yyyy-MM-dd HH:mm" to the ResultHandler on 确定.
 * An end before the start leaves the start as the only choice.
 */
package org.feezu.liuli.timeselector;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeSelector {

	public interface ResultHandler {
		void handle(String time);
	}

	public enum MODE {
		YMD, YMDHM
	}

	private final Context context;
	private final ResultHandler handler;
	private final Calendar start = Calendar.getInstance();
	private final Calendar end = Calendar.getInstance();
	private MODE mode = MODE.YMDHM;

	public TimeSelector(Context context, ResultHandler resultHandler, String startDate, String endDate) {
		this.context = context;
		this.handler = resultHandler;
		start.setTime(parse(startDate));
		end.setTime(parse(endDate));
		if (end.before(start)) {
			end.setTime(start.getTime());
		}
	}

	private static Date parse(String text) {
		try {
			return new SimpleDateFormat("yyyy-M-d HH:mm", Locale.CHINA).parse(text.trim().replaceAll("\\s+", " "));
		} catch (ParseException e) {
			throw new IllegalArgumentException("not a time: " + text, e);
		}
	}

	public void setMode(MODE mode) {
		this.mode = mode;
	}

	/**
	 * The dialog is built from the platform DatePicker and TimePicker, unlike the library, which
	 * draws its own scrolling wheel pickers.
	 */
	public void show() {
		final Dialog dialog = new Dialog(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		final DatePicker date = new DatePicker(context);
		date.setMinDate(start.getTimeInMillis());
		date.setMaxDate(end.getTimeInMillis());
		date.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
		root.addView(date);
		final TimePicker time = new TimePicker(context);
		time.setIs24HourView(true);
		time.setHour(start.get(Calendar.HOUR_OF_DAY));
		time.setMinute(start.get(Calendar.MINUTE));
		time.setVisibility(mode == MODE.YMDHM ? View.VISIBLE : View.GONE);
		root.addView(time);
		LinearLayout buttons = new LinearLayout(context);
		Button cancel = new Button(context);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button submit = new Button(context);
		submit.setText("确定");
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar chosen = Calendar.getInstance();
				chosen.set(date.getYear(), date.getMonth(), date.getDayOfMonth(), time.getHour(), time.getMinute(), 0);
				chosen.set(Calendar.MILLISECOND, 0);
				if (chosen.before(start)) {
					chosen.setTime(start.getTime());
				} else if (chosen.after(end)) {
					chosen.setTime(end.getTime());
				}
				dialog.dismiss();
				handler.handle(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(chosen.getTime()));
			}
		});
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(submit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		dialog.setContentView(root);
		dialog.show();
	}
}
