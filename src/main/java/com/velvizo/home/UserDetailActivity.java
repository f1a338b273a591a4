/*
 * Shows another user's profile and company details, and lets the viewer follow or unfollow that
 * user, dial their phone, open a chat, or open MyPhone for them. init reads the target id from the
 * intent and the viewer id from preferences. It then sends up to three POST requests: the viewer's
 * own certification status, an optional chat check, and the target's detail. Each response returns
 * to the shared handler under its what code, where Gson parses it into a BaseBean and the matching
 * case updates fields and views. Follow state lives in collect, which the follow button reads and
 * the follow responses flip. One inherited loading dialog is shown before requests and dismissed
 * as responses arrive.
 */
package com.velvizo.home;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvizo.R;
import com.velvizo.activity.BaseActivity;
import com.velvizo.activity.VarietiesInfoAdapter;
import com.velvizo.an.App;
import com.velvizo.an.MyEvent;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.ChatShow;
import com.velvizo.bean.CompanyInfo;
import com.velvizo.bean.User;
import com.velvizo.bean.VarietiesInfo;
import com.velvizo.huanxin.ChatActivity;
import com.velvizo.my.MyPhone;
import com.velvizo.pengyouq.Pv_imageview;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.MyTitleView;
import com.velvizo.view.TagCloudLayout;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.AutoLinearLayout;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.xutils.http.RequestParams;

