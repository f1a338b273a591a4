/*
 * Shows the detail page of a company's grain purchase listing and lets the viewer follow or
 * unfollow it, message or call its contact, and, for the listing's owner, reprice, edit, withdraw
 * or republish it. Loading is a chain driven by one Handler. initUserInfo fetches the viewer's
 * verification states (message 41), which then triggers initDate for the intent's companyId
 * (message 1). That result calls initData, which fills the views and, when an operator id exists,
 * fetches the contact's profile (message 8). The fields written along this chain (cust_id,
 * oper_id, isFollow, dianhua, qiye, geren, companyInfo) are read later by the click handlers, so
 * those actions only work after the chain has completed.
 */
package com.velvizo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvizo.R;
import com.velvizo.adapter.XqImageAdapter;
import com.velvizo.an.App;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.ChatShow;
import com.velvizo.bean.CompanyInfo;
import com.velvizo.bean.User;
import com.velvizo.bean.XiangQingBean;
import com.velvizo.fragment.altercust.Cust_Alter_price;
import com.velvizo.home.UserDetailActivity;
import com.velvizo.huanxin.ChatActivity;
import com.velvizo.pengyouq.Pv_imageview;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.MyGridView;

import java.util.List;

import org.xutils.http.RequestParams;

public class HuaBeiDetailsActivity extends BaseActivity implements View.OnClickListener {


	private ImageView information_return; 

	/**
	 * Text views for the company header, contact block, notice and introduction, all filled by
	 * initData.
	 */
	private TextView tv_gongsi,tv_dizhi,tv_yumi,tv_lianxiren,tv_zhiwu,tv_dianhua,tv_neirong,tv_jieshao;
	private ImageView iv_logo,iv_tuxiang;
	private MyGridView tupian;
	/**
	 * Holds the comma-split contact parts while initData runs, then is replaced by the image URL
	 * list that the grid click passes to Pv_imageview.
	 */
	private String [] arr;
	private LinearLayout guige,guige2;
	private ImageView iv_qiye;
	private ImageView iv_geren;
	private RelativeLayout all_lianxiren;
	private Button btn_add; // 关注
	private Button btn_send; // 私信
	private Button btn_phone; // 拨号
	
	private TextView time;private TextView zhangfu;private TextView tuisong;
	private LinearLayout ll_renzhengcontent;private TextView tv_renchangcontent;
	private ImageView iv_lianxirenlogo;
	private LinearLayout ll_cust_succeed,ll_cust_ing,ll_cust_error;
	private LinearLayout ll_add_other,ll_dengdaijiazai;
	private ScrollView sv_view;

	// 玉米规格
	private TextView tv_trade,tv_number,tv_water_content,tv_bulk_density,tv_mildew,tv_grade,
	tv_price,tv_imperfect_grain,tv_impurity;

	// 其他
	private TextView tv_trade2,tv_number2,tv_jiage2,tv_miaoshu2;
	private LinearLayout ll_xiangxiguige;

	/**
	 * Each constant is a Handler message code passed to VelviZoHttp.postHttp; the handler also
	 * matches the literal 41 for the viewer info request, and uses the literal 4 where UPCUST is
	 * sent.
	 */
	private final int URL_HOME_GET_USERINFO = 8;
	private final int ISCHAT=7;
	private final int QUXIAOFABU=5;
	private final int UPCUST=4; 
	private final int DELETEGUANZHU=3;
	private final int GUANZHU=2; 
	private final int REFRES=1;
	
	/**
	 * Viewer verification states copied from the message 41 response: qiye from getCust_state and
	 * geren from getCard_status. The phone number is shown in full and dialing is allowed only
	 * when geren is 2 or qiye is 1.
	 */
	private int geren;private int qiye;
	private String user_id; // 当前用户id
	private XiangQingBean xiangQingBean;
	private CompanyInfo companyInfo;
	/**
	 * Both are set in initData from the loaded listing; they stay null until message 1 has
	 * arrived, so the buttons that need them do nothing before then.
	 */
	private String cust_id,oper_id; // 公司cust_id
	/**
	 * Greater than 0 means the viewer already follows the company. It is set from the listing and
	 * updated by the follow and unfollow responses, and it decides which request btn_add sends.
	 */
	private int isFollow; // 是否关注
	/**
	 * The second comma-separated part of the contact string, used as the tel: URI when dialing;
	 * empty when there is no such part.
	 */
	private String dianhua = ""; // 联系电话
	
	private TextView tv_jiage;
	private Button btn_updateprice,btn_downcust,btn_altercust,btn_againpublish;
	
