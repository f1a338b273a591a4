/*
 * Shows a grid of trade names for the user to pick one and returns the chosen PinZhongBean to the
 * caller. A non-zero "hainan" extra loads a fixed local list, matched to the current choice by
 * name. Otherwise the list is fetched from the server and matched by trade id. The matched
 * position is passed to the adapter as the highlighted index. Tapping an item sends it back under
 * "pp" with result code 45 and closes the screen.
 */
package com.velvizo.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.velvizo.R;
import com.velvizo.adapter.PinZhongAdapter;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.PinZhongBean;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class PinZhongShaiXuanActivity extends BaseActivity{
	private static final int PINZHONG=1;
	private PinZhongAdapter pinzhongadapter;
	private List<PinZhongBean>list;
	private GridView gridView;
	private ImageView r_eturn;
	private int index=0;
	private String pinzhongId="";
	private String pinzhongName="";
	private String quxiao;
	/**
	 * All entries built from this array get an empty trade id, so on this path the current choice
	 * can only be found by name.
	 */
	private String[]haiNanPZ={"全部","玉米","大米","麦麸","面粉","稻谷","大豆","小麦","豆粕"};
	@Override
	public void initView() {
		super.initView();
		setContentView(R.layout.activity_pzsx);
		r_eturn = (ImageView) findViewById(R.id.market_return);
		gridView = (GridView) findViewById(R.id.one_gv);
		Intent intent=getIntent();
		if (intent!=null) {
			pinzhongId=intent.getStringExtra("pinzhong");
			quxiao=intent.getStringExtra("quxiao");
			pinzhongName=intent.getStringExtra("pinzhongname");
		}
		// A missing "hainan" extra reads as 0, which takes the server path.
		int hainan=intent.getIntExtra("hainan", 0);
		pinzhongadapter = new PinZhongAdapter(context);
		gridView.setAdapter(pinzhongadapter);
		if (hainan!=0) {
			list = new ArrayList<>();
			for (int i = 0; i < haiNanPZ.length; i++) {
				PinZhongBean pinZhongBean=new PinZhongBean();
				pinZhongBean.setTradename(haiNanPZ[i]);
				pinZhongBean.setTradename_id("");
				list.add(pinZhongBean);
			}
			// If several entries match, the last one wins. With no match, index stays 0, the first
			// entry.
			for (int i = 0; i < list.size(); i++) {
				if (pinzhongName != null && pinzhongName.equals(list.get(i).getTradename())) {
					index=i;
				}
			}
			pinzhongadapter.setList(list);
			pinzhongadapter.setIndex(index);
		}else {
			initpinzhong();
		}
		
	}
	private void initpinzhong() {
		if (VelviZoUtil.IsHaveInternet(context)) {
			RequestParams params = new RequestParams("http://app.grainmarket.example/website-mg/shopinfo/getalltradename.do");
			// PINZHONG is passed as the what code, so the reply lands in the matching case.
			VelviZoHttp.postHttp(handler, params, PINZHONG, 2);
		} else {
			VelviZoUtil.getErroToast(context);
		}
	}
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = (String) msg.obj;
			switch (msg.what) {
			case PINZHONG:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					BaseBean<List<PinZhongBean>> myUserBean = gson.fromJson(result,new TypeToken<BaseBean<List<PinZhongBean>>>() {}.getType());
					if (myUserBean != null && myUserBean.getCode() == 0) {
						list = myUserBean.getContent();
						// The "全部" entry is added only when the "quxiao" extra is absent or empty.
						// Passing any value leaves out the select-all choice.
						if (StringUtils.isEmpty(quxiao)) {
							PinZhongBean p = new PinZhongBean();
							p.setTradename("全部");
							p.setTradename_id("");
							list.add(0, p);
						}
						for (int i = 0; i < list.size(); i++) {
							// On this path the trade id from the "pinzhong" extra is matched, and
							// the name is not used.
							if (pinzhongId != null && pinzhongId.equals(list.get(i).getTradename_id())) {
								index = i;
							}
						}
						pinzhongadapter.setList(list);
						pinzhongadapter.setIndex(index);
					}else {
						// A non-zero code shows a toast only when the server sent a message.
						// Otherwise the grid stays empty with no notice.
						if (!StringUtils.isEmpty(myUserBean.getMsg())) {
							VelviZoUtil.getToast(context, "获取品种失败" + myUserBean.getMsg());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// The what value 404 shows a connection-failure toast and closes the dialog.
			case 404:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				VelviZoUtil.getToast(context, "服务器连接失败");
				break;

			}
		}
	};
	@Override
	public void init() {
		super.init();
		r_eturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The launching intent is reused, so its incoming extras go back together with
				// "pp".
				Intent intent=getIntent();
				// The position indexes the same list that was handed to the adapter, so the
				// returned bean is the tapped item.
				PinZhongBean pzb=list.get(position);
				intent.putExtra("pp", pzb);
				setResult(45, intent);
				finish();
			}
		});
	}

	
}
