/*
 * Popup-like screen that loads all trade names from the server and lists them. Tapping one posts a
 * MsgBean carrying the label "分类", the name and its id on the default EventBus, then closes.
 * Touches that reach the activity also close it, and a failed request toasts and closes. The list
 * adapter reads pinminglist, which is set only by a successful response before the adapter is
 * attached.
 */
package com.velvizo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvizo.R;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.MsgBean;
import com.velvizo.bean.PinmingBean;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.xutils.http.RequestParams;

/*
 * 品名分类的选择
 */
public class ClassifyActivity extends Activity implements View.OnClickListener {
	private Context context;
	private TextView fur;
	private List<PinmingBean> pinminglist;
	public Dialog dialog;
	private TextView soya, corn, yearno, other;
	private LinearLayout boss;
	private EditText editText;
	private ListView lv;
	private Gson gson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.tin, R.anim.tout);
		setContentView(R.layout.purchase_classify);
		context = getApplicationContext();
		gson = new Gson();
		initIdData();
	}

	private void initIdData() {
		RequestParams params = new RequestParams("http://app.grain-trade.example/website-mg/shopinfo/getalltradename.do");
		// The reply arrives in handler as code 77; the handler's 404 case covers a failed
		// connection.
		VelviZoHttp.postHttp(handler, params, 77, 2);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = (String) msg.obj;
			switch (msg.what) {
			case 77:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					BaseBean<List<PinmingBean>> baseBean = gson.fromJson(result, new TypeToken<BaseBean<List<PinmingBean>>>() {
					}.getType());
					// On failure the list stays empty and the screen stays open; only a non-empty
					// server message is toasted.
					if (baseBean == null || baseBean.getCode() != 0) {
						if (baseBean != null && !StringUtils.isEmpty(baseBean.getMsg())) {
							VelviZoUtil.getToast(context, baseBean.getMsg());
						}
					} else {
						pinminglist = baseBean.getContent();
						// The ListView gets its adapter only here, after pinminglist is set,
						// because Myadapter4.getCount reads the list's size.
						lv = (ListView) findViewById(R.id.classify_lv);
						lv.setAdapter(new Myadapter4());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 404:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				VelviZoUtil.getToast(context, "连接服务器失败,请查看网络");
				// Closing on failure leaves the caller with no event.
				finish();
				break;
			}
		};
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
	}

	class Myadapter4 extends BaseAdapter {

		@Override
		public int getCount() {
			return pinminglist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on every call without reusing convertView; the padding is in
			// pixels.
			View view = View.inflate(context, R.layout.item_classify, null);
			TextView ttvv = (TextView) view.findViewById(R.id.item_classify_tv);
			ttvv.setText(pinminglist.get(position).getTradename());
			ttvv.setPadding(8, 8, 8, 8);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (position != pinminglist.size()) {
						// A plain post, not sticky, so only subscribers registered at this moment
						// receive the choice.
						EventBus.getDefault().post(new MsgBean("分类", pinminglist.get(position).getTradename(), pinminglist.get(position).getTradename_id()));
					}
					finish();
				}
			});
			return view;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Applies the same tin/tout animation pair that is used when opening.
		overridePendingTransition(R.anim.tin, R.anim.tout);
	}

}
