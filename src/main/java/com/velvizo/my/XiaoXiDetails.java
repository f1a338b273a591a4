/*
 * Shows the title, time and content of one XiaoXiBean message passed in the "xiaoxi" extra.
 */
package com.velvizo.my;

import android.view.View;
import android.widget.TextView;

import com.velvizo.R;
import com.velvizo.activity.BaseActivity;
import com.velvizo.bean.XiaoXiBean;

/**
 * App消息详情
 * 
 */
public class XiaoXiDetails extends BaseActivity implements View.OnClickListener {
	
	private XiaoXiBean xiaoXiBean;
	private TextView time;
	private TextView title;
	private TextView content;
	private TextView enter;
	
	@Override
	public void initView() {
		super.initView();
		// The layout is set here, inside initView, before the findViewById calls below need it.
		setContentView(R.layout.xiaoxidetails);
		
		time = (TextView) findViewById(R.id.details_time);
		title = (TextView) findViewById(R.id.details_title);
		content = (TextView) findViewById(R.id.details_content);
		enter = (TextView) findViewById(R.id.details_enter);
		
		enter.setOnClickListener(this);
		
	}
	@Override
	public void init() {
		super.init();
		// The extra must hold a XiaoXiBean, or the cast throws.
		xiaoXiBean = (XiaoXiBean) getIntent().getSerializableExtra("xiaoxi");
		// Title, time and content are filled from the bean. Without the "xiaoxi" extra, every
		// field keeps its layout text.
		if (xiaoXiBean != null) {
			title.setText(xiaoXiBean.getMsgTitle());
			time.setText(xiaoXiBean.getAddDate());
			content.setText(xiaoXiBean.getMsgContent());
			
		}
	}
	@Override
	public void onClick(View v) {
	}

}
