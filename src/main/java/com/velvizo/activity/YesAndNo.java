/*
 * Picks yes or no for 是否含粉 and returns the choice by posting a sticky MsgBean on the default
 * EventBus. Because the event is sticky, a subscriber that registers later still receives it.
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
 * 是否含粉的选择
 */
public class YesAndNo extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yesandno);
		findViewById(R.id.yesandno_yes).setOnClickListener(this);
		findViewById(R.id.yesandno_no).setOnClickListener(this);
	}

	/**
	 * A touch outside the two options closes the picker and posts nothing.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent only receives touches that no view consumed, so taps on the two
		// option views reach onClick instead.
		finish();
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		// The value posted is the tapped view's own text, so the layout's wording is what
		// subscribers receive.
		EventBus.getDefault().postSticky(new MsgBean("是否含粉", ((TextView) v).getText().toString()));
		finish();
	}
}
