/*
 * Robolectric tests of company verification across two screens. AuthCompany_SanZheng collects
 * either three separate certificates or one three-in-one certificate. AuthCompanyActivity shows
 * the company state and collects location, name and phone before submitting. Tests pick pictures
 * through CardAuthTest.pickPicture, then check the backend through AuthApi.company and through the
 * user map, which the backend updates in place. In these tests cust_state 6 means in review, 2
 * rejected and 1 passed, while 3 makes the status screen close itself.
 */
package com.velvizo.auth;

import static com.velvizo.TestSupport.waitForNextActivity;
import static com.velvizo.TestSupport.waitUntil;
import static com.velvizo.auth.CardAuthTest.pickPicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velvizo.R;
import com.velvizo.TestSupport;
import com.velvizo.activity.AuthCompanyActivity;
import com.velvizo.activity.AuthCompany_SanZheng;
import com.velvizo.activity.AuthenticationCompleteActivity;
import com.velvizo.activity.BaseActivity;
import com.velvizo.backend.AuthApi;
import com.velvizo.backend.Backend;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.view.MyTitleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CompanyAuthTest {

	private Context context;
	private Backend backend;

	@Before
	public void setUp() {
		backend = TestSupport.backend();
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void threeCertificatesAreUploadedAndSubmittedAsPending() {
		Map<String, Object> user = TestSupport.user("13800060201", "secret1");
		TestSupport.signIn(context, user);
		AuthCompany_SanZheng form = open(AuthCompany_SanZheng.class);
		// Request codes 1 to 3 are the three certificate slots, and 4 is the three-in-one slot.
		pickPicture(form, R.id.tv_xuanze_1, 1);
		form.findViewById(R.id.btn_baocun).performClick();
		// With only the first certificate, the save is refused with a message naming the second
		// one, the tax registration certificate.
		assertEquals("请上传税务登记证", ShadowToast.getTextOfLatestToast());
		pickPicture(form, R.id.tv_xuanze_2, 2);
		// The third slot's picker can be opened from its image view as well; once that slot is
		// filled, its description row ll_des3 is hidden.
		pickPicture(form, R.id.iv_zheng_3, 3);
		assertEquals(View.GONE, form.findViewById(R.id.ll_des3).getVisibility());
		form.findViewById(R.id.btn_baocun).performClick();
		assertEquals(AuthenticationCompleteActivity.class.getName(),
				waitForNextActivity(form).getComponent().getClassName());
		// Saving the three certificates sets state 6 both on the backend and on the device.
		assertEquals(6, user.get("cust_state"));
		assertEquals(6, SharedPreferencesUtil.readCustState(context));
		Map<String, Object> company = AuthApi.company(backend, user, false);
		// if_three_in_one 0 records separate certificates, and the organisation-code picture is
		// stored.
		assertEquals(0, company.get("if_three_in_one"));
		assertNotNull(company.get("org_code_image"));

		// Reopened while in review, the status screen shows the third certificate and hides
		// submit.
		AuthCompanyActivity status = open(AuthCompanyActivity.class);
		assertEquals("企业认证中", title(status));
		assertEquals(View.VISIBLE, status.findViewById(R.id.iv_zheng3).getVisibility());
		assertEquals(View.GONE, status.findViewById(R.id.btn_tijiao).getVisibility());
	}

	@Test
	public void threeInOneCertificateIsSubmittedWithCompanyDetails() {
		Map<String, Object> user = TestSupport.user("13800060202", "secret1");
		TestSupport.signIn(context, user);
		AuthCompany_SanZheng form = open(AuthCompany_SanZheng.class);
		// ll_sanzheng switches the form to a single certificate and shows ll_bottom_sanzheng;
		// saving then asks for the unified credit certificate.
		form.findViewById(R.id.ll_sanzheng).performClick();
		assertEquals(View.VISIBLE, form.findViewById(R.id.ll_bottom_sanzheng).getVisibility());
		form.findViewById(R.id.btn_baocun).performClick();
		assertEquals("请上传统一信用证", ShadowToast.getTextOfLatestToast());
		pickPicture(form, R.id.iv_zheng_4, 4);
		form.findViewById(R.id.btn_baocun).performClick();
		waitForNextActivity(form);
		Map<String, Object> company = AuthApi.company(backend, user, false);
		assertEquals(1, company.get("if_three_in_one"));

		// Editing the backend's maps directly turns the record into a rejection, with a reason in
		// back_reson for the status screen to load.
		user.put("cust_state", 2);
		company.put("back_reson", "证件不清晰");
		final AuthCompanyActivity details = open(AuthCompanyActivity.class);
		assertEquals("企业认证被拒绝", title(details));
		// The status text is the auth_comp_error string followed by the stored reason.
		assertEquals(context.getString(R.string.auth_comp_error) + "证件不清晰",
				((TextView) details.findViewById(R.id.text_statu_des)).getText().toString());
		assertEquals(View.GONE, details.findViewById(R.id.iv_zheng2).getVisibility());
		// Submit stops at the first missing field. Location is checked before the phone, and the
		// name is filled in before the second click, so the phone message comes next.
		details.findViewById(R.id.btn_tijiao).performClick();
		assertEquals("请选择企业所在地", ShadowToast.getTextOfLatestToast());
		details.findViewById(R.id.ll_address).performClick();
		Intent city = shadowOf(details).getNextStartedActivityForResult().intent;
		// Answers the city picker with province and area names and ids; the area name is what
		// later appears as area_name.
		shadowOf(details).receiveResult(city, 10, new Intent().putExtra("provinceName", "河北省")
				.putExtra("province_id", "13").putExtra("areaName", "石家庄市").putExtra("area_id", "1301"));
		((EditText) details.findViewById(R.id.et_compname)).setText("冀粮贸易有限公司");
		details.findViewById(R.id.btn_tijiao).performClick();
		assertEquals("请输入企业电话", ShadowToast.getTextOfLatestToast());
		((EditText) details.findViewById(R.id.et_telphone)).setText("031166668888");
		details.findViewById(R.id.btn_tijiao).performClick();
		final Button submit = (Button) details.findViewById(R.id.btn_tijiao);
		// The submit button reads 完成 once the submission reply has been applied.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "完成".equals(submit.getText().toString());
			}
		});
		assertEquals("企业认证中", title(details));
		// The resubmission puts the company back in review and writes the entered details onto the
		// same company map read earlier.
		assertEquals(6, user.get("cust_state"));
		assertEquals("冀粮贸易有限公司", company.get("cust_name"));
		assertEquals("031166668888", company.get("group_contract_phone"));
		assertEquals("石家庄市", company.get("area_name"));
	}

	@Test
	public void certificatesChosenFromTheCompanyFormAreSubmittedWithItsDetails() {
		Map<String, Object> user = TestSupport.user("13800060204", "secret1");
		TestSupport.signIn(context, user);
		final AuthCompanyActivity details = open(AuthCompanyActivity.class);
		details.findViewById(R.id.ll_zheng).performClick();
		// The company form opens the certificate form for a result; launching that exact intent
		// keeps the extras the form receives.
		Intent started = shadowOf(details).getNextStartedActivityForResult().intent;
		AuthCompany_SanZheng form = TestSupport.launch(started);
		// Lets the newly launched form's load replies arrive before any pictures are picked.
		TestSupport.waitForReplies();
		pickPicture(form, R.id.tv_xuanze_1, 1);
		pickPicture(form, R.id.tv_xuanze_2, 2);
		pickPicture(form, R.id.tv_xuanze_3, 3);
		form.findViewById(R.id.btn_baocun).performClick();
		// Opened from the company form, saving finishes the certificate form so that its result
		// can go back.
		assertTrue(form.isFinishing());
		// The two activities were built separately, so the form's result code and intent are
		// delivered to the company form by hand.
		shadowOf(details).receiveResult(started, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		details.findViewById(R.id.ll_address).performClick();
		shadowOf(details).receiveResult(shadowOf(details).getNextStartedActivityForResult().intent, 10, new Intent()
				.putExtra("provinceName", "河北省").putExtra("province_id", "13").putExtra("areaName", "石家庄市").putExtra("area_id", "1301"));
		((EditText) details.findViewById(R.id.et_compname)).setText("冀粮贸易有限公司");
		((EditText) details.findViewById(R.id.et_telphone)).setText("031166668888");
		details.findViewById(R.id.btn_tijiao).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "完成".equals(((Button) details.findViewById(R.id.btn_tijiao)).getText().toString());
			}
		});
		Map<String, Object> company = AuthApi.company(backend, user, false);
		assertEquals("冀粮贸易有限公司", company.get("cust_name"));
		assertEquals("031166668888", company.get("group_contract_phone"));
		assertEquals("石家庄市", company.get("area_name"));
		// The certificates picked in the sub-form reach the backend together with the company
		// details in one submission.
		assertNotNull(company.get("tax_reg_image"));
		assertEquals(6, user.get("cust_state"));
	}

	@Test
	public void passedCompanyIsLockedAndUnknownStatusClosesTheForm() {
		Map<String, Object> user = TestSupport.user("13800060203", "secret1");
		user.put("cust_state", 1);
		TestSupport.signIn(context, user);
		// State 1 means passed: the status screen hides submit, and the certificate form hides
		// save.
		AuthCompanyActivity passed = open(AuthCompanyActivity.class);
		assertEquals("企业认证通过", title(passed));
		assertEquals(View.GONE, passed.findViewById(R.id.btn_tijiao).getVisibility());
		AuthCompany_SanZheng certificates = open(AuthCompany_SanZheng.class);
		assertEquals(View.GONE, certificates.findViewById(R.id.btn_baocun).getVisibility());

		user.put("cust_state", 3);
		// Built directly rather than through open, because for state 3 the screen finishes itself
		// and starts nothing.
		final AuthCompanyActivity unknown = Robolectric.buildActivity(AuthCompanyActivity.class).setup().get();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return unknown.isFinishing();
			}
		});
		assertTrue(unknown.isFinishing());
		assertNull(shadowOf(unknown).getNextStartedActivity());
	}

	/** Starts the screen and waits until its stored verification data has loaded. */
	private static <T extends BaseActivity> T open(Class<T> type) {
		// After setup() the screen has begun its load, and BaseActivity.dialog stays shown until
		// the reply arrives.
		final T activity = Robolectric.buildActivity(type).setup().get();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !activity.dialog.isShowing();
			}
		});
		return activity;
	}

	private static String title(Activity activity) {
		return ((MyTitleView) activity.findViewById(R.id.titleview)).getTv_title().getText().toString();
	}
}
