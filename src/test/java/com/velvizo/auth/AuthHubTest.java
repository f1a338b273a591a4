/*
 * Robolectric tests of the two verification entry screens. AuthenticationActivity shows a gallery
 * whose items and action button follow the company and card states stored on the device.
 * AuthenticationActivity2 shows states loaded from the backend and opens nothing until they
 * arrive. Each test signs a user in, launches a screen, clicks views and reads the intents those
 * clicks queued on the activity's shadow; each getNextStartedActivity call takes one intent off
 * that queue, so every check reads the start made by the click just before it.
 */
package com.velvizo.auth;

import static com.velvizo.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.velvizo.R;
import com.velvizo.TestSupport;
import com.velvizo.activity.AuthCardActivity;
import com.velvizo.activity.AuthCompanyActivity;
import com.velvizo.activity.AuthCompany_SanZheng;
import com.velvizo.activity.AuthenticationActivity;
import com.velvizo.activity.AuthenticationActivity2;
import com.velvizo.activity.MainActivity;
import com.velvizo.bean.AuthenticationContent;
import com.velvizo.contacts.ContactsData;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.view.GalleryFlow;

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
public class AuthHubTest {

	private Context context;

	@Before
	public void setUp() {
		TestSupport.backend();
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void hubShowsStoredStatusesAndOpensEachForm() {
		Map<String, Object> user = TestSupport.user("13800060001", "secret1");
		TestSupport.signIn(context, user);
		// The hub reads these device-stored states: company state 6 gives the in-review label on
		// item 0, and card state 3 gives the rejected label on item 1.
		SharedPreferencesUtil.writeCustState(6, context);
		SharedPreferencesUtil.writeCardState(3, context);
		Intent start = new Intent(context, AuthenticationActivity.class).putExtra("renzheng", "稍后认证");
		AuthenticationActivity hub = Robolectric.buildActivity(AuthenticationActivity.class, start).setup().get();
		GalleryFlow gallery = (GalleryFlow) hub.findViewById(R.id.gallery);
		assertEquals("企业三证或三证合一（认证中）", ((AuthenticationContent) gallery.getAdapter().getItem(0)).getContent());
		assertEquals("名片（被拒绝）", ((AuthenticationContent) gallery.getAdapter().getItem(1)).getContent());
		Button action = (Button) hub.findViewById(R.id.btn_xuanze);
		// Item 0 is selected at start; for a company in review the button reads 查看 and opens
		// AuthCompany_SanZheng for a result.
		assertEquals("查看", action.getText().toString());
		action.performClick();
		assertEquals(AuthCompany_SanZheng.class.getName(),
				shadowOf(hub).getNextStartedActivityForResult().intent.getComponent().getClassName());

		// With the rejected card item selected, the button changes to 选择图片 and starts
		// AuthCardActivity without asking for a result.
		select(gallery, 1);
		assertEquals("选择图片", action.getText().toString());
		action.performClick();
		assertEquals(AuthCardActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());

		// Item 2 is a help entry, and its button starts a phone dial.
		select(gallery, 2);
		action.performClick();
		assertEquals(Intent.ACTION_DIAL, shadowOf(hub).getNextStartedActivity().getAction());

		// Clicking an item, rather than the button, opens a screen whose tv_content repeats that
		// item's title.
		gallery.performItemClick(null, 2, 2);
		assertEquals("客服帮助", TestSupport.text(TestSupport.launch(shadowOf(hub).getNextStartedActivity()), R.id.tv_content));
		gallery.performItemClick(null, 1, 1);
		assertEquals("名片", TestSupport.text(TestSupport.launch(shadowOf(hub).getNextStartedActivity()), R.id.tv_content));

		assertEquals("稍后认证", ((TextView) hub.findViewById(R.id.tv_renzheng)).getText().toString());
		hub.findViewById(R.id.ll_wait).performClick();
		Intent home = shadowOf(hub).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(4, home.getIntExtra("flag", 0));
	}

	@Test
	public void chooserShowsServerStatusesAndOpensForms() {
		Map<String, Object> user = TestSupport.user("13800060002", "secret1");
		// Server-side states read differently from the device ones: company state 2 shows as
		// rejected, and card status 2 shows as passed.
		user.put("cust_state", 2);
		user.put("card_status", 2);
		TestSupport.signIn(context, user);
		final AuthenticationActivity2 chooser = TestSupport.launch(ContactsData.fromMyTab("选择认证"));
		final TextView company = (TextView) chooser.findViewById(R.id.tv_auth_company);
		// The label starts as the bare 企业认证, so a change means the status reply has been applied.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !"企业认证".equals(company.getText().toString());
			}
		});
		assertEquals("企业认证 (已驳回)", company.getText().toString());
		assertEquals("名片认证 (已通过)", ((TextView) chooser.findViewById(R.id.tv_auth_card)).getText().toString());
		chooser.findViewById(R.id.ll_auth_company).performClick();
		assertEquals(AuthCompanyActivity.class.getName(),
				shadowOf(chooser).getNextStartedActivityForResult().intent.getComponent().getClassName());
		chooser.findViewById(R.id.ll_auth_card).performClick();
		assertEquals(AuthCardActivity.class.getName(),
				shadowOf(chooser).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void chooserOpensNothingUntilStatusesLoad() {
		// The backend does not know this id, so the status request ends in the 用户不存在 toast instead
		// of statuses.
		SharedPreferencesUtil.writeUserId("no-such-user", context);
		final AuthenticationActivity2 chooser = Robolectric.buildActivity(AuthenticationActivity2.class).setup().get();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "用户不存在".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The labels keep their defaults and neither row starts anything, because the rows act
		// only after statuses load.
		assertEquals("企业认证", ((TextView) chooser.findViewById(R.id.tv_auth_company)).getText().toString());
		chooser.findViewById(R.id.ll_auth_company).performClick();
		chooser.findViewById(R.id.ll_auth_card).performClick();
		assertNull(shadowOf(chooser).getNextStartedActivity());
	}

	/**
	 * A measure and layout pass, then idling the main looper, let the gallery apply the new
	 * selection and run the callbacks it posts. The button text is therefore current when this
	 * returns.
	 */
	private static void select(GalleryFlow gallery, int position) {
		gallery.setSelection(position);
		gallery.measure(0, 0);
		gallery.layout(0, 0, 720, 400);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
