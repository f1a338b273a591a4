/*
 * Lets the user report another user, picked by the "twoUserId" and "userName" intent extras.
 * initView finds the list and the cancel button, and init then fills the list with seven fixed
 * report categories, so init must run second. Tapping a row calls qingkongDialog to ask for
 * confirmation. Confirming calls jubaoHttp, which posts the report. The reply comes back to
 * handler, which dismisses the shared loading dialog and, on code 0, shows a toast and closes the
 * screen.
 */
package com.velvizo.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvizo.R;
import com.velvizo.activity.VelviZoApplication;
import com.velvizo.bean.BaseBean;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class ReportActivity extends Activity implements View.OnClickListener {

	private TextView tv_cancel;
	private Context context;
	private ListView list;
	/**
	 * Category labels in display order; a row's index plus one becomes the report_type sent to the
	 * server.
	 */
	private List<String> reportLists;
	private String twoUserId;
	private String userId;
	/**
	 * Loading dialog built once in init; jubaoHttp shows it and handler dismisses it on both the
	 * 404 and the 1 message.
	 */
	private Dialog dialog;
	private String userName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_report);
		VelviZoApplication.getInstance().addActivity(this);
		initView();
		// Runs after initView because it calls setAdapter on the list that initView looks up.
		init();
	}

	private void initView() {
		list = (ListView) findViewById(R.id.list);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
	}

	private void init() {
		dialog = VelviZoUtil.createLoadingDialog(context);
		userName=getIntent().getStringExtra("userName");
		twoUserId=getIntent().getStringExtra("twoUserId");
		userId = SharedPreferencesUtil.readUserId(this);
		reportLists=new ArrayList<>();
		reportLists.add("广告骚扰");
		reportLists.add("色情低俗");
		reportLists.add("政治敏感话题");
		reportLists.add("个人信息不真实");
		reportLists.add("欺诈骗钱");
		reportLists.add("违法（暴力、恐怖、违禁品等）");
		reportLists.add("其他");
		list.setAdapter(new ListAdapter());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			finish();
			break;
		}
	}

	/**
	 * Builds a new confirmation dialog on each tap. Only the OK button sends the report. The
	 * cancel button and a touch outside just dismiss it, so nothing is sent.
	 */
	private void qingkongDialog(final int report_type) {
		final Dialog reportDialog = new Dialog(this, R.style.MyDialogStyle);
		reportDialog.setContentView(R.layout.dialog_report);

		TextView et_name = (TextView) reportDialog.findViewById(R.id.et_name);
		TextView tv_ok = (TextView) reportDialog.findViewById(R.id.tv_ok);
		TextView tv_cancel = (TextView) reportDialog
				.findViewById(R.id.tv_cancel);
		et_name.setText("确定要对" + userName + "进行举报吗？");
		tv_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The report goes out before the dialog closes; its reply reaches handler later,
				// not this listener.
				jubaoHttp(report_type);
				reportDialog.dismiss();
			}
		});
		reportDialog.setCanceledOnTouchOutside(true);
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reportDialog.dismiss();

			}
		});
		reportDialog.show();
		
	}

	/**
	 * Does nothing but show a toast when the connectivity check fails. Otherwise it shows the
	 * loading dialog and posts the two user ids and the report type as body fields, with handler
	 * as the reply target and 1 as the message code that handler treats as a reply.
	 */
	private void jubaoHttp(int report_type) {
		if (VelviZoUtil.IsHaveInternet(context)) {
			dialog.show();
		
		RequestParams params = new RequestParams("http://app.marketplace.example/website-mg//userinfo/report.do");
		params.addBodyParameter("two_user_id", twoUserId);
		params.addBodyParameter("user_id", userId);
		// Sent as a string, e.g. report type 3 becomes "3".
		params.addBodyParameter("report_type", report_type + "");
		VelviZoHttp.postHttp(handler, params, 1, 2);
		}else{
			VelviZoUtil.getErroToast(context);
		}
	}

	/**
	 * Built with the no-argument constructor while the activity is created, so messages run on the
	 * main thread and can touch dialogs and toasts directly.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 404:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				VelviZoUtil.getToast(context, "服务器连接失败");
				break;
			case 1:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// The reply body is expected as a JSON string in msg.obj.
				String result = (String) msg.obj;
				try {
					BaseBean baseBean = new Gson().fromJson(result,
							BaseBean.class);
					// Only code 0 counts as success. Any other code shows the server's msg if it
					// has one and shows nothing if it is empty. A null bean, which Gson returns
					// for empty input, shows the connection-failure toast.
					if (baseBean != null && baseBean.getCode() == 0) {
						VelviZoUtil.getToast(context,"您的举报信息已提交，我们会尽快处理");
						finish();
					} else {
						if (baseBean == null) {
							VelviZoUtil.getToast(context, "服务器连接失败");
						} else if (!StringUtils.isEmpty(baseBean.getMsg())) {
							VelviZoUtil.getToast(context, baseBean.getMsg());
						}

					}
				} catch (Exception e) {
					// A parse error is only logged, and the loading dialog was already dismissed
					// above.
					e.printStackTrace();
				}
				break;

			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking needs onResume and onPause to be called as a pair.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	
	/**
	 * Caches a row's label view so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView tv_name;
	}

	class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return reportLists.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder mHolder = null;
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_report, null);
				mHolder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(mHolder);
				// Auto-layout scaling is applied once, when a row is first inflated.
				AutoUtils.autoSize(convertView);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			if (!StringUtils.isEmpty(reportLists.get(position))) {
				mHolder.tv_name.setText(reportLists.get(position));
			}

			// report types are 1-based
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Each call to getView sets a new listener, so a recycled row reports its
					// current position; e.g. the last row, position 6, sends 7.
					qingkongDialog(position + 1);
				}
			});
			return convertView;
		}

	}
}
