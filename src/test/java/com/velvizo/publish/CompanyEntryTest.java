/*
 * Exercises the company-entry screens against the in-process backend with a signed-in user. It
 * covers publishing a new entry through PublishCust and listing the user's entries under the state
 * tabs of Alter_Cust. It also covers editing an entry under review from its detail screen,
 * prefilling the form from a stored bean, a failing load, and the refusal shown to an unverified
 * user. Entries are seeded through MarketApi.newCompany, and those with company_renzheng "2" are
 * expected in the Cust_ing_Fragment tab. Screens opened through PublishSupport are closed after
 * each test.
 */
package com.velvizo.publish;

import static com.velvizo.TestSupport.text;
import static com.velvizo.TestSupport.waitUntil;
import static com.velvizo.publish.PublishSupport.count;
import static com.velvizo.publish.PublishSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvizo.R;
import com.velvizo.TestSupport;
import com.velvizo.activity.HuaBeiDetailsActivity;
import com.velvizo.activity.PublishCust;
import com.velvizo.backend.Backend;
import com.velvizo.backend.MarketApi;
import com.velvizo.backend.PublishApi;
import com.velvizo.bean.XiangQingBean;
import com.velvizo.fragment.altercust.Alter_Cust;
import com.velvizo.fragment.altercust.Cust_Error_Fragment;
import com.velvizo.fragment.altercust.Cust_Succeed_Fragment;
import com.velvizo.fragment.altercust.Cust_ing_Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CompanyEntryTest {

	private Context context;
	/**
	 * The signed-in user's map: tests change cust_state on it and compare user_id against stored
	 * rows.
	 */
	private Map<String, Object> user;

	@Before
	public void setUp() {
		TestSupport.backend();
		context = RuntimeEnvironment.getApplication();
		user = TestSupport.user(PublishSupport.phone(), "secret1");
		TestSupport.signIn(context, user);
	}

	@After
	public void tearDown() {
		PublishSupport.closeAll();
	}

	/**
	 * Seeds an entry owned by this user, with the contact stored as name, phone and role joined by
	 * commas. The map is returned because the edit test expects the saved change to appear in this
	 * same map.
	 */
	private Map<String, Object> entry(String name, String state) {
		return MarketApi.newCompany(Backend.get(), "company_name", name, "company_renzheng", state, "oper_id",
				user.get("user_id"), "company_gang", "3", "company_pinzhong", "玉米 大豆", "company_lianxiren1",
				"王五,13811112222,经理", "company_tou", "http://web.grain-trade.example/logo.jpg", "company_img1",
				"http://web.grain-trade.example/a.jpg", "grain_type", "玉米", "grade", "1", "company_price", "1880",
				"company_need", "600");
	}

	private static void type(PublishCust form, int id, String text) {
		((EditText) form.findViewById(id)).setText(text);
	}

	private Alter_Cust openEntries() {
		return PublishSupport.open(new Intent(context, Alter_Cust.class));
	}

	/**
	 * Polls until the given tab's cust_listview holds exactly rows items; a count above the target
	 * keeps it polling.
	 */
	private static void waitForRows(final Alter_Cust entries, final Class<? extends android.support.v4.app.Fragment> tab,
			final int rows) {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return count(entries, tab, R.id.cust_listview) == rows;
			}
		});
	}

	@Test
	public void verifiedUserPublishesAnEntryThatWaitsForReview() {
		// A cust_state of 1 lets the publish button open the form; without it, the last test gets
		// a message and no screen starts.
		user.put("cust_state", 1);
		Alter_Cust entries = openEntries();
		entries.findViewById(R.id.title_fabu).performClick();
		final Alter_Cust list = entries;
		// The form starts only after a delay, so peekNextStartedActivity, which leaves the intent
		// in place, is polled before next() takes it.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(list).peekNextStartedActivity() != null;
			}
		});
		final PublishCust form = next(entries);
		type(form, R.id.cust_name, "鲅鱼圈粮贸有限公司");
		type(form, R.id.cust_username, "赵六");
		// This 7-digit phone is refused later; the first publish attempt stops on the missing logo
		// instead, which shows the logo is checked before the phone length.
		type(form, R.id.cust_userphone, "0417123");
		type(form, R.id.cust_userwork, "经理");
		form.findViewById(R.id.cust_product_name_btn).performClick();
		PublishSupport.pickTradeName(form, "玉米");
		assertEquals("玉米", text(form, R.id.cust_product_name));
		form.findViewById(R.id.cust_fabu).performClick();
		assertEquals("请上传企业头像", ShadowToast.getTextOfLatestToast());

		// The logo and the gallery's first item each start a picker, answered with result code 10
		// and PublishSupport's picture.
		form.findViewById(R.id.cust_logoimg_ll).performClick();
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), 10, PublishSupport.picture());
		GridView gallery = (GridView) form.findViewById(R.id.cust_gv_img);
		gallery.performItemClick(null, 0, 0);
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), 10, PublishSupport.picture());
		// Uploads finish after the calls above, so the wait reads the form's cust_logo_url and
		// img_url fields until the logo and one gallery picture are stored.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return PublishSupport.field(form, "cust_logo_url") != null
						&& ((List<?>) PublishSupport.field(form, "img_url")).size() == 1;
			}
		});
		// With one picture uploaded, the gallery adapter reports two items.
		assertEquals(2, gallery.getAdapter().getCount());
		form.findViewById(R.id.cust_fabu).performClick();
		assertEquals("电话不能少于8位数", ShadowToast.getTextOfLatestToast());
		// Eleven digits passes the check that refused seven.
		type(form, R.id.cust_userphone, "04171234567");
		form.findViewById(R.id.cust_rank).performClick();
		PublishSupport.pickGrade(form, R.id.rank_no1);
		assertEquals("一等粮", text(form, R.id.cust_rank));
		type(form, R.id.cust_product_price, "1880");
		type(form, R.id.cust_product_number, "600");
		form.findViewById(R.id.cust_fabu).performClick();
		PublishSupport.waitForFinish(form);
		assertEquals("发布成功，请等待审核", ShadowToast.getTextOfLatestToast());

		// The new row starts in state "2", and its contact joins the typed name, phone and role
		// with commas.
		Map<String, Object> row = Backend.get().first("companynew", "company_name", "鲅鱼圈粮贸有限公司");
		assertEquals("2", row.get("company_renzheng"));
		assertEquals("玉米", row.get("company_pinzhong"));
		assertEquals("赵六,04171234567,经理", row.get("company_lianxiren1"));
		assertEquals("1", row.get("grade"));
		assertEquals(user.get("user_id"), row.get("oper_id"));

		Alter_Cust again = openEntries();
		// The new entry appears in the Cust_ing tab, while the Succeed tab, which has no entry for
		// this user, is expected to make its cust_ll_error view visible.
		waitForRows(again, Cust_ing_Fragment.class, 1);
		final android.support.v4.app.Fragment published = PublishSupport.fragment(again, Cust_Succeed_Fragment.class);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return published.getView().findViewById(R.id.cust_ll_error).getVisibility() == android.view.View.VISIBLE;
			}
		});
	}

	@Test
	public void entriesAreListedByStateAndOneUnderReviewIsEdited() {
		final Map<String, Object> pending = entry("锦州审核中公司", "2");
		entry("锦州已发布公司", "1");
		entry("锦州未通过公司", "0");
		Alter_Cust entries = openEntries();
		waitForRows(entries, Cust_Succeed_Fragment.class, 1);
		waitForRows(entries, Cust_ing_Fragment.class, 1);
		((ViewPager) entries.findViewById(R.id.cust_vp)).setCurrentItem(2);
		waitForRows(entries, Cust_Error_Fragment.class, 1);

		ListView ing = ((com.handmark.pulltorefresh.library.PullToRefreshListView) PublishSupport
				.fragment(entries, Cust_ing_Fragment.class).getView().findViewById(R.id.cust_listview))
				.getRefreshableView();
		// Clicking position 1 opens the detail screen for the single pending entry.
		ing.performItemClick(null, 1, 1);
		final HuaBeiDetailsActivity detail = next(entries);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "锦州审核中公司".equals(((TextView) detail.findViewById(R.id.tv_gongsi)).getText().toString());
			}
		});
		detail.findViewById(R.id.btn_alter).performClick();
		final PublishCust form = next(detail);
		assertEquals("锦州审核中公司", text(form, R.id.cust_name));
		// The form is prefilled from the entry, and the phone shown is the middle part of the
		// comma-joined contact.
		assertEquals("13811112222", text(form, R.id.cust_userphone));
		type(form, R.id.cust_name, "锦州新名称公司");
		form.findViewById(R.id.cust_fabu).performClick();
		// Even though the entry already has kinds stored, publishing is refused until a trade name
		// is picked in the form.
		assertEquals("请选择商品种类", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.cust_product_name_btn).performClick();
		PublishSupport.pickTradeName(form, "玉米");
		form.findViewById(R.id.cust_fabu).performClick();
		PublishSupport.waitForFinish(form);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// After the edit the stored map carries the new name. State "2", company_gang "3" and the
		// stored kinds stay as seeded, even though 玉米 was picked.
		assertEquals("锦州新名称公司", pending.get("company_name"));
		assertEquals("2", pending.get("company_renzheng"));
		assertEquals("3", pending.get("company_gang"));
		assertEquals("玉米 大豆", pending.get("company_pinzhong"));
	}

	@Test
	public void anEntryWithOnlyAContactNameAndNoCornOpensForEditing() {
		// The contact holds only a name with no commas, and the kinds lack corn. The form shows
		// that name and leaves the corn box unchecked.
		XiangQingBean stored = new XiangQingBean();
		stored.setCompany_name("锦州大豆公司");
		stored.setCompany_pinzhong("大豆");
		stored.setCompany_lianxiren1("王五");
		stored.setCompany_img1("http://web.grain-trade.example/a.jpg");
		PublishCust form = PublishSupport.open(new Intent(context, PublishCust.class).putExtra("alter", stored));
		assertEquals("王五", text(form, R.id.cust_username));
		assertFalse(((CheckBox) form.findViewById(R.id.cust_yumi)).isChecked());
	}

	@Test
	public void aFailedLoadIsToldAndStopsTheSpinner() {
		Backend b = Backend.get();
		// The selectByOperId route is replaced with one that throws. The finally block
		// re-registers PublishApi so later tests get the normal handler.
		b.route("CompanyNew/selectByOperId", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				throw new IllegalStateException("database down");
			}
		});
		try {
			Alter_Cust entries = openEntries();
			// After the failure toast, the Succeed tab's loading dialog must close rather than
			// stay up.
			PublishSupport.waitForToast("服务器连接失败");
			final Cust_Succeed_Fragment published = PublishSupport.fragment(entries, Cust_Succeed_Fragment.class);
			waitUntil(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return !published.dialog.isShowing();
				}
			});
		} finally {
			PublishApi.register(b);
		}
	}

	@Test
	public void unverifiedUserIsSentToVerificationInsteadOfTheForm() {
		// No cust_state is set for this user, so publish shows the verification message and starts
		// no screen.
		Alter_Cust entries = openEntries();
		entries.findViewById(R.id.title_fabu).performClick();
		PublishSupport.waitUntilShown("您尚未通过认证，认证后才能使用此功能");
		assertNull(shadowOf(entries).getNextStartedActivity());
	}
}
