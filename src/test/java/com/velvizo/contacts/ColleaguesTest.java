/*
 * Tests the colleague screens. MyTongShiActivity lists the members of the signed-in user's
 * company, and TongShiValidateListActivity with TongShiValidateActivity lets a member approve or
 * refuse others. setUp creates one company with four members of differing cust_state, plus an
 * outsider from another company, and signs in as a member with state 1. member adds the company
 * and state to a ContactsData user map. The tests later read cust_state back from those same maps
 * to see what the screens changed.
 */
package com.velvizo.contacts;

import static com.velvizo.TestSupport.waitUntil;
import static com.velvizo.contacts.ContactsData.rows;
import static com.velvizo.contacts.ContactsData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvizo.R;
import com.velvizo.TestSupport;
import com.velvizo.backend.Backend;
import com.velvizo.bean.SortModel;
import com.velvizo.home.UserDetailActivity;
import com.velvizo.my.MyTongShiActivity;
import com.velvizo.my.TongShiValidateActivity;
import com.velvizo.my.TongShiValidateListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ColleaguesTest {

	private Context context;
	/**
	 * The tests read these maps after actions on screen, for example cust_state after approving or
	 * refusing.
	 */
	private Map<String, Object> me, boss, li, wang;

	@Before
	public void setUp() {
		Backend b = TestSupport.backend();
		context = RuntimeEnvironment.getApplication();
		String custId = b.newId();
		b.insert("company", "cust_id", custId, "cust_name", "丰收粮油");
		// The tests below expect state 1 members to be able to check others, approval to set state
		// 1 and refusal to set state 2.
		boss = member("赵总", custId, 1);
		me = member("钱多多", custId, 1);
		li = member("李四", custId, 6);
		wang = member("王五", custId, 0);
		// This user has state 1 but belongs to another company, so the colleague list must leave
		// them out.
		member("外人", b.newId(), 1);
		TestSupport.signIn(context, me);
	}

	private static Map<String, Object> member(String name, String custId, int state) {
		Map<String, Object> user = ContactsData.user(name);
		user.put("cust_id", custId);
		user.put("cust_state", state);
		return user;
	}

	@Test
	public void colleaguesAreListedAtoZUnderTheirAdministrator() {
		final MyTongShiActivity screen = TestSupport.launch(ContactsData.fromMyTab("我的同事"));
		final ListView list = (ListView) screen.findViewById(R.id.list_view_user_list);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).getCount() == 4;
			}
		});
		// The administrator comes first under its own heading, and the rest sort by the pinyin
		// initial of the name.
		String[] order = { "赵总", "李四", "钱多多", "王五" };
		String[] letters = { "管理员", "L", "Q", "W" };
		for (int i = 0; i < 4; i++) {
			SortModel row = (SortModel) rows(list).getItem(i);
			assertEquals(order[i], row.getName());
			assertEquals(letters[i], row.getSortLetters());
		}
		assertEquals(View.VISIBLE, screen.findViewById(R.id.sild_bar).getVisibility());
		// Position 1 is the member with state 6, whose row shows a state label; the signed-in
		// member at position 2 shows none.
		assertEquals(View.VISIBLE, rows(list).getView(1, null, list).findViewById(R.id.label_state).getVisibility());
		assertEquals(View.GONE, rows(list).getView(2, null, list).findViewById(R.id.label_state).getVisibility());

		((EditText) screen.findViewById(R.id.txt_filter_edit)).setText("wang");
		assertEquals(1, rows(list).getCount());
		rows(list).getView(0, null, list).performClick();
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(UserDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(String.valueOf(wang.get("user_id")), detail.getStringExtra("twoUserId"));
	}

	@Test
	public void anAdministratorWithoutANameDoesNotBreakTheFilter() {
		// Even with the administrator's name missing, the filter must still find the one match.
		boss.remove("contact_name");
		MyTongShiActivity screen = TestSupport.launch(ContactsData.fromMyTab("我的同事"));
		final ListView list = (ListView) screen.findViewById(R.id.list_view_user_list);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).getCount() == 4;
			}
		});
		((EditText) screen.findViewById(R.id.txt_filter_edit)).setText("wang");
		assertEquals(1, rows(list).getCount());
	}

	@Test
	public void aColleagueIsApprovedAndAnotherRefused() {
		// Built through a controller so the screen can be paused and resumed later to reload its
		// list.
		ActivityController<TongShiValidateListActivity> controller = Robolectric
				.buildActivity(TongShiValidateListActivity.class, ContactsData.fromMyTab("同事验证管理")).setup();
		TongShiValidateListActivity screen = controller.get();
		final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listview)).getRefreshableView();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter may still be null when the condition is first checked.
				return list.getAdapter() != null && rows(list).getCount() == 3;
			}
		});
		// Three rows apart from the viewer: one already approved, then two still awaiting a
		// decision.
		assertEquals("已通过", text(list, 0, R.id.tv_zhizheng));
		assertEquals("指正", text(list, 1, R.id.tv_zhizheng));
		assertEquals("丰收粮油", text(list, 1, R.id.label_gongsi));

		// The approved row's button starts nothing.
		rows(list).getView(0, null, list).findViewById(R.id.tv_zhizheng).performClick();
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
		rows(list).getView(1, null, list).findViewById(R.id.tv_zhizheng).performClick();
		final TongShiValidateActivity check = TestSupport.launch(shadowOf(screen).getNextStartedActivity());
		assertEquals("李四", ((TextView) check.findViewById(R.id.label_name)).getText().toString());
		assertEquals(li.get("phone"), ((TextView) check.findViewById(R.id.label_phone)).getText().toString());
		// Approving shows a toast, finishes the check screen, opens the member's detail and sets
		// cust_state to 1.
		check.findViewById(R.id.btn_tongguo).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return check.isFinishing();
			}
		});
		assertEquals("成功通过指正", ShadowToast.getTextOfLatestToast());
		Intent detail = shadowOf(check).getNextStartedActivity();
		assertEquals(UserDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, li.get("cust_state"));

		rows(list).getView(2, null, list).findViewById(R.id.tv_zhizheng).performClick();
		final TongShiValidateActivity refuse = TestSupport.launch(shadowOf(screen).getNextStartedActivity());
		// Refusing the member at position 2 sets their cust_state from 0 to 2.
		refuse.findViewById(R.id.btn_jujue).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return refuse.isFinishing();
			}
		});
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		assertEquals(2, wang.get("cust_state"));

		// After pausing and resuming, the list must show the refused and approved labels.
		controller.pause().resume();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "已拒绝".equals(text(list, 2, R.id.tv_zhizheng));
			}
		});
		assertEquals("已通过", text(list, 1, R.id.tv_zhizheng));
	}

	@Test
	public void onlyAVerifiedMemberChecksColleagues() {
		// A member with state 6 is turned away with a toast on opening the check list.
		TestSupport.signIn(context, li);
		TestSupport.launch(new Intent(context, TongShiValidateListActivity.class));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "您的企业认证通过后才能验证同事".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void aCheckedColleagueCannotBeCheckedAgain() {
		li.put("cust_state", 1);
		TongShiValidateActivity check = TestSupport.launch(new Intent(context, TongShiValidateActivity.class)
				.putExtra("tongshi", Backend.get().gson.fromJson(Backend.get().gson.toJson(li), com.velvizo.bean.TongShi.class)));
		check.findViewById(R.id.btn_jujue).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "该同事已验证".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// Acting on a member already at state 1 only shows a toast: the screen stays open and the
		// state is unchanged.
		assertTrue(!check.isFinishing());
		assertEquals(1, li.get("cust_state"));
	}
}
