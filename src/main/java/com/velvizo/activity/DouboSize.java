/*
 * Three-choice popup. Each TextView posts a sticky MsgBean labelled "麸皮片状" with "大", "中" or "小" on
 * the default EventBus and closes. A touch not consumed by an option closes it without posting.
 */
package com.velvizo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velvizo.R;
import com.velvizo.bean.MsgBean;

import de.greenrobot.event.EventBus;

/*
 * 麸皮片的添加
 */
public class DouboSize extends Activity implements View.OnClickListener {

	private TextView tv1, tv2, tv3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doubosize);
		tv1 = (TextView) findViewById(R.id.doubo_da);
		tv2 = (TextView) findViewById(R.id.doubo_zhong);
		tv3 = (TextView) findViewById(R.id.doubo_xiao);
		tv1.setOnClickListener(this);
		tv2.setOnClickListener(this);
		tv3.setOnClickListener(this);

	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.doubo_da:
			// postSticky makes EventBus keep the last MsgBean of this type, so a subscriber that
			// registers after this activity finishes still receives it.
			EventBus.getDefault().postSticky(new MsgBean("麸皮片状", "大"));
			finish();
			break;
		case R.id.doubo_zhong:
			EventBus.getDefault().postSticky(new MsgBean("麸皮片状", "中"));
			finish();
			break;
		case R.id.doubo_xiao:
			EventBus.getDefault().postSticky(new MsgBean("麸皮片状", "小"));
			finish();
			break;
		default:
			break;

		}

	}

}
