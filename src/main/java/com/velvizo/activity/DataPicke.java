/*
 * Screen holding a DatePicker from the datapicke layout. The layout is set in initView, and the
 * picker starts at nian, yue and ri with a listener that ignores changes.
 */
package com.velvizo.activity;

import android.widget.DatePicker;

import com.velvizo.R;

public class DataPicke extends BaseActivity{
	private DatePicker datePicker;
	//时间
	private int nian,yue,ri;
	@Override
	public void initView() {
		super.initView();
		setContentView(R.layout.datapicke);
		datePicker = (DatePicker)findViewById(R.id.datapicker);
		datePicker.init(nian, yue , ri, new DatePicker.OnDateChangedListener() {
			
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				
			}
		});
	}
	@Override
	public void init() {
		super.init();
	
	}

}
