package com.velvizo.contacts;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvizo.TestSupport;
import com.velvizo.activity.MainActivity;
import com.velvizo.backend.Backend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The contacts tests' users, contact books and the device's phone book.
 */
public final class ContactsData {

	private static int next = (int) (Math.random() * 90000);

	private ContactsData() {
	}

	/** A fresh phone number of this area. */
	static String phone() {
		return "13512" + (100000 + next++);
	}

	/** A user with a completed profile and the given name. */
	static Map<String, Object> user(String name) {
		Map<String, Object> user = TestSupport.user(phone(), "secret1");
		user.put("contact_name", name);
		return user;
	}

	/** Puts other into owner's contact book, as phoneBook/insert.do does. */
	static void addToBook(Map<String, Object> owner, Map<String, Object> other) {
		Backend b = Backend.get();
		b.insert("phonebook", "phonebook_id", Integer.parseInt(b.newId()), "user_id", owner.get("user_id"),
				"two_user_id", other.get("user_id"));
	}

	/** The list's own rows, without its header rows. */
	static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The text of the view with the id in row i of the list's own rows. */
	static String text(ListView list, int i, int id) {
		return ((TextView) rows(list).getView(i, null, list).findViewById(id)).getText().toString();
	}

	/** Taps the row of the main screen's 'my' tab with the title and returns the screen it starts. */
	public static Intent fromMyTab(String title) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("flag", 4)).setup().get();
		shadowOf(main.getMainLooper()).idle();
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof ListFragment && f.isVisible()) {
				ListView list = ((ListFragment) f).getListView();
				for (int i = 0; i < list.getCount(); i++) {
					if (title.equals(list.getItemAtPosition(i))) {
						list.performItemClick(null, i, i);
						return shadowOf(main).getNextStartedActivity();
					}
				}
			}
		}
		throw new AssertionError("no row " + title);
	}

	/** Gives the device these contacts (name, number, name, number, ...) and the right to read them. */
	static void phoneBook(String... nameAndNumber) {
		PhoneBook.rows.clear();
		for (int i = 0; i + 1 < nameAndNumber.length; i += 2) {
			PhoneBook.rows.add(new String[] { nameAndNumber[i], nameAndNumber[i + 1] });
		}
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
	}

	/** The device's contacts provider: its phone numbers, one row each. */
	public static class PhoneBook extends ContentProvider {
		static final List<String[]> rows = new ArrayList<String[]>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (String[] row : rows) {
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					values[i] = ContactsContract.CommonDataKinds.Phone.NUMBER.equals(projection[i]) ? row[1] : row[0];
				}
				cursor.addRow(values);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
