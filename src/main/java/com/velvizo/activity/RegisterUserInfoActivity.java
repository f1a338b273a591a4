/*
 * Edits the user's profile and company details after registration or from an existing account.
 * init() locks fields according to stored verification states, then sends two requests: one for
 * the personal profile and one for the company record. Their replies come back to `handler`, which
 * fills the fields. Saving checks the inputs in isAllNull(), posts the profile, and, when a short
 * company name and a cust_id are both known, then posts the company update. Only after the last
 * successful reply does the screen close or move on to verification. Avatar, region and industry
 * pickers report back through onActivityResult, which updates the shared fields that the save
 * request reads.
 */
package com.velvizo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvizo.R;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.Company;
import com.velvizo.bean.UpLoadImgBean;
import com.velvizo.bean.User;
import com.velvizo.utils.FileUtils;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.CircleImageView;
import com.velvizo.view.MyTitleView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.xutils.http.RequestParams;

/**
 * 
 * @function 个人信息
 * 
 */
public class RegisterUserInfoActivity extends BaseActivity implements
		View.OnClickListener {

	private MyTitleView titleview;
	private CircleImageView iv_touxiang;
	private EditText et_nickname, et_compname, et_zhiwei, et_weixin, et_logo;
	private TextView et_hangye, et_compaddress;
	private Button btn_baocun;
	private LinearLayout ll_touxiang, ll_hangye, ll_address, ll_leixing1,
			ll_leixing2, ll_leixing3;
	private ImageView iv_leixing1, iv_leixing2, iv_leixing3;

	// 获取控件上的信息
	private String nickname, compname, zhiwei, weixinId, industry_name, logo_img;
	private String userId;
	private String custId;
	private String shortname;
	private TextView tv_hangye;
	/**
	 * flag comes from the launching intent: 1 shows the back button and makes a successful save
	 * call finish(); any other value hides back and goes on to AuthenticationActivity instead.
	 */
	private int flag, card_status, cust_state;

	private int width;
	/**
	 * Set from the avatar bitmap in onActivityResult just before uploadImage() posts it.
	 */
	private File tempFile;
	private FileUtils fileUtils;

	private int isCompNameUp;
	private Integer industry_id;
	private boolean is_logo2;

	/**
	 * Each request passes one of these codes to VelviZoHttp.postHttp, and `handler` switches on it
	 * to parse the reply, so the values must stay distinct from each other and from 404.
	 */
	private final int URL_HOME_GET_USERINFO = 5;
	private final int INITLOGO = 4;
	private final int BAOCUN = 2;
	private final int UPLOADIMG = 1;
	private final int GET_USERINFO = 3;
	
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_register_userinfo);
		context = this;
		super.onCreate(savedInstanceState);

	}

	@Override
	public void initView() {
		super.initView();

		titleview = (MyTitleView) findViewById(R.id.titleview);
		titleview.getTv_title().setText("个人信息");
		ll_touxiang = (LinearLayout) findViewById(R.id.ll_touxiang);
		iv_touxiang = (CircleImageView) findViewById(R.id.iv_touxiang);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		et_weixin = (EditText) findViewById(R.id.et_weixin);
		et_compname = (EditText) findViewById(R.id.et_compname);
		et_zhiwei = (EditText) findViewById(R.id.et_zhiwei);
		ll_hangye = (LinearLayout) findViewById(R.id.ll_hangye);
		ll_address = (LinearLayout) findViewById(R.id.ll_address);
		et_compaddress = (TextView) findViewById(R.id.et_compaddress);
		et_logo = (EditText) findViewById(R.id.et_logo);
		tv_hangye = (TextView) findViewById(R.id.tv_hangye);

		ll_leixing1 = (LinearLayout) findViewById(R.id.ll_leixing1);
		ll_leixing2 = (LinearLayout) findViewById(R.id.ll_leixing2);
		ll_leixing3 = (LinearLayout) findViewById(R.id.ll_leixing3);
		iv_leixing1 = (ImageView) findViewById(R.id.iv_leixing1);
		iv_leixing2 = (ImageView) findViewById(R.id.iv_leixing2);
		iv_leixing3 = (ImageView) findViewById(R.id.iv_leixing3);

		btn_baocun = (Button) findViewById(R.id.btn_baocun);

		titleview.getBack().setOnClickListener(this);
		ll_touxiang.setOnClickListener(this);
		ll_hangye.setOnClickListener(this);
		ll_address.setOnClickListener(this);

		ll_leixing1.setOnClickListener(this);
		ll_leixing2.setOnClickListener(this);
		ll_leixing3.setOnClickListener(this);

		btn_baocun.setOnClickListener(this);

		et_nickname.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// This only warns, and it also warns at exactly 10 characters; the text itself is
				// left unchanged.
				if (s.toString().length() >= 10) {
					VelviZoUtil.getToast(context, "姓名最多支持10个字");
				}
			}
		});
		et_compname.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same warn-only pattern as the name field, with the threshold at 40 characters.
				if (s.toString().length() >= 40) {
					VelviZoUtil.getToast(context, "公司名称最多支持40个字");
				}
			}
		});

		et_zhiwei.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same pattern again, with the threshold at 20 characters.
				if (s.toString().length() >= 20) {
					VelviZoUtil.getToast(context, "职位最多支持20个字");
				}
			}
		});

	}

	@Override
	public void init() {
		super.init();

		// Defaults to 0 when the extra is absent, which selects the registration path (back button
		// hidden).
		flag = getIntent().getIntExtra("flag", 0);
		userId = SharedPreferencesUtil.readUserId(context);
		cust_state = SharedPreferencesUtil.readCustState(context);
		card_status = SharedPreferencesUtil.readCardState(context);

		// The disabled fields are still read in onClick, so the loaded values are sent back
		// unchanged on save.
		if (cust_state == 1 || cust_state == 6) {
			// 已认证
			et_compname.setEnabled(false);
		}
		if (card_status == 1 || card_status == 2) {
			// 认证中或已认证
			et_nickname.setEnabled(false);
		}

		fileUtils = new FileUtils();
		width = VelviZoUtil.getWidth(context);

		if (flag == 1) {
			titleview.getBack().setVisibility(View.VISIBLE);
			btn_baocun.setText("保存");
		} else {
			titleview.getBack().setVisibility(View.GONE);
		}
		// 获取用户信息
		initLoadData();

		// Both loads are in flight together and share one dialog; whichever reply arrives first
		// dismisses it.
		initLoadLogoData();
	}

	/**
	 * Fetches the personal profile; the reply is handled under GET_USERINFO, which fills the
	 * fields and sets custId.
	 */
	private void initLoadData() {
		if (VelviZoUtil.IsHaveInternet(context)) {
			dialog.show();
			RequestParams params = new RequestParams("http://app.grain-trade.example/website-mg/userinfo/showPersonAll.do");
			params.addBodyParameter("userId", userId);// 用户id
			// The reply string is delivered to `handler` with msg.what set to GET_USERINFO.
			VelviZoHttp.postHttp(handler, params, GET_USERINFO, 2);
		} else {
			VelviZoUtil.getErroToast(context);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		// Values are re-read from the inputs here, replacing whatever the load reply stored in the
		// same fields.
		case R.id.btn_baocun:
			// 获取输入框内容
			nickname = et_nickname.getText().toString();
			weixinId = et_weixin.getText().toString();
			compname = et_compname.getText().toString();
			zhiwei = et_zhiwei.getText().toString();

			// 校验必填项
			if (isAllNull()) {
				// 保存
				baocun();
			}

			break;
		case R.id.ll_address:
			Intent intent2 = new Intent(context, XuanZeCityActivity.class);
			// Request codes 1 (avatar), 2 (region) and 3 (industry) are the ones onActivityResult
			// tests for.
			startActivityForResult(intent2, 2);
			break;
		case R.id.ll_hangye:
			Intent intent1 = new Intent(context, ChoiceHangYeActivity.class);
			intent1.putExtra("industry_name", tv_hangye.getText().toString());
			startActivityForResult(intent1, 3);
			break;
		case R.id.ll_leixing1:
			// The chosen type is kept in company_type for isAllNull() and baocun(), and only the
			// matching icon is highlighted.
			company_type = 1;
			setCompanyLeiXing(company_type);
			break;
		case R.id.ll_leixing2:
			company_type = 2;
			setCompanyLeiXing(company_type);
			break;
		case R.id.ll_leixing3:
			company_type = 3;
			setCompanyLeiXing(company_type);
			break;
		case R.id.ll_touxiang:
			// 选择头像
			Intent intent = new Intent(context, XuanZeTuPianActivity.class);
			// Asks the picker for a single image in avatar mode; the reply returns with result
			// code 10 (a cropped bitmap) or 20 (a preset index).
			intent.putExtra("isSigle", 1);
			intent.putExtra("isTouXiang", 1);
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}

	/**
	 * Runs only after isAllNull() passes, so person_img, industry_id, province_id and company_type
	 * are all set here.
	 */
	private void baocun() {
		if (VelviZoUtil.IsHaveInternet(context)) {
			dialog.show();
			RequestParams params = new RequestParams("http://app.grain-trade.example/website-mg/userinfo/personAllEx.do");
			params.addBodyParameter("user_id", userId);// 用户id
			params.addBodyParameter("cust_name", compname);
			// The WeChat id is optional and is omitted from the request when blank.
			if (!weixinId.equals("")) {
				params.addBodyParameter("wechat_id", weixinId);
			}

			params.addBodyParameter("contact_name", nickname);// 姓名
			params.addBodyParameter("company_position", zhiwei);// 职务
			params.addBodyParameter("person_img", person_img);// 个人头像
			// 0 means person_img is an uploaded URL; 1 means it names one of the built-in
			// touxiangN.png images.
			params.addBodyParameter("isNomal", isNomal + "");// 是否默认头像
			params.addBodyParameter("company_type", company_type + "");// 单位类型ID
			// industry_id cannot be null here, because validation rejects null or 0, so this never
			// sends the text "null".
			params.addBodyParameter("industry_id", industry_id + "");// 行业id
			params.addBodyParameter("province_id", province_id + "");// 省id
			params.addBodyParameter("area_id", area_id);// 市id
			params.addBodyParameter("county_id", country_id);
			VelviZoHttp.postHttp(handler, params, BAOCUN, 2);
		} else {
			VelviZoUtil.getErroToast(context);
		}
	}

	/**
	 * Fetches the company record; the reply under URL_HOME_GET_USERINFO fills et_logo and logo_img
	 * and sets logoindex.
	 */
	private void initLoadLogoData() {
		if (VelviZoUtil.IsHaveInternet(context)) {
			dialog.show();
			RequestParams params = new RequestParams("http://app.grain-trade.example/website-mg/userinfo/companyInfoApp.do");
			params.addBodyParameter("userId", userId);
			VelviZoHttp.postHttp(handler, params, URL_HOME_GET_USERINFO, 2);
		} else {
			VelviZoUtil.getErroToast(context);
		}
	}

	/**
	 * Second save step, called only from the BAOCUN reply when both a short name and custId exist.
	 * Each optional field is sent only when non-empty, and its INITLOGO reply performs the final
	 * navigation.
	 */
	private void initLogo(String shortname) {
		if (VelviZoUtil.IsHaveInternet(context)) {
			dialog.show();
			RequestParams params = new RequestParams(
					"http://app.grain-trade.example/website-mg/userinfo/updateCompanyInfoApp.do");
			params.addBodyParameter("cust_id", custId);
			if (!StringUtils.isEmpty(shortname)) {
				params.addBodyParameter("short_name", shortname);
			}
			if (!StringUtils.isEmpty(province_id)) {
				params.addBodyParameter("province_id", province_id + "");// 省id
			}
			if (!StringUtils.isEmpty(area_id)) {
				params.addBodyParameter("area_id", area_id + "");// 市id
			}
			if (!StringUtils.isEmpty(country_id)) {
				params.addBodyParameter("county_id", country_id + "");// 县id
			}

			if (!StringUtils.isEmpty(logo_img)) {
				params.addBodyParameter("company_logo", logo_img);// 公司logo
			}

			// Sent in every case: 1 when the company reply carried a logo, otherwise the initial
			// 0.
			params.addBodyParameter("is_logo", logoindex + "");
			VelviZoHttp.postHttp(handler, params, INITLOGO, 2);

		} else {
			VelviZoUtil.getErroToast(context);
		}
	}

	/**
	 * Runs on the main thread, where every reply lands; each branch dismisses the shared dialog
	 * first, so a failed parse still clears the spinner.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// For every code except 404, msg.obj is taken to be the response JSON string.
			String result = (String) msg.obj;
			BaseBean myUserBean;
			switch (msg.what) {
			case UPLOADIMG:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					UpLoadImgBean upLoadImgBean = gson.fromJson(result,
							UpLoadImgBean.class);
					// A reply with an empty file list counts as a failure, and person_img keeps
					// its previous value.
					if (upLoadImgBean != null && upLoadImgBean.getFiles() != null && upLoadImgBean.getFiles().size() > 0) {
						person_img = upLoadImgBean.getFiles().get(0).getUrl();
						// The uploaded URL replaces any preset avatar name, so the save sends
						// isNomal=0.
						isNomal = 0;
					} else {
						VelviZoUtil.getToast(context, "上传头像失败");
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					VelviZoUtil.getToast(context, "上传头像失败");
				}

				break;
			case BAOCUN:
				// 保存信息
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					myUserBean = gson.fromJson(result, BaseBean.class);
					// Code 0 means success. Any other code shows the server message only if one is
					// present; a null parse shows a generic failure.
					if (myUserBean != null && myUserBean.getCode() == 0) {
						if (!StringUtils.isEmpty(person_img)) {
							SharedPreferencesUtil.writePersonImg(person_img,
									context);
						}
						if (!StringUtils.isEmpty(nickname)) {
							SharedPreferencesUtil.writeNickName(nickname,
									context);
						}
						
						// Read fresh from the input so that an edited short name is the one saved
						// to preferences and sent.
						String shortname=et_logo.getText().toString().trim();
						// Without a cust_id the company cannot be addressed, so that step is
						// skipped and navigation happens right away.
						if (!StringUtils.isEmpty(shortname)&&!StringUtils.isEmpty(custId)) {
							SharedPreferencesUtil.writeLogo(shortname, context);
							
							initLogo(shortname);
							
						} else {
							// This navigation matches the INITLOGO success branch; both exits lead
							// to the same place for the same flag.
							if (flag == 1) {
								finish();
							} else {
								Intent intent = new Intent(context,
										AuthenticationActivity.class);
								intent.putExtra("renzheng", "稍后认证");
								startActivity(intent);
							}
						}
						
						

					} else {
						if (myUserBean == null) {
							VelviZoUtil.getToast(context, "保存失败");
						} else if (!StringUtils.isEmpty(myUserBean.getMsg())) {
							VelviZoUtil.getToast(context,
									myUserBean.getMsg());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					VelviZoUtil.getToast(context, "保存失败");
				}
				break;
			case GET_USERINFO:// 获取个人信息
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					// A TypeToken is needed so that Gson builds the User content rather than
					// leaving it as a generic map.
					BaseBean<User> baseBean=gson.fromJson(result, new TypeToken<BaseBean<User>>(){}.getType());
					if (baseBean != null && baseBean.getCode() == 0) {
						User user=baseBean.getContent();
						if (user != null) {
							if (!StringUtils.isEmpty(user.getPerson_img())) {
								person_img = user.getPerson_img();// 头像
							}

							compname = user.getCust_name();// 公司名字
							custId = user.getCust_id();// 客户id
							nickname = user.getContact_name();// 昵称
							zhiwei = user.getCompany_position();// 职位
							weixinId = user.getWechat_id();// 微信号
							
							industry_id = user.getIndustry_id();// 行业id
							industry_name = user.getIndustry_name();// 行业名字
							// userId is replaced by the server's value, and later requests use
							// that value.
							userId=user.getUser_id();
							// 0 means no type is set: setUserInfoView then leaves every icon
							// unselected, and isAllNull() blocks saving.
							company_type = user.getCompany_type();// 单位类型

							provinceName = user.getProvince_name();// 省名字
							areaName = user.getArea_name();// 市名字
							countryName = user.getCounty_name();// 县名字

							province_id = user.getProvince_id();// 省id
							area_id = user.getArea_id();// 市id
							country_id = user.getCounty_id();// 县id

							// Runs only when content is present, so a successful reply without a
							// user leaves the form empty.
							setUserInfoView();

							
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
			case INITLOGO:// 修改名称
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					myUserBean = gson.fromJson(result, BaseBean.class);
					// This is the final step of a save that included the company update.
					if (myUserBean != null && myUserBean.getCode() == 0) {
						if (flag == 1) {
							finish();
						} else {
							Intent intent = new Intent(context,
									AuthenticationActivity.class);
							intent.putExtra("renzheng", "稍后认证");
							startActivity(intent);
						}
					} else {
						if (!StringUtils.isEmpty(myUserBean.getMsg())) {
							VelviZoUtil.getToast(context,
									myUserBean.getMsg());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					VelviZoUtil.getToast(context, "保存失败");
				}

				break;
			case URL_HOME_GET_USERINFO:
				// 获取公司信息
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					// On success the cust_id is also written to preferences, whenever it is
					// non-empty.
					BaseBean<Company> myUserBean1=gson.fromJson(result, new TypeToken<BaseBean<Company>>(){}.getType());
					if (myUserBean1 != null && myUserBean1.getCode() == 0) {
						companyInfo = myUserBean1.getContent();
						// This branch does not set custId; that field comes only from the profile
						// reply.
						if (!StringUtils.isEmpty(companyInfo.getCust_id())) {
							// 存cust_id
							SharedPreferencesUtil.writeCustId(
									companyInfo.getCust_id(), context);
						}

						String logo = companyInfo.getShort_name();// LOGO
						logo_img = companyInfo.getCompany_logo();
						if (!StringUtils.isEmpty(logo_img)) {
							// Marks an existing logo so that initLogo() sends is_logo=1. An empty
							// logo leaves the previous value in place.
							logoindex = 1;
						}

						if (!StringUtils.isEmpty(logo)) {
							et_logo.setText(logo);
						}

					} else {
						if (!StringUtils.isEmpty(myUserBean1.getMsg())) {
							VelviZoUtil.getToast(context,
									myUserBean1.getMsg());
						}
					}

				} catch (Exception e) {
					e.printStackTrace();

				}
				break;
			// Code used by VelviZoHttp for connection failures; msg.obj is not read in this
			// branch.
			case 404:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				VelviZoUtil.getToast(context, "服务器连接失败");
				break;
			}
		};
	};

	private Company companyInfo;

	/**
	 * Copies the loaded fields into the views and shows only non-empty text values. With no avatar
	 * on record, it picks a random preset, so validation of person_img always passes after a load.
	 */
	private void setUserInfoView() {
		if (!StringUtils.isEmpty(person_img)) {
			isNomal = 0;
			ImageLoader.getInstance().displayImage(
					person_img,
					iv_touxiang,
					VelviZoUtil.getImageOptions(R.drawable.register_touxiang,
							false));
		} else {
			// Math.random() is in [0,1), so position is 0–7. For example, 0.55 × 8 = 4.4 becomes
			// 4, which shows head[4] and stores "touxiang5.png".
			int position = (int) (Math.random() * 8);
			iv_touxiang.setImageResource(head[position]);
			person_img = "touxiang" + (position + 1) + ".png";
		}

		if (!StringUtils.isEmpty(compname)) {
			et_compname.setText(compname);
		}
		if (!StringUtils.isEmpty(nickname)) {
			et_nickname.setText(nickname);
		}
		if (!StringUtils.isEmpty(zhiwei)) {
			et_zhiwei.setText(zhiwei);
		}
		if (!StringUtils.isEmpty(weixinId)) {
			et_weixin.setText(weixinId);
		}

		if (!StringUtils.isEmpty(industry_name)) {
			tv_hangye.setText(industry_name);
			tv_hangye.setTextColor(Color.BLACK);
		}

		/** 三个地址 */
		if (!StringUtils.isEmpty(provinceName)
				&& !StringUtils.isEmpty(areaName)
				&& !StringUtils.isEmpty(countryName)) {
			// Names are joined with no separator; for example "P" + "A" + "C" gives "PAC". A
			// county without a city is not shown.
			et_compaddress.setText(provinceName + areaName + countryName);
			et_compaddress.setTextColor(Color.BLACK);
		} else if (!StringUtils.isEmpty(provinceName)
				&& !StringUtils.isEmpty(areaName)) {
			et_compaddress.setText(provinceName + areaName);
			et_compaddress.setTextColor(Color.BLACK);
		} else if (!StringUtils.isEmpty(provinceName)) {
			et_compaddress.setText(provinceName);
			et_compaddress.setTextColor(Color.BLACK);
		} else {
			et_compaddress.setText("");
			et_compaddress.setTextColor(Color.BLACK);
		}

		// Any value outside 1–3, including 0, leaves the icons as they are in the layout.
		if (company_type == 1) {
			setCompanyLeiXing(1);
		} else if (company_type == 2) {
			setCompanyLeiXing(2);
		} else if (company_type == 3) {
			setCompanyLeiXing(3);
		}
	}

	private int company_type;

	/**
	 * 判断是否都不为空
	 * 
	 * @return
	 */
	private boolean isAllNull() {

		// Checks run in a fixed order; the first missing item shows its toast and stops. The
		// method returns true only when every required field is present, despite its name.
		if (StringUtils.isEmpty(person_img)) {
			VelviZoUtil.getToast(context,
					"请上传头像");
			return false;
		}
		if (nickname.equals("")) {
			VelviZoUtil.getToast(context, "请输入姓名");
			return false;
		}
		if (!VelviZoUtil.isName(nickname)) {
			VelviZoUtil.getToast(context,
					"姓名只能输入汉字和字母");
			return false;
		}
		if (compname.equals("")) {
			VelviZoUtil.getToast(context, "请输入公司名称");
			return false;
		}
		if (StringUtils.isEmpty(province_id)) {
			VelviZoUtil.getToast(context, "请输入公司地址");
			return false;
		}
		if (zhiwei.equals("")) {
			VelviZoUtil.getToast(context, "请输入职位");
			return false;
		}
		// Both null (never chosen) and 0 (the picker's default extra) count as no industry.
		if (industry_id == null || industry_id == 0) {
			VelviZoUtil.getToast(context, "请选择行业");
			return false;
		}
		if (company_type == 0) {
			VelviZoUtil.getToast(context,
					"请选择企业类型");
			return false;
		}
		return true;
	}

	/**
	 * Region fields start as empty strings, so a missing province fails validation until the
	 * region picker or the load fills them in.
	 */
	private String provinceName = "";
	private String province_id = "";
	private String areaName = "";
	private String area_id = "";
	private String countryName = "";
	private String country_id = "";

	/**
	 * 头像
	 */
	private String person_img;// 存个人头像
	/**
	 * Set only by the company reply; it is read when initLogo() builds its request.
	 */
	private int logoindex = 0;// 1 表示已有公司logo

	/**
	 * 普通头像
	 */
	private int isNomal = 1;;
	/**
	 * Eight preset avatars. Index i corresponds to the name "touxiang(i+1).png", both here and in
	 * the picker result.
	 */
	private int[] head = new int[] { R.drawable.touxiang1,
			R.drawable.touxiang2, R.drawable.touxiang3, R.drawable.touxiang4,
			R.drawable.touxiang5, R.drawable.touxiang6, R.drawable.touxiang7,
			R.drawable.touxiang8 }; // 头像

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** 换头像 */
		if (requestCode == 1 && resultCode == 10) {
			// Code 10 means the picker returned a cropped image as encoded bytes under "bitmap".
			byte[] b = data.getByteArrayExtra("bitmap");
			Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
			if (bitmap != null) {
				try {
					iv_touxiang.setImageBitmap(bitmap);
					String fileName = String.valueOf(System
							.currentTimeMillis()) + ".jpg";
					// The millisecond timestamp gives each capture its own file name before the
					// upload sends it.
					tempFile = fileUtils.saveFile(fileName, bitmap);
					uploadImage();
					if (bitmap.isRecycled()) {
						System.gc();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
		/** 选择普通头像 */
		if (requestCode == 1 && resultCode == 20) {
			// A preset choice overrides any earlier upload; only its file name is sent, with no
			// upload.
			isNomal = 1;
			int posi = data.getIntExtra("name", 0);
			iv_touxiang.setImageResource(head[posi]);
			// For example, index 2 shows head[2] and stores "touxiang3.png", the same mapping
			// setUserInfoView uses.
			person_img = "touxiang" + (posi + 1) + ".png";

		}
		/** 选择省市区 */
		if (requestCode == 2 && resultCode == 10) {
			// All six region values are overwritten, so a level left blank in the picker clears
			// any old value.
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				provinceName = bundle.getString("provinceName");
				province_id = bundle.getString("province_id");
				areaName = bundle.getString("areaName");
				area_id = bundle.getString("area_id");
				countryName = bundle.getString("countryName");
				country_id = bundle.getString("country_id");

				// Shows the deepest contiguous levels: province+city+county when all three are
				// set, otherwise province+city, then province alone, otherwise empty.
				if (StringUtils.isEmpty(provinceName)
						|| StringUtils.isEmpty(areaName)
						|| StringUtils.isEmpty(countryName)) {

					if (!StringUtils.isEmpty(provinceName)
							&& !StringUtils.isEmpty(areaName)) {
						et_compaddress.setText(provinceName + areaName);
					} else if (!StringUtils.isEmpty(provinceName)) {
						et_compaddress.setText(provinceName);
					} else {
						et_compaddress.setText("");
					}
				} else {
					et_compaddress.setText(provinceName + areaName
							+ countryName);
				}
			}

		}
		/** 选择行业 */
		if (requestCode == 3 && resultCode == 10) {
			// A missing extra gives 0, which isAllNull() treats as "no industry chosen".
			industry_id = data.getIntExtra("industry_id", 0);
			industry_name = data.getStringExtra("industry_name");

			if (!StringUtils.isEmpty(industry_name)) {
				tv_hangye.setText(industry_name);
				tv_hangye.setTextColor(Color.BLACK);
			}
		}
	}

	/**
	 * 上传图片到服务器
	 */
	private void uploadImage() {
		// The reply under UPLOADIMG sets person_img. Saving before that reply arrives would send
		// the previous avatar value.
		if (VelviZoUtil.IsHaveInternet(context)) {
			dialog.show();
			RequestParams params = new RequestParams("http://web.grain-trade.example/web/upload/uploadApp.do");
			params.addBodyParameter("fileupload", tempFile); // 支持文件上传
			params.addBodyParameter("model", "0");
			VelviZoHttp.postHttp(handler, params, UPLOADIMG, 2);
		} else {
			VelviZoUtil.getErroToast(context);
		}
	}

	/**
	 * The parameter is the company type (1–3), not the screen's flag field. All icons are reset
	 * first so that exactly one stays selected.
	 */
	private void setCompanyLeiXing(int flag) {
		iv_leixing1.setImageResource(R.drawable.company_leixing_unselect);
		iv_leixing2.setImageResource(R.drawable.company_leixing_unselect);
		iv_leixing3.setImageResource(R.drawable.company_leixing_unselect);
		switch (flag) {
		case 1:
			iv_leixing1.setImageResource(R.drawable.yixuanzhong);
			break;
		case 2:
			iv_leixing2.setImageResource(R.drawable.yixuanzhong);
			break;
		case 3:
			iv_leixing3.setImageResource(R.drawable.yixuanzhong);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		// Paired with onPause so the analytics library records the time spent on this page.
		super.onResume();
		// 统计页面
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		// 统计页面
		MobclickAgent.onPause(this);
	}

}
