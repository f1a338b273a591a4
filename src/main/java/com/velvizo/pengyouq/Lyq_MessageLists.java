/*
 * initView builds the screen, then init sets up the list and, when online, posts one request for
 * the user's unseen messages. The handler parses the JSON reply into WeiDuBean rows and passes
 * them to the adapter. The same list stays in a field for the click listener, and the empty view
 * shows when none come back. A tap opens Pyq_item with that row's post id.
 */
package com.velvizo.pengyouq;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.velvizo.R;
import com.velvizo.activity.BaseActivity;
import com.velvizo.adapter.Lyq_Msg_Adapter;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.WeiDuBean;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.NoNetView;

import java.util.List;

import org.xutils.http.RequestParams;

/**
 * The likes and comments on the user's posts that he has not seen yet; opening the list marks
 * them seen, and a tap opens the post.
 */
public class Lyq_MessageLists extends BaseActivity {

	/**
	 * Tag handed to VelviZoHttp with this screen's only request.
	 */
	private static final int MESSAGE = 1;
	private ListView listView;
	private NoNetView noNetView;
	private Lyq_Msg_Adapter adapter;
	/**
	 * Null until a successful reply arrives; the adapter gets this same list, so click positions
	 * index it directly.
	 */
	private List<WeiDuBean> list;

	@Override
	public void initView() {
		super.initView();
		setContentView(R.layout.lyq_message_lists);
		listView = (ListView) findViewById(R.id.lyq_msg_listview);
		noNetView = (NoNetView) findViewById(R.id.lyq_msg_error);
		findViewById(R.id.lyq_msg_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void init() {
		super.init();
		adapter = new Lyq_Msg_Adapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, Pyq_item.class);
				// Position matches the adapter's rows because both read the same list.
				intent.putExtra("foodid", list.get(position).getFoodcircle_id());
				startActivity(intent);
			}
		});
		// When offline, only an error toast shows; the dialog never opens and the list stays
		// empty.
		if (VelviZoUtil.IsHaveInternet(context)) {
			dialog.show();
			RequestParams params = new RequestParams("http://app.grainhub.example/website-mg/FoodCircle/selectMessage.do");
			params.addBodyParameter("cust_id", SharedPreferencesUtil.readUserId(context));
			params.addBodyParameter("read_info", "1");
			VelviZoHttp.postHttp(handler, params, MESSAGE, 2);
		} else {
			VelviZoUtil.getErroToast(context);
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog closes on every reply, whether it is an error or not.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// 404 marks a failed request, and nothing is parsed.
			if (msg.what == 404) {
				VelviZoUtil.getToast(context, "请求网络异常");
				return;
			}
			BaseBean<List<WeiDuBean>> bean = gson.fromJson((String) msg.obj,
					new TypeToken<BaseBean<List<WeiDuBean>>>() {
					}.getType());
			// Code 0 with content counts as success. Any other reply shows the server's msg if it
			// has one, and otherwise nothing.
			if (bean != null && bean.getCode() == 0 && bean.getContent() != null) {
				list = bean.getContent();
				adapter.setList(list);
				// The empty view shows only for an empty list, e.g. zero messages, and hides
				// otherwise.
				noNetView.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
			} else if (bean != null && !StringUtils.isEmpty(bean.getMsg())) {
				VelviZoUtil.getToast(context, bean.getMsg());
			}
		}
	};
}
