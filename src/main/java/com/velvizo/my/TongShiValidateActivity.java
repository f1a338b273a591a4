/*
 * Shows one colleague's details, received as a TongShi in the "tongshi" extra, and lets the user
 * approve or reject that colleague. init reads the extra, keeps its user id in twoUserId and fills
 * the views. The two buttons record the choice in flag and call baocun with cust_state 1 or 2,
 * which posts the user id and state to the server. The reply arrives in handler as message BAOCUN,
 * or as 404 on connection failure. On code 0, an approval opens UserDetailActivity for the same
 * user, and either choice then closes this screen.
 */
package com.velvizo.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvizo.R;
import com.velvizo.activity.BaseActivity;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.TongShi;
import com.velvizo.home.UserDetailActivity;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.MyTitleView;
import com.umeng.analytics.MobclickAgent;

import org.xutils.http.RequestParams;

/**
 * 同事验证
 * 
 */
public class TongShiValidateActivity extends BaseActivity implements
		View.OnClickListener {
	private MyTitleView titleview;
	private ImageView img_touxiang;
	private TextView label_name;
	private TextView label_phone;
	private TextView tv_compname;
	private TextView tv_address;
	private Button btn_tongguo;
	private Button btn_jujue;
	private String twoUserId;
	/**
	 * Message code passed to postHttp and matched in handler to recognise the reply to baocun.
	 */
	private final int BAOCUN = 2;
	/**
	 * Kept in a field because the reply is handled later in handler, which needs to know which
	 * button started the request.
	 */
	private int flag;// 1,通过；2,拒绝
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_tongshi_validate);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		super.initView();
		titleview = (MyTitleView) findViewById(R.id.titleview);
		titleview.getTv_title().setText("同事验证");

		img_touxiang = (ImageView) findViewById(R.id.img_touxiang);
		label_name = (TextView) findViewById(R.id.label_name);
		label_phone = (TextView) findViewById(R.id.label_phone);
		tv_compname = (TextView) findViewById(R.id.tv_compname);
		tv_address = (TextView) findViewById(R.id.tv_address);
		btn_tongguo = (Button) findViewById(R.id.btn_tongguo);
		btn_jujue = (Button) findViewById(R.id.btn_jujue);

		titleview.getBack().setOnClickListener(this);
		btn_jujue.setOnClickListener(this);
		btn_tongguo.setOnClickListener(this);
	}

	@Override
	public void init() {
		super.init();
		TongShi tongshi = (TongShi) getIntent().getSerializableExtra("tongshi");
		if (tongshi != null) {
			// Without the extra, twoUserId stays null and the views keep their layout text.
			twoUserId = tongshi.getUser_id();
			setUserInfoView(tongshi);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_tongguo:
			flag = 1;
			baocun(1);
			break;
		case R.id.btn_jujue:
			flag = 2;
			baocun(2);
			break;
		default:
			break;
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = (String) msg.obj;
			switch (msg.what) {
			case 404:
				// Both handled replies dismiss the progress dialog that baocun showed before
				// sending.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				VelviZoUtil.getToast(context, "服务器连接失败");
				break;
			case BAOCUN:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					BaseBean myUserBean = gson.fromJson(result,
							BaseBean.class);
					// Code 0 marks success. A reply that fails to parse falls into the catch below
					// and shows the generic failure toast.
					if (myUserBean != null
							&& myUserBean.getCode() == 0) {
						// For example, tapping approve sets flag to 1, so a successful reply shows
						// a success toast and opens UserDetailActivity with twoUserId. A rejection
						// (flag 2) only shows a toast.
						if (flag == 1) {
							VelviZoUtil.getToast(context, "成功通过指正");
							Intent intent = new Intent(context,
									UserDetailActivity.class);
							intent.putExtra("twoUserId", twoUserId);
							context.startActivity(intent);
						}else{
							VelviZoUtil.getToast(context, "操作成功");
						}
						// finish runs after startActivity, so the detail screen takes this one's
						// place and back does not return here.
						finish();
					} else {
						if (myUserBean != null && !StringUtils.isEmpty(myUserBean.getMsg())) {
							VelviZoUtil.getToast(context, myUserBean.getMsg());
						} else if (myUserBean == null) {
							VelviZoUtil.getToast(context, "操作失败");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					VelviZoUtil.getToast(context, "操作失败");
				}
				break;
			default:
				break;
			}
		};
	};

	private void baocun(int cust_state) {
		// Without a connection no request is sent and only an error toast appears. The progress
		// dialog opens only when a request actually goes out.
		if (VelviZoUtil.IsHaveInternet(context)) {
			dialog.show();
			RequestParams params = new RequestParams(
					"http://app.service.example/website-mg/userinfo/updateTsrenzApp.do");
			params.addBodyParameter("user_id", twoUserId);
			params.addBodyParameter("cust_state", cust_state + "");
			VelviZoHttp.postHttp(handler, params, BAOCUN,
					2);
		} else {
			VelviZoUtil.getErroToast(context);
		}
	}

	private void setUserInfoView(TongShi user) {
		if (!StringUtils.isEmpty(user.getPerson_img())) {
			ImageLoader.getInstance().displayImage(user.getPerson_img(),
					img_touxiang,
					VelviZoUtil.getImageOptions(R.drawable.register_touxiang, false));
		}

		// Each field is set only when its value is non-empty; otherwise it keeps the layout's
		// text. The address joins province and area with a space, so "A" and "B" give "A B".
		if (!StringUtils.isEmpty(user.getContact_name())) {
			label_name.setText(user.getContact_name());
		}
		if (!StringUtils.isEmpty(user.getPhone())) {
			label_phone.setText(user.getPhone());
		}
		if (!StringUtils.isEmpty(user.getCust_name())) {
			tv_compname.setText(user.getCust_name());
		}
		if (!StringUtils.isEmpty(user.getProvince_name())) {
			tv_address.setText(user.getProvince_name() + " "
					+ user.getArea_name());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports page resume to the analytics agent, paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
