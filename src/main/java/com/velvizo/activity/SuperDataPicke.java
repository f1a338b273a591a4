/*
 * Lets the user pick a date, starting from today, and shows it as 年月日 text. The button returns
 * that text to the caller.
 */
package com.velvizo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.velvizo.R;
import com.velvizo.bean.MsgBean;

import java.util.Calendar;

public class SuperDataPicke extends Activity {

	private TextView tv;
	private Button button;
	private DatePicker datePicker;
	private int nian,ri,yue;
	private String dateStr ;
	private PurchaseActivity pa;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.datapicke);
		
		Calendar calendar = Calendar.getInstance();
		nian = calendar.get(Calendar.YEAR);
		// Calendar months count from 0, so the text adds one: January is 0 and is shown as 1月.
		yue = calendar.get(Calendar.MONTH);
		ri = calendar.get(Calendar.DATE);
		
		tv = (TextView) findViewById(R.id.datapicke_tv);
		dateStr = nian+"年"+(yue+1)+"月"+ri+"日";
		tv.setText(dateStr);
		
		
		button = (Button) findViewById(R.id.datapicker_btn);
		
		datePicker = (DatePicker) findViewById(R.id.datapicker);
		
		// Each change rewrites dateStr, so the button always returns the last date shown.
		datePicker.init(nian, yue, ri, new DatePicker.OnDateChangedListener() {
			
			@Override
			public void onDateChanged(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
				dateStr = year+"年"+(monthOfYear+1)+"月"+dayOfMonth+"日";
				tv.setText(dateStr);
				Toast.makeText(getApplicationContext(), dateStr, Toast.LENGTH_SHORT).show();
			}
		});
		
		
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The launching intent is reused to carry the "rili" extra back with result code
				// 23. The caller must check for 23, not RESULT_OK.
				Intent intent = getIntent();
				intent.putExtra("rili", dateStr);
				setResult(23, intent);
				finish();
			}
		});
	}
	
	public void show(){
		MsgBean mb = new MsgBean("截止日","233333");
		
	}
	
}
