/*
 * Fetches a list of DaShangBean entries from the server when the screen starts and shows them in a
 * ListView through Qihuohangzing_Adapter. The handler closes the progress dialog, parses the reply
 * and, on code 0 with content, sets a new adapter. The close icon finishes the activity.
 */
package com.velvizo.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.velvizo.R;
import com.velvizo.adapter.DaShangBean;
import com.velvizo.adapter.Qihuohangzing_Adapter;
import com.velvizo.bean.BaseBean;
import com.velvizo.utils.VelviZoHttp;

import java.util.List;

import org.xutils.http.RequestParams;

public class QiHuoActivity extends BaseActivity implements View.OnClickListener{
	private ListView qihuoListview;
	private Qihuohangzing_Adapter adapter;
	private ImageView guanbi;
	/**
	 * Must equal the what code 1 passed to VelviZoHttp.postHttp in initQiguo.
	 */
	private final int QIHUOHANGQING=1;
	@Override
	public void initView() {
		super.initView();
		setContentView(R.layout.qihuo);
		qihuoListview=(ListView) findViewById(R.id.qihuo_listview);
		guanbi=(ImageView) findViewById(R.id.qihuo_finsh);
		guanbi.setOnClickListener(this);
	}
	@Override
	public void init() {
		super.init();
		initQiguo();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qihuo_finsh:
			finish();
			break;
		}
	}
	
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result=(String) msg.obj;
			switch (msg.what) {
			case QIHUOHANGQING:
				// The dialog is closed before parsing, so it also goes away when the reply is
				// malformed or reports an error.
				http();
				try {
					BaseBean<List<DaShangBean>> myUserBean = gson.fromJson(result,new TypeToken<BaseBean<List<DaShangBean>>>(){}.getType());
					if (myUserBean != null) {
						if (myUserBean.getCode() == 0) {
							List<DaShangBean> lists = myUserBean.getContent();
							// A null content list leaves the ListView without an adapter.
							if (lists!=null) {
								qihuo(lists);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			}
		};
	};


	private void initQiguo(){
		RequestParams params = new RequestParams("http://app.grainmarket.example/website-mg/priceAction/getQihuoMore.do");
		VelviZoHttp.postHttp(handler, params, 1, 2);
	}
	private void qihuo(List<DaShangBean> list) {
		// A new adapter is built and set for each reply instead of updating an existing one.
		adapter=new Qihuohangzing_Adapter(context, list);
		qihuoListview.setAdapter(adapter);
	}
	private void http() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
