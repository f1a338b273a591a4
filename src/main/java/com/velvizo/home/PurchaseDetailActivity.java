/*
 * Shows one purchase listing fetched from the server and lets the user contact its poster. init
 * reads the signed-in user id from preferences and the listing and poster ids from the launching
 * intent, then posts a detail request. The shared handler tells responses apart by message code
 * and fills the name, price and description views. The chat button posts a second request whose
 * answer decides whether to open a chat screen or show a dialog instead. The buy button only shows
 * a notice, and the user block opens the poster's profile.
 */
package com.velvizo.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.velvizo.R;
import com.velvizo.activity.BaseActivity;
import com.velvizo.activity.VelviZoApplication;
import com.velvizo.an.App;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.ChatShow;
import com.velvizo.bean.ProductInfo;
import com.velvizo.huanxin.ChatActivity;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.SystemBarUtil;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.MyTitleView;

import org.xutils.http.RequestParams;

public class PurchaseDetailActivity extends BaseActivity implements View.OnClickListener{

	private MyTitleView titleview;
	private LinearLayout ll_user_info;
	private TextView tv_head;
	private TextView tv_price;
	private TextView tv_desc;
	private LinearLayout ll_buy_now;
	private LinearLayout ll_chat;
	/**
	 * Message codes the handler switches on to tell a detail response from a chat-check response;
	 * a what of 404 is handled separately as a connection failure.
	 */
	private final int URL_BUYLIANG_GET_INFO = 1;
	private final int ISCHAT = 2;
	/**
	 * userId is the signed-in user and twoUserId the listing's poster; both go into the chat
	 * check, and twoUserId is passed on to the chat and profile screens.
	 */
	private String userId;
	private String twoUserId;
	Dialog tishiDialog;
	private String product_id;
	/**
	 * Set only after a detail response with code 0; setViewByNet reads it, so it stays null until
	 * such a response arrives.
	 */
	private ProductInfo productInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_purchasedetail);
		super.onCreate(savedInstanceState);
		context=this;
		VelviZoApplication.getInstance().addActivity(this);
		SystemBarUtil.setSystemBar(this, R.color.black);
	}
	
	public void initView() {
		super.initView();
		titleview = (MyTitleView) findViewById(R.id.titleview);
		titleview.getTv_title().setText("采购详情");
		titleview.getBack().setOnClickListener(this);
		tv_head = (TextView) findViewById(R.id.tv_head);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		ll_buy_now = (LinearLayout) findViewById(R.id.ll_buy_now);
		ll_buy_now.setOnClickListener(this);
		ll_chat = (LinearLayout) findViewById(R.id.ll_chat);
		ll_chat.setOnClickListener(this);
		ll_user_info = (LinearLayout) findViewById(R.id.ll_user_info);
		ll_user_info.setOnClickListener(this);
	}
	public void init() {
		super.init();
		userId = SharedPreferencesUtil.readUserId(context);
		// Either extra may be absent and so null; ischat and the user-info click append "", so a
		// missing id is sent as the text "null".
		twoUserId = getIntent().getStringExtra("add_user");
		product_id = getIntent().getStringExtra("product_id");
		initLoadData();
		
	}
	private void initLoadData() {
		// With no connection only an error toast is shown and no request is made, so the views
		// keep their layout defaults.
		if (VelviZoUtil.IsHaveInternet(context)) {
			RequestParams params = new RequestParams("http://app.grain-trade.example/website-mg/shopinfo/showproductdetail.do");
			params.addBodyParameter("product_id", product_id);
			VelviZoHttp.postHttp(handler, params, URL_BUYLIANG_GET_INFO, 2);
		} else {
			VelviZoUtil.getErroToast(context);
		}
	}
	private void setViewByNet() {
		String product_name = productInfo.getProduct_name();
		tv_head.setText(product_name);
		// The price is an int, so a value of 2300 shows as "¥：2300元/吨" with no decimal part.
		int product_price = productInfo.getProduct_pricce();
		tv_price.setText("¥："+product_price+"元/吨");
		String product_desc = productInfo.getProduct_desc();
		tv_desc.setText(product_desc);
		
	}
	/**
	 * Created as a field on the UI thread, so it handles messages on that thread's looper; each
	 * case first dismisses the shared progress dialog if it is showing, then parses msg.obj as
	 * JSON.
	 */
	Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = (String) msg.obj;
			switch (msg.what) {
			case URL_BUYLIANG_GET_INFO:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					// Code 0 marks success; any other code shows the server's msg as a toast only
					// when it is non-empty, and parse exceptions are printed and otherwise
					// ignored.
					BaseBean<ProductInfo> myUserBean = gson.fromJson(result, new TypeToken<BaseBean<ProductInfo>>() {}.getType());
					if (myUserBean != null && myUserBean
							.getCode() == 0) {
						productInfo = myUserBean.getContent();
						setViewByNet();
					} else {
						if (myUserBean != null && !StringUtils.isEmpty(myUserBean.getMsg())) {
							VelviZoUtil.getToast(context, myUserBean.getMsg());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case ISCHAT:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					BaseBean<ChatShow> myUserBean = gson.fromJson(result, new TypeToken<BaseBean<ChatShow>>() {}.getType());
					if (myUserBean != null && myUserBean
							.getCode() == 0) {
						ChatShow chatShow = myUserBean.getContent();
						if (chatShow != null) {
							// Both states are saved to preferences before the routing below, so
							// they are stored even when a dialog is shown instead of opening a
							// chat.
							SharedPreferencesUtil.writeCustState(
									chatShow.getCust_state(), context);
							SharedPreferencesUtil.writeCardState(
									chatShow.getCard_status(), context);
							
							// An App.HuiYuan of "1" opens the chat at once without checking
							// isChat; otherwise isChat 0 shows the auth dialog built from the two
							// states, and a nonzero isChat calls showHuiYuanDialog for "0" or "2"
							// and opens the chat for any other value.
							if("1".equals(App.HuiYuan)) {
								Intent intent = new Intent(context, ChatActivity.class);
								Bundle bundle = new Bundle();
								String userId1 = twoUserId;
								bundle.putString("userId", userId1);
								intent.putExtras(bundle);
								context.startActivity(intent);
							} else {
								if(chatShow.getIsChat() == 0) {
									VelviZoUtil.showAuthDialog(
											context,
											chatShow.getCust_state(),
											chatShow.getCard_status());
								} else {
									if("0".equals(App.HuiYuan)) {
										VelviZoUtil.showHuiYuanDialog(context);
									} else if("2".equals(App.HuiYuan)) {
										VelviZoUtil.showHuiYuanDialog(context);
									} else {
										Intent intent = new Intent(context, ChatActivity.class);
										Bundle bundle = new Bundle();
										String userId = twoUserId;
										bundle.putString("userId", userId);
										intent.putExtras(bundle);
										context.startActivity(intent);
									}
								}
							}
						}
					} else {
						if (myUserBean != null && !StringUtils.isEmpty(myUserBean.getMsg())) {
							VelviZoUtil.getToast(context, myUserBean.getMsg());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// A what of 404 only dismisses the progress dialog and toasts a connection-failure
			// message; no view is changed.
			case 404:
				if (dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
				VelviZoUtil.getToast(context, "服务器连接失败");
				break;
			}
		}
	
	};

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.ll_buy_now:
			showAuthDialog();
			break;
		case R.id.ll_chat:
			ischat();
			break;
		case R.id.ll_user_info:
			intent = new Intent(context, UserDetailActivity.class);
			// Appending "" makes a null poster id travel as the text "null".
			intent.putExtra("twoUserId", twoUserId+"");
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 提示框
	 */
	private void showAuthDialog() {
		// Buying is not done in the app: the dialog only tells the user to trade from a computer
		// and closes on its button or on a touch outside it.
		String content = "手机端暂时不支持交易，请到电脑端进行交易。";
		String btntitle = "确定";
		// A new Dialog is built on every click and replaces the field; the OK listener reads the
		// field, so it dismisses the dialog shown last.
		tishiDialog = new Dialog(context, R.style.MyDialogStyle);
		tishiDialog.setContentView(R.layout.dialog_auth);
		TextView tv_ok = (TextView) tishiDialog.findViewById(R.id.tv_ok);
		TextView tv_content = (TextView) tishiDialog.findViewById(R.id.tv_content);
		TextView tv_title = (TextView) tishiDialog.findViewById(R.id.tv_title);
		tv_title.setText("温馨提示！");
		//给确定按钮注册点击事件
		tv_content.setText(content);
		tv_ok.setText(btntitle);
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tishiDialog.dismiss();
			}
		});
		//设置手势
		tishiDialog.setCanceledOnTouchOutside(true);
		tishiDialog.show();
	}
	/**
	 * 判断是否开启聊天
	 */
	private void ischat() {
		if (VelviZoUtil.IsHaveInternet(context)) {
			// The progress dialog shown here is dismissed by the ISCHAT case of the handler once a
			// reply arrives.
			dialog.show();
			RequestParams params = new RequestParams("http://app.grain-trade.example/website-mg/chatRecord/ischatOrShow.do");
			params.addBodyParameter("user_id", userId + "");
			params.addBodyParameter("two_user_id", twoUserId + "");
			params.addBodyParameter("isShow", "0");
			VelviZoHttp.postHttp(handler, params, ISCHAT, 2);
		} else {
			VelviZoUtil.getErroToast(context);
		}
		
	}
}
