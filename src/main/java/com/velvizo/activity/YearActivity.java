/*
 * Shows a small year picker: tapping one of four year labels posts a MsgBean with the key "年份" and
 * that label's text on the default EventBus, then closes. Nothing goes back through setResult, so
 * only subscribers on the bus see the choice. A touch on the background also closes it.
 */
package com.velvizo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvizo.R;
import com.velvizo.bean.MsgBean;

import de.greenrobot.event.EventBus;

/**
 * 选择年份
 * 
 */
public class YearActivity extends Activity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置窗体切换动画
		overridePendingTransition(R.anim.tin, R.anim.tout);
		setContentView(R.layout.purchase_year);

		year14 = (TextView) findViewById(R.id.year_14);
		year15 = (TextView) findViewById(R.id.year_15);
		year16 = (TextView) findViewById(R.id.year_16);
		year17 = (TextView) findViewById(R.id.year_17);
		yearno = (TextView) findViewById(R.id.year_cencer);
		year17.setOnClickListener(this);
		year14.setOnClickListener(this);
		year15.setOnClickListener(this);
		year16.setOnClickListener(this);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		finish();
		return super.onTouchEvent(event);
	}

	private EditText editText;
	private TextView year14, year15, year16, year17, yearno;

	@Override
	public void onClick(View v) {
		// Each year branch posts before finish, so subscribers get the label text even though the
		// activity closes.
		MsgBean mb = null;
		switch (v.getId()) {
		case R.id.year_14:
			mb = new MsgBean("年份", year14.getText().toString());
			EventBus.getDefault().post(mb);
			finish();

			break;
		case R.id.year_15:
			mb = new MsgBean("年份", year15.getText().toString());
			EventBus.getDefault().post(mb);
			finish();
			break;
		case R.id.year_16:
			mb = new MsgBean("年份", year16.getText().toString());
			EventBus.getDefault().post(mb);
			finish();
			break;
		case R.id.year_17:
			mb = new MsgBean("年份", year17.getText().toString());
			EventBus.getDefault().post(mb);
			finish();
			break;
		case R.id.year_cencer:
			finish();
			break;

		}

	}
}
