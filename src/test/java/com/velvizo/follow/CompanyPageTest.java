/*
 * Tests the signed-in user's company page and its editors, plus the pull-to-refresh list of the
 * user's own detail page. setUp makes a user with a company whose full name is set, and signs that
 * user in. page() launches the company page and waits until that name shows. next() launches the
 * editor the page started for a result, and back() returns that editor's result code to the page.
 * The tests check both the backend records and the page's texts.
 */
package com.velvizo.follow;

import static com.velvizo.TestSupport.text;
import static com.velvizo.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvizo.R;
import com.velvizo.TestSupport;
import com.velvizo.activity.BaseActivity;
import com.velvizo.an.MyUserDetailActivity;
import com.velvizo.an.XialaListView;
import com.velvizo.backend.AuthApi;
import com.velvizo.backend.Backend;
import com.velvizo.my.BianJiCompanyInfoActivity;
import com.velvizo.my.MyZhuangxiuActivity;
import com.velvizo.my.MyZhuangxiuBianjiJQActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.Map;

/** My company page: its basic information, its introduction and my own sections. */
@RunWith(RobolectricTestRunner.class)
public class CompanyPageTest {

	private Backend b;
	private Map<String, Object> me;
	/**
	 * The company record that saves change in place, so the tests read the saved values straight
	 * from it.
	 */
	private Map<String, Object> company;

	@Before
	public void setUp() {
		b = TestSupport.backend();
		// A fresh id keeps the phone unique: id "42" gives 135 + 10000042 = "13510000042".
		me = TestSupport.user("135" + (10000000 + Integer.parseInt(b.newId())), "secret1");
		company = AuthApi.company(b, me, true);
		company.put("cust_name", "自家粮油有限公司");
		TestSupport.signIn(RuntimeEnvironment.getApplication(), me);
	}

	/** My company page, loaded. */
	private MyZhuangxiuActivity page() {
		MyZhuangxiuActivity page = TestSupport.launch(new Intent(RuntimeEnvironment.getApplication(),
				MyZhuangxiuActivity.class));
		waitUntil(() -> "自家粮油有限公司".equals(text(page, R.id.label_quanchen)));
		return page;
	}

