/*
 * Robolectric tests of the main screen's contact-book tab. Each test signs in a fresh user, fills
 * that user's book straight in the backend through ContactsData, and opens the tab with openBook.
 * It then drives the list, the letter side bar, the long-press delete, the swipe refresh and the
 * search screen, and checks both the rows and the backend tables. openBook sets main, book and
 * list, which name, delete and the tests read, so it must run first. Replies come back
 * asynchronously, so results are awaited with waitUntil on a toast or a row count.
 */
package com.velvizo.contacts;

import static com.velvizo.TestSupport.waitUntil;
import static com.velvizo.contacts.ContactsData.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvizo.R;
import com.velvizo.TestSupport;
import com.velvizo.activity.MainActivity;
import com.velvizo.backend.Backend;
import com.velvizo.backend.ContactApi;
import com.velvizo.bean.SortModel;
import com.velvizo.home.UserDetailActivity;
import com.velvizo.txl.SousuoActivity;
import com.velvizo.txl.TongxunAddFriendsActivity;
import com.velvizo.txl.TongxunluActivity;
import com.velvizo.txl.TongxunluFragment;
import com.velvizo.view.VelviZoSwipeRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ContactBookTest {

	private Context context;
	/**
	 * zhang and li are set only by fillBook; tests compare their user_id values with the intents
	 * and backend rows.
	 */
	private Map<String, Object> me, zhang, li;
	private MainActivity main;
	private TongxunluFragment book;
	private ListView list;

	@Before
	public void setUp() {
		// The backend is set up before me is created and signed in.
		TestSupport.backend();
		context = RuntimeEnvironment.getApplication();
		me = ContactsData.user("钱多多");
		TestSupport.signIn(context, me);
	}

	/** Opens the contact book tab once both its loads (initData's and autoRefresh's) have come, and checks its rows. */
	private void openBook(final int count) {
		// setup() takes the activity through its start-up; idling the main looper afterwards lets
		// the tab click's fragment change take effect before the fragments are searched.
		main = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)).setup().get();
		main.findViewById(R.id.tab_txl).performClick();
		shadowOf(main.getMainLooper()).idle();
		// Only the fragment that is not hidden is taken, so book is the instance the tab shows.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof TongxunluFragment && !f.isHidden()) {
				book = (TongxunluFragment) f;
			}
		}
		list = (ListView) book.getView().findViewById(R.id.list_view_user_list);
		// The count is checked only after the replies, so both loads have replaced the rows.
		TestSupport.waitForReplies();
		assertEquals(count, rows(list).getCount());
	}

	/**
	 * Indexes the wrapped adapter, so row 0 is the first contact; delete's position instead counts
	 * the header row, so delete(3) hits name(2).
	 */
	private String name(int i) {
		return ((SortModel) rows(list).getItem(i)).getName();
	}

	/** The long-press menu's delete on row i of the list (its header row counted). */
	private void delete(final int position) {
		// The fragment is handed a menu item carrying the row position in its menu info; the view
		// is null and the id is 0.
		book.onContextItemSelected(new RoboMenuItem(R.id.delete_txl) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, position, 0);
			}
		});
	}

	/**
	 * The contacts are inserted out of order so the tests can check the book sorts them; zhang
	 * alone gets a cust_name, which appears as his company label.
	 */
	private void fillBook() {
		zhang = ContactsData.user("张三");
		zhang.put("cust_name", "张记粮行");
		li = ContactsData.user("李四");
		ContactsData.addToBook(me, ContactsData.user("8号仓"));
		ContactsData.addToBook(me, zhang);
		ContactsData.addToBook(me, li);
		ContactsData.addToBook(me, ContactsData.user("阿明"));
	}

	@Test
	public void theBookListsAtoZReloadsDeletesAndOpensAContact() {
		fillBook();
		openBook(4);
		// Sorted by initial: A, L, Z, and the name starting with a digit comes last.
		assertEquals("阿明", name(0));
		assertEquals("李四", name(1));
		assertEquals("张三", name(2));
		assertEquals("8号仓", name(3));
		// Row 2 of the wrapped adapter is zhang, so his company label shows his cust_name.
		assertEquals("张记粮行", ((TextView) rows(list).getView(2, null, list).findViewById(R.id.label_gongsi)).getText().toString());
		View sideBar = book.getView().findViewById(R.id.sild_bar);
		assertEquals(View.VISIBLE, sideBar.getVisibility());
		// The y value is the middle of the 26th of 27 equal slots of the bar (25.5 / 27 of its
		// height), and the popup letter is expected to be Z.
		sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, sideBar.getHeight() * 25.5f / 27, 0));
		TextView letter = (TextView) book.getView().findViewById(R.id.txt_dialog);
		assertEquals("Z", letter.getText().toString());
		assertEquals(View.VISIBLE, letter.getVisibility());

		// Position 2 counts the header, so this is li's row (name(1)), and the detail intent must
		// carry li's id.
		list.performItemClick(null, 2, 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(UserDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(String.valueOf(li.get("user_id")), detail.getStringExtra("twoUserId"));

		// Position 3 with the header counted is zhang; afterwards the remaining rows are the A and
		// L contacts and the digit one, which moves to index 2.
		delete(3);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "删除成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(3, rows(list).getCount());
		assertEquals("8号仓", name(2));
		assertFalse(ContactApi.inBook(Backend.get(), me.get("user_id"), zhang.get("user_id")));

		// The new contact is added only in the backend, so it shows up only through the refresh;
		// its W initial sorts after L and before the digit name, so it lands at index 2.
		ContactsData.addToBook(me, ContactsData.user("王五"));
		((VelviZoSwipeRefreshLayout) book.getView().findViewById(R.id.swipeLayout)).autoRefresh();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).getCount() == 4;
			}
		});
		assertEquals("王五", name(2));
	}

	@Test
	public void theBookLeadsToAddingPhoneContactsAndSearch() {
		// With an empty book the side bar stays hidden.
		openBook(0);
		assertEquals(View.GONE, book.getView().findViewById(R.id.sild_bar).getVisibility());
		// The three arrays run in parallel, pairing each button with the screen it must start.
		// ll_txl sits in the list's header row, so its view is built from the full adapter's
		// position 0; the other two are in the fragment's own view.
		int[] ids = { R.id.img_add, R.id.ll_txl, R.id.img_sousuo };
		Class<?>[] screens = { TongxunAddFriendsActivity.class, TongxunluActivity.class, SousuoActivity.class };
		for (int i = 0; i < ids.length; i++) {
			View root = ids[i] == R.id.ll_txl ? list.getAdapter().getView(0, null, list) : book.getView();
			root.findViewById(ids[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void deletingAnEntryThatIsGoneKeepsTheRow() {
		fillBook();
		openBook(4);
		// li's book row is removed behind the screen's back; delete(2) (header counted) then
		// targets li, and the list keeps all four rows.
		Backend.get().table("phonebook").removeAll(Backend.get().find("phonebook", "user_id", me.get("user_id"), "two_user_id", li.get("user_id")));
		delete(2);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "该联系人不存在".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(4, rows(list).getCount());
	}

	@Test
	public void searchFindsContactsByNamePinyinOrCompany() {
		fillBook();
		openBook(4);
		book.getView().findViewById(R.id.img_sousuo).performClick();
		final SousuoActivity search = TestSupport.launch(shadowOf(main).getNextStartedActivity());
		final EditText box = (EditText) search.findViewById(R.id.txt_filter_edit);
		final ListView found = (ListView) search.findViewById(R.id.list_view_user_list);
		// The text is set again on every poll, since the search data may arrive after the first
		// setText; "zhang" matches one row by pinyin.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				box.setText("zhang");
				return rows(found).getCount() == 1;
			}
		});
		assertEquals(View.VISIBLE, found.getVisibility());
		// The company name matches the same single row, whose click opens zhang's detail.
		box.setText("张记");
		assertEquals(1, rows(found).getCount());
		rows(found).getView(0, null, found).performClick();
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(UserDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(String.valueOf(zhang.get("user_id")), detail.getStringExtra("twoUserId"));
		// Clearing the text hides the result list, and a name that no contact has gives no rows.
		box.setText("");
		assertEquals(View.GONE, found.getVisibility());
		box.setText("赵");
		assertEquals(0, rows(found).getCount());
	}
}
