/*
 * Robolectric tests of the company detail screens, run against the in-process Backend. setUp
 * clears the market tables, signs in a fresh user and adds one company with a price, a contact, a
 * grain type and a quantity. The tests then check how these fields are rendered for viewers with
 * different App.HuiYuan and card_status values. Replies come in asynchronously, so the tests poll
 * with waitUntil or waitForText. When a screen asks the backend more than once, they also wait for
 * every reply before asserting. Follows are checked by counting follow_company rows for this user
 * and company.
 */
package com.velvizo.market;

import static com.velvizo.TestSupport.text;
import static com.velvizo.TestSupport.waitUntil;
import static com.velvizo.market.MarketSupport.company;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvizo.R;
import com.velvizo.TestSupport;
import com.velvizo.activity.HuaBeiDetailsActivity;
import com.velvizo.activity.Information;
import com.velvizo.an.App;
import com.velvizo.an.My_HuiYuanActivity;
import com.velvizo.backend.Backend;
import com.velvizo.fragment.altercust.Cust_Alter_price;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CompanyDetailTest {

	private Context context;
	/**
	 * The user and company maps are live: the screens see fields put into them, and the owner test
	 * reads the saved price back out of company. So these maps reflect the stored rows.
	 */
	private Map<String, Object> user;
	private Map<String, Object> company;

	@Before
	public void setUp() {
		MarketSupport.reset();
		context = RuntimeEnvironment.getApplication();
		user = TestSupport.user(MarketSupport.phone(), "secret1");
		TestSupport.signIn(context, user);
		// Port value "2", an empty second value, and price "1500". MarketSupport.company also adds
		// the variety and one contact string, "张三,13812345678,经理".
		company = company("锦州粮食公司", "2", "", "1500");
		company.put("grain_type", "玉米");
		company.put("grade", "2");
		// A need of 300 is shown as "数量：300吨" on the detail screen.
		company.put("company_need", "300");
	}

	/**
	 * Polls until the text of view id on screen equals text exactly, as TestSupport.text reads it.
	 */
	private static void waitForText(final Activity screen, final int id, final String text) {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(text(screen, id));
			}
		});
	}

	/**
	 * Viewers pass a null cust_fragment. The owner test passes "succeed" and then uses
	 * btn_updataprice.
	 */
	private HuaBeiDetailsActivity detail(String companyId, String custFragment) {
		return TestSupport.launch(new Intent(context, HuaBeiDetailsActivity.class).putExtra("companyId", companyId)
				.putExtra("cust_fragment", custFragment));
	}

	/**
	 * Counts the follow rows for this company and user. The follow tests expect 0 or 1, never a
	 * duplicate row.
	 */
	private int follows() {
		return Backend.get().find("follow_company", "company_id", company.get("company_id"), "user_id",
				user.get("user_id")).size();
	}

	@Test
	public void nonMemberSeesDetailWithHiddenPriceAndPhoneAndFollowsThenUnfollows() {
		HuaBeiDetailsActivity screen = detail((String) company.get("company_id"), null);
		waitForText(screen, R.id.tv_gongsi, "锦州粮食公司");
		// the detail is asked for twice (create, resume): both replies in
		TestSupport.waitForReplies();
		// MarketSupport.reset leaves App.HuiYuan empty, so the price is replaced by a placeholder
		// text. The phone keeps only its first 3 and last 4 digits: 13812345678 becomes
		// 138****5678.
		assertEquals("付费后可见", text(screen, R.id.huabei_jiage));
		assertEquals("联系人：张三", text(screen, R.id.tv_lianxiren));
		assertEquals("电话：138****5678", text(screen, R.id.tv_dianhua));
		assertEquals("数量：300吨", text(screen, R.id.tv_number));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_add_other).getVisibility());

		// The button toggles: the first click inserts a follow row and relabels it 已关注, and the
		// second click deletes the row and puts back 关注.
		Button follow = (Button) screen.findViewById(R.id.btn_add);
		follow.performClick();
		waitForText(screen, R.id.btn_add, "已关注");
		assertEquals(1, follows());
		follow.performClick();
		waitForText(screen, R.id.btn_add, "关注");
		assertEquals(0, follows());

		screen.findViewById(R.id.btn_phone).performClick();
		// For this viewer the phone button opens a tip dialog instead of dialling, and the
		// dialog's OK leads to My_HuiYuanActivity.
		assertEquals(My_HuiYuanActivity.class.getName(), dialogLeadsTo(screen));
	}

	/** Presses the tip dialog's button, and returns the screen it opens. */
	private static String dialogLeadsTo(Activity screen) {
		// Takes the most recently shown dialog. The caller must have just triggered one, or the
		// click below has nothing to act on.
		android.app.Dialog tip = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		tip.findViewById(R.id.tv_ok).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void verifiedMemberSeesPriceAndFullContacts() {
		// HuiYuan "1" together with card_status 2 shows the real price with its unit and the full
		// phone number.
		App.HuiYuan = "1";
		user.put("card_status", 2);
		HuaBeiDetailsActivity screen = detail((String) company.get("company_id"), null);
		waitForText(screen, R.id.tv_gongsi, "锦州粮食公司");
		assertEquals("1500元/吨", text(screen, R.id.huabei_jiage));
		assertEquals("电话：13812345678", text(screen, R.id.tv_dianhua));
		// the number shown and the phone button both dial the number alone
		screen.findViewById(R.id.tv_dianhua).performClick();
		// The dial URI carries the digits alone, without the "电话：" label shown in the text view.
		assertEquals("tel:13812345678", shadowOf(screen).getNextStartedActivity().getDataString());
		screen.findViewById(R.id.btn_phone).performClick();
		assertEquals("tel:13812345678", shadowOf(screen).getNextStartedActivity().getDataString());
	}

	@Test
	public void informationPageMasksContactsForUnverifiedMembersAndFollows() {
		App.HuiYuan = "1";
		// A second comma-separated contact, so the contact list has 2 rows. This user has no
		// card_status set, so the second phone is masked as 139****5432 even with HuiYuan "1".
		company.put("company_lianxiren2", "李四,13998765432,采购");
		Information screen = TestSupport.launch(new Intent(context, Information.class).putExtra("companyId",
				(String) company.get("company_id")));
		waitForText(screen, R.id.information_title, "锦州粮食公司");
		assertEquals("1500元/吨", text(screen, R.id.information_jiage));
		ListView contacts = (ListView) screen.findViewById(R.id.information_listview);
		assertEquals(2, contacts.getAdapter().getCount());
		// getView builds row 1 directly from the adapter, so it can be checked without a layout
		// pass.
		View second = contacts.getAdapter().getView(1, null, contacts);
		assertEquals("李四", ((TextView) second.findViewById(R.id.i_name)).getText().toString());
		assertEquals("139****5432", ((TextView) second.findViewById(R.id.i_phone)).getText().toString());

		screen.findViewById(R.id.information_guanzhu).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return follows() == 1;
			}
		});
	}

	@Test
	public void unknownCompanyOffersRetryAndAStaleFollowIsRefused() {
		// An id with no company: after the toast, the loading panel stays visible and the content
		// scroll view stays GONE.
		HuaBeiDetailsActivity missing = detail("404404", null);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "该企业不存在".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// a screen of an earlier test may have shown the same toast: this screen's replies in too
		TestSupport.waitForReplies();
		assertEquals(View.VISIBLE, missing.findViewById(R.id.ll_dengdaijiazai).getVisibility());
		assertEquals(View.GONE, missing.findViewById(R.id.sv_view).getVisibility());

		HuaBeiDetailsActivity screen = detail((String) company.get("company_id"), null);
		waitForText(screen, R.id.tv_gongsi, "锦州粮食公司");
		// the detail is asked for twice (create, resume): both replies in
		TestSupport.waitForReplies();
		// The follow row is inserted behind the screen's back, so the button still reads 关注. The
		// click must then be refused with a toast, without adding a second row.
		Backend.get().insert("follow_company", "company_id", company.get("company_id"), "user_id", user.get("user_id"));
		screen.findViewById(R.id.btn_add).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "已关注该企业".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals("关注", text(screen, R.id.btn_add));
		assertEquals(1, follows());
	}

	@Test
	public void ownerChangesThePriceOfHisEntry() {
		// Opened as the owner, the screen shows btn_updataprice, which starts Cust_Alter_price.
		HuaBeiDetailsActivity screen = detail((String) company.get("company_id"), "succeed");
		waitForText(screen, R.id.tv_gongsi, "锦州粮食公司");
		screen.findViewById(R.id.btn_updataprice).performClick();
		Intent change = shadowOf(screen).getNextStartedActivity();
		assertEquals(Cust_Alter_price.class.getName(), change.getComponent().getClassName());

		final Cust_Alter_price form = TestSupport.launch(change);
		// The form is prefilled with the stored price, 1500.
		assertEquals("1500", ((EditText) form.findViewById(R.id.cust_price)).getText().toString());
		((EditText) form.findViewById(R.id.cust_price)).setText("");
		form.findViewById(R.id.updata_queding).performClick();
		// An empty price is rejected with a toast, and the form stays open.
		assertEquals("价格不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(!form.isFinishing());

		((EditText) form.findViewById(R.id.cust_price)).setText("1480");
		((EditText) form.findViewById(R.id.cust_number)).setText("500");
		form.findViewById(R.id.updata_queding).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return form.isFinishing();
			}
		});
		// After the save, the stored row holds price 1480, old_price "-20" (1480 minus the earlier
		// 1500), and need 500.
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1480", company.get("company_price"));
		assertEquals("-20", company.get("old_price"));
		assertEquals("500", company.get("company_need"));
		assertNull(shadowOf(form).getNextStartedActivity());
	}
}