	/** Opens the screen the activity started for a result, and returns it. */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// The class is checked first, and the intent is then launched as-is, so the editor gets
		// the extras the page put in it.
		Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return TestSupport.launch(intent);
	}

	/** Hands the result of a finished screen back to the screen that started it (a reload on 1000). */
	private static void back(Activity from, Activity finished) {
		// The intent is built with the same component as the finished screen so Robolectric can
		// match it to the request that started it; no data is returned, only the result code.
		waitUntil(finished::isFinishing);
		Intent started = new Intent(from, finished.getClass());
		shadowOf(from).receiveResult(started, shadowOf(finished).getResultCode(), null);
	}

	private static void waitForReply(BaseActivity a) {
		// The reply is taken to have come once the BaseActivity's dialog field is no longer
		// showing.
		waitUntil(() -> !a.dialog.isShowing());
	}

	@Test
	public void editBasicInformation() {
		MyUserDetailActivity mine = TestSupport.launch(new Intent(RuntimeEnvironment.getApplication(),
				MyUserDetailActivity.class).putExtra("userId", String.valueOf(me.get("user_id"))));
		// The edit link is visible only after the page has loaded the user's own profile.
		waitUntil(() -> mine.findViewById(R.id.my_label_xiugai).getVisibility() == View.VISIBLE);
		mine.findViewById(R.id.my_label_xiugai).performClick();
		assertEquals(MyZhuangxiuActivity.class.getName(),
				shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
		MyZhuangxiuActivity page = page();
		// Unset fields show "暂无".
		assertEquals("暂无", text(page, R.id.label_jianchen));
		assertEquals("暂无", text(page, R.id.label_dizhi));

		page.findViewById(R.id.img_jiben).performClick();
		BianJiCompanyInfoActivity edit = next(page, BianJiCompanyInfoActivity.class);
		assertEquals("自家粮油有限公司", text(edit, R.id.et_compname));
		edit.findViewById(R.id.ll_touxiang).performClick();
		// An 8×8 PNG is returned as the logo picker's result under code 10; waiting for the reply
		// lets the upload finish before the next step.
		Bitmap logo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		logo.compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, 10,
				new Intent().putExtra("bitmap", png.toByteArray()));
		waitForReply(edit);
		edit.findViewById(R.id.ll_address).performClick();
		// The picked province and area names are joined into the address field.
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, 10,
				new Intent().putExtra("provinceName", "河北省").putExtra("province_id", "13")
						.putExtra("areaName", "石家庄市").putExtra("area_id", "1301"));
		assertEquals("河北省石家庄市", text(edit, R.id.et_compaddress));
		((EditText) edit.findViewById(R.id.et_shortname)).setText("自家粮油");
		edit.findViewById(R.id.btn_baocun).performClick();
		back(page, edit);

		// Saving updated the company record: the short name and a logo URL pointing to the upload
		// service.
		assertEquals("自家粮油", company.get("short_name"));
		assertTrue(String.valueOf(company.get("company_logo")).contains("/web/upload/file.do?id="));
		waitUntil(() -> "自家粮油".equals(text(page, R.id.label_jianchen)));
		assertEquals("河北省石家庄市", text(page, R.id.label_dizhi));
		assertEquals("自家粮油有限公司", text(page, R.id.label_quanchen));
	}

	@Test
	public void myPagesListKeepsItsLoaderBelowAndItsPullHeaderUntilTheLoadEnds() {
		MyUserDetailActivity mine = TestSupport.launch(new Intent(RuntimeEnvironment.getApplication(),
				MyUserDetailActivity.class).putExtra("userId", String.valueOf(me.get("user_id"))));
		XialaListView list = (XialaListView) mine.findViewById(R.id.my_listview);
		// A one-element array lets the listener count the pull loads.
		int[] loads = new int[1];
		list.setOnXialaListener(new XialaListView.onXialaListener() {
			@Override
			public void onXiala() {
				loads[0]++;
			}

			@Override
			public void onLoadMore() {
			}
		});
		// Once an adapter is set, the list has one header for the pull state and one footer for
		// the loader.
		list.setAdapter(new ArrayAdapter<String>(mine, android.R.layout.simple_list_item_1, new String[] { "玉米" }));
		assertEquals(1, list.getHeaderViewsCount());
		assertEquals(1, list.getFooterViewsCount());

		long t = SystemClock.uptimeMillis();
		// A drag from y 0 to y 2000 ends in one load and leaves the header reading "正在刷新" until
		// OnXialaComplete resets it.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 2000, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 2000, 0));
		assertEquals(1, loads[0]);
		TextView state = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_state);
		assertEquals("正在刷新", state.getText().toString());
		list.OnXialaComplete();
		assertEquals("下拉刷新", state.getText().toString());
	}

	@Test
	public void introductionAndOwnSections() {
		// One section exists before the page opens, so the section container starts with one
		// child.
		b.insert("customcontent", "id", b.newId(), "companyId", company.get("cust_id"), "title", "仓储能力",
				"customContent", "十万吨", "titleIsshow", 1);
		MyZhuangxiuActivity page = page();
		LinearLayout sections = (LinearLayout) page.findViewById(R.id.ll_comp_info);
		assertEquals(1, sections.getChildCount());
		assertEquals("暂无", text(page, R.id.label_qiyejieshao));

		// the introduction
		page.findViewById(R.id.img_jieshao).performClick();
		MyZhuangxiuBianjiJQActivity intro = next(page, MyZhuangxiuBianjiJQActivity.class);
		assertEquals(View.VISIBLE, intro.findViewById(R.id.ll_add_my).getVisibility());
		((EditText) intro.findViewById(R.id.ed_content)).setText("专营玉米大豆");
		// The counter shows the six typed characters out of 1000.
		assertEquals("6/1000", text(intro, R.id.text_tishi));
		intro.findViewById(R.id.btn_save).performClick();
		back(page, intro);
		assertEquals("专营玉米大豆", company.get("company_introduce"));
		waitUntil(() -> "专营玉米大豆".equals(text(page, R.id.label_qiyejieshao)));

		// a new section: its title, then its text
		page.findViewById(R.id.tv_add).performClick();
		// The title dialog's OK inserts the section and then starts its editor, which happens only
		// after the reply, hence the wait.
		Dialog title = ShadowDialog.getLatestDialog();
		((EditText) title.findViewById(R.id.et_name)).setText("资质荣誉");
		title.findViewById(R.id.tv_ok).performClick();
		waitUntil(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
		MyZhuangxiuBianjiJQActivity added = next(page, MyZhuangxiuBianjiJQActivity.class);
		// The new section's record is looked up by company and title, so later checks can read the
		// edits from it.
		Map<String, Object> section = b.first("customcontent", "companyId", company.get("cust_id"), "title", "资质荣誉");
		assertEquals(View.VISIBLE, added.findViewById(R.id.ll_add_other).getVisibility());
		assertEquals("编辑资质荣誉", ((TextView) added.findViewById(R.id.tv_title)).getText().toString());
		((EditText) added.findViewById(R.id.ed_content)).setText("省级龙头企业");
		added.findViewById(R.id.btn_send).performClick();
		back(page, added);
		assertEquals("省级龙头企业", section.get("customContent"));
		waitUntil(() -> sections.getChildCount() == 2);
		// The new section is appended as the container's second child.
		assertEquals("省级龙头企业", ((TextView) sections.getChildAt(1).findViewById(R.id.tv_content)).getText().toString());

		// change it, then delete it
		sections.getChildAt(1).findViewById(R.id.img_bianji).performClick();
		MyZhuangxiuBianjiJQActivity change = next(page, MyZhuangxiuBianjiJQActivity.class);
		assertEquals("省级龙头企业", text(change, R.id.ed_content));
		((EditText) change.findViewById(R.id.ed_content)).setText("国家级龙头企业");
		change.findViewById(R.id.btn_send).performClick();
		back(page, change);
		assertEquals("国家级龙头企业", section.get("customContent"));
		waitUntil(() -> "国家级龙头企业".equals(
				((TextView) sections.getChildAt(1).findViewById(R.id.tv_content)).getText().toString()));
		sections.getChildAt(1).findViewById(R.id.img_bianji).performClick();
		MyZhuangxiuBianjiJQActivity delete = next(page, MyZhuangxiuBianjiJQActivity.class);
		// Deleting needs the confirm dialog's OK; afterwards the record is gone and only the
		// section from setUp remains.
		delete.findViewById(R.id.btn_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
		back(page, delete);
		assertNull(b.first("customcontent", "id", section.get("id")));
		waitUntil(() -> sections.getChildCount() == 1);
	}

	@Test
	public void withoutACompanyTheIntroductionCannotBeOpened() {
		// A user without a company is signed in in place of me.
		TestSupport.signIn(RuntimeEnvironment.getApplication(),
				TestSupport.user("135" + (10000000 + Integer.parseInt(b.newId())), "secret1"));
		MyZhuangxiuActivity page = TestSupport.launch(new Intent(RuntimeEnvironment.getApplication(),
				MyZhuangxiuActivity.class));
		waitUntil(() -> "暂无企业信息".equals(ShadowToast.getTextOfLatestToast()));
		page.findViewById(R.id.img_jieshao).performClick();
		// With no company loaded, the introduction button starts no editor.
		assertNull(shadowOf(page).getNextStartedActivityForResult());
	}

	@Test
	public void emptyTextsAndAGoneSectionAreRefused() {
		MyZhuangxiuActivity page = page();
		// OK with an empty title shows a toast and starts no editor.
		page.findViewById(R.id.tv_add).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(page).peekNextStartedActivityForResult());

		// emoji alone count as no text
		page.findViewById(R.id.img_jieshao).performClick();
		MyZhuangxiuBianjiJQActivity intro = next(page, MyZhuangxiuBianjiJQActivity.class);
		((EditText) intro.findViewById(R.id.ed_content)).setText(" \uD83D\uDE00\u2764 ");
		intro.findViewById(R.id.btn_save).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(intro.isFinishing());
		assertNull(company.get("company_introduce"));

		// a section deleted elsewhere meanwhile
		Intent gone = new Intent(page, MyZhuangxiuBianjiJQActivity.class).putExtra("string_title", "旧标题")
				.putExtra("flag", 1).putExtra("companyId", String.valueOf(company.get("cust_id")))
				.putExtra("id", "no-such-section");
		MyZhuangxiuBianjiJQActivity editor = TestSupport.launch(gone);
		((EditText) editor.findViewById(R.id.ed_content)).setText("内容");
		editor.findViewById(R.id.btn_send).performClick();
		waitUntil(() -> "该内容不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(editor.isFinishing());
	}
}
