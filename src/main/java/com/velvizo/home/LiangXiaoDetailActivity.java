/*
 * Shows the detail page for one grain market listing, either a supply or a purchase, together with
 * the card of the user who published it. initView inflates the layout and finds every view, and
 * init then needs those views and the context set there: it reads the viewer's ids and the intent
 * extras, decides whether the bottom action bar is shown, and fires two POST requests, one for the
 * product detail and one for the publisher. Every reply, and the replies to the follow, unfollow
 * and chat-permission requests started from onClick, is handled by the single handler, which
 * switches on the int code each request was posted with. The collect flag and the follow button
 * are kept in step by setViewByNet and by the follow and unfollow replies. A sticky MsgBean
 * received through EventBus can hide or show the bottom bar and relabel its button.
 */
package com.velvizo.home;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.velvizo.R;
import com.velvizo.activity.BaseActivity;
import com.velvizo.an.App;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.ChatShow;
import com.velvizo.bean.LinshiBean;
import com.velvizo.bean.LinshiBean2;
import com.velvizo.bean.MsgBean;
import com.velvizo.bean.ProductInfo;
import com.velvizo.bean.User;
import com.velvizo.huanxin.ChatActivity;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.MyTitleView;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 粮销市场的详情界面
 */
public class LiangXiaoDetailActivity extends BaseActivity implements
		OnClickListener {

	private Xqadapter xqadapter;
	private RelativeLayout ll_user_info;
	private Customistview xqlistview;
	private View all;
	private String product_id;
	private String userId;
	private String twoUserId;
	private LinearLayout xq_ll;
	/**
	 * True means the listing is not followed yet, so the next tap on ll_collect follows it.
	 * setViewByNet sets it from isfollow, and the follow and unfollow replies flip it only after
	 * the server reports success.
	 */
	private Boolean collect = true;
	private ProductInfo productInfo;
	/**
	 * Detail images from the reply. The handler fills one inflated row per non-empty path into
	 * xq_ll.
	 */
	private List<LinshiBean.ProductImgListBean> lblist;// 获得网络返回的图片数据
	private ImageView titleimg;// 商品的主题图片
	private LinearLayout ll_collect;// 关注,
	private ImageView iv_shouchang;// 关注的图片
	private ImageView iv_dengji;// 等级图片
	private TextView ll_collect_text;
	private TextView tv_head;// 商品的标题
	private DisplayImageOptions options;
	private TextView tv_shuliang;// 关注人数
	private TextView tv_price;// 价格
	private TextView tv_dizhi;
	private TextView tv_user_name;
	private TextView tv_user_gongsi;
	private TextView tv_user_dianhua;
	private TextView tv_user_offer;
	private ImageView iv_touxiang;
	private TextView tv_trade;// 品类
	private TextView tv_number;// 卖单量
	private TextView tv_number2;// 卖单量2
	private TextView tv_desc;// 描述
	private TextView tv_deal;// 交货地:
	private String nickname;

	private String provinceName;
	private String areaName;
	private String countryName;
	private ImageView geren;
	private ImageView iv_offer;

	private LinearLayout ll_xiangqing1;
	private LinearLayout ll_xiangqing2;

	private LinearLayout ll_yancahng;
	private LinearLayout ll_yanchang2;
	private LinearLayout all_shangpin;
	private TextView water_content, imperfect_grain, bulk_density, impurity,
			mildew, color_smell, crude_protein, crude_ash, crude_fiber,
			urea_enzyme_activity, protein_solubility, is_powder, now_state;// 基本指数

	private TextView tv_trade2;// 品类
	private TextView tv_grade, tv_grade2;// 规格
	private TextView tv_close_date, tv_close_date2;// 截止日期
	private TextView tv_year, tv_year2;// 年限
	private TextView tv_address, tv_address2;// 产地
	private TextView tv_deal2;
	private TextView baojia;// 立即报价

	private LinearLayout ll_buy_now;
	private LinearLayout ll_chat;
	/**
	 * Shared by showNoDialog and showAuthDialog. Each call builds a new Dialog here, and that
	 * dialog's OK listener dismisses whatever this field holds.
	 */
	Dialog tishiDialog;
	private MyTitleView titleview;
	private String zhiwei;
	/**
	 * sheng, shi and qu keep the origin's province, area and county as last shown. Null parts are
	 * stored as empty strings.
	 */
	private String industry_name, qu, sheng, shi;
	private TextView remark;
	private String xiangqingtitle;

	private String custId;

	/**
	 * Request code for the keep-list query in initCollectHttp. Its handler case only dismisses the
	 * loading dialog.
	 */
	private static final int COLLECT = 7;

	/**
	 * Inflates the layout, finds the views and wires the click listeners. It also sets context,
	 * which init relies on. The sticky registration means a MsgBean posted before this screen
	 * opened is still delivered to onEvent.
	 */
	@Override
	public void initView() {
		super.initView();
		setContentView(R.layout.activity_liangxiaodetail);
		EventBus.getDefault().registerSticky(this);
		context = this;

		titleview = (MyTitleView) findViewById(R.id.titleview);
		titleview.getTv_title().setText("详情信息页");
		titleview.getBack().setOnClickListener(this);

		tv_shuliang = (TextView) findViewById(R.id.tv_guanzhurenshu);
		iv_dengji = (ImageView) findViewById(R.id.iv_dengji);
		tv_price = (TextView) findViewById(R.id.tv_jiage);
		tv_dizhi = (TextView) findViewById(R.id.tv_dizhi);
		tv_user_name = (TextView) findViewById(R.id.tv_xingming);
		tv_user_gongsi = (TextView) findViewById(R.id.tv_gongsimingcheng);
		tv_user_dianhua = (TextView) findViewById(R.id.tv_dianhua);
		tv_user_offer = (TextView) findViewById(R.id.tv_zhiwei);
		iv_touxiang = (ImageView) findViewById(R.id.iv_touxiang);
		geren = (ImageView) findViewById(R.id.iv_geren);
		iv_offer = (ImageView) findViewById(R.id.iv_qiye);
		titleimg = (ImageView) findViewById(R.id.titleimg);
		ll_collect = (LinearLayout) findViewById(R.id.ll_collect);
		iv_shouchang = (ImageView) findViewById(R.id.iv_shouchang);
		ll_collect_text = (TextView) findViewById(R.id.ll_collect_text);
		tv_head = (TextView) findViewById(R.id.tv_biaoti);
		all = findViewById(R.id.dibuanniu);
		water_content = (TextView) findViewById(R.id.tv_water_content);
		imperfect_grain = (TextView) findViewById(R.id.tv_imperfect_grain);
		bulk_density = (TextView) findViewById(R.id.tv_bulk_density);
		impurity = (TextView) findViewById(R.id.tv_impurity);
		mildew = (TextView) findViewById(R.id.tv_mildew);
		color_smell = (TextView) findViewById(R.id.tv_color_smell);
		tv_number = (TextView) findViewById(R.id.tv_number);
		xq_ll = (LinearLayout) findViewById(R.id.xq_ll);
		all_shangpin = (LinearLayout) findViewById(R.id.all_shangpin);
		ll_yancahng = (LinearLayout) findViewById(R.id.ll_yancahng);
		ll_yanchang2 = (LinearLayout) findViewById(R.id.ll_yanchang2);

		tv_number2 = (TextView) findViewById(R.id.tv_number2);
		tv_deal = (TextView) findViewById(R.id.tv_deal);

		tv_trade = (TextView) findViewById(R.id.tv_trade);
		tv_trade2 = (TextView) findViewById(R.id.tv_trade2);

		tv_grade = (TextView) findViewById(R.id.tv_grade);
		tv_grade2 = (TextView) findViewById(R.id.tv_grade2);

		tv_close_date = (TextView) findViewById(R.id.tv_close_date);
		tv_close_date2 = (TextView) findViewById(R.id.tv_close_date2);

		crude_protein = (TextView) findViewById(R.id.tv_crude_protein);
		crude_ash = (TextView) findViewById(R.id.tv_crude_ash);
		crude_fiber = (TextView) findViewById(R.id.tv_crude_fiber);
		urea_enzyme_activity = (TextView) findViewById(R.id.tv_urea_enzyme_activity);
		protein_solubility = (TextView) findViewById(R.id.tv_protein_solubility);
		is_powder = (TextView) findViewById(R.id.tv_is_powder);
		now_state = (TextView) findViewById(R.id.tv_now_state);

		tv_year = (TextView) findViewById(R.id.tv_year);
		tv_year2 = (TextView) findViewById(R.id.tv_year2);

		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_address2 = (TextView) findViewById(R.id.tv_address2);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		tv_deal2 = (TextView) findViewById(R.id.tv_deal2);
		baojia = (TextView) findViewById(R.id.baojia);
		ll_xiangqing1 = (LinearLayout) findViewById(R.id.xiangqing1);
		ll_xiangqing2 = (LinearLayout) findViewById(R.id.xiangqing2);
		tv_remarks = (TextView) findViewById(R.id.tv_remarks);// 产品属性

		ll_buy_now = (LinearLayout) findViewById(R.id.ll_buy_now);
		ll_buy_now.setOnClickListener(this);

		ll_chat = (LinearLayout) findViewById(R.id.ll_chat);
		ll_chat.setOnClickListener(this);

		ll_user_info = (RelativeLayout) findViewById(R.id.rl_user_info);
		ll_user_info.setOnClickListener(this);

		ll_collect.setOnClickListener(this);
	}

	/**
	 * Runs against the views and the context from initView, so it must follow it. The detail
	 * request shows the loading dialog, and both the detail reply and the user-info reply dismiss
	 * it.
	 */
	@Override
	public void init() {
		super.init();
		dialog = VelviZoUtil.createLoadingDialog(context);
		userId = SharedPreferencesUtil.readUserId(context);
		custId =SharedPreferencesUtil.readCustId(context);
		Intent intent = getIntent();
		twoUserId = intent.getStringExtra("add_user");
		product_id = intent.getStringExtra("product_id");

		// Hides the bottom action bar only when a logged-in user id exists and equals the
		// publisher id from the "add_user" extra, that is, when viewing one's own listing. An
		// empty or null userId always shows the bar.
		if (StringUtils.isEmpty(userId) ? false : userId.equals(twoUserId)) {
			all.setVisibility(View.GONE);
		} else {
			all.setVisibility(View.VISIBLE);
		}
		// Hands result code 18 with f5 = 0 back to the launching screen for when this one
		// finishes.
		intent.putExtra("f5", 0);
		setResult(18, intent);
		initLoadData();
		initUserInfo();
	}

	/**
	 * 用户的基本信息
	 */
	private void initUserInfo() {
		// This local String shadows the int field of the same name, so here it holds the URL. The
		// request is posted with URL_MY_USERINFO (3), so the handler's user-info case parses the
		// reply.
		String URL_BUYLIANG_GET_INFO = "http://app.grain-market.example/website-mg/userinfo/showPersonAll.do";
		RequestParams params = new RequestParams(URL_BUYLIANG_GET_INFO);
		params.addBodyParameter("userId", twoUserId);
		VelviZoHttp.postHttp(handler, params, URL_MY_USERINFO, 2);
	}

	/**
	 * 关注的接口
	 */
	private void initCollectHttp() {
		// Asks for the keep list of custId with an empty page number. Without a connection it
		// shows the error toast and sends nothing.
		if (VelviZoUtil.IsHaveInternet(context)) {
			dialog.show();
			String url = "http://app.grain-market.example/website-mg/shopinfo/showkeeplist.do";// 链接地址
			RequestParams params = new RequestParams(url);
			params.addBodyParameter("cust_id", custId);
			params.addBodyParameter("currentPage", "");// 页数
			VelviZoHttp.postHttp(handler, params, COLLECT, 2);
		} else {
			VelviZoUtil.getErroToast(context);
		}

	}

	/**
	 * Loads the listing by product_id and sends the viewer's user_id with it. The reply's isfollow
	 * field later sets the follow button. The reply arrives in the handler under
	 * URL_BUYLIANG_GET_INFO (334).
	 */
	private void initLoadData() {
		if (VelviZoUtil.IsHaveInternet(context)) {
			dialog.show();
			String url = "http://app.grain-market.example/website-mg/shopinfo/showproductdetail.do";
			RequestParams params = new RequestParams(url);
			params.addBodyParameter("product_id", product_id);
			params.addBodyParameter("user_id", userId);
			VelviZoHttp.postHttp(handler, params, URL_BUYLIANG_GET_INFO,
					2);
		} else {
			VelviZoUtil.getErroToast(context);
		}
	}

	/**
	 * Puts the bottom bar back to visible and stops receiving MsgBean events.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		all.setVisibility(View.VISIBLE);
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Uses the same resource id for the loading, empty-URI and failure placeholders. RGB_565
	 * stores 2 bytes per pixel instead of the 4 of ARGB_8888. Images are cached in memory and on
	 * disk, and both disk-cache setters are set to true.
	 */
	private DisplayImageOptions getImageOptions(int imagid) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(imagid).showImageForEmptyUri(imagid)
				.cacheOnDisc(true).showImageOnFail(imagid).cacheInMemory(true)
				.imageScaleType(ImageScaleType.NONE).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		return options;
	}

	/**
	 * 想和自己聊天时弹出的提示框
	 */
	private void showNoDialog() {
		String content = "这是您自己发布的信息 不可和自己聊天";
		String btntitle = "确定";
		tishiDialog = new Dialog(context, R.style.MyDialogStyle);
		tishiDialog.setContentView(R.layout.dialog_auth);
		TextView tv_ok = (TextView) tishiDialog.findViewById(R.id.tv_ok);// 我知道了
		TextView tv_content = (TextView) tishiDialog
				.findViewById(R.id.tv_content);// 提示信息
		TextView tv_title = (TextView) tishiDialog.findViewById(R.id.tv_title);
		tv_title.setText("温馨提示！");
		tv_content.setText(content);
		tv_ok.setText(btntitle);
		tv_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tishiDialog.dismiss();
			}
		});
		tishiDialog.setCanceledOnTouchOutside(true);
		tishiDialog.show();
	}

	/**
	 * 根据网络返回的数据设置控件的属性值
	 */
	private void setViewByNet(LinshiBean pp) {
		options = getImageOptions(0);
		nickname = pp.getContact_name();

		String path = pp.getSubject_img_path();
		// A null or empty path hides the title image. Otherwise every "small_" in the path is
		// removed before loading, so ".../small_a.jpg" becomes ".../a.jpg".
		if (path == null || path.isEmpty()) {
			titleimg.setVisibility(View.GONE);
		} else {
			titleimg.setVisibility(View.VISIBLE);
			path = path.replace("small_", "");
			ImageLoader.getInstance().displayImage(path, titleimg, options);
		}
		String isshouchang = pp.getIsfollow();
		// Only "0" counts as not followed. Any other value, null included, shows the cancel state
		// and sets collect to false.
		if ("0".equals(isshouchang)) {
			ll_collect_text.setText("关注");
			iv_shouchang.setImageResource(R.drawable.shouchangtupian);
			collect = true;
		} else {
			ll_collect_text.setText("取消");
			iv_shouchang.setImageResource(R.drawable.quxiaoshouchang);
			collect = false;
		}

		String product_name = pp.getProduct_name();
		tv_head.setText(product_name);
		String product_pricce = pp.getProduct_pricce();
		tv_price.setText(product_pricce + "元/吨");
		String product_desc = pp.getProduct_desc();
		// The description block is only made visible here. With an empty description its
		// visibility stays as the layout set it.
		if(!StringUtils.isEmpty(product_desc)){
			all_shangpin.setVisibility(View.VISIBLE);
			tv_desc.setText(product_desc);
		}

		// 卖单量 产地 质量年限
		String type = pp.getProduct_type();// 类型
		// "1" labels the quantity as a purchase amount, and any other non-null type labels it as a
		// listed amount. For example a number of 30 with type "1" shows "采购量:30吨" in both rows.
		if (type != null) {
			if ("1".equals(type)) {
				tv_number.setText("采购量:" + pp.getProduct_number()+"吨");
				tv_number2.setText("采购量:" + pp.getProduct_number()+"吨");
			} else {
				tv_number.setText("挂单量:" + pp.getProduct_number()+"吨");
				tv_number2.setText("挂单量:" + pp.getProduct_number()+"吨");
			}
		}

		if (pp.getParticular_year() != null) {
			tv_year.setText("年限:" + pp.getParticular_year());
			tv_year2.setText("年限:" + pp.getParticular_year());
		}

		// All category, grade, quality-index, date and place fields are filled only when a
		// category id is present. Without one they keep their layout text.
		if (pp.getTradename_id() != null) {
			ll_xiangqing1.setVisibility(View.VISIBLE);
			// 品类
			String str = pp.getTradename_id();// 品类
			// The "其他" category shows the second detail layout and hides the first. Every other
			// category keeps the first layout, and goneFood hides the indices that do not apply.
			if ("其他".equals(VelviZoUtil.getFood(str))) {
				ll_xiangqing2.setVisibility(View.VISIBLE);
				ll_xiangqing1.setVisibility(View.GONE);
			} else {
				String food = VelviZoUtil.getFood(str);
				goneFood(food);
			}
			int grade = pp.getGrade();
			tv_trade2.setText("品类:" + VelviZoUtil.getFood(str));
			tv_trade.setText("品类:" + VelviZoUtil.getFood(str));

			tv_grade.setText("规格:" + VelviZoUtil.getRank(grade));

			iv_dengji.setImageResource(VelviZoUtil.getDengjiTupian(grade));

			// With no follow count this shows "10人关注". Otherwise the text "1人关注" is appended to
			// the value, so a count of "5" shows "51人关注".
			tv_shuliang
					.setText(pp.getFollowNum() == null ? "10人关注" : (pp
							.getFollowNum() + "1人关注"));

			tv_grade2.setText("规格:" + VelviZoUtil.getRank(grade));

			String tre = pp.getWater_content();
			// An empty water content hides both extended rows. The index texts below are still set
			// either way.
			if (StringUtils.isEmpty(tre)) {
				ll_yancahng.setVisibility(View.GONE);
				ll_yanchang2.setVisibility(View.GONE);
			}
			water_content.setText("水份≤:" + pp.getWater_content()+"%");
			imperfect_grain.setText("不完整颗粒≤:" + pp.getImperfect_grain()+"%");
			bulk_density.setText("容重≥:" + pp.getBulk_density()+"g/L");
			impurity.setText("杂质≤:" + pp.getImpurity()+"%");
			mildew.setText("霉变≤:" + pp.getMildew()+"%");
			color_smell.setText("色气、气味:" + pp.getColor_smell());

			crude_protein.setText("粗蛋白≤:" + noNull(pp.getCrude_protein())+"%");
			crude_ash.setText("粗灰分≤:" + noNull(pp.getCrude_ash())+"%");
			crude_fiber.setText("粗纤维≤:" + noNull(pp.getCrude_fiber())+"%");
			String nshxm;
			String endnshxm;
			// Builds the range text as "from--to", adding "Ph" to each end that exists. A null end
			// becomes empty, so 0.02 and null give "尿素活性酶:0.02Ph--".
			if (pp.getUrea_enzyme_activity() == null) {
				nshxm = "";
			} else {
				nshxm = pp.getUrea_enzyme_activity()+"Ph";
			}
			if (pp.getUrea_enzyme_activity_back() == null) {
				endnshxm = "";
			} else {
				endnshxm = pp.getUrea_enzyme_activity_back()+"Ph";
			}
			urea_enzyme_activity.setText("尿素活性酶:" + nshxm + "--" + endnshxm);

			String dbrjd;
			String enddbrjd;
			// Uses an emptiness check here, where the other overload only checks for null. For
			// example 70 and 80 give "蛋白溶解度:70%--80%".
			if (StringUtils.isEmpty(pp.getProtein_solubility())) {
				dbrjd = "";
			} else {
				dbrjd = pp.getProtein_solubility()+"%";
			}
			if (StringUtils.isEmpty(pp.getProtein_solubility_back())) {
				enddbrjd = "";
			} else {
				enddbrjd = pp.getProtein_solubility_back()+"%";
			}
			protein_solubility.setText("蛋白溶解度:" + dbrjd + "--" + enddbrjd);
			is_powder.setText("是否含粉:" + noNull(pp.getIs_powder()));
			now_state.setText("麸皮片状:" + noNull(pp.getNow_state()));
			// Both closing-date rows appear only when a date is given and are hidden otherwise.
			if (pp.getListing_close_date() != null) {
				tv_close_date.setVisibility(View.VISIBLE);
				tv_close_date2.setVisibility(View.VISIBLE);
				tv_close_date.setText("截止日:" + pp.getListing_close_date());
				tv_close_date2.setText("截止日:" + pp.getListing_close_date());
			} else {
				tv_close_date.setVisibility(View.GONE);
				tv_close_date2.setVisibility(View.GONE);
			}

			// Origin and delivery place each join their province, city and county with no
			// separator, and missing parts are left out. Origin uses the *_name fields, and
			// delivery uses the separate shengname, shiname and quname fields.
			sheng = (pp.getProvince_name() == null ? "" : pp.getProvince_name());
			shi = (pp.getArea_name() == null ? "" : pp.getArea_name());
			qu = (pp.getCounty_name() == null ? "" : pp.getCounty_name());

			tv_address.setText("产地:" + sheng + shi
					+ qu);
			tv_address2.setText("产地:" + sheng + shi
					+ qu);
			
			tv_remarks.setText("属性:" + pp.getRemark());

			String sheng1 = (pp.getShengname() == null ? "" : pp.getShengname());
			String shi1 = (pp.getShiname() == null ? "" : pp.getShiname());
			String s = (pp.getQuname() == null ? "" : pp.getQuname());

			tv_deal.setText("交货地:" + sheng1 + shi1 + s);
			tv_deal2.setText("交货地:" + sheng1 + shi1 + s);

		}

	}

	/**
	 * Assigned in initView and filled with the product attributes by both setViewByNet overloads.
	 */
	private TextView tv_remarks;

	/**
	 * 根据网络返回的数据设置控件的属性值
	 */
	private void setViewByNet(LinshiBean2 pp) {
		options = getImageOptions(0);
		nickname = pp.getContact_name();

		String path = pp.getSubject_img_path();
		if (path != null && path != "") {
			titleimg.setVisibility(View.VISIBLE);
			path = path.replace("small_", "");
			ImageLoader.getInstance().displayImage(path, titleimg, options);
		}
		String isshouchang = pp.getIsfollow();
		if ("0".equals(isshouchang)) {
			ll_collect_text.setText("关注");
			iv_shouchang.setImageResource(R.drawable.shouchangtupian);
			collect = true;
		} else {
			ll_collect_text.setText("取消");
			iv_shouchang.setImageResource(R.drawable.quxiaoshouchang);
			collect = false;
		}

		String product_name = pp.getProduct_name();
		tv_head.setText(product_name);
		String product_pricce = pp.getProduct_pricce();
		tv_price.setText(product_pricce + "元/吨");
		tv_shuliang
				.setText(pp.getFollowNum() == null ? "10人关注" : (pp
						.getFollowNum() + "1人关注"));
		String product_desc = pp.getProduct_desc();
		// An empty description hides the whole block, yet the text is still assigned on the next
		// line.
		if (StringUtils.isEmpty(product_desc)) {
			all_shangpin.setVisibility(View.GONE);
		}
		tv_desc.setText(product_desc);

		// 卖单量 产地 质量年限
		String type = pp.getProduct_type();// 类型
		if (type != null) {if ("1".equals(type)) {
			tv_number.setText("采购量:" + pp.getProduct_number()+"吨");
			tv_number2.setText("采购量:" + pp.getProduct_number()+"吨");
		} else {
			tv_number.setText("挂单量:" + pp.getProduct_number()+"吨");
			tv_number2.setText("挂单量:" + pp.getProduct_number()+"吨");
		}
		}
		if (pp.getParticular_year() != null) {
			tv_year.setText("年限:" + pp.getParticular_year());
			tv_year2.setText("年限:" + pp.getParticular_year());
		}
		if (pp.getTradename_id() != null) {
			ll_xiangqing1.setVisibility(View.VISIBLE);
			// 品类
			String str = pp.getTradename_id();// 品类
			if ("其他".equals(VelviZoUtil.getFood(str))) {
				ll_xiangqing2.setVisibility(View.VISIBLE);
				ll_xiangqing1.setVisibility(View.GONE);
			} else {
				String food = VelviZoUtil.getFood(str);
				goneFood(food);
			}
			int grade = pp.getGrade();
			tv_trade2.setText("品类:" + VelviZoUtil.getFood(str));
			tv_trade.setText("品类:" + VelviZoUtil.getFood(str));

			tv_grade.setText("规格:" + VelviZoUtil.getRank(grade));
			tv_grade2.setText("规格:" + VelviZoUtil.getRank(grade));
			iv_dengji.setImageResource(VelviZoUtil.getDengjiTupian(grade));

			String tre = pp.getWater_content();
			if (StringUtils.isEmpty(tre)) {
				ll_yancahng.setVisibility(View.GONE);
				ll_yanchang2.setVisibility(View.GONE);
			}
			water_content.setText("水份≤:" + pp.getWater_content()+"%");
			imperfect_grain.setText("不完整颗粒≤:" + pp.getImperfect_grain()+"%");
			bulk_density.setText("容重≥:" + pp.getBulk_density()+"g/L");
			impurity.setText("杂质≤:" + pp.getImpurity()+"%");
			mildew.setText("霉变≤:" + pp.getMildew()+"%");
			color_smell.setText("色气、气味:" + pp.getColor_smell());

			crude_protein.setText("粗蛋白≤:" + noNull(pp.getCrude_protein())+"%");
			crude_ash.setText("粗灰分≤:" + noNull(pp.getCrude_ash())+"%");
			crude_fiber.setText("粗纤维≤:" + noNull(pp.getCrude_fiber())+"%");
			String nshxm;
			String endnshxm;
			if (pp.getUrea_enzyme_activity() == null) {
				nshxm = "";
			} else {
				nshxm = pp.getUrea_enzyme_activity()+"Ph";
			}
			if (pp.getUrea_enzyme_activity_back() == null) {
				// In this overload a missing upper bound shows "-", so 0.02 and null give
				// "尿素活性酶:0.02Ph---".
				endnshxm = "-";
			} else {
				endnshxm = pp.getUrea_enzyme_activity_back()+"Ph";
			}
			urea_enzyme_activity.setText("尿素活性酶:" + nshxm + "--" + endnshxm);

			String dbrjd;
			String enddbrjd;
			if (pp.getProtein_solubility() == null) {
				dbrjd = "";
			} else {
				dbrjd = pp.getProtein_solubility()+"%";
			}
			// Checks only for null here. A null upper bound again shows "-", for example
			// "蛋白溶解度:70%---".
			if (pp.getProtein_solubility_back() == null) {
				enddbrjd = "-";
			} else {
				enddbrjd = pp.getProtein_solubility_back()+"%";
			}
			protein_solubility.setText("蛋白溶解度:" + dbrjd + "--" + enddbrjd);
			is_powder.setText("是否含粉:" + noNull(pp.getIs_powder()));
			now_state.setText("麸皮片状:" + noNull(pp.getNow_state()));
			if (pp.getListing_close_date() != null) {
				tv_close_date.setVisibility(View.VISIBLE);
				tv_close_date2.setVisibility(View.VISIBLE);
				tv_close_date.setText("截止日:" + pp.getListing_close_date());
				tv_close_date2.setText("截止日:" + pp.getListing_close_date());
			} else {
				tv_close_date.setVisibility(View.GONE);
				tv_close_date2.setVisibility(View.GONE);
			}

			sheng = (pp.getProvince_name() == null ? "" : pp.getProvince_name());
			shi = (pp.getArea_name() == null ? "" : pp.getArea_name());
			qu = (pp.getCounty_name() == null ? "" : pp.getCounty_name());

			tv_address.setText("产地:" + sheng + shi
					+qu) ;
			tv_address2.setText("产地:" + sheng + shi
					+qu);
			tv_remarks.setText("属性:" + pp.getRemark());

			String sheng1 = (pp.getShengname() == null ? "" : pp.getShengname());
			String shi1 = (pp.getShiname() == null ? "" : pp.getShiname());
			String s = (pp.getQuname() == null ? "" : pp.getQuname());

			tv_deal.setText("交货地:" + sheng1 + shi1
					+ s);
			tv_deal2.setText("交货地:" + sheng1 + shi1
					+ s);

		}

	}

	/**
	 * Hides the quality rows that do not apply to a category, and never shows any back. 玉米 keeps
	 * water, imperfect grain, bulk density, impurity, mildew and colour. 豆粕 keeps water, the crude
	 * indices, urease activity and solubility. 麸皮 keeps water, the crude indices, powder and bran
	 * state. Any other name hides nothing.
	 */
	private void goneFood(String food) {
		if ("玉米".equals(food)) {
			crude_ash.setVisibility(View.GONE);
			crude_fiber.setVisibility(View.GONE);
			crude_protein.setVisibility(View.GONE);
			urea_enzyme_activity.setVisibility(View.GONE);
			protein_solubility.setVisibility(View.GONE);
			is_powder.setVisibility(View.GONE);
			now_state.setVisibility(View.GONE);

		} else if ("豆粕".equals(food)) {
			imperfect_grain.setVisibility(View.GONE);
			bulk_density.setVisibility(View.GONE);
			impurity.setVisibility(View.GONE);
			mildew.setVisibility(View.GONE);
			color_smell.setVisibility(View.GONE);

			is_powder.setVisibility(View.GONE);
			now_state.setVisibility(View.GONE);
		} else if ("麸皮".equals(food)) {
			imperfect_grain.setVisibility(View.GONE);
			bulk_density.setVisibility(View.GONE);
			impurity.setVisibility(View.GONE);
			mildew.setVisibility(View.GONE);
			color_smell.setVisibility(View.GONE);

			urea_enzyme_activity.setVisibility(View.GONE);
			protein_solubility.setVisibility(View.GONE);
		}
	}

	/**
	 * 将为null的值赋值为空的字符串
	 */
	public String noNull(String value) {
		return value == null ? "" : value;
	}

	// 弹出的温馨提示框
	private void showAuthDialog() {
		String content = "手机端暂时不支持交易，请到电脑端进行交易。";
		String btntitle = "确定";
		tishiDialog = new Dialog(context, R.style.MyDialogStyle);
		tishiDialog.setContentView(R.layout.dialog_auth);
		TextView tv_ok = (TextView) tishiDialog.findViewById(R.id.tv_ok);// 我知道了
		TextView tv_content = (TextView) tishiDialog
				.findViewById(R.id.tv_content);// 提示信息
		TextView tv_title = (TextView) tishiDialog.findViewById(R.id.tv_title);
		tv_title.setText("温馨提示！");
		tv_content.setText(content);
		tv_ok.setText(btntitle);
		tv_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tishiDialog.dismiss();
			}
		});
		tishiDialog.setCanceledOnTouchOutside(true);
		tishiDialog.show();
	}

	/**
	 * Codes the handler switches on, one per request kind. In initUserInfo, startCollect and
	 * deleteCollect, a local String named URL_BUYLIANG_GET_INFO hides the 334 field.
	 */
	private final int URL_BUYLIANG_GET_INFO = 334;
	private final int URL_MY_USERINFO = 3;
	private final int ISCHAT = 2;
	private final int STARTCOLLECT = 5;
	private final int DELETECOLLECT = 6;

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.ll_buy_now:
			showAuthDialog();
			break;
		case R.id.ll_chat:
			// Compares the viewer with the publisher. One's own listing gets a notice, and any
			// other listing goes to the server chat check.
			if(userId.equals(twoUserId)){// 不能和自己聊天
				showNoDialog();
			}else {
				ischat();
			}
			break;
		case R.id.ll_collect:
			// 关注
			if (collect) {
				startCollect();
			} else {
				deleteCollect();
			}

			break;
		case R.id.rl_user_info:
			// Opens the publisher's profile, passing the publisher id as "twoUserId".
			intent = new Intent(context, UserDetailActivity.class);
			intent.putExtra("twoUserId", twoUserId);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * 开始关注的方法
	 */
	private void startCollect() {
		if (VelviZoUtil.IsHaveInternet(context)) {
			dialog.show();
			String URL_BUYLIANG_GET_INFO = "http://app.grain-market.example/website-mg/shopinfo/keepproduct.do";
			RequestParams params = new RequestParams(URL_BUYLIANG_GET_INFO);
			params.addBodyParameter("user_id", userId + "");
			params.addBodyParameter("product_id", product_id);
			VelviZoHttp.postHttp(handler, params, STARTCOLLECT,
					2);
		} else {
			VelviZoUtil.getErroToast(context);
		}
	}

	/**
	 * Receives sticky MsgBean events. An id of "给我关掉" hides the bottom bar. An id of "给我打开" shows
	 * it and relabels the button: "供应" gives 立即购买 and "采购" gives 立即报价. Any other id is ignored.
	 */
	public void onEvent(MsgBean msg) {
		if ("给我关掉".equals(msg.getId())) {
			all.setVisibility(View.GONE);
		} else if (("给我打开").equals(msg.getId())) {
			all.setVisibility(View.VISIBLE);
			if ("供应".equals(msg.getMsg())) {
				baojia.setText("立即购买");
			} else if (("采购").equals(msg.getMsg())) {
				baojia.setText("立即报价");
			}
		}

	}

	/**
	 * Resets the bar and the follow flag to their starting state.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		all.setVisibility(View.VISIBLE);
		collect = true;
	}

	/**
	 * 取消关注
	 */
	private void deleteCollect() {
		if (VelviZoUtil.IsHaveInternet(context)) {
			dialog.show();
			String URL_BUYLIANG_GET_INFO = "http://app.grain-market.example/website-mg/shopinfo/delkeepinfo.do";
			RequestParams params = new RequestParams(URL_BUYLIANG_GET_INFO);
			params.addBodyParameter("user_id", userId + "");
			params.addBodyParameter("product_id", product_id);
			VelviZoHttp.postHttp(handler, params, DELETECOLLECT,
					2);
		} else {
			VelviZoUtil.getErroToast(context);
		}
	}

	/**
	 * 查询是否可以聊天
	 */
	private void ischat(){
		if(VelviZoUtil.IsHaveInternet(context)){
			dialog.show();
			String URL_BUYLIANG_LIST = "http://app.grain-market.example/website-mg/chatRecord/ischatOrShow.do";
			RequestParams params = new RequestParams(URL_BUYLIANG_LIST);
			params.addBodyParameter("user_id", userId+"");

			params.addBodyParameter("two_user_id", twoUserId+"");
			params.addBodyParameter("isShow", "0");
			VelviZoHttp.postHttp(handler, params, ISCHAT, 2);
		}else{
			VelviZoUtil.getErroToast(context);
		}
	}
	
	/**
	 * Created with the no-argument constructor while the activity is built, so it runs on that
	 * thread's looper and can touch views. msg.obj carries the reply text, and each case dismisses
	 * the loading dialog before parsing.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = (String) msg.obj;
			switch (msg.what) {
			case URL_BUYLIANG_GET_INFO:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// When the server sends product_img_list as an empty string instead of an array,
				// Gson cannot read that into a List field. The reply is then parsed as
				// LinshiBean2, and everything else is parsed as LinshiBean.
				if(result.contains("\"product_img_list\":\"\"")){
					try {
						BaseBean<LinshiBean2> myUserBean = gson.fromJson(
								result,
								new TypeToken<BaseBean<LinshiBean2>>() {
								}.getType());
						if (myUserBean != null && myUserBean.getCode() == 0) {
							LinshiBean2 ls = myUserBean.getContent();
							// Type "0" titles the page as supply and "1" as purchase. Any other
							// type keeps the title set in initView.
							if("0".equals(ls.getProduct_type())){
								titleview.getTv_title().setText("供应详情");
							}else if("1".equals(ls.getProduct_type())){
								titleview.getTv_title().setText("采购详情");
							}
							setViewByNet(ls);
						} else {
							if (!StringUtils.isEmpty(myUserBean.getMsg())) {
								VelviZoUtil.getToast(context,
										myUserBean.getMsg());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}					
				}else{
					try {
						BaseBean<LinshiBean> myUserBean = gson.fromJson(
								result,
								new TypeToken<BaseBean<LinshiBean>>() {
								}.getType());
						if (myUserBean != null && myUserBean.getCode() == 0) {
							LinshiBean ls = myUserBean.getContent();
							if("0".equals(ls.getProduct_type())){
								titleview.getTv_title().setText("供应详情");
							}else if("1".equals(ls.getProduct_type())){
								titleview.getTv_title().setText("采购详情");
							}
							
							lblist = ls.getProduct_img_list();
							options = getImageOptions(0);
							// Inflates one row per image that has a path, strips "small_" and
							// appends the row to xq_ll. A null or empty list hides the image area.
							if (lblist != null && lblist.size() > 0) {
								for (int i = 0; i < lblist.size(); i++) {
									View view = View.inflate(context,
											R.layout.demo2, null);
									ImageView iv = (ImageView) view
											.findViewById(R.id.iv_picture);
									String path1 = lblist.get(i)
											.getDetail_img_path();
									if (path1 != null && path1 != "") {
										path1 = path1.replace("small_", "");
										ImageLoader.getInstance()
												.displayImage(path1, iv,
														options);
										xq_ll.addView(view);
									}
								}
							}else{
								xq_ll.setVisibility(View.GONE);
							}
							setViewByNet(ls);
						} else {
							if (!StringUtils.isEmpty(myUserBean.getMsg())) {
								VelviZoUtil.getToast(context,
										myUserBean.getMsg());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case URL_MY_USERINFO:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					BaseBean<User> baseBean = gson.fromJson(result,
							new TypeToken<BaseBean<User>>() {
							}.getType());
					if (baseBean != null && baseBean.getCode() == 0) {
						User user = baseBean.getContent();
						if (user != null) {
							// A card_status of 2 shows the verified-identity icon, and a
							// cust_state of 1 shows the verified-company icon. Any other value
							// shows the other icon.
							if (user.getCard_status() == 2) {
								geren.setImageResource(R.drawable.shimingrenzhengtupian);
							} else {
								geren.setImageResource(R.drawable.shimingrenzhengtupian2);
							}
							if (user.getCust_state() == 1) {
								iv_offer.setImageResource(R.drawable.qirerenzhengtupian);
							} else {
								iv_offer.setImageResource(R.drawable.qirerenzhengtupian2);
							}
							zhiwei = noNull(user.getCompany_position());
							industry_name = noNull(user.getIndustry_name());
							tv_user_offer.setText("职务：" + zhiwei);
							tv_user_gongsi.setText(noNull(user.getCust_name()));
							String userphone = noNull(user.getPhone());
							// Only when App.HuiYuan is "1" is the full phone number shown.
							// Otherwise a number longer than 7 characters is masked. For 11
							// characters, substring(3) has length 8, so 11 - 8 = 3 leading
							// characters stay, then "****", then substring(7) keeps the last 4.
							// Shorter numbers show a paid-only note.
							if("1".equals(App.HuiYuan)){
								tv_user_dianhua.setText("电话：" + noNull(user.getPhone()));
							}else{
								if(userphone.length()>7){
									tv_user_dianhua.setText("电话："+userphone.substring(0, userphone.length()-userphone.substring(3).length())+"****"+userphone.substring(7)+"   会员可见！");
								}else{
									tv_user_dianhua.setText("电话：仅付费用户可见");
								}
							}
							provinceName = noNull(user.getProvince_name());
							areaName = noNull(user.getArea_name());
							countryName = noNull(user.getCounty_name());
							tv_dizhi.setText("地址：" + provinceName + areaName
									+ countryName);
							tv_user_name.setText("姓名："
									+ noNull(user.getContact_name()));
							// The avatar is loaded without display options and only when a URL is
							// present.
							String url = user.getPerson_img();
							if (!StringUtils.isEmpty(url)) {
								ImageLoader.getInstance().displayImage(url,
										iv_touxiang);
							}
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
			case STARTCOLLECT:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					BaseBean myUserBean = gson.fromJson(result,
							new TypeToken<BaseBean>() {
							}.getType());
					// On success the button switches to its cancel state and collect is flipped. A
					// failure shows the server message if there is one.
					if(myUserBean != null && myUserBean.getCode() == 0){
						if (myUserBean.getCode() == 0) {
							iv_shouchang
									.setImageResource(R.drawable.quxiaoshouchang);
							ll_collect_text.setText("取消");
							collect = !collect;
						}						
					}else{
						if (!StringUtils.isEmpty(myUserBean.getMsg())) {
							VelviZoUtil.getToast(context,
									myUserBean.getMsg());
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DELETECOLLECT:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					BaseBean myUserBean = gson.fromJson(result,
							new TypeToken<BaseBean>() {
							}.getType());
					if(myUserBean !=null && myUserBean.getCode() == 0){
						if (myUserBean.getCode() == 0) {
							// The local follow record is keyed by userId and product_id joined
							// directly, so "12" and "34" give "1234".
							SharedPreferencesUtil.deleteShouchang(userId + product_id, context);
							iv_shouchang.setImageResource(R.drawable.shouchangtupian);
							ll_collect_text.setText("关注");
							collect = !collect;
						}						
					}else{
						if (!StringUtils.isEmpty(myUserBean.getMsg())) {
							VelviZoUtil.getToast(context,
									myUserBean.getMsg());
						}
					}


				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case COLLECT:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			// A request failure shows a generic server-connection toast after closing the dialog.
			case 404:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				VelviZoUtil.getToast(context, "服务器连接失败");
				break;
			case ISCHAT:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					BaseBean<ChatShow> myUserBean = gson.fromJson(result, new TypeToken<BaseBean<ChatShow>>() {
					}.getType());
					if (myUserBean != null && myUserBean.getCode() == 0) {
						ChatShow chatShow = myUserBean.getContent();
						if (chatShow != null) {
							// The server's company and identity states are saved before deciding
							// whether the chat can open.
							SharedPreferencesUtil.writeCustState(chatShow.getCust_state(), context);
							SharedPreferencesUtil.writeCardState(chatShow.getCard_status(), context);
							// When App.HuiYuan is "1" the chat opens at once. Otherwise an isChat
							// of 0 shows the verification dialog built from the saved states. A
							// nonzero isChat with App.HuiYuan "0" or "2" shows the membership
							// dialog, and any other App.HuiYuan value opens the chat.
							if ("1".equals(App.HuiYuan)) {
								Intent intent = new Intent(context, ChatActivity.class);
								Bundle bundle = new Bundle();
								// The chat gets the publisher id and the contact name kept from
								// the detail reply. That name stays null if the detail has not
								// loaded yet.
								bundle.putString("userId",twoUserId);
								bundle.putString("userName",nickname);
								intent.putExtras(bundle);
								context.startActivity(intent);
							} else {
								if (chatShow.getIsChat() == 0) {
									VelviZoUtil.showAuthDialog(context, chatShow.getCust_state(), chatShow.getCard_status());
								} else {
									if ("0".equals(App.HuiYuan)) {
										VelviZoUtil.showHuiYuanDialog(context);
									} else if ("2".equals(App.HuiYuan)) {
										VelviZoUtil.showHuiYuanDialog(context);
									} else {
										Intent intent = new Intent(context, ChatActivity.class);
										Bundle bundle = new Bundle();
										bundle.putString("userId",twoUserId);
										bundle.putString("userName",nickname);
										intent.putExtras(bundle);
										context.startActivity(intent);
									}
								}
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
			default:
				break;
			}
		};
	};

}