	@Override
	public void initView() {
		super.initView();
		// The layout must be inflated before any findViewById below, otherwise every lookup
		// returns null.
		setContentView(R.layout.item_huabei_details);

		user_id = SharedPreferencesUtil.readUserId(context);
		sv_view = (ScrollView) findViewById(R.id.sv_view);
		all_lianxiren = (RelativeLayout) findViewById(R.id.all_lianxiren);
		information_return = (ImageView) findViewById(R.id.information_return);
		ll_add_other = (LinearLayout) findViewById(R.id.ll_add_other);
		ll_cust_succeed = (LinearLayout) findViewById(R.id.ll_cust_succeed);
		ll_cust_ing = (LinearLayout) findViewById(R.id.ll_cust_ing);
		tuisong = (TextView) findViewById(R.id.tv_tuisong);
		time = (TextView) findViewById(R.id.tv_time);
		ll_cust_error = (LinearLayout) findViewById(R.id.ll_cust_error);
		zhangfu = (TextView) findViewById(R.id.tv_zhangfu);
		ll_xiangxiguige = (LinearLayout) findViewById(R.id.ll_xiangxiguige);
		guige = (LinearLayout) findViewById(R.id.guige);
		guige2 = (LinearLayout) findViewById(R.id.guige2);
		initGuige();
		ll_dengdaijiazai = (LinearLayout) findViewById(R.id.ll_dengdaijiazai);

		btn_updateprice = (Button) findViewById(R.id.btn_updataprice);
		btn_downcust = (Button) findViewById(R.id.btn_downcust);
		btn_altercust = (Button) findViewById(R.id.btn_alter);
		btn_againpublish = (Button) findViewById(R.id.btn_againpublish);

		ll_renzhengcontent = (LinearLayout) findViewById(R.id.id_renzheng_content);
		tv_renchangcontent = (TextView) findViewById(R.id.id_renzheng_content_tv);

		iv_tuxiang = (ImageView) findViewById(R.id.iv_tuxiang);
		iv_logo = (ImageView) findViewById(R.id.iv_logo);
		iv_qiye = (ImageView) findViewById(R.id.iv_qiye);
		iv_geren = (ImageView) findViewById(R.id.iv_geren);
		iv_lianxirenlogo = (ImageView) findViewById(R.id.iv_lianxirenlogo);
		tv_gongsi = (TextView) findViewById(R.id.tv_gongsi);tv_dizhi = (TextView) findViewById(R.id.tv_dizhi);
		tv_yumi = (TextView) findViewById(R.id.tv_yumi);	tv_jiage = (TextView) findViewById(R.id.huabei_jiage);
		tv_lianxiren = (TextView) findViewById(R.id.tv_lianxiren);tv_zhiwu = (TextView) findViewById(R.id.tv_zhiwu);
		tv_dianhua = (TextView) findViewById(R.id.tv_dianhua);
		tv_neirong = (TextView) findViewById(R.id.tv_neirong);tv_jieshao = (TextView) findViewById(R.id.tv_jieshao);
		tupian = (MyGridView) findViewById(R.id.information_gridview);
		
		btn_add = (Button) findViewById(R.id.btn_add);btn_send = (Button) findViewById(R.id.btn_send);
		btn_phone = (Button) findViewById(R.id.btn_phone);

		// 修改价格
		btn_updateprice.setOnClickListener(this);
		all_lianxiren.setOnClickListener(this);
		// 下架
		btn_downcust.setOnClickListener(this);
		// 更改需求
		btn_altercust.setOnClickListener(this);
		// 重新发布
		btn_againpublish.setOnClickListener(this);

		iv_logo.setOnClickListener(this);
		btn_add.setOnClickListener(this); 
		btn_send.setOnClickListener(this);
		btn_phone.setOnClickListener(this);
		ll_renzhengcontent.setOnClickListener(this);
		information_return.setOnClickListener(this);
		ll_dengdaijiazai.setOnClickListener(this);

		// Starts the loading chain; onResume calls it again, so returning to this screen reloads
		// everything.
		initUserInfo();
	}
	
	// 规格控件
	private void initGuige() {

		tv_trade = (TextView) findViewById(R.id.tv_trade);
		tv_number = (TextView) findViewById(R.id.tv_number);
		tv_water_content = (TextView) findViewById(R.id.tv_water_content);
		tv_bulk_density = (TextView) findViewById(R.id.tv_bulk_density);
		tv_mildew = (TextView) findViewById(R.id.tv_mildew);
		tv_grade = (TextView) findViewById(R.id.tv_grade);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_imperfect_grain = (TextView) findViewById(R.id.tv_imperfect_grain);
		tv_impurity = (TextView) findViewById(R.id.tv_impurity);

		tv_number2 = (TextView) findViewById(R.id.tv_number2);
		tv_trade2 = (TextView) findViewById(R.id.tv_trade2);
		tv_jiage2 = (TextView) findViewById(R.id.tv_jiage2);
		tv_miaoshu2 = (TextView) findViewById(R.id.tv_miaoshu2);

	}

