/*
 * Collects a company's verification documents and either hands them back to the launching screen
 * or submits them to the server. On start it posts the user id to fetch any saved verification
 * data and shows it again. Each image then goes picker result → onActivityResult → uploadImage → a
 * background thread that resizes and rotates it → mhandler, which compresses and posts it →
 * handler, which stores the returned URL and file id. ifThreeInOne picks three separate documents
 * (0) or one combined certificate (1), and it decides what saving checks and sends. Every network
 * reply arrives in handler, keyed by the request constants.
 */
package com.velvizo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvizo.R;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.CompanyAuth;
import com.velvizo.bean.UpLoadImgBean;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.MyTitleView;
import com.velvizo.xiangceutil.BitmapCache;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;

import org.xutils.http.RequestParams;

/**
 * 三证合一提交证明材料界面
 */
public class AuthCompany_SanZheng extends BaseActivity implements
		View.OnClickListener {
	private MyTitleView titleview;
	private LinearLayout ll_putong, ll_sanzheng, ll_bottom_putong,
			ll_bottom_sanzheng, ll_des1, ll_des2, ll_des3, ll_des4;
	/**
	 * Slots 1 to 4 hold the business licence, tax registration, organisation code and combined
	 * certificate; tapping one opens the picker while its URL is empty and a full-size view once
	 * it is set.
	 */
	private ImageView iv_zheng_1, iv_zheng_2, iv_zheng_3, iv_zheng_4;
	/**
	 * The four choose labels always open the picker, so an uploaded document can be replaced; they
	 * are hidden when the record is locked.
	 */
	private TextView tv_xuanze_1, tv_xuanze_2, tv_xuanze_3, tv_xuanze_4,
			tv_putong, tv_sanzheng;
	private Button btn_baocun;
	private String userId;
	private String custId;
	// 判断是否为三证合一 0为普通，1为三证合一
	private int ifThreeInOne;
	/**
	 * Display URLs of the uploaded documents; an empty value means that slot has nothing yet,
	 * which is what the image taps test.
	 */
	private String business_license, tax_reg, org_code, sanzheng;
	/**
	 * Server file ids of the same documents; isAll and the save request check and send these ids,
	 * not the URLs.
	 */
	private String business_license_image, tax_reg_image, org_code_image,
			sanzheng_image;
	/**
	 * Message codes that handler switches on; handler also treats 404 as a connection failure, so
	 * these codes must not reuse that value.
	 */
	private final int UPLOADIMG = 3;
	private final int GETAUTHINFO = 2;
	private final int SAVAAUTHINFO = 1;
	private CompanyAuth companyAuth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the views exist before the base class's own
		// onCreate runs.
		setContentView(R.layout.activity_auth_company_sanzheng);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		super.initView();
		titleview = (MyTitleView) findViewById(R.id.titleview);
		titleview.getTv_title().setText("提交证明材料");
		ll_putong = (LinearLayout) findViewById(R.id.ll_putong);
		tv_putong = (TextView) findViewById(R.id.tv_putong);
		ll_sanzheng = (LinearLayout) findViewById(R.id.ll_sanzheng);
		tv_sanzheng = (TextView) findViewById(R.id.tv_sanzheng);
		ll_bottom_putong = (LinearLayout) findViewById(R.id.ll_bottom_putong);
		iv_zheng_1 = (ImageView) findViewById(R.id.iv_zheng_1);
		iv_zheng_2 = (ImageView) findViewById(R.id.iv_zheng_2);
		iv_zheng_3 = (ImageView) findViewById(R.id.iv_zheng_3);
		ll_des1 = (LinearLayout) findViewById(R.id.ll_des1);
		ll_des2 = (LinearLayout) findViewById(R.id.ll_des2);
		ll_des3 = (LinearLayout) findViewById(R.id.ll_des3);
		tv_xuanze_1 = (TextView) findViewById(R.id.tv_xuanze_1);
		tv_xuanze_2 = (TextView) findViewById(R.id.tv_xuanze_2);
		tv_xuanze_3 = (TextView) findViewById(R.id.tv_xuanze_3);
		ll_bottom_sanzheng = (LinearLayout) findViewById(R.id.ll_bottom_sanzheng);
		iv_zheng_4 = (ImageView) findViewById(R.id.iv_zheng_4);
		ll_des4 = (LinearLayout) findViewById(R.id.ll_des4);
		tv_xuanze_4 = (TextView) findViewById(R.id.tv_xuanze_4);
		btn_baocun = (Button) findViewById(R.id.btn_baocun);

		titleview.getBack().setOnClickListener(this);
		ll_putong.setOnClickListener(this);
		ll_sanzheng.setOnClickListener(this);
		iv_zheng_1.setOnClickListener(this);
		iv_zheng_2.setOnClickListener(this);
		iv_zheng_3.setOnClickListener(this);
		iv_zheng_4.setOnClickListener(this);
		tv_xuanze_1.setOnClickListener(this);
		tv_xuanze_2.setOnClickListener(this);
		tv_xuanze_3.setOnClickListener(this);
		tv_xuanze_4.setOnClickListener(this);
		btn_baocun.setOnClickListener(this);
	}

	@Override
	public void init() {
		super.init();
		// custId from preferences is only a start value; setCompanyAuthInfo replaces it when the
		// server returns one.
		userId = SharedPreferencesUtil.readUserId(context);
		custId = SharedPreferencesUtil.readCustId(context);
		// Runs after userId is read, because the fetch sends it.
		initAuthInfo();
	}

	/**
	 * 获取企业认证基本信息 用于回显认证信息
	 */
	private void initAuthInfo() {
		if (VelviZoUtil.IsHaveInternet(context)) {
			dialog.show();
			RequestParams params = new RequestParams(
					"http://app.graintrade.example/website-mg/userinfo/showCompInfo.do");
			params.addBodyParameter("userId", userId);
			// The reply comes back to handler under GETAUTHINFO, and the dialog shown here is
			// dismissed there.
			VelviZoHttp.postHttp(handler, params, GETAUTHINFO, 2);
		} else {
			VelviZoUtil.getErroToast(context);
		}
	}

	/**
	 * 设置认证信息
	 * 
	 * @param companyAuth
	 */
	private void setCompanyAuthInfo(CompanyAuth companyAuth) {
		// custId is replaced and saved only when the server sends a non-empty one, so an empty
		// reply keeps the stored value.
		if (!StringUtils.isEmpty(companyAuth.getCust_id())) {
			custId = companyAuth.getCust_id();
			SharedPreferencesUtil.writeCustId(custId, context);
		}
		ifThreeInOne = companyAuth.getIf_three_in_one();
		// In mode 0 each of the three slots is filled only when its URL is non-empty; its
		// description row is then hidden so the image shows.
		if (ifThreeInOne == 0) {
			// 营业执照图片id
			if (!StringUtils.isEmpty(companyAuth.getBusiness_license())) {
				business_license_image = companyAuth
						.getBusiness_license_image();
				business_license = companyAuth.getBusiness_license();
				ImageLoader.getInstance().displayImage(business_license,
						iv_zheng_1);
				ll_des1.setVisibility(View.GONE);
			}
			// 税务登记证图片id
			if (!StringUtils.isEmpty(companyAuth.getTax_reg())) {
				tax_reg_image = companyAuth.getTax_reg_image();
				tax_reg = companyAuth.getTax_reg();
				ImageLoader.getInstance().displayImage(tax_reg, iv_zheng_2);
				ll_des2.setVisibility(View.GONE);
			}
			// 组织机构证图片id
			if (!StringUtils.isEmpty(companyAuth.getOrg_code())) {
				org_code_image = companyAuth.getOrg_code_image();
				org_code = companyAuth.getOrg_code();
				ImageLoader.getInstance().displayImage(org_code, iv_zheng_3);
				ll_des3.setVisibility(View.GONE);
			}

		} else {
			// 统一信用证
			if (!StringUtils.isEmpty(companyAuth.getBusiness_license())) {
				sanzheng_image = companyAuth.getBusiness_license_image();
				sanzheng = companyAuth.getBusiness_license();
				ImageLoader.getInstance().displayImage(sanzheng, iv_zheng_4);
				ll_des4.setVisibility(View.GONE);
			}
			// Switches the bottom area to the combined-certificate panel, as a tap on ll_sanzheng
			// does.
			ll_sanzheng.setBackgroundResource(R.drawable.auth_bg_unselect);
			tv_sanzheng.setTextColor(getResources().getColor(
					R.color.textViewColor));
			ll_putong.setBackgroundResource(R.drawable.auth_bg_unselect);
			tv_putong.setTextColor(getResources().getColor(R.color.tab_text));
			ll_bottom_putong.setVisibility(View.GONE);
			ll_bottom_sanzheng.setVisibility(View.VISIBLE);
		}
		// States 1 and 6 make the page read-only: no save button, no mode switch and no replace
		// labels. A successful save writes 6, so a record just submitted opens locked next time.
		if (companyAuth.getCust_state() == 1 || companyAuth.getCust_state() == 6) {
			btn_baocun.setVisibility(View.GONE);
			ll_putong.setClickable(false);
			ll_sanzheng.setClickable(false);
			tv_xuanze_1.setVisibility(View.GONE);
			tv_xuanze_2.setVisibility(View.GONE);
			tv_xuanze_3.setVisibility(View.GONE);
			tv_xuanze_4.setVisibility(View.GONE);
		} else {
			btn_baocun.setVisibility(View.VISIBLE);
			ll_putong.setClickable(true);
			ll_sanzheng.setClickable(true);
			tv_xuanze_1.setVisibility(View.VISIBLE);
			tv_xuanze_2.setVisibility(View.VISIBLE);
			tv_xuanze_3.setVisibility(View.VISIBLE);
			tv_xuanze_4.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_baocun:
			// Mode 0 needs all three ids; mode 1 needs only the combined certificate id.
			if (ifThreeInOne == 0) {
				if (isAll()) {
					savaAuthInfo();
				}
			} else {
				if (StringUtils.isEmpty(sanzheng_image)) {
					VelviZoUtil.getToast(context, "请上传统一信用证");
				} else {
					savaAuthInfo();
				}
			}
			break;
		case R.id.iv_zheng_1:
			// Request codes 1 to 4 match the slots and come back in onActivityResult as the upload
			// type.
			if (StringUtils.isEmpty(business_license)) {
				intent = new Intent(context, XuanZeTuPianActivity.class);
				startActivityForResult(intent, 1);
			} else {
				intent = new Intent(context, ScanBigImageActivity.class);
				intent.putExtra("imageUrl", business_license);
				context.startActivity(intent);
			}
			break;
		case R.id.iv_zheng_2:
			if (StringUtils.isEmpty(tax_reg)) {
				intent = new Intent(context, XuanZeTuPianActivity.class);
				startActivityForResult(intent, 2);
			} else {
				intent = new Intent(context, ScanBigImageActivity.class);
				intent.putExtra("imageUrl", tax_reg);
				context.startActivity(intent);
			}
			break;
		case R.id.iv_zheng_3:
			if (StringUtils.isEmpty(org_code)) {
				intent = new Intent(context, XuanZeTuPianActivity.class);
				startActivityForResult(intent, 3);
			} else {
				intent = new Intent(context, ScanBigImageActivity.class);
				intent.putExtra("imageUrl", org_code);
				context.startActivity(intent);
			}
			break;
		case R.id.iv_zheng_4:
			if (StringUtils.isEmpty(sanzheng)) {
				intent = new Intent(context, XuanZeTuPianActivity.class);
				startActivityForResult(intent, 4);
			} else {
				intent = new Intent(context, ScanBigImageActivity.class);
				intent.putExtra("imageUrl", sanzheng);
				context.startActivity(intent);
			}
			break;
		case R.id.ll_putong:
			// Changing mode only flips ifThreeInOne and the visible panel; ids already uploaded
			// for the other mode are kept, but saving sends only those of the current mode.
			ifThreeInOne = 0;
			ll_putong.setBackgroundResource(R.drawable.auth_bg_unselect);
			tv_putong.setTextColor(getResources()
					.getColor(R.color.textViewColor));
			ll_sanzheng.setBackgroundResource(R.drawable.auth_bg_unselect);
			tv_sanzheng.setTextColor(getResources().getColor(R.color.tab_text));
			ll_bottom_putong.setVisibility(View.VISIBLE);
			ll_bottom_sanzheng.setVisibility(View.GONE);
			break;
		case R.id.ll_sanzheng:
			ifThreeInOne = 1;
			ll_sanzheng.setBackgroundResource(R.drawable.auth_bg_unselect);
			tv_sanzheng.setTextColor(getResources().getColor(
					R.color.textViewColor));
			ll_putong.setBackgroundResource(R.drawable.auth_bg_unselect);
			tv_putong.setTextColor(getResources().getColor(R.color.tab_text));
			ll_bottom_putong.setVisibility(View.GONE);
			ll_bottom_sanzheng.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_xuanze_1:
			intent = new Intent(context, XuanZeTuPianActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.tv_xuanze_2:
			intent = new Intent(context, XuanZeTuPianActivity.class);
			startActivityForResult(intent, 2);
			break;
		case R.id.tv_xuanze_3:
			intent = new Intent(context, XuanZeTuPianActivity.class);
			startActivityForResult(intent, 3);
			break;
		case R.id.tv_xuanze_4:
			intent = new Intent(context, XuanZeTuPianActivity.class);
			startActivityForResult(intent, 4);
			break;

		default:
			break;
		}
	}

	/**
	 * 保存认证信息
	 */
	private void savaAuthInfo() {
		// With a flag extra, nothing is sent: result code 10 carries the mode plus every id and
		// URL, whatever the mode.
		if (getIntent().hasExtra("flag")) {
			// 由AuthCompanyActivity启动（带flag）：证件交回，由它与企业信息一起提交
			Intent data = new Intent();
			data.putExtra("flag", ifThreeInOne);
			data.putExtra("business_license_image", business_license_image);
			data.putExtra("tax_reg_image", tax_reg_image);
			data.putExtra("org_code_image", org_code_image);
			data.putExtra("business_license", business_license);
			data.putExtra("tax_reg", tax_reg);
			data.putExtra("org_code", org_code);
			data.putExtra("sanzheng_image", sanzheng_image);
			data.putExtra("sanzheng", sanzheng);
			setResult(10, data);
			finish();
		} else if (VelviZoUtil.IsHaveInternet(context)) {
			dialog.show();
			RequestParams params = new RequestParams(
					"http://app.graintrade.example/website-mg/userinfo/updateCompInfoApp.do");
			params.addBodyParameter("user_id", userId);
			params.addBodyParameter("cust_id", custId);
			// The mode travels as the string "0" or "1".
			params.addBodyParameter("ifThreeInOne", ifThreeInOne + "");
			if (ifThreeInOne == 0) {
				params.addBodyParameter("business_license_image",
						business_license_image);
				params.addBodyParameter("tax_reg_image", tax_reg_image);
				params.addBodyParameter("org_code_image", org_code_image);
			} else {
				// In mode 1 the combined certificate id goes under the licence parameter name, the
				// same field it was read from in setCompanyAuthInfo.
				params.addBodyParameter("business_license_image",
						sanzheng_image);
			}
			VelviZoHttp.postHttp(handler, params, SAVAAUTHINFO, 2);
		} else {
			VelviZoUtil.getErroToast(context);
		}
	}

	/**
	 * 判断三张是不是都已经上传了
	 * 
	 * @return
	 */
	private boolean isAll() {
		// Checks run in order and only the first missing document gets a toast. With licence and
		// tax ids set but no organisation code id, the third message shows and the method returns
		// false.
		if (StringUtils.isEmpty(business_license_image)) {
			VelviZoUtil.getToast(context, "请上传营业执照");
		} else if (StringUtils.isEmpty(tax_reg_image)) {
			VelviZoUtil.getToast(context, "请上传税务登记证");
		} else if (StringUtils.isEmpty(org_code_image)) {
			VelviZoUtil.getToast(context, "请上传组织机构证");
		} else {
			return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker reports success with result code 10 and the local file path in imagePath; the
		// four blocks differ only in request code and slot. An exception from uploadImage
		// dismisses the dialog it may have shown.
		if (requestCode == 1 && resultCode == 10) {
			String local_business_license = data.getStringExtra("imagePath");
			if (!StringUtils.isEmpty(local_business_license)) {
				try {
					uploadImage(local_business_license, 1);
				} catch (Exception e) {
					e.printStackTrace();
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			}
		}
		if (requestCode == 2 && resultCode == 10) {
			String local_tax_reg = data.getStringExtra("imagePath");
			if (!StringUtils.isEmpty(local_tax_reg)) {
				try {
					uploadImage(local_tax_reg, 2);
				} catch (Exception e) {
					e.printStackTrace();
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			}
		}
		if (requestCode == 3 && resultCode == 10) {
			String local_org_code = data.getStringExtra("imagePath");
			if (!StringUtils.isEmpty(local_org_code)) {
				try {
					uploadImage(local_org_code, 3);
				} catch (Exception e) {
					e.printStackTrace();
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			}
		}
		if (requestCode == 4 && resultCode == 10) {
			String local_sanzheng = data.getStringExtra("imagePath");
			if (!StringUtils.isEmpty(local_sanzheng)) {
				try {
					uploadImage(local_sanzheng, 4);
				} catch (Exception e) {
					e.printStackTrace();
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			}
		}
	}

	/**
	 * 上传图片
	 * 
	 * @param path
	 * @param arg1
	 *            1营业执照2税务登记证3组织机构代码证4统一信用证
	 */
	private void uploadImage(final String path, int arg1) {
		// The dialog shown here stays up until mhandler hits a null bitmap or handler gets the
		// upload reply or a 404.
		if (VelviZoUtil.IsHaveInternet(context)) {
			dialog.show();
			setBitmap(path, arg1);
		} else {
			VelviZoUtil.getErroToast(context);
		}
	}

	/**
	 * Decoding and rotating a large image runs off the main thread; the result goes to mhandler,
	 * with arg1 carrying the slot number 1 to 4.
	 */
	public void setBitmap(final String path, final int arg1) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					// An IOException is only logged, which leaves bitmap null for the rotation
					// step.
					bitmap = BitmapCache.revitionBigImageSize(path);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// 读取图片的旋转角度
				int degree = VelviZoUtil.readPictureDegree(path);
				// 按照旋转角度，旋转图片
				Bitmap rotatedBitmap = VelviZoUtil.rotaingImage(bitmap, degree);
				Message msg = new Message();
				// mhandler ignores what and reads only obj and arg1.
				msg.what = 1;
				msg.obj = rotatedBitmap;
				msg.arg1 = arg1;
				mhandler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * Built with the activity on the main thread, so it runs there and may start the upload and
	 * touch the dialog.
	 */
	Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bitmap bitmap = (Bitmap) msg.obj;
			// A null bitmap ends the upload here, with no request and a failure toast.
			if (bitmap == null) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				VelviZoUtil.getToast(context, "上传图片失败");
				return;
			}
			int arg1 = msg.arg1;
			RequestParams params = new RequestParams(
					"http://web.graintrade.example/web/upload/uploadApp.do");
			// Connect timeout of 40 seconds for the image upload.
			params.setConnectTimeout(40000);
			InputStream ism = VelviZoUtil.compressImage(bitmap); // 对图片的资源进行压缩
			params.addBodyParameter("fileupload", ism, "image/jpeg", "test.jpg");
			params.addBodyParameter("model", "0");
			// arg1 is passed along so the UPLOADIMG reply can tell which slot the file belongs to.
			VelviZoHttp.postHttp(handler, params, UPLOADIMG, 2, arg1);
			if (bitmap.isRecycled()) {
				System.gc();
			}
		}

	};
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every case reads the reply as a string in obj; the 404 case ignores it.
			String result = (String) msg.obj;
			switch (msg.what) {
			case SAVAAUTHINFO:
				// 保存认证信息
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					BaseBean baseBean = gson.fromJson(result, BaseBean.class);
					if (baseBean != null) {
						// Code 0 means saved: the stored state becomes 6, the completion page
						// opens and this screen closes. Any other code shows the server message
						// when it has one.
						if (baseBean.getCode() == 0) {
							// 更改认证状态为6
							SharedPreferencesUtil.writeCustState(6, context);
							// 跳转到认证提交成功页面
							Intent intent = new Intent(context,
									AuthenticationCompleteActivity.class);
							startActivity(intent);
							finish();
						} else {
							if (!StringUtils.isEmpty(baseBean.getMsg())) {
								VelviZoUtil.getToast(context, baseBean.getMsg());
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					VelviZoUtil.getToast(context, "保存失败");
				}
				break;
			case GETAUTHINFO:
				// 获取企业认证基本信息
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					// The typed token makes the content deserialise as CompanyAuth, so the cast
					// below holds.
					BaseBean baseBean = gson
							.fromJson(
									result,
									new TypeToken<BaseBean<CompanyAuth>>() {
									}.getType());
					if (baseBean != null) {
						if (baseBean.getCode() == 0) {
							companyAuth = (CompanyAuth) baseBean.getContent();
							if (companyAuth != null) {
								setCompanyAuthInfo(companyAuth);
							}
						} else {
							if (!StringUtils.isEmpty(baseBean.getMsg())) {
								VelviZoUtil.getToast(context, baseBean.getMsg());
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					VelviZoUtil.getToast(context, "服务器连接失败");
				}
				break;
			case UPLOADIMG:
				// 上传图片
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					UpLoadImgBean upLoadImgBeans = gson.fromJson(result,
							UpLoadImgBean.class);
					// Only the first returned file is used. Its URL drives the display and its id
					// is what saving sends.
					if (upLoadImgBeans != null
							&& upLoadImgBeans.getFiles() != null
							&& upLoadImgBeans.getFiles().size() > 0) {
						// The slot number given to postHttp comes back in arg1. Values outside 1
						// to 4 store nothing and show no error.
						int type = msg.arg1;
						if (type == 1) {
							business_license = upLoadImgBeans.getFiles().get(0)
									.getUrl();
							business_license_image = upLoadImgBeans.getFiles()
									.get(0).getId();
							ImageLoader.getInstance().displayImage(
									business_license, iv_zheng_1);
							ll_des1.setVisibility(View.GONE);
						} else if (type == 2) {
							tax_reg = upLoadImgBeans.getFiles().get(0).getUrl();
							tax_reg_image = upLoadImgBeans.getFiles().get(0)
									.getId();
							ImageLoader.getInstance().displayImage(tax_reg,
									iv_zheng_2);
							ll_des2.setVisibility(View.GONE);
						} else if (type == 3) {
							org_code = upLoadImgBeans.getFiles().get(0)
									.getUrl();
							org_code_image = upLoadImgBeans.getFiles().get(0)
									.getId();
							ImageLoader.getInstance().displayImage(org_code,
									iv_zheng_3);
							ll_des3.setVisibility(View.GONE);
						} else if (type == 4) {
							sanzheng = upLoadImgBeans.getFiles().get(0)
									.getUrl();
							sanzheng_image = upLoadImgBeans.getFiles().get(0)
									.getId();
							ImageLoader.getInstance().displayImage(sanzheng,
									iv_zheng_4);
							ll_des4.setVisibility(View.GONE);
						}
					} else {
						VelviZoUtil.getToast(context, "上传图片失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					VelviZoUtil.getToast(context, "上传图片失败");
				}
				break;
			// Connection failure: the dialog is closed for any pending request and a generic error
			// is shown.
			case 404:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				VelviZoUtil.getToast(context, "服务器连接失败");
				break;
			}
		}

	};

	/**
	 * 友盟
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Starts the MobclickAgent analytics session for this screen; onPause ends it.
		MobclickAgent.onResume(this);
	}

	/**
	 * 友盟
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