public class UserDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 顶部title栏
	 */
	private MyTitleView titleview;
	/**
	 * 用户名,客户名称
	 */
	private TextView label_user_name, label_cust_name,
	/**
	 * 客户职位
	 */
	label_position;
	/**
	 * 用户头像
	 */
	private ImageView img_user;

	/**
	 * ll_add_other is shown only when the profile belongs to someone else; ll_add_my is hidden in
	 * both branches of init.
	 */
	private LinearLayout /** 加到通讯录布局 */
	ll_add_other,
	/** 加到通讯录布局 */
	ll_add_my, /** 公司信息布局 */
	ll_comp_info;

	/**
	 * Container for the action buttons, hidden when viewers open their own profile.
	 */
	private FrameLayout fl_add_framelayout;

	/**
	 * btn_add is the follow/unfollow toggle driven by collect; btn_send and btn_send_my both run
	 * the same chat check.
	 */
	private Button btn_add, btn_send, btn_send_my;

	private AutoLinearLayout enter_lyq;

	private ImageView img_qiyerenzheng,
	/** 个人认证 */
	img_gerenrenzheng,
	/** 公司 */
	img_gongsi;

	/** 企业介绍 */
	private TextView label_qiyejieshao,
	/** 行业 */
	lable_hangye, label_dizhi, label_shoujihao;

	private ScrollView scrollView;

	/**
	 * Id of the profile being shown, read from the "twoUserId" extra and sent as the target in
	 * every request.
	 */
	private String twoUserId;

	/**
	 * Viewer's own id from shared preferences; init compares it with twoUserId to tell whether
	 * viewers are looking at themselves.
	 */
	private String userId;

	/**
	 * Parsed detail response, null until the detail request succeeds, which is why click paths and
	 * the chat case check it before use.
	 */
	private CompanyInfo companyInfo;

	private Button btn_phone;

	/**
	 * The layout is set before super.onCreate, so it is already in place for anything the base
	 * class does during creation.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.user_detail);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Binds every view and registers this activity as click listener for back, phone, follow, both
	 * send buttons, the product tag toggle and the enter_lyq row.
	 */
	public void initView() {
		super.initView();

		titleview = (MyTitleView) findViewById(R.id.titleview);
		scrollView = (ScrollView) findViewById(R.id.scrollView);

		label_user_name = (TextView) findViewById(R.id.label_user_name);
		label_cust_name = (TextView) findViewById(R.id.label_cust_name);
		label_position = (TextView) findViewById(R.id.label_position);
		img_user = (ImageView) findViewById(R.id.img_user);
		titleview.getBack().setOnClickListener(this);

		iv_touxiang = (ImageView) findViewById(R.id.iv_touxiang);
		tv_leixing = (TextView) findViewById(R.id.tv_leixing);
		tv_zhiwei = (TextView) findViewById(R.id.tv_zhiwei);
		tv_gongsi = (TextView) findViewById(R.id.tv_gongsi);
		tv_diqu = (TextView) findViewById(R.id.tv_diqu);
		iv_shimingtubiao = (ImageView) findViewById(R.id.iv_shimingtubiao);
		iv_qiyetubiao = (ImageView) findViewById(R.id.iv_qiyetubiao);
		btn_phone = (Button) findViewById(R.id.btn_phone);
		btn_phone.setOnClickListener(this);
		img_qiyerenzheng = (ImageView) findViewById(R.id.img_qiyerenzheng);
		enter_lyq = (AutoLinearLayout) findViewById(R.id.tag_enter_lyq);
		img_gerenrenzheng = (ImageView) findViewById(R.id.img_gerenrenzheng);
		lable_hangye = (TextView) findViewById(R.id.lable_hangye);
		label_dizhi = (TextView) findViewById(R.id.label_dizhi);
		label_shoujihao = (TextView) findViewById(R.id.label_shoujihao);
		img_gongsi = (ImageView) findViewById(R.id.img_gongsi);
		label_qiyejieshao = (TextView) findViewById(R.id.label_qiyejieshao);
		ll_comp_info = (LinearLayout) findViewById(R.id.ll_comp_info);
		ll_add_other = (LinearLayout) findViewById(R.id.ll_add_other);
		fl_add_framelayout = (FrameLayout) findViewById(R.id.fl_xiangqing_framelayout);
		btn_add = (Button) findViewById(R.id.btn_add);
		btn_send = (Button) findViewById(R.id.btn_send);
		ll_add_my = (LinearLayout) findViewById(R.id.ll_add_my);
		btn_send_my = (Button) findViewById(R.id.btn_send_my);

		tagCloudLayout = (TagCloudLayout) findViewById(R.id.tag_xiaoshou);
		tv_tag = (TextView) findViewById(R.id.tv_tag);

		btn_add.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		btn_send_my.setOnClickListener(this);
		tv_tag.setOnClickListener(this);
		enter_lyq.setOnClickListener(this);
	}

	/**
	 * Decides the panel layout, then starts the network loads; the views bound in initView must
	 * already exist.
	 */
	public void init() {
		super.init();

		twoUserId = getIntent().getStringExtra("twoUserId");

		userId = SharedPreferencesUtil.readUserId(this);

		String str = getIntent().getStringExtra("open");

		// Own profile: all action panels are hidden, so following or chatting with oneself is not
		// offered.
		if (userId.equals(twoUserId)) {

			ll_add_my.setVisibility(View.GONE);
			ll_add_other.setVisibility(View.GONE);
			fl_add_framelayout.setVisibility(View.GONE);
		} else {

			ll_add_my.setVisibility(View.GONE);
			fl_add_framelayout.setVisibility(View.VISIBLE);
			ll_add_other.setVisibility(View.VISIBLE);
		}

		// 获取用户的认证信息
		initUserInfo();

		// When the caller passes "open" = "yes", the chat check starts right away instead of
		// waiting for a send button click.
		if ("yes".equals(str)) {
			ischat();
		}

		// Sent last; its response fills the page through setViewByNet and also makes the status
		// response's dialog dismissal possible.
		initLoadData();
	}

	// ===================================================获取用户的认证信息start
	// 个人认证
	private int geren;
	// 企业认证
	private int qiye;

	/**
	 * 获取用户认证状态信息
	 */
	private void initUserInfo() {
		// Posts the viewer's userId, not twoUserId, so geren and qiye end up holding the viewer's
		// own card status and company state. No dialog is shown here; the answer comes back under
		// what code 41.
		RequestParams params = new RequestParams(
				"http://app.market.example/website-mg/userinfo/showPersonAll.do");
		params.addBodyParameter("userId", userId);
		VelviZoHttp.postHttp(handler, params, 41, 2);
	}

	private final int ISCHAT2 = 6;
	// ====================================================获取用户信息end

	/**
	 * 用从网络获取到的信息设置界面
	 */
	private void setViewByNet() {

		// The avatar is loaded and made tappable only when a URL exists; tapping opens
		// Pv_imageview with a one-element array, index 0 and page 1.
		if (!StringUtils.isEmpty(companyInfo.getUserInfo().getPerson_img())) {

			ImageLoader.getInstance().displayImage(
					companyInfo.getUserInfo().getPerson_img(), iv_touxiang);

			iv_touxiang.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String[] img = { companyInfo.getUserInfo().getPerson_img() };
					Intent intent = new Intent(context,
							Pv_imageview.class);
					intent.putExtra("str", img);
					intent.putExtra("index", 0);
					intent.putExtra("page", 1);
					context.startActivity(intent);
				}
			});

		}

		// twoUserName is set only here, so the MyPhone intent and the chat fallback name are null
		// until the detail has loaded.
		twoUserName = companyInfo.getUserInfo().getContact_name();
		titleview.getTv_title().setText(
				StringUtils.isEmpty(companyInfo.getUserInfo().getContact_name()) ? "暂无"
						: companyInfo.getUserInfo().getContact_name());
		tv_leixing
				.setText(StringUtils.isEmpty(companyInfo.getUserInfo()
						.getIndustry_name()) ? "" : companyInfo.getUserInfo()
						.getIndustry_name());
		tv_zhiwei
				.setText(StringUtils.isEmpty(companyInfo.getUserInfo()
						.getCompany_position()) ? ""
						: "/"
								+ companyInfo.getUserInfo()
										.getCompany_position());
		tv_gongsi
				.setText(StringUtils.isEmpty(companyInfo.getCompanyInfo()
						.getCust_name()) ? ""
						: "公司："
								+ companyInfo.getCompanyInfo().getCust_name());

		// A card status of 2 selects the home_geren icon and anything else selects
		// no_gerenrenzheng; the company icon below uses cust_state 1 the same way.
		if (companyInfo.getUserInfo().getCard_status() == 2) {
			iv_shimingtubiao.setImageResource(R.drawable.home_geren);
		} else {
			iv_shimingtubiao.setImageResource(R.drawable.no_gerenrenzheng);
		}

		if (companyInfo.getUserInfo().getCust_state() == 1) {
			iv_qiyetubiao.setImageResource(R.drawable.home_qiye);
		} else {
			iv_qiyetubiao.setImageResource(R.drawable.no_qiyerenzheng);
		}

		String string_sheng = companyInfo.getCompanyInfo().getProvince_name();
		String string_shi = companyInfo.getCompanyInfo().getArea_name();
		String string_xian = companyInfo.getCompanyInfo().getCounty_name();

		String dizhi;

		// Address parts are joined only as a prefix: province "A", city "B", empty county gives
		// "地区：AB"; province "A", empty city, county "C" gives just "地区：A", because a county is
		// never used without a city.
		if (!StringUtils.isEmpty(string_sheng)
				&& !StringUtils.isEmpty(string_shi)
				&& !StringUtils.isEmpty(string_xian)) {
			dizhi = "地区：" + string_sheng + string_shi + string_xian;
		} else if (!StringUtils.isEmpty(string_sheng)
				&& !StringUtils.isEmpty(string_shi)) {
			dizhi = "地区：" + string_sheng + string_shi;
		} else if (!StringUtils.isEmpty(string_sheng)) {
			dizhi = "地区：" + string_sheng;
		} else {
			dizhi = "地区：暂无";
		}

		tv_diqu.setText(dizhi);

		String shoujihao = companyInfo.getUserInfo().getPhone();

		// App.HuiYuan equal to "1" reveals the number; any other value, including null, shows the
		// pay-to-see text.
		if ("1".equals(App.HuiYuan)) {
			label_shoujihao.setText("电话：" + shoujihao);
		} else {
			label_shoujihao.setText("电话号：付费后可见！");

		}

		if (!StringUtils
				.isEmpty(companyInfo.getCompanyInfo().getCompany_logo())) {

			ImageLoader.getInstance().displayImage(
					companyInfo.getCompanyInfo().getCompany_logo(), img_gongsi);

			img_gongsi.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String[] img = { companyInfo.getCompanyInfo()
							.getCompany_logo() };
					Intent intent = new Intent(context,
							Pv_imageview.class);
					intent.putExtra("str", img);
					intent.putExtra("index", 0);
					intent.putExtra("page", 1);
					context.startActivity(intent);
				}
			});

		}

		String string_qiyejieshao = companyInfo.getCompanyInfo()
				.getCompany_introduce();
		label_qiyejieshao
				.setText(StringUtils.isEmpty(string_qiyejieshao) ? "暂无"
						: string_qiyejieshao);

		// A non-zero getIsInPhoneBook1 greys the button and sets collect to false, so the next
		// click opens the unfollow dialog instead of following.
		if (companyInfo.getIsInPhoneBook1() != 0) {
			btn_add.setBackgroundResource(R.drawable.my_button_yuanjiao_huise);
			btn_add.setText("已关注");
			collect = false;
		}

		if (companyInfo.getContentInfos() != null
				&& companyInfo.getContentInfos().size() > 0) {
			// Views are removed first so that a second detail load does not stack duplicate rows;
			// an empty or null list simply clears the section.
			ll_comp_info.removeAllViews();
			for (int i = 0; i < companyInfo.getContentInfos().size(); i++) {
				View view = LayoutInflater.from(context).inflate(
						R.layout.user_detail_item, null);

				TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
				TextView tv_content = (TextView) view
						.findViewById(R.id.tv_content);

				// An empty title leaves the inflated layout's own text in place, while an empty
				// content falls back to "暂无".
				if (!StringUtils.isEmpty(companyInfo.getContentInfos().get(i)
						.getTitle())) {
					tv_title.setText(companyInfo.getContentInfos().get(i)
							.getTitle());
				}

				if (!StringUtils.isEmpty(companyInfo.getContentInfos().get(i)
						.getCustomContent())) {
					tv_content.setText(companyInfo.getContentInfos().get(i)
							.getCustomContent());
				} else {
					tv_content.setText("暂无");
				}

				ll_comp_info.addView(view);

			}
		} else {
			ll_comp_info.removeAllViews();
		}

		// Runs after varietiesInfos was assigned by the detail handler case, so the tag cloud
		// reflects the same response.
		setVarietiesInfo();

	}

	private TagCloudLayout tagCloudLayout;
	private List<VarietiesInfo> varietiesInfos;
	private VarietiesInfoAdapter adapter_gongying;
	private TextView tv_tag;

	/**
	 * Nothing is changed when the list is null or empty, so the tag cloud and toggle keep their
	 * layout state. With 9 items the toggle becomes visible as "全部商品（9）>>"; with 6 or fewer it is
	 * hidden.
	 */
	private void setVarietiesInfo() {
		if (varietiesInfos == null || varietiesInfos.size() <= 0) {
			return;
		}

		if (varietiesInfos.size() > 6) {
			tv_tag.setVisibility(View.VISIBLE);
			tv_tag.setText("全部商品（" + varietiesInfos.size() + "）" + ">>");
		} else {
			tv_tag.setVisibility(View.GONE);
		}

		// A new adapter is created on every detail load; the tv_tag click later flips this
		// adapter's isOpen flag.
		adapter_gongying = new VarietiesInfoAdapter(context, varietiesInfos);
		tagCloudLayout.setAdapter(adapter_gongying);
	}

	/**
	 * What codes passed to VelviZoHttp.postHttp and matched in handler; each request's response is
	 * routed by the code it was sent with.
	 */
	private final int URL_HOME_GET_USERINFO = 1;
	private final int URL_HOME_ADD_TONGXUNLU = 2;
	private final int URL_HOME_ADD_GUANZHU = 4;
	private final int URL_HOME_DELETE_GUANZHU = 5;
	private final int ISCHAT = 3;

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.btn_add:
			// collect true sends a follow request; false asks for confirmation first through
			// deleteDialog.
			if (collect) {
				addGuanZhu();
			} else {
				deleteDialog();
			}
			break;

		case R.id.btn_phone:
			if ("1".equals(App.HuiYuan)) {
				// Dialing needs HuiYuan "1" plus either geren 2 or qiye 1. Both default to 0, so
				// until the status response arrives the auth dialog is shown. For example geren 0
				// and qiye 1 is enough to dial.
				if (geren == 2 || qiye == 1) {
					if (companyInfo == null || companyInfo.getUserInfo() == null) {
						break;
					}

					String shoujihao = companyInfo.getUserInfo().getPhone();

					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + shoujihao));
					// NEW_TASK is set because the intent is started through context rather than
					// directly from this activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);

				} else {
					VelviZoUtil.showAuthDialog(context, qiye, geren);
				}
			} else {
				VelviZoUtil.showHuiYuanDialog(context);
			}
			break;

		case R.id.btn_send:
			// The chat check is skipped until the detail has loaded, so the chat screen can be
			// given a name.
			if (companyInfo != null && companyInfo.getUserInfo() != null) {
				ischat();
			}
			break;

		case R.id.btn_send_my:
			if (companyInfo != null && companyInfo.getUserInfo() != null) {
				ischat();
			}
			break;

		case R.id.tag_enter_lyq:

			Intent myPhoneIntent = new Intent(context, MyPhone.class);
			myPhoneIntent.putExtra("userid", twoUserId);
			myPhoneIntent.putExtra("username", twoUserName);
			startActivity(myPhoneIntent);
			overridePendingTransition(R.anim.pop_enter_anim,
					R.anim.pop_exit_anim);
			break;

		case R.id.tv_tag:
			// Flips between the collapsed label showing the count and the expanded "展示部分>>" label,
			// telling the adapter to redraw each time.
			if (adapter_gongying.isOpen) {
				tv_tag.setText("全部商品（" + varietiesInfos.size() + "）" + ">>");
				
				adapter_gongying.setOpen(false);
				adapter_gongying.notifyDataSetChanged();
			} else {
				tv_tag.setText("展示部分" + ">>");
				
				adapter_gongying.setOpen(true);
				adapter_gongying.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 加载用户详情数据
	 */
	private void initLoadData() {
		// Without a connection only an error toast appears and no dialog is shown, so the page
		// stays empty.
		if (VelviZoUtil.IsHaveInternet(context)) {
			dialog.show();
			RequestParams params = new RequestParams(
					"http://app.market.example/website-mg/userinfo/otherUserInfoDetail.do");
			params.addBodyParameter("twoUserId", twoUserId);
			params.addBodyParameter("userId", userId);
			VelviZoHttp.postHttp(handler, params,
					URL_HOME_GET_USERINFO, 2);
		} else {

			VelviZoUtil.getErroToast(context);
		}
	}

	// =================================================================判断能否发起聊天
	private void ischat() {
		// isShow is sent as "0"; the response is handled under ISCHAT, which may open ChatActivity
		// or a membership dialog.
		if (VelviZoUtil.IsHaveInternet(context)) {
			dialog.show();
			RequestParams params = new RequestParams(
					"http://app.market.example/website-mg/chatRecord/ischatOrShow.do");
			params.addBodyParameter("user_id", "" + userId);
			params.addBodyParameter("two_user_id", "" + twoUserId);
			params.addBodyParameter("isShow", "0");
			VelviZoHttp.postHttp(handler, params, ISCHAT, 2);

		} else {
			VelviZoUtil.getErroToast(context);
		}
	}

	// =================================================================加到通讯录
	private void addTongxunlu() {
		// On success the handler greys btn_add, relabels it and makes it unclickable.
		if (VelviZoUtil.IsHaveInternet(context)) {
			dialog.show();
			RequestParams params = new RequestParams(
					"http://app.market.example/website-mg/phoneBook/insert.do");
			params.addBodyParameter("twoUserId", twoUserId);
			params.addBodyParameter("userId", userId);
			VelviZoHttp.postHttp(handler, params,
					URL_HOME_ADD_TONGXUNLU, 2);
		} else {
			VelviZoUtil.getErroToast(context);
		}
	}

	// =================================================================加关注
	private void addGuanZhu() {
		// The response is handled under URL_HOME_ADD_GUANZHU, which flips collect and posts a "关注"
		// event on success.
		if (VelviZoUtil.IsHaveInternet(context)) {
			dialog.show();
			RequestParams params = new RequestParams(
					"http://app.market.example/website-mg/follow/toFollow.do");
			params.addBodyParameter("be_user_id", twoUserId);
			params.addBodyParameter("user_id", userId);
			VelviZoHttp.postHttp(handler, params,
					URL_HOME_ADD_GUANZHU, 2);
		} else {
			VelviZoUtil.getErroToast(context);
		}
	}

	// =================================================================取消关注
	private void deleteGuanZhu() {
		// The response is handled under URL_HOME_DELETE_GUANZHU, which restores the follow label
		// and posts a "取消" event on success.
		if (VelviZoUtil.IsHaveInternet(context)) {
			dialog.show();
			RequestParams params = new RequestParams(
					"http://app.market.example/website-mg/follow/deleteFollow.do");
			params.addBodyParameter("be_user_id", twoUserId);
			params.addBodyParameter("user_id", userId);
			VelviZoHttp.postHttp(handler, params,
					URL_HOME_DELETE_GUANZHU, 2);
		} else {
			VelviZoUtil.getErroToast(context);
		}
	}

	/**
	 * This local dialog shadows the inherited loading dialog; unfollowing happens only when the
	 * user taps OK, which also closes the confirmation.
	 */
	private void deleteDialog() {
		final Dialog dialog = new Dialog(UserDetailActivity.this,
				R.style.MyDialogStyle);
		dialog.setContentView(R.layout.dialog_exit);
		TextView et_name = (TextView) dialog.findViewById(R.id.et_name);
		TextView tv_ok = (TextView) dialog.findViewById(R.id.tv_ok);
		TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);

		et_name.setText("确定要取消关注?");

		tv_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteGuanZhu();
				dialog.dismiss();
			}
		});

		// Tapping outside dismisses the dialog without sending anything, the same as cancel.
		dialog.setCanceledOnTouchOutside(true);

		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * 为true时点击加关注，为false时表示已关注
	 */
	private Boolean collect = true;

	/**
	 * Created as a field, so it is bound to the thread building the activity and all responses
	 * update views there. Each case parses msg.obj as JSON; any parse or access error is caught
	 * and only printed, leaving the page as it was.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = (String) msg.obj;

			switch (msg.what) {
			case URL_HOME_GET_USERINFO:
				wangluo();
				try {
					BaseBean<CompanyInfo> myUserBean = gson.fromJson(result,
							new TypeToken<BaseBean<CompanyInfo>>() {
							}.getType());
					// Code 0 means success; only then are companyInfo and varietiesInfos replaced
					// and the page redrawn.
					if (myUserBean != null && myUserBean.getCode() == 0) {
						companyInfo = myUserBean.getContent();
						varietiesInfos = companyInfo.getVarieties();
						setViewByNet();
					} else {
						if (!StringUtils.isEmpty(myUserBean.getMsg())) {
							VelviZoUtil.getToast(context, myUserBean.getMsg());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case URL_HOME_ADD_TONGXUNLU:
				wangluo();
				try {
					BaseBean<CompanyInfo> myUserBean = gson.fromJson(result,
							new TypeToken<BaseBean<CompanyInfo>>() {
							}.getType());
					if (myUserBean != null && myUserBean.getCode() == 0) {
						btn_add.setBackgroundResource(R.drawable.my_button_yuanjiao_huise);
						btn_add.setText("添加到通讯录");
						btn_add.setClickable(false);
					} else {
						if (!StringUtils.isEmpty(myUserBean.getMsg())) {
							VelviZoUtil.getToast(context, myUserBean.getMsg());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case URL_HOME_ADD_GUANZHU:
				wangluo();
				try {
					BaseBean<CompanyInfo> myUserBean = gson.fromJson(result,
							new TypeToken<BaseBean<CompanyInfo>>() {
							}.getType());
					if (myUserBean != null && myUserBean.getCode() == 0) {
						btn_add.setBackgroundResource(R.drawable.my_button_yuanjiao_huise);
						btn_add.setText("已关注");
						// collect is inverted rather than set: starting from true, a successful
						// follow makes it false, so the next click opens the unfollow dialog.
						collect = (collect == true) ? false : true;

						EventBus.getDefault().post(new MyEvent("关注"));
					} else {
						if (!StringUtils.isEmpty(myUserBean.getMsg())) {
							VelviZoUtil.getToast(context, myUserBean.getMsg());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case URL_HOME_DELETE_GUANZHU:
				wangluo();
				try {
					BaseBean<CompanyInfo> myUserBean = gson.fromJson(result,
							new TypeToken<BaseBean<CompanyInfo>>() {
							}.getType());
					if (myUserBean != null && myUserBean.getCode() == 0) {
						btn_add.setBackgroundResource(R.drawable.my_button_yuanjiao);
						btn_add.setText("加关注");
						// The inverse of the follow case: starting from false, a successful
						// unfollow makes collect true again so the next click follows.
						collect = (collect == true) ? false : true;

						EventBus.getDefault().post(new MyEvent("取消"));
					} else {
						if (!StringUtils.isEmpty(myUserBean.getMsg())) {
							VelviZoUtil.getToast(context, myUserBean.getMsg());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// Code 404 arrives without a parsed body; the dialog is closed and a server connection
			// failure toast is shown.
			case 404:
				wangluo();
				VelviZoUtil.getToast(context, "服务器连接失败");
				break;

			// The card status and company state from the chat check are stored in preferences
			// before the membership check. HuiYuan "0" or "2" blocks the chat with a membership
			// dialog; any other value opens ChatActivity for twoUserId.
			case ISCHAT:

				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

				try {
					BaseBean<ChatShow> myUserBean = gson.fromJson(result,
							new TypeToken<BaseBean<ChatShow>>() {
							}.getType());
					if (myUserBean != null && myUserBean.getCode() == 0) {
						ChatShow chatShow = myUserBean.getContent();

						if (chatShow != null) {
							SharedPreferencesUtil.writeCustState(
									chatShow.getCust_state(), context);
							SharedPreferencesUtil.writeCardState(
									chatShow.getCard_status(), context);

							if ("0".equals(App.HuiYuan)) {
								VelviZoUtil.showHuiYuanDialog(context);
							} else if ("2".equals(App.HuiYuan)) {
								VelviZoUtil.showHuiYuanDialog(context);
							} else {
								Intent intent = new Intent(context,
										ChatActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("userId", twoUserId);
								// Uses the contact name from the loaded detail, or falls back to
								// twoUserName when the detail is not there yet.
								bundle.putString("userName",
										companyInfo != null && companyInfo.getUserInfo() != null
												? companyInfo.getUserInfo().getContact_name()
												: twoUserName);

								intent.putExtras(bundle);
								context.startActivity(intent);
							}
						}
					} else {
						if (!StringUtils.isEmpty(myUserBean.getMsg())) {
							VelviZoUtil.getToast(context, myUserBean.getMsg());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 41:

				// The dialog is closed here only if the detail has already loaded; otherwise it
				// stays up for the detail request, whose case closes it.
				if (companyInfo != null && dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

				try {
					BaseBean<User> baseBean = gson.fromJson(result,
							new TypeToken<BaseBean<User>>() {
							}.getType());
					if (baseBean != null && baseBean.getCode() == 0) {
						User user = baseBean.getContent();

						if (user != null) {
							// Stores the viewer's own states, which the phone button checks as
							// qiye == 1 and geren == 2.
							qiye = user.getCust_state();
							geren = user.getCard_status();
						}
					} else {
						if (!StringUtils.isEmpty(baseBean.getMsg())) {
							VelviZoUtil.getToast(context, baseBean.getMsg());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			}
		}
	};
	/**
	 * Target's contact name, copied from the detail in setViewByNet and passed to MyPhone and, as
	 * a fallback, to the chat screen.
	 */
	private String twoUserName;

	private ImageView iv_touxiang;
	private TextView tv_leixing;
	private TextView tv_zhiwei;
	private TextView tv_gongsi;
	private TextView tv_diqu;
	private ImageView iv_shimingtubiao;
	private ImageView iv_qiyetubiao;

	/**
	 * Reports the page start to the analytics agent; onPause reports its end, so the two calls
	 * pair up per visible session.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Resets the follow flag and unregisters this activity from the default EventBus as the screen
	 * goes away.
	 */
	protected void onDestroy() {
		super.onDestroy();
		collect = true;
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Shared by the response cases to close the loading dialog only when it is actually showing.
	 */
	private void wangluo() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
