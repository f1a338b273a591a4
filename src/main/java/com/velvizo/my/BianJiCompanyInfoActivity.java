/*
 * Lets the user edit a company's short name, logo and province/area/county address, starting from
 * a Company passed in the launching Intent. Picking a logo or a region starts another activity,
 * and the reply comes back through onActivityResult. A new logo is uploaded at once, and the
 * returned URL is kept in person_img with is_logo set to 1. The save button posts the current
 * field values, and one Handler handles both network replies, sorting them by the same constants
 * used as request codes.
 */
package com.velvizo.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvizo.R;
import com.velvizo.activity.BaseActivity;
import com.velvizo.activity.XuanZeCityActivity;
import com.velvizo.activity.XuanZeTuPianActivity;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.Company;
import com.velvizo.bean.UpLoadImgBean;
import com.velvizo.utils.FileUtils;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.MyTitleView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.xutils.http.RequestParams;

/**
 * 编辑基本信息
 */
public class BianJiCompanyInfoActivity extends BaseActivity implements
		View.OnClickListener {

	private MyTitleView titleview;
	private LinearLayout ll_touxiang;
	private ImageView iv_touxiang;
	private TextView et_compname;
	private EditText et_shortname;
	private TextView et_compaddress;
	private LinearLayout ll_address;
	/**
	 * URL of the logo to send on save. It starts as the existing logo from the Company and is
	 * replaced by the uploaded file's URL.
	 */
	private String person_img;
	private Button btn_baocun;
	private FileUtils fileUtils;
	private File tempFile;
	/**
	 * Used twice: as the request code for the city picker and as the message code the Handler
	 * treats as the save reply.
	 */
	private final int BAOCUN = 2;
	/**
	 * Request code for the image picker, and also the message code the Handler treats as the
	 * upload reply.
	 */
	private final int UPLOADIMG = 1;
	/**
	 * Region names and ids default to empty strings, so baocun leaves them out of the request
	 * until a Company or the city picker fills them.
	 */
	private String provinceName = "";
	private String province_id = "";
	private String areaName = "";
	private String area_id = "";
	private String countryName = "";
	private String country_id = "";
	private String compname;
	private String shortname;
	private String cust_id;
	/**
	 * Stays 0 unless a logo upload succeeds in this session. It is sent on every save and stored
	 * in preferences afterwards.
	 */
	private int is_logo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bianji_companyinfo);
		super.onCreate(savedInstanceState);
	}

	public void initView() {
		super.initView();
		titleview = (MyTitleView) findViewById(R.id.titleview);
		titleview.getTv_title().setText("编辑基本信息");
		ll_touxiang = (LinearLayout) findViewById(R.id.ll_touxiang);
		iv_touxiang = (ImageView) findViewById(R.id.iv_touxiang);
		et_compname = (TextView) findViewById(R.id.et_compname);
		et_shortname = (EditText) findViewById(R.id.et_shortname);
		et_compaddress = (TextView) findViewById(R.id.et_compaddress);
		ll_address = (LinearLayout) findViewById(R.id.ll_address);
		btn_baocun = (Button) findViewById(R.id.btn_baocun);

		titleview.getBack().setOnClickListener(this);
		ll_touxiang.setOnClickListener(this);
		ll_address.setOnClickListener(this);
		btn_baocun.setOnClickListener(this);
		et_shortname.addTextChangedListener(new TextWatcher() {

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
				// Only warns and does not cut the text; the toast already shows when the tenth
				// character is typed, since the test is >= 10.
				if (s.toString().length() >= 10) {
					VelviZoUtil.getToast(context, "公司简称最多支持10个字");
				}
			}
		});
	}

	public void init() {
		super.init();
		// cust_id identifies the company in the save request, so it must be read before the user
		// can press save.
		cust_id = SharedPreferencesUtil.readCustId(context);
		fileUtils = new FileUtils();

		Company company = (Company) getIntent().getSerializableExtra("company");
		// With no Company extra, every field stays empty and a save sends only cust_id and
		// is_logo.
		if (company != null) {
			setUserInfoView(company);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.ll_touxiang:
			Intent intent = new Intent(context, XuanZeTuPianActivity.class);
			intent.putExtra("isSigle", 1);
			startActivityForResult(intent, UPLOADIMG);
			break;
		case R.id.btn_baocun:
			// The short name is read only at save time. Text typed after that press is not in the
			// request, and the success handler stores this value.
			shortname = et_shortname.getText().toString();
			baocun();
			break;

		case R.id.ll_address:
			Intent in = new Intent(context, XuanZeCityActivity.class);
			startActivityForResult(in, BAOCUN);
			break;
		default:
			break;
		}
	}

	private void baocun() {
		if (VelviZoUtil.IsHaveInternet(context)) {
			dialog.show();
			RequestParams params = new RequestParams(
					"http://app.service.example/website-mg/userinfo/updateCompanyInfoApp.do");
			params.addBodyParameter("cust_id", cust_id);
			// Each optional field is added only when it is non-empty, so an unchanged empty value
			// is left out rather than sent blank. The county id goes under the key county_id.
			if (!StringUtils.isEmpty(province_id)) {
				params.addBodyParameter("province_id", "" + province_id);
			}
			if (!StringUtils.isEmpty(area_id)) {
				params.addBodyParameter("area_id", "" + area_id);
			}
			if (!StringUtils.isEmpty(country_id)) {
				params.addBodyParameter("county_id", "" + country_id);
			}
			if (!StringUtils.isEmpty(shortname)) {
				params.addBodyParameter("short_name", shortname);
			}
			if (!StringUtils.isEmpty(person_img)) {
				params.addBodyParameter("company_logo", person_img);
			}
			params.addBodyParameter("is_logo", "" + is_logo);
			// The reply comes back to the handler below. The progress dialog shown above is
			// dismissed there.
			VelviZoHttp.postHttp(handler, params, 2, BAOCUN);
		} else {
			VelviZoUtil.getErroToast(context);
		}

	}

	/**
	 * 设置用户信息
	 * 
	 * @param company
	 */
	private void setUserInfoView(Company company) {
		if (!StringUtils.isEmpty(company.getCompany_logo())) {
			person_img = company.getCompany_logo();
			ImageLoader.getInstance().displayImage(person_img, iv_touxiang,
					VelviZoUtil.getImageOptions(R.drawable.userdeil_logo, false));
		}
		if (!StringUtils.isEmpty(company.getCust_name())) {
			compname = company.getCust_name();
			et_compname.setText(compname);
		}
		if (!StringUtils.isEmpty(company.getShort_name())) {
			shortname = company.getShort_name();
			et_shortname.setText(shortname);
		}
		// The address is filled only when the province name is non-empty. The area and county
		// values are copied even if they are empty.
		if (!StringUtils.isEmpty(company.getProvince_name())) {
			provinceName = company.getProvince_name();
			province_id = company.getProvince_id();
			areaName = company.getArea_name();
			area_id = company.getArea_id();
			countryName = company.getCounty_name();
			country_id = company.getCounty_id();

			if (!StringUtils.isEmpty(provinceName)
					&& !StringUtils.isEmpty(areaName)
					&& !StringUtils.isEmpty(countryName)) {
				// The address text joins the names with no separator. For example, province "A",
				// area "B" and an empty county fall through to the second branch and show "AB".
				et_compaddress.setText(provinceName + areaName + countryName);
			} else if (!StringUtils.isEmpty(provinceName)
					&& !StringUtils.isEmpty(areaName)) {
				et_compaddress.setText(provinceName + areaName);
			} else if (!StringUtils.isEmpty(provinceName)) {
				et_compaddress.setText(provinceName);
			} else {
				et_compaddress.setText("");
			}
		}

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result code of 10 is acted on. Any other result, such as backing out of the
		// picker, leaves the current logo as it is.
		if (requestCode == UPLOADIMG && resultCode == 10) {
			byte[] b = data.getByteArrayExtra("bitmap");
			Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
			if (bitmap != null) {
				try {
					iv_touxiang.setImageBitmap(bitmap);
					// The bitmap is saved to a file named after the current time in milliseconds,
					// so each pick gets a new file for uploadImage to send.
					tempFile = fileUtils.saveFile(
							System.currentTimeMillis() + ".jpg", bitmap);
					uploadImage();
					if (bitmap.isRecycled()) {
						System.gc();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Failing to save or upload the bitmap shows the same failure toast the
					// Handler uses for a bad upload reply.
					VelviZoUtil.getToast(context, "上传头像失败");
				}
			}
		}

		if (requestCode == BAOCUN && resultCode == 10) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				// A missing key gives null here. The address chain then shows whatever non-empty
				// prefix is left, and baocun drops the null ids through its isEmpty checks.
				provinceName = bundle.getString("provinceName");
				province_id = bundle.getString("province_id");
				areaName = bundle.getString("areaName");
				area_id = bundle.getString("area_id");
				countryName = bundle.getString("countryName");
				country_id = bundle.getString("country_id");

				if (!StringUtils.isEmpty(provinceName)
						&& !StringUtils.isEmpty(areaName)
						&& !StringUtils.isEmpty(countryName)) {
					et_compaddress.setText(provinceName + areaName
							+ countryName);
				} else if (!StringUtils.isEmpty(provinceName)
						&& !StringUtils.isEmpty(areaName)) {
					et_compaddress.setText(provinceName + areaName);
				} else if (!StringUtils.isEmpty(provinceName)) {
					et_compaddress.setText(provinceName);
				} else {
					et_compaddress.setText("");
				}

			}
		}

	}

	private void uploadImage() {
		if (VelviZoUtil.IsHaveInternet(context)) {
			dialog.show();
			RequestParams params = new RequestParams(
					"http://web.service.example/web/upload/uploadApp.do");
			// Sends the file saved in onActivityResult, so tempFile must already be set before
			// this runs.
			params.addBodyParameter("fileupload", tempFile);
			params.addBodyParameter("model", "0");
			VelviZoHttp.postHttp(handler, params, 1, 2);
		} else {
			VelviZoUtil.getErroToast(context);
		}
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = (String) msg.obj;
			switch (msg.what) {
			case UPLOADIMG:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					UpLoadImgBean upLoadImgBean = gson.fromJson(result,
							UpLoadImgBean.class);
					if (upLoadImgBean != null
							&& upLoadImgBean.getFiles() != null
							&& upLoadImgBean.getFiles().size() > 0) {
						// Only the first returned file's URL is kept. The logo reaches the company
						// record only when the user saves afterwards.
						person_img = upLoadImgBean.getFiles().get(0).getUrl();
						is_logo = 1;
					} else {

						VelviZoUtil.getToast(context, "上传头像失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					VelviZoUtil.getToast(context, "上传头像失败");

				}
				break;
			case BAOCUN:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					BaseBean myUserBean = gson.fromJson(result, BaseBean.class);
					if (myUserBean != null) {
						// A code of 0 means success: the short name and logo flag are stored
						// locally, result 1000 is returned to the caller and the screen closes.
						// Any other code shows the server message, if there is one, and stays
						// open.
						if (myUserBean.getCode() == 0) {
							SharedPreferencesUtil.writeLogo(shortname, context);
							SharedPreferencesUtil.writeLogoIndex("" + is_logo,
									context);
							setResult(1000);
							finish();
						} else {
							if (!StringUtils.isEmpty(myUserBean.getMsg())) {
								VelviZoUtil.getToast(context,
										myUserBean.getMsg());
							}

						}
					}
				} catch (Exception e) {
					// A reply that cannot be parsed is only logged, so the user gets no message
					// and the screen stays open.
					e.printStackTrace();

				}
				break;
			// Handles the connection failure code for both requests. It clears the dialog so the
			// screen does not stay blocked.
			case 404:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				VelviZoUtil.getToast(context, "服务器连接失败");
				break;
			}

		}

	};

	public void onResume() {
		super.onResume();
		// Pairs with the onPause call below so the analytics library can track how long this
		// screen is shown.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