	@Override
	public void init() {
		super.init();

		// The extra selects which bottom action bar appears: none gives the visitor bar (follow,
		// message, call); "succeed", "ing" and "error" give the owner bars. Any other value leaves
		// every bar hidden.
		String cust_fragment = getIntent().getStringExtra("cust_fragment");
		if (StringUtils.isEmpty(cust_fragment)) {
			ll_add_other.setVisibility(View.VISIBLE);
		}else {
			if ("succeed".equals(cust_fragment)) {
				ll_cust_succeed.setVisibility(View.VISIBLE);
			}else if ("ing".equals(cust_fragment)) {
				ll_cust_ing.setVisibility(View.VISIBLE);
			}else if("error".equals(cust_fragment)){
				ll_cust_error.setVisibility(View.VISIBLE);
			}
		}

		// Opens the full-screen viewer at the tapped position, passing arr, which by this time
		// holds the image URLs set at the end of initData.
		tupian.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				Intent intent = new Intent(context, Pv_imageview.class);
				intent.putExtra("str", arr);
				intent.putExtra("index", index);
				intent.putExtra("page", 1);
				startActivity(intent);
			}
		});

		// Posted so the scroll runs after the first layout pass, when the ScrollView has measured
		// its content.
		sv_view.post(new Runnable() {

			@Override
			public void run() {
				sv_view.scrollTo(0, 0);	
			}
		});
	}

	/**
	 * Requests the viewer's own profile. The response is handled as message 41, which records qiye
	 * and geren and only then loads the listing, so both states are known before initData builds
	 * the phone text.
	 */
	private void initUserInfo() {
		
		if (VelviZoUtil.IsHaveInternet(context)) {
			
			RequestParams params = new RequestParams("http://app.grain-trade.example/website-mg/userinfo/showPersonAll.do");
			params.addBodyParameter("userId", user_id);
			VelviZoHttp.postHttp(handler, params, 41, 2);
			
		} else {
			// 无网络
			VelviZoUtil.getErroToast(context);
			// With no network, the retry panel replaces the content and the visitor bar; tapping
			// the panel calls this method again.
			ll_dengdaijiazai.setVisibility(View.VISIBLE);
			sv_view.setVisibility(View.GONE);
			ll_add_other.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Sets the listing's companyRenzheng to "2", the state that initData shows as under review; on
	 * success (message 4) the screen closes.
	 */
	private void initUpCust() {
		RequestParams params = new RequestParams("http://app.grain-trade.example/website-mg/CompanyNew/updateByPrimaryKey");
		params.addBodyParameter("companyId", cust_id);
		params.addBodyParameter("companyRenzheng", "2");
		VelviZoHttp.postHttp(handler, params, UPCUST, 2);

	}

	/**
	 * Sets companyRenzheng to "0" to withdraw the listing; message QUXIAOFABU shows a toast and
	 * closes the screen on success.
	 */
	private void initQxCust() {
		RequestParams params = new RequestParams("http://app.grain-trade.example/website-mg/CompanyNew/updateByPrimaryKey");
		params.addBodyParameter("companyId", cust_id);
		params.addBodyParameter("companyRenzheng", "0");
		VelviZoHttp.postHttp(handler, params, QUXIAOFABU, 2);

	}

	
	/**
	 * 加载详情数据
	 * @param msg 公司id
	 */
	private void initDate(String msg) {
		// The loading dialog shown here is dismissed by wangluo when message 0 or 1 arrives.
		if (VelviZoUtil.IsHaveInternet(context)) {
			dialog.show();
			RequestParams params = new RequestParams("http://app.grain-trade.example/website-mg//CompanyNew/selectCompanyNewZhuye");
			params.addBodyParameter("companyId", msg);
			params.addBodyParameter("userId", user_id);
			VelviZoHttp.postHttp(handler, params, REFRES, 2);
		} else {
			// 无网络
			VelviZoUtil.getErroToast(context);
			ll_dengdaijiazai.setVisibility(View.VISIBLE);
			sv_view.setVisibility(View.GONE);
			ll_add_other.setVisibility(View.GONE);
		}
	}

	/**
	 * Requires xiangQingBean to be loaded; the btn_add case checks that before calling here or
	 * deleteGZ.
	 */
	private void initGZ() {
		if (VelviZoUtil.IsHaveInternet(context)) {
			dialog.show();
			RequestParams params = new RequestParams("http://app.grain-trade.example/website-mg//follow/toFollowCompany.do");
			params.addBodyParameter("company_id", xiangQingBean.getCompany_id());
			params.addBodyParameter("user_id", user_id);
			VelviZoHttp.postHttp(handler, params, GUANZHU, 2);
		} else {
			VelviZoUtil.getErroToast(context);
		}
	}

	private void deleteGZ() {
		if (VelviZoUtil.IsHaveInternet(context)) {
			dialog.show();
			RequestParams params = new RequestParams("http://app.grain-trade.example/website-mg/follow/deleteFollowCompany.do");
			params.addBodyParameter("company_id", xiangQingBean.getCompany_id());
			params.addBodyParameter("user_id", user_id);
			VelviZoHttp.postHttp(handler, params, DELETEGUANZHU, 2);
		} else {
			VelviZoUtil.getErroToast(context);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Most cases need data from the loading chain and silently do nothing while the matching
		// field is still null or empty.
		switch (v.getId()) {
		// 修改价格
		case R.id.btn_updataprice:
			// Passes the current name, quantity, price and id to the reprice screen.
			if (xiangQingBean != null) {
				Intent intent = new Intent(context,Cust_Alter_price.class);
				intent.putExtra("product_name", xiangQingBean.getGrain_type());
				intent.putExtra("product_number", xiangQingBean.getCompany_need());
				intent.putExtra("product_price", xiangQingBean.getCompany_price());
				intent.putExtra("cust_id", xiangQingBean.getCompany_id());
				startActivity(intent);
			}
			break;
    // 跳转联系人
	case R.id.all_lianxiren:
		if (!StringUtils.isEmpty(oper_id)) {
			Intent intent = new Intent(context, UserDetailActivity.class);
			intent.putExtra("twoUserId", oper_id);
			startActivity(intent);
		}
		break;

	// 下架
	case R.id.btn_downcust:
		if (!StringUtils.isEmpty(cust_id)) {
			initQxCust();
		}
		break;

	// 更改需求
	case R.id.btn_alter:
		if (xiangQingBean != null) {
			Intent intent = new Intent(context,PublishCust.class);
			intent.putExtra("alter", xiangQingBean);
			startActivity(intent);
		}
		break;

	case R.id.btn_againpublish:
		if (!StringUtils.isEmpty(cust_id)) {
			initUpCust();
		}
		break;

		// 关注 取关
	case R.id.btn_add:
		if (xiangQingBean != null) {
			// Picks the request from the current follow state; the response handler flips
			// isFollow, so repeated taps alternate between follow and unfollow.
			if (isFollow>0) {
				deleteGZ();
			} else {
				initGZ();
			}
		}
		break;

		// 跳转私聊
	case R.id.btn_send:
		// Only App.HuiYuan "1" may chat; any other value shows the membership dialog. An empty
		// oper_id means the company has no account to chat with.
		if ("1".equals(App.HuiYuan)) {
			if (!StringUtils.isEmpty(oper_id)) {
				ischat();
			}else {
				VelviZoUtil.getToast(context,"企业暂未开通账号，敬请谅解！");
			}
		}else {
			VelviZoUtil.showHuiYuanDialog(context);
		}
		break;

		// 直接拨号
	case R.id.btn_phone:
		if ("1".equals(App.HuiYuan)) {
			// Same gate as the phone text in initData: geren 2 or qiye 1 dials dianhua, otherwise
			// the verification dialog receives both states.
			if (geren==2||qiye==1) {
				Intent callPhone = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + dianhua));
				callPhone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(callPhone);
			}else {
				VelviZoUtil.showAuthDialog(context, qiye,geren);
			}
		}else {
			VelviZoUtil.showHuiYuanDialog(context);
		}
		break;

	case R.id.id_renzheng_content:
		if (xiangQingBean != null) {
			// The notice panel opens the editor only for a listing in state "0"; the other states
			// ignore the tap.
			if ("0".equals(xiangQingBean.getCompany_renzheng())) {
				Intent intent = new Intent(context,PublishCust.class);
				intent.putExtra("alter", xiangQingBean);
				startActivity(intent);
			}
		}

		break;
	// 返回键
	case R.id.information_return:
		finish(); 
		break;
		
	// Tapping the retry panel restarts the chain from the viewer info request.
	case R.id.ll_dengdaijiazai:
		initUserInfo();
		break;
		default:
			break;
		}
	}

	/**
	 * Fetches the contact's profile; the result is stored in companyInfo and used only for the
	 * chat partner's name.
	 */
	private void initLoadData() {
		if (VelviZoUtil.IsHaveInternet(context)) {
			dialog.show();
			RequestParams params = new RequestParams("http://app.grain-trade.example/website-mg/userinfo/otherUserInfoDetail.do");
			params.addBodyParameter("twoUserId", oper_id);
			params.addBodyParameter("userId", user_id);
			VelviZoHttp.postHttp(handler, params, URL_HOME_GET_USERINFO, 2);
		} else {
			// 无网络
			VelviZoUtil.getErroToast(context);
		}
	}

	/**
	 * The ISCHAT response saves the viewer's verification states to preferences and opens the chat
	 * screen when the membership check passes.
	 */
	private void ischat() {
		if (VelviZoUtil.IsHaveInternet(context)) {
			dialog.show();
			RequestParams params = new RequestParams("http://app.grain-trade.example/website-mg/chatRecord/ischatOrShow.do");
			params.addBodyParameter("user_id", user_id);
			params.addBodyParameter("two_user_id", oper_id);
			params.addBodyParameter("isShow", "0");
			VelviZoHttp.postHttp(handler, params, ISCHAT, 2);
		} else {
			VelviZoUtil.getErroToast(context);
		}
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on each return, so changes made on the reprice or edit screens appear here.
		initUserInfo();
	}

	/**
	 * Fills every view from one listing and records cust_id, oper_id, isFollow and dianhua for the
	 * click handlers. Called only from message 1; any exception thrown here is caught there and
	 * shows the retry panel instead.
	 */
	public void initData(final XiangQingBean xqb) {

		time.setText(xqb.getUpdate_time());
		tuisong.setText(xqb.getTs_msg());
		String renzheng = xqb.getCompany_renzheng();
		cust_id = xqb.getCompany_id();
		oper_id = xqb.getOper_id();

		// The unit depends on the company_gang code: "4" shows yuan per jin, any other value
		// including empty shows yuan per ton.
		String gang = xqb.getCompany_gang();
		String danwei = "元/吨";
		if (!StringUtils.isEmpty(gang)) {
			if ("4".equals(gang)) {
				danwei = "元/斤";
			}
		}

		// A flag of "2" or an empty price shows "no demand". A present price is shown only to
		// App.HuiYuan "1", for example "2400元/吨"; other viewers see a pay-to-view text.
		String xiaxian = xqb.getCompany_flag();
		if ("2".equals(xiaxian)) {
			tv_jiage.setText("暂无需求");
		}else {
			String jiage = xqb.getCompany_price();
			if (!StringUtils.isEmpty(jiage)) {
				if ("1".equals(App.HuiYuan)) {
					tv_jiage.setText(jiage+danwei);
				}else {
					tv_jiage.setText("付费后可见");
				}
			}else {
				tv_jiage.setText("暂无需求");
			}
		}

		// 涨幅
		String zf = xqb.getOld_price();
		// An empty old price is shown as a change of 0 yuan, otherwise the value is shown as it
		// is.
		if (StringUtils.isEmpty(zf)) {
			zhangfu.setText("涨幅：0元");
		}else {
			zhangfu.setText("涨幅："+zf+"元");
		}
		// Only listings with an operator id fetch the contact profile, so companyInfo stays null
		// for the others.
		if (!StringUtils.isEmpty(oper_id)) {
			initLoadData();
		}

		// 种类
		String guigeYumi = xqb.getGrain_type();

		// 规格
		String grade = xqb.getGrade();

		if (!StringUtils.isEmpty(guigeYumi)) {
			ll_xiangxiguige.setVisibility(View.VISIBLE);
		}

		// An empty grade stays 0 before VelviZoUtil.getRank. A non-numeric grade throws
		// NumberFormatException here, and message 1 catches it and shows the retry panel.
		int b=0;
		if (!StringUtils.isEmpty(grade)) {
			b = Integer.valueOf(grade);
		}

		// Corn listings fill the full specification block in guige; every other grain type hides
		// it and shows the short block in guige2.
		if (guigeYumi != null && guigeYumi.contains("玉米")) {
			tv_trade.setText("品类："+xqb.getGrain_type());
			tv_number.setText("数量："+xqb.getCompany_need()+"吨");
			tv_water_content.setText("水份：≤"+xqb.getWater_content()+"%");
			tv_bulk_density.setText("容重：≥"+xqb.getBulk_density()+"g/L");
			tv_mildew.setText("霉变：≤"+xqb.getMildew()+"%");
			tv_grade.setText("规格："+VelviZoUtil.getRank(b));
			tv_price.setText("价格："+xqb.getCompany_price()+danwei);
			tv_imperfect_grain.setText("不完善颗粒：≤"+xqb.getImperfect_grain()+"%");
			tv_impurity.setText("杂质：≤"+xqb.getImpurity()+"%");

		}else {
			guige.setVisibility(View.GONE);
			guige2.setVisibility(View.VISIBLE);

			tv_trade2.setText("品类："+xqb.getGrain_type());
			tv_number2.setText("数量："+xqb.getCompany_need()+"吨");
			tv_jiage2.setText("价格："+xqb.getCompany_price()+danwei);
			tv_miaoshu2.setText("描述信息："+xqb.getOther());
		}
		
		final String logoUrl=xqb.getCompany_tou();
		if (!StringUtils.isEmpty(logoUrl)) {
			ImageLoader.getInstance().displayImage(logoUrl,iv_logo,VelviZoUtil.getImageOptions(R.drawable.moren_item, 1000));
			
			// Replaces the activity as the logo's click listener, so the logo opens a one-image
			// viewer only when a logo URL exists.
			iv_logo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, Pv_imageview.class);
					String [] tubiao = {logoUrl};
					intent.putExtra("str", tubiao);
					intent.putExtra("index", 0);
					intent.putExtra("page", 1);
					startActivity(intent);
				}
			});
		}

		String tixiangUrl=xqb.getCompany_cover_image();
		if (!StringUtils.isEmpty(tixiangUrl)) {
			// Removing the "small_" marker from the URL loads the full-size cover instead of the
			// thumbnail.
			tixiangUrl = tixiangUrl.replace("small_", "");
			ImageLoader.getInstance().displayImage(tixiangUrl,iv_tuxiang,VelviZoUtil.getImageOptions(R.drawable.my_top_bg, false));
		}

		// Both branches set the colour and text, so a reused screen never keeps the previous
		// state.
		isFollow=xqb.getIsFollow();
		if (isFollow > 0) {
			btn_add.setBackgroundColor(Color.parseColor("#cccccc"));
			btn_add.setText("已关注");
		}else{
			btn_add.setBackgroundColor(Color.parseColor("#ffffff"));
			btn_add.setText("关注");
		}
		
		tv_gongsi.setText(xqb.getCompany_name());
		tv_dizhi.setText(xqb.getCompany_diqu());
		String pz = xqb.getGrain_type();

		if (!StringUtils.isEmpty(pz)) {
			tv_yumi.setText(pz+"最新价格:");
		}else {
			tv_yumi.setText("玉米最新价格:");
		}

		
		// 联系人、电话、职务以逗号分隔，空字段可能被split丢弃
		String lianxiren = xqb.getCompany_lianxiren1();

		// The contact string is split as name, phone, position. String.split drops trailing empty
		// parts, so "Li,," yields one element, and every access below checks the length first.
		arr = lianxiren == null ? new String[0] : lianxiren.split(",");
		dianhua = arr.length > 1 ? arr[1] : "";
		if (arr.length > 0 && !StringUtils.isEmpty(arr[0])) {
			tv_lianxiren.setText("联系人："+arr[0]);
		}
		
		if (arr.length > 1 && !StringUtils.isEmpty(arr[1])) {
			if ("1".equals(App.HuiYuan)) {
				// Full phone only for members with geren 2 or qiye 1; every other case masks it.
				if (geren==2||qiye==1) {
					tv_dianhua.setText("电话："+arr[1]);
				}else {
					String str = arr[1];
					if (str.length()>7) {
						// The first expression always equals the first three characters. For
						// "12345678901" it gives "123", and substring(7) gives "8901", which is
						// shown as "123****8901". Numbers of 7 characters or fewer become "****".
						String substring2 = str.substring(0, (str.length()-str.substring(3).length()));
						String substring3 = str.substring(7);
						tv_dianhua.setText("电话："+substring2+"****"+substring3);
					}else {
						tv_dianhua.setText("电话："+"****");
					}
				}
			}else {
				String str = arr[1];
				if (str.length()>7) {
					String substring2 = str.substring(0, (str.length()-str.substring(3).length()));
					String substring3 = str.substring(7);
					tv_dianhua.setText("电话："+substring2+"****"+substring3);
				}else {
					tv_dianhua.setText("电话："+"****");
				}
			}
			// Set only when a phone part exists, and it repeats the btn_phone gate so both
			// controls behave the same.
			tv_dianhua.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if ("1".equals(App.HuiYuan)) {
						if (geren==2||qiye==1) {
							Intent callPhone = new Intent(Intent.ACTION_DIAL,
									Uri.parse("tel:" + dianhua));
							callPhone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(callPhone);
						}else {
							//geren是个人，qiye是企业
							VelviZoUtil.showAuthDialog(context, qiye,geren);
						}
					}else {
						VelviZoUtil.showHuiYuanDialog(context);
					}
				}
			});
		}

		if (arr.length > 2 && !StringUtils.isEmpty(arr[2])) {
			tv_zhiwu.setText("职务："+arr[2]);
		}
		
		
		// The listing state drives the badges and the notice panel: "1" is approved and hides the
		// panel, "2" shows the owner bar for under review, "0" shows the rejection bar and the
		// return reason when there is one, and any other value shows only the unverified badges.
		if ("1".equals(renzheng)) {
			iv_geren.setImageResource(R.drawable.gerenrenzheng);
			iv_qiye.setImageResource(R.drawable.qiyerenzheng);
			ll_renzhengcontent.setVisibility(View.GONE);
		}else if("2".equals(renzheng)){
			ll_add_other.setVisibility(View.GONE);
			ll_cust_ing.setVisibility(View.VISIBLE);
			iv_geren.setImageResource(R.drawable.no_gerenrenzheng);
			iv_qiye.setImageResource(R.drawable.no_qiyerenzheng);
			ll_renzhengcontent.setVisibility(View.VISIBLE);
			tv_renchangcontent.setText("客服正在审核，敬请期待");
		}else if("0".equals(renzheng)){
			ll_add_other.setVisibility(View.GONE);
			ll_cust_error.setVisibility(View.VISIBLE);
			iv_geren.setImageResource(R.drawable.no_gerenrenzheng);
			iv_qiye.setImageResource(R.drawable.no_qiyerenzheng);
			String text = xqb.getBack_reason();
			if (!StringUtils.isEmpty(text)) {
				tv_renchangcontent.setText(text);
				ll_renzhengcontent.setVisibility(View.VISIBLE);
			}
		}else {
			iv_geren.setImageResource(R.drawable.no_gerenrenzheng);
			iv_qiye.setImageResource(R.drawable.no_qiyerenzheng);
		}

		String img1 = xqb.getCompany_img1();
		// arr is overwritten here with the image URLs, and the grid adapter and the grid click
		// listener both use this list.
		arr = img1.split(",");
		tv_neirong.setText("　"+xqb.getCompany_gonggao());
		tv_jieshao.setText("　"+xqb.getCompany_jieshao());
		tupian.setAdapter(new XqImageAdapter(context, arr));
	}

	
	/**
	 * Dismisses the shared loading dialog if it is showing; safe to call when no dialog is open.
	 */
	private void wangluo() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	// 1：刷新界面，2：关注，3：取消关注，5：取消发布 4：更新供需
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every response arrives as a JSON string in msg.obj and is parsed according to
			// msg.what.
			String s = (String) msg.obj;
			switch (msg.what) {
			// Code 0 only closes the dialog, with no other change to the screen.
			case 0:
				wangluo();
				break;

			case 1:
				wangluo();
				try {
					BaseBean<List<XiangQingBean>> base = gson.fromJson(
							s, new TypeToken<BaseBean<List<XiangQingBean>>>() {
							}.getType());
					// Code 0 in the body means success; only the first listing in the content list
					// is used.
					if (base != null && base.getCode() == 0) {
						List<XiangQingBean> list = base.getContent();
						if (list != null && list.size() > 0) {
							xiangQingBean = list.get(0);
							
							sv_view.setVisibility(View.VISIBLE);
							ll_add_other.setVisibility(View.VISIBLE);
							ll_dengdaijiazai.setVisibility(View.GONE);
							if (xiangQingBean != null) {
								initData(xiangQingBean);
							}
						}else {
							// An empty list is treated like a failed load and shows the retry
							// panel.
							ll_dengdaijiazai.setVisibility(View.VISIBLE);
							sv_view.setVisibility(View.GONE);
							ll_add_other.setVisibility(View.GONE);
						}
					} else {
						if (!StringUtils.isEmpty(base.getMsg())) {
							VelviZoUtil.getToast(context, base.getMsg());
						}
						ll_dengdaijiazai.setVisibility(View.VISIBLE);
						sv_view.setVisibility(View.GONE);
						ll_add_other.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					// A parse or display error hides the content and shows the retry panel, so the
					// user can reload.
					e.printStackTrace();
					ll_dengdaijiazai.setVisibility(View.VISIBLE);
					sv_view.setVisibility(View.GONE);
					ll_add_other.setVisibility(View.GONE);
				}
				break;

				// 关注
			case 2:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					BaseBean base = gson.fromJson(s, new TypeToken<BaseBean>() {
					}.getType());
					if (base != null) {
						if (base.getCode() == 0) {
							// The state changes only after the server accepts, so a failed request
							// leaves the button unchanged.
							isFollow = 1;
							btn_add.setBackgroundColor(Color.parseColor("#cccccc"));
							btn_add.setText("已关注");
						} else {
							if (!StringUtils.isEmpty(base.getMsg())) {
								VelviZoUtil.getToast(context, base.getMsg());
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

				// 取消关注
			case 3:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					BaseBean base = gson.fromJson(s, new TypeToken<BaseBean>() {
					}.getType());
					if (base != null) {
						if (base.getCode() == 0) {
							// Resets the local state so the next tap on btn_add sends a follow
							// request.
							isFollow = 0;
							btn_add.setBackgroundColor(Color.parseColor("#ffffff"));
							btn_add.setText("关注");
						} else {
							if (!StringUtils.isEmpty(base.getMsg())) {
								VelviZoUtil.getToast(context, base.getMsg());
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

				// 更新供需
			case 4:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					BaseBean base = gson.fromJson(s, new TypeToken<BaseBean>() {
					}.getType());
					if (base != null) {
						// On success the screen closes, and the owner's list reloads elsewhere.
						if (base.getCode() == 0) {
							VelviZoUtil.getToast(context, "重新发布成功");
							finish();
						} else {
							if (!StringUtils.isEmpty(base.getMsg())) {
								VelviZoUtil.getToast(context, base.getMsg());
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case QUXIAOFABU:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					BaseBean base = gson.fromJson(s, new TypeToken<BaseBean>() {
					}.getType());
					if (base != null) {
						if (base.getCode() == 0) {
							VelviZoUtil.getToast(context, "取消发布成功");
							finish();
						} else {
							if (!StringUtils.isEmpty(base.getMsg())) {
								VelviZoUtil.getToast(context, base.getMsg());
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case URL_HOME_GET_USERINFO:
				wangluo();
				try {
					BaseBean<CompanyInfo> base = gson.fromJson(s, new TypeToken<BaseBean<CompanyInfo>>() {}.getType());
					if (base != null) {
						if (base.getCode() == 0) {
							// Kept only to supply the chat partner's name; a failure leaves it
							// null and the name becomes empty.
							companyInfo =base.getContent();
						} else {
							if (!StringUtils.isEmpty(base.getMsg())) {
								VelviZoUtil.getToast(context, base.getMsg());
							}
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
					BaseBean<ChatShow> base = gson.fromJson(s, new TypeToken<BaseBean<ChatShow>>() {}.getType());
					if (base != null) {
						if (base.getCode() == 0) {
							ChatShow chatShow = base.getContent();
							if (chatShow != null) {
								// Saves the viewer's verification states in preferences before the
								// membership check below decides whether the chat opens.
								SharedPreferencesUtil.writeCustState(chatShow.getCust_state(), context);
								SharedPreferencesUtil.writeCardState(chatShow.getCard_status(), context);
								
								// HuiYuan "0" or "2" shows the membership dialog; any other value
								// opens the chat.
								if ("0".equals(App.HuiYuan)) {
									VelviZoUtil.showHuiYuanDialog(context);

								}else if("2".equals(App.HuiYuan)){
									VelviZoUtil.showHuiYuanDialog(context);
								}else {

									Intent intent = new Intent(context, ChatActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("userId", oper_id);
									// Uses the contact name only when both companyInfo and its
									// user info are present, otherwise an empty string.
									bundle.putString("userName",companyInfo != null && companyInfo.getUserInfo() != null ? companyInfo.getUserInfo().getContact_name() : "");
									intent.putExtras(bundle);
									context.startActivity(intent);
								}
							}
						} else {
							if (!StringUtils.isEmpty(base.getMsg())) {
								VelviZoUtil.getToast(context, base.getMsg());
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 41:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					BaseBean<User> base = gson.fromJson(s, new TypeToken<BaseBean<User>>() {}.getType());
					if (base != null) {
						if (base.getCode() == 0) {
							User user = base.getContent();
							if (user !=null) {
								// These two states must be set before initData runs, because the
								// phone text and the dial gate read them.
								qiye = user.getCust_state();
								geren = user.getCard_status();
								
								// The listing loads only after a successful viewer lookup and only
								// when the intent supplied a companyId; otherwise the page stays
								// empty.
								String companyId = getIntent().getStringExtra("companyId");
								if (!StringUtils.isEmpty(companyId)) {
									initDate(companyId);
								}
							}
						} else {
							if (!StringUtils.isEmpty(base.getMsg())) {
								VelviZoUtil.getToast(context, base.getMsg());
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
}
