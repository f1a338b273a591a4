/*
 * Shows a company's detail page and lets the user follow or unfollow it. Loading is chained.
 * initView reads the extras and stored user id, then posts a user-info request (code 41). That
 * response stores the two status values, and only then requests the company detail. The detail
 * response fills the views through initData and builds the image grid. The follow icon toggles
 * between follow and unfollow requests based on gz_index. Every response arrives on the UI thread
 * through the one Handler, which switches on the request code.
 */
package com.velvizo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvizo.R;
import com.velvizo.adapter.Information_lxr_Adapter;
import com.velvizo.adapter.XqImageAdapter;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.HannanBean;
import com.velvizo.bean.User;
import com.velvizo.bean.XiangQingBean;
import com.velvizo.pengyouq.Pv_imageview;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.MyGridView;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 企业信息详情
 * 
 */
public class Information extends BaseActivity implements View.OnClickListener {

	private TextView title, pinzhong, dizhi, jieshao, gonggao;
	private ImageView i_return;
	private ImageView logo, guanzhu;
	private ListView lianxiren;
	private MyGridView gridView;
	private AutoLinearLayout jiagexinxi;
	private TextView jiage;

	private XiangQingBean xiangQingBean;
	/**
	 * Follow flag, where a value above 0 means followed. It is seeded from the detail, then set to
	 * 1 or 0 by the follow and unfollow responses, and it decides which request onClick sends.
	 */
	private int gz_index;

	private HannanBean hannanBean;
	/**
	 * Image URLs split from company_img1 and handed to the viewer on a grid tap. It stays null
	 * when the company has no images.
	 */
	private String arr[];
	private String user_id;
	/**
	 * cust_state and card_status from the user-info response, passed into the contact adapter.
	 * They are filled before the detail request is even sent, so initData always sees them.
	 */
	private int qiye;
	private int geren;
	private String companyId;

	/**
	 * Request codes shared by the request methods and the handler switch. The user-info request
	 * uses the literal 41, so these must stay distinct from it.
	 */
	private final int HANNAMSHICHANG = 1;
	private final int GUANZHU = 2;
	private final int DELETEGUANZHU = 3;

	@Override
	public void initView() {
		super.initView();
		setContentView(R.layout.information);
		Intent intent = getIntent();
		if (intent != null) {
			// Both extras are optional. The user-info response loads a detail for each one
			// present.
			hannanBean = (HannanBean) intent.getSerializableExtra("hainan");
			companyId = intent.getStringExtra("companyId");
		}
		user_id = SharedPreferencesUtil.readUserId(context);

		title = (TextView) findViewById(R.id.information_title);
		pinzhong = (TextView) findViewById(R.id.information_pinzhong);
		dizhi = (TextView) findViewById(R.id.information_message);
		jieshao = (TextView) findViewById(R.id.information_gongsijieshao);
		gonggao = (TextView) findViewById(R.id.information_gongsigonggao);
		i_return = (ImageView) findViewById(R.id.information_return);
		logo = (ImageView) findViewById(R.id.information_logo);
		lianxiren = (ListView) findViewById(R.id.information_listview);
		gridView = (MyGridView) findViewById(R.id.information_gridview);
		guanzhu = (ImageView) findViewById(R.id.information_guanzhu);
		jiagexinxi = (AutoLinearLayout) findViewById(R.id.information_jiagexinxi);
		jiage = (TextView) findViewById(R.id.information_jiage);

		guanzhu.setOnClickListener(this);
		i_return.setOnClickListener(this);
		// Starts the chain: user info first, company detail only after its response arrives.
		initUserInfo();
	}

