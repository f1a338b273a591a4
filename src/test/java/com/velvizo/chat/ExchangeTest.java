/*
 * Covers the phone and business-card exchange in a chat: a request sent by one user, the other
 * user's agree or refuse button on the request row, and the row that follows on the requester's
 * side. It also covers the toasts that block an exchange when either side lacks a check. Each flow
 * moves between accounts: me sends, partnerRow signs the partner in to answer, and the test signs
 * me in again to see the outcome. Messages are told apart by their "type" string attribute on the
 * last message of a conversation. The switch_phone and switch_card tables hold each exchange's
 * status.
 */
package com.velvizo.chat;

import static com.velvizo.TestSupport.waitUntil;
import static com.velvizo.chat.ChatSupport.id;
import static com.velvizo.chat.ChatSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.hyphenate.chat.EMMessage;
import com.velvizo.R;
import com.velvizo.TestSupport;
import com.velvizo.activity.ScanBigImageActivity;
import com.velvizo.an.App;
import com.velvizo.backend.Backend;
import com.velvizo.huanxin.ChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ExchangeTest {

	private Map<String, Object> me;
	private Map<String, Object> partner;

	@Before
	public void setUp() {
		TestSupport.backend();
		App.HuiYuan = "1";
		me = ChatSupport.user(2, 1);
		partner = ChatSupport.user(2, 1);
		ChatSupport.signIn(me);
	}

	/** The partner's row with the given button, in the chat he opens with me. */
	private View partnerRow(int button) {
		// Leaves the partner signed in, so a caller that goes on as me must sign in again; the
		// answer button is looked for only on the newest row.
		ChatSupport.signIn(partner);
		ChatActivity chat = ChatSupport.openLoadedChat(me);
		List<View> rows = ChatSupport.rows(chat);
		View row = rows.get(rows.size() - 1);
		assertNotNull(row.findViewById(button));
		return row;
	}

	/**
	 * The last message of owner's conversation with the other user; an empty conversation makes
	 * get(-1) throw IndexOutOfBoundsException, which is why the tests wait before calling it.
	 */
	private EMMessage last(Map<String, Object> owner, Map<String, Object> with) {
		List<EMMessage> all = ChatSupport.messages(owner, with);
		return all.get(all.size() - 1);
	}

	@Test
	public void phoneRequestAgreedShowsTheNumberToDial() {
		// The request reaches the partner's conversation asynchronously, and a phone request
		// carries type "1".
		ChatSupport.tapExchange(ChatSupport.openLoadedChat(partner), "交换电话");
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !ChatSupport.messages(partner, me).isEmpty();
			}
		});
		assertEquals("1", last(partner, me).getStringAttribute("type", ""));

		// The partner agrees, which answers with a type "2" message and leaves one switch_phone
		// row from me to the partner with status 1.
		partnerRow(R.id.btn_tongyi).findViewById(R.id.btn_tongyi).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "2".equals(last(me, partner).getStringAttribute("type", ""));
			}
		});
		assertEquals(1, Backend.get().find("switch_phone", "userId", id(me), "twoUserId", id(partner), "status", 1).size());

		ChatSupport.signIn(me);
		ChatActivity chat = ChatSupport.openLoadedChat(partner);
		List<View> rows = ChatSupport.rows(chat);
		View numberRow = rows.get(rows.size() - 1);
		// The number row reads the partner's contact name, then 的手机号:, then the phone; tapping its
		// bubble starts a dial intent on tel: plus that phone, not a call.
		String shown = partner.get("contact_name") + "的手机号:" + partner.get("phone");
		assertNotNull(withText(numberRow, shown));
		numberRow.findViewById(R.id.bubble).performClick();
		Intent dial = shadowOf(chat).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + partner.get("phone"), dial.getDataString());
		// once exchanged, the button shows the number again instead of asking
		ChatSupport.tapExchange(chat, "手机号");
		// No wait is needed: the repeated number message is already in my conversation when the
		// tap returns.
		assertEquals("2", last(me, partner).getStringAttribute("type", ""));
	}

	@Test
	public void cardRequestRefused() {
		ChatSupport.tapExchange(ChatSupport.openLoadedChat(partner), "交换名片");
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !ChatSupport.messages(partner, me).isEmpty();
			}
		});
		// A card request carries type "4"; refusing it answers with type "6" and leaves one
		// switch_card row from me with status 0.
		assertEquals("4", last(partner, me).getStringAttribute("type", ""));

		partnerRow(R.id.btn_jujue).findViewById(R.id.btn_jujue).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "6".equals(last(me, partner).getStringAttribute("type", ""));
			}
		});
		assertEquals(1, Backend.get().find("switch_card", "userId", id(me), "status", 0).size());
		ChatSupport.signIn(me);
		List<View> rows = ChatSupport.rows(ChatSupport.openLoadedChat(partner));
		assertNotNull(withText(rows.get(rows.size() - 1), "对方拒绝了您交换名片的请求"));
	}

	@Test
	public void cardRequestAgreedOpensTheCard() {
		ChatSupport.tapExchange(ChatSupport.openLoadedChat(partner), "交换名片");
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !ChatSupport.messages(partner, me).isEmpty();
			}
		});
		// Agreeing to a card request answers with type "5", and on my side that row's bubble leads
		// to the partner's card_path image.
		partnerRow(R.id.btn_tongyi).findViewById(R.id.btn_tongyi).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "5".equals(last(me, partner).getStringAttribute("type", ""));
			}
		});
		ChatSupport.signIn(me);
		ChatActivity chat = ChatSupport.openLoadedChat(partner);
		List<View> rows = ChatSupport.rows(chat);
		rows.get(rows.size() - 1).findViewById(R.id.bubble).performClick();
		Intent card = shadowOf(chat).getNextStartedActivity();
		assertEquals(ScanBigImageActivity.class.getName(), card.getComponent().getClassName());
		assertEquals(partner.get("card_path"), card.getStringExtra("imageUrl"));
	}

	@Test
	public void exchangesNeedVerifications() {
		Map<String, Object> noCompany = ChatSupport.user(2, 0);
		// Each check is hit from the side that lacks it: a missing check of the signed-in user
		// gives a 您 toast, and one of the other side gives a 对方 toast.
		ChatSupport.signIn(noCompany);
		ChatSupport.tapExchange(ChatSupport.openLoadedChat(partner), "交换电话");
		assertEquals("您尚未通过企业认证，不能交换电话", ShadowToast.getTextOfLatestToast());

		ChatSupport.signIn(me);
		ChatActivity chat = ChatSupport.openLoadedChat(noCompany);
		ChatSupport.tapExchange(chat, "交换电话");
		assertEquals("对方尚未通过企业认证，不能交换电话", ShadowToast.getTextOfLatestToast());

		Map<String, Object> noCard = ChatSupport.user(0, 1);
		// Still signed in as me here; the card request goes to noCard.
		chat = ChatSupport.openLoadedChat(noCard);
		ChatSupport.tapExchange(chat, "交换名片");
		assertEquals("对方尚未通过认证，不能交换名片", ShadowToast.getTextOfLatestToast());

		ChatSupport.signIn(noCard);
		ChatSupport.tapExchange(ChatSupport.openLoadedChat(partner), "交换名片");
		assertEquals("您尚未通过名片认证，不能交换名片", ShadowToast.getTextOfLatestToast());
		// The blocked phone requests leave no switch_phone row on either side for noCompany.
		assertTrue(Backend.get().find("switch_phone", "userId", id(noCompany)).isEmpty());
		assertTrue(Backend.get().find("switch_phone", "twoUserId", id(noCompany)).isEmpty());
	}
}
