/*
 * Tests the add-friends hub TongxunAddFriendsActivity and the screens it opens: user search, the
 * user's own QR card, the scanner and phone contacts. setUp prepares the backend, signs in a fresh
 * user and launches the hub. open clicks a hub row, checks which activity it started and launches
 * that activity. ContactsData creates users, book entries and a phone book, and ContactApi.inBook
 * checks the resulting contact book. decode reads the card's QR image with ZXing, so the QR test
 * can feed the scanned text back into the scanner and confirm it opens the user's own page.
 */
package com.velvizo.contacts;

import static com.velvizo.TestSupport.pullUp;
import static com.velvizo.TestSupport.waitUntil;
import static com.velvizo.contacts.ContactsData.rows;
import static com.velvizo.contacts.ContactsData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvizo.R;
import com.velvizo.TestSupport;
import com.velvizo.backend.Backend;
import com.velvizo.backend.ContactApi;
import com.velvizo.home.UserDetailActivity;
import com.velvizo.my.MyErweimaActivity;
import com.velvizo.my.SaoMiaoActivity;
import com.velvizo.txl.AddFriendSouSuoActivity;
import com.velvizo.txl.TongxunAddFriendsActivity;
import com.velvizo.txl.TongxunluActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AddFriendsTest {

	private Context context;
	private Map<String, Object> me;
	/**
	 * Launched in setUp; every test reaches the other screens through its rows.
	 */
	private TongxunAddFriendsActivity hub;

	@Before
	public void setUp() {
		TestSupport.backend();
		context = RuntimeEnvironment.getApplication();
		me = ContactsData.user("钱多多");
		TestSupport.signIn(context, me);
		hub = TestSupport.launch(new Intent(context, TongxunAddFriendsActivity.class));
	}

	/** Taps the header row of the hub and starts the screen it opens. */
	private <T extends Activity> T open(int id, Class<T> type) {
		hub.findViewById(id).performClick();
		Intent next = shadowOf(hub).getNextStartedActivity();
		// Fails as soon as a row opens the wrong screen, before that screen is launched.
		assertEquals(type.getName(), next.getComponent().getClassName());
		return TestSupport.launch(next);
	}

	@Test
	public void searchPeopleAndAddOneToTheContactBook() {
		// The search word ends with the tail of a fresh phone number, which keeps it unique to
		// this run, so only the twelve users made next match it.
		final String word = "粮商" + ContactsData.phone().substring(7);
		// Twelve matches is two more than the first page of ten, so pulling up must load a second
		// page.
		for (int i = 0; i < 12; i++) {
			ContactsData.user(word + (char) ('A' + i));
		}
		final AddFriendSouSuoActivity search = open(R.id.ed_text, AddFriendSouSuoActivity.class);
		EditText box = (EditText) search.findViewById(R.id.txt_filter_edit);
		box.setText(word);
		// The search runs on the keyboard's search action, not as each character is typed.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		final ListView list = ((PullToRefreshListView) search.findViewById(R.id.list_view_user_list)).getRefreshableView();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).getCount() == 10;
			}
		});
		pullUp((PullToRefreshListView) search.findViewById(R.id.list_view_user_list));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).getCount() == 12;
			}
		});
		assertEquals(word + "A", text(list, 0, R.id.label_name));

		// Adding the second result puts that user into the signed-in user's book, writes a notice
		// of type 2 to them and changes the button label.
		rows(list).getView(1, null, list).findViewById(R.id.btn_add_to).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "添加成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals("已添加", text(list, 1, R.id.btn_add_to));
		String added = String.valueOf(Backend.get().first("user", "contact_name", word + "B").get("user_id"));
		assertTrue(ContactApi.inBook(Backend.get(), me.get("user_id"), added));
		assertNotNull(Backend.get().first("notice", "user_id", added, "from_user_id", me.get("user_id"), "notice_type", 2));

		// Tapping the row itself, rather than its button, opens the user's detail.
		rows(list).getView(0, null, list).performClick();
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(UserDetailActivity.class.getName(), detail.getComponent().getClassName());

		// Clearing the box empties the list at once, with no search action.
		box.setText("");
		assertEquals(0, rows(list).getCount());
	}

	@Test
	public void addingSomeoneAlreadyInTheBookOrOneselfIsRefused() {
		// The name contains a fresh phone number, so searching for it finds only this user.
		Map<String, Object> friend = ContactsData.user("孙" + ContactsData.phone());
		ContactsData.addToBook(me, friend);
		AddFriendSouSuoActivity search = open(R.id.ed_text, AddFriendSouSuoActivity.class);
		EditText box = (EditText) search.findViewById(R.id.txt_filter_edit);
		final ListView list = ((PullToRefreshListView) search.findViewById(R.id.list_view_user_list)).getRefreshableView();
		// Each case holds the search text, the one expected name and the refusal toast. The cases
		// are a user already in the book and the signed-in user found by phone number.
		String[][] cases = { { (String) friend.get("contact_name"), (String) friend.get("contact_name"), "已在通讯录中" },
				{ (String) me.get("phone"), "钱多多", "不能添加自己" } };
		for (final String[] c : cases) {
			box.setText(c[0]);
			box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					// Both the count and the name are awaited, so the check cannot pass on the
					// previous case's results.
					return rows(list).getCount() == 1 && c[1].equals(text(list, 0, R.id.label_name));
				}
			});
			rows(list).getView(0, null, list).findViewById(R.id.btn_add_to).performClick();
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return c[2].equals(ShadowToast.getTextOfLatestToast());
				}
			});
		}
	}

	@Test
	public void myQrCodeShowsMyCard() {
		// The signed-in user's map is changed before the card opens. The card must then show the
		// new company and the placeholder for the empty position.
		me.put("cust_name", "丰收粮油");
		me.put("company_position", "");
		final MyErweimaActivity qr = open(R.id.ll_erweima, MyErweimaActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "钱多多".equals(((TextView) qr.findViewById(R.id.label_name)).getText().toString());
			}
		});
		assertEquals("丰收粮油", ((TextView) qr.findViewById(R.id.label_cust_name)).getText().toString());
		assertEquals("暂无", ((TextView) qr.findViewById(R.id.label_zhiwei)).getText().toString());

		// the code shown is my page's link: scanned, it opens me
		final String[] scanned = new String[1];
		// The QR image may be set after the name, so decoding is retried until a code is found.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				scanned[0] = decode(((ImageView) qr.findViewById(R.id.img_erweima)).getDrawable());
				return scanned[0] != null;
			}
		});
		SaoMiaoActivity scan = open(R.id.ll_saoyisao, SaoMiaoActivity.class);
		// The scanner's request is answered with the card's own text, which must open the
		// signed-in user's page through the twoUserId extra.
		shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("SCAN_RESULT", scanned[0]));
		assertEquals(String.valueOf(me.get("user_id")), shadowOf(scan).getNextStartedActivity().getStringExtra("twoUserId"));
	}

	/** The text of the QR code that the drawable shows, or null when it shows none. */
	private static String decode(Drawable shown) {
		// A null or non-bitmap drawable has no pixels to read.
		if (!(shown instanceof BitmapDrawable)) {
			return null;
		}
		Bitmap bitmap = ((BitmapDrawable) shown).getBitmap();
		// Pixels are read row by row with the width as stride, the layout RGBLuminanceSource
		// takes.
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
		} catch (ReaderException e) {
			return null;
		}
	}

	@Test
	public void phoneContactsAreAddedOrInvited() {
		Map<String, Object> known = ContactsData.user("周一");
		Map<String, Object> friend = ContactsData.user("吴二");
		ContactsData.addToBook(me, friend);
		String stranger = ContactsData.phone();
		// Spaces are inserted after the third and seventh digits, so 12345678901 becomes "123 4567
		// 8901". Matching the phone book against users must therefore ignore spaces.
		String spaced = known.get("phone").toString().replaceFirst("^(...)(....)", "$1 $2 ");
		// Three entries: a registered user not yet in the book, one already in it, and a number
		// with no account.
		ContactsData.phoneBook("周一", spaced, "吴二", (String) friend.get("phone"), "郑三", stranger);
		final TongxunluActivity phones = open(R.id.ll_shoujitongxunlu, TongxunluActivity.class);
		final ListView list = (ListView) phones.findViewById(R.id.list_view_user_list);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).getCount() == 3;
			}
		});
		// Rows are not in phone-book order. The one already added comes first, the one to add is
		// at position 1 and the one to invite is at position 2.
		assertEquals("吴二", text(list, 0, R.id.label_name));
		assertEquals("已添加", text(list, 0, R.id.btn_add_to));
		assertEquals("邀请", text(list, 2, R.id.btn_add_to));
		assertEquals("添加", text(list, 1, R.id.btn_add_to));

		// Inviting opens an SMS to the bare number, with a body that starts with the inviter's
		// name.
		rows(list).getView(2, null, list).findViewById(R.id.btn_add_to).performClick();
		Intent sms = shadowOf(phones).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:" + stranger, sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").startsWith("钱多多邀请您"));

		// Adding works even though this user's phone-book entry has spaces in the number.
		rows(list).getView(1, null, list).findViewById(R.id.btn_add_to).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "已添加".equals(text(list, 1, R.id.btn_add_to));
			}
		});
		assertTrue(ContactApi.inBook(Backend.get(), me.get("user_id"), known.get("user_id")));

		((EditText) phones.findViewById(R.id.txt_filter_edit)).setText("zheng");
		assertEquals(1, rows(list).getCount());
		assertEquals("郑三", text(list, 0, R.id.label_name));
	}

	@Test
	public void phoneContactsCloseWithoutTheRightToReadThem() {
		hub.findViewById(R.id.ll_shoujitongxunlu).performClick();
		TongxunluActivity phones = TestSupport.launch(shadowOf(hub).getNextStartedActivity());
		// A denied grant for reading contacts closes the screen; -1 is
		// PackageManager.PERMISSION_DENIED.
		phones.onRequestPermissionsResult(13, new String[] { "android.permission.READ_CONTACTS" }, new int[] { -1 });
		assertTrue(phones.isFinishing());
	}

	@Test
	public void scanningAUsersCodeOpensHisPage() {
		SaoMiaoActivity scan = open(R.id.ll_saoyisao, SaoMiaoActivity.class);
		Intent camera = shadowOf(scan).getNextStartedActivityForResult().intent;
		// Scanning is handed to the ZXing scan intent, and the result comes back under
		// SCAN_RESULT.
		assertEquals("com.google.zxing.client.android.SCAN", camera.getAction());
		shadowOf(scan).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("SCAN_RESULT", "http://app.grain-trade.example/user?userId=" + me.get("user_id")));
		Intent detail = shadowOf(scan).getNextStartedActivity();
		assertEquals(UserDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(String.valueOf(me.get("user_id")), detail.getStringExtra("twoUserId"));
		assertTrue(scan.isFinishing());

		SaoMiaoActivity again = open(R.id.ll_saoyisao, SaoMiaoActivity.class);
		camera = shadowOf(again).getNextStartedActivityForResult().intent;
		// Any text that is not such an address gives an error toast and still finishes the
		// scanner.
		shadowOf(again).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "hello"));
		assertEquals("无法识别的二维码", ShadowToast.getTextOfLatestToast());
		assertTrue(again.isFinishing());
	}
}