	@Override
	public void init() {
		super.init();

		// Requires gridView to be bound already by initView.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, Pv_imageview.class);
				// Passes the whole URL array plus the tapped position, so the viewer opens at that
				// image.
				intent.putExtra("str", arr);
				intent.putExtra("index", position);
				intent.putExtra("page", 1);
				startActivity(intent);
			}
		});
	}

	private void initUserInfo() {
		RequestParams params = new RequestParams("http://app.grain-trade.example/website-mg/userinfo/showPersonAll.do");
		params.addBodyParameter("userId", user_id);

		VelviZoHttp.postHttp(this.handler, params, 41, 2);
	}

	public void initData(XiangQingBean xqb) {
		if (xqb != null) {
			// 是否显示价格信息
			String price = xqb.getCompany_price();
			// An empty price hides the whole price row. Otherwise the row shows the price with the
			// yuan-per-ton unit.
			if (!StringUtils.isEmpty(price)) {
				jiagexinxi.setVisibility(View.VISIBLE);
				jiage.setText(price + "元/吨");
				jiage.setTextColor(Color.parseColor("#fc7218"));
			} else {
				jiagexinxi.setVisibility(View.GONE);
			}
			gz_index = xqb.getIsFollow();
			// Picks the followed or unfollowed icon to match gz_index.
			if (gz_index > 0) {
				guanzhu.setImageResource(R.drawable.qiyeguanzhu2);
			} else {
				guanzhu.setImageResource(R.drawable.guanzhu);
			}
			title.setText(xqb.getCompany_name());
			pinzhong.setText("品种：" + xqb.getCompany_pinzhong());
			dizhi.setText("地区：" + xqb.getCompany_diqu());

			// 是否认证判断
			String renzheng = xqb.getCompany_renzheng();
			if ("1".equals(renzheng)) {

			}
			final String url = xqb.getCompany_tou();
			if (!StringUtils.isEmpty(url)) {
				// Loads the logo with "small_" removed, using a placeholder. Tapping it opens the
				// viewer with a one-element array holding the URL as received.
				ImageLoader.getInstance().displayImage(url.replace("small_",""), logo, VelviZoUtil.getImageOptions(R.drawable.register_touxiang,false));
				logo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, Pv_imageview.class);
						String tubiao[] = { url };
						intent.putExtra("str", tubiao);
						intent.putExtra("index", 0);
						intent.putExtra("page", 1);
						startActivity(intent);
					}
				});
			}

			// A full-width space is put in front of each text as a first-line indent.
			jieshao.setText("　" + xqb.getCompany_jieshao());
			gonggao.setText("　" + xqb.getCompany_gonggao());

			String lxr1 = xqb.getCompany_lianxiren1();
			String lxr2 = xqb.getCompany_lianxiren2();
			String lxr3 = xqb.getCompany_lianxiren3();
			List<String> cs_lianxi = new ArrayList<>();
			// Only non-empty contacts are kept. For example, if the second is empty, the list
			// holds the first and third, and the adapter shows 2 rows.
			if (!StringUtils.isEmpty(lxr1)) cs_lianxi.add(lxr1);
			if (!StringUtils.isEmpty(lxr2)) cs_lianxi.add(lxr2);
			if (!StringUtils.isEmpty(lxr3)) cs_lianxi.add(lxr3);
			lianxiren.setAdapter(new Information_lxr_Adapter(context, cs_lianxi,qiye,geren));
			// Sizes the ListView to the total height of its rows so it displays fully inside the
			// page.
			VelviZoUtil.setListViewHeightBasedOnChildren(lianxiren);
			
			xqb.getCompany_img1();
		}

	}

	private void initHainamInfo(String comId) {
		// When offline, it only shows a toast: no dialog is shown and no request is sent.
		if (VelviZoUtil.IsHaveInternet(context)) {
			dialog.show();
			RequestParams params = new RequestParams("http://app.grain-trade.example/website-mg//CompanyNew/selectCompanyNewZhuye");
			params.addBodyParameter("companyId", comId);
			params.addBodyParameter("userId", user_id);

			VelviZoHttp.postHttp(handler, params, HANNAMSHICHANG, 2);
		} else {
			VelviZoUtil.getErroToast(context);
		}
	}

	private void initGZ() {
		if (VelviZoUtil.IsHaveInternet(context)) {
			dialog.show();
			RequestParams params = new RequestParams("http://app.grain-trade.example/website-mg//follow/toFollowCompany.do");
			// Relies on xiangQingBean being loaded. onClick calls this only after checking it is
			// not null.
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
		switch (v.getId()) {
		case R.id.information_guanzhu:
			// xiangQingBean is null until the detail response arrives, so taps before then only
			// show a toast.
			if (xiangQingBean != null) {
				if (gz_index > 0) {
					deleteGZ();
				} else {
					initGZ();
				}
			} else {
				VelviZoUtil.getToast(context, "网络连接失败");
			}
			break;

		case R.id.information_return:
			finish();
			break;

		default:
			break;
		}

	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each case first dismisses the progress dialog, then parses inside a try, so
			// malformed JSON is printed and otherwise ignored.
			String result = (String) msg.obj;
			switch (msg.what) {
			case HANNAMSHICHANG:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// 请求成功的回调函数里面做解析并更新UI界面
				try {
					BaseBean<List<XiangQingBean>> baseBean = gson.fromJson(result,
							new TypeToken<BaseBean<List<XiangQingBean>>>() {
							}.getType());
					if (baseBean != null && baseBean.getCode() == 0) {
						List<XiangQingBean> xiangqingbean = baseBean.getContent();
						if (xiangqingbean != null && !xiangqingbean.isEmpty()) {
							// Only the first company in the returned list is displayed.
							xiangQingBean = xiangqingbean.get(0);
							initData(xiangQingBean);
							String img1 = xiangqingbean.get(0).getCompany_img1();

							if (!StringUtils.isEmpty(img1)) {
								// Comma-separated URLs, so "a.jpg,b.jpg" gives a 2-cell grid, and
								// tapping cell 1 opens the viewer at b.jpg.
								arr = img1.split(",");

								gridView.setAdapter(new XqImageAdapter(context, arr));
								VelviZoUtil.setListViewHeightBasedOnChildren(gridView);
							}
						}
					} else {
						if (!StringUtils.isEmpty(baseBean.getMsg())) VelviZoUtil.getToast(context, baseBean.getMsg());
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case GUANZHU:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					BaseBean baseBean = gson.fromJson(result, new TypeToken<BaseBean>() {
					}.getType());
					if (baseBean != null && baseBean.getCode() == 0) {
						guanzhu.setImageResource(R.drawable.qiyeguanzhu2);
						// The follow succeeded, so the icon and flag now mark the company as
						// followed and the next tap unfollows.
						gz_index = 1;
					} else {
						if (!StringUtils.isEmpty(baseBean.getMsg())) VelviZoUtil.getToast(context, baseBean.getMsg());
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case DELETEGUANZHU:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					BaseBean baseBean = gson.fromJson(result, new TypeToken<BaseBean>() {
					}.getType());

					if (baseBean != null && baseBean.getCode() == 0) {
						guanzhu.setImageResource(R.drawable.guanzhu);
						// The unfollow succeeded, so the flag returns to 0 and the next tap
						// follows again.
						gz_index = 0;
					} else {
						if (!StringUtils.isEmpty(baseBean.getMsg())) VelviZoUtil.getToast(context, baseBean.getMsg());
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// User-info response. The status values must be stored here before either detail
			// request goes out.
			case 41:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					BaseBean<User> baseBean = gson.fromJson(result, new TypeToken<BaseBean<User>>() {
					}.getType());
					if (baseBean != null && baseBean.getCode() == 0) {
						User user = baseBean.getContent();
						if (user != null) {
							qiye = user.getCust_state();
							geren = user.getCard_status();
							
							if (hannanBean != null) {
								// If both extras are present, two detail requests are sent, and
								// whichever response arrives last is what stays on screen.
								initHainamInfo(""+hannanBean.getCompany_id());
							}
							if (!StringUtils.isEmpty(companyId)) {
								initHainamInfo(companyId);
							}
						}
					} else {
						if (!StringUtils.isEmpty(baseBean.getMsg())) VelviZoUtil.getToast(context, baseBean.getMsg());
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			}
		};
	};
}
