package com.velvizo.publish;

import static com.velvizo.TestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvizo.R;
import com.velvizo.TestSupport;
import com.velvizo.backend.Backend;

import de.greenrobot.event.EventBus;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Shared by the publishing tests: users, listings in the store, the screens a screen opens, the
 * pickers' dialogs and the rows of lists.
 */
public final class PublishSupport {

	static final String CORN = "Ey8p30ij63ji00F";

	private PublishSupport() {
	}

	static String phone() {
		return "136" + (10000000 + (int) (Math.random() * 89999999));
	}

	/** A listing of user's in the store, as one published earlier (type "0" supply, "1" purchase). */
	static Map<String, Object> listing(Map<String, Object> user, String type, String title, String price) {
		Backend b = TestSupport.backend();
		return b.insert("product", "product_id", Integer.parseInt(b.newId()), "add_user", user.get("user_id"),
				"user_id", user.get("user_id"), "product_type", type, "product_status", "1", "product_name", title,
				"tradename_id", CORN, "grade", "2", "product_pricce", price, "product_number", "100",
				"particular_year", "2016年", "province_id", "21", "source_area", "2107", "delivery_province_id", "22",
				"delivery_city_id", "2201", "product_desc", "干净", "water_content", "14", "detail_img_path", "");
	}

	/** The picture picker's answer: a picture, as the picture screen hands it back. */
	static Intent picture() {
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return new Intent().putExtra("bitmap", out.toByteArray()).putExtra("imgpath", "/sdcard/a.png");
	}

	/** The listing of the store with that title. */
	static Map<String, Object> product(String title) {
		return TestSupport.backend().first("product", "product_name", title);
	}

	private static final List<Activity> OPENED = new ArrayList<Activity>();

	/** Starts the screen the intent names. */
	static <T extends Activity> T open(Intent intent) {
		T screen = TestSupport.launch(intent);
		OPENED.add(screen);
		return screen;
	}

	/** Picks a trade name in the trade-name picker that screen opened. */
	static void pickTradeName(Activity screen, String name) {
		final Activity classify = next(screen);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((ListView) classify.findViewById(R.id.classify_lv)).getAdapter() != null;
			}
		});
		ListView rows = (ListView) classify.findViewById(R.id.classify_lv);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			if (name.equals(((TextView) row.findViewById(R.id.item_classify_tv)).getText().toString())) {
				row.performClick();
				return;
			}
		}
		throw new AssertionError(name);
	}

	/** Picks grade button gradeId in the grade screen that screen opened, and publishes it. */
	static void pickGrade(Activity screen, int gradeId) {
		Activity rank = next(screen);
		rank.findViewById(gradeId).performClick();
		rank.findViewById(R.id.newrank_publish).performClick();
	}

	/** Starts the screen that screen asked for. */
	static <T extends Activity> T next(Activity screen) {
		return open(shadowOf(screen).getNextStartedActivity());
	}

	/** Takes the screens a test opened off the event bus, with the choices they left on it. */
	static void closeAll() {
		for (Activity screen : OPENED) {
			if (EventBus.getDefault().isRegistered(screen)) {
				EventBus.getDefault().unregister(screen);
			}
			for (Fragment f : screen instanceof FragmentActivity
					? ((FragmentActivity) screen).getSupportFragmentManager().getFragments() : new ArrayList<Fragment>()) {
				if (EventBus.getDefault().isRegistered(f)) {
					EventBus.getDefault().unregister(f);
				}
			}
		}
		OPENED.clear();
		EventBus.getDefault().removeAllStickyEvents();
	}

	static void waitForToast(final String text) {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	static void waitForFinish(final Activity screen) {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen.isFinishing();
			}
		});
	}

	/** Presses the button with that text on the dialog shown last (a picker's 确定 or 取消). */
	static void pressOnDialog(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		for (View v : views(dialog.getWindow().getDecorView())) {
			if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
				v.performClick();
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/** Waits until the dialog shown last shows that text. */
	static void waitUntilShown(final String text) {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				if (dialog == null || !dialog.isShowing()) {
					return false;
				}
				for (View v : views(dialog.getWindow().getDecorView())) {
					if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
						return true;
					}
				}
				return false;
			}
		});
	}

	/** The lists of the dialog shown last, in order (the city picker's province, city, county). */
	static List<ListView> dialogLists() {
		List<ListView> lists = new ArrayList<ListView>();
		for (View v : views(ShadowDialog.getLatestDialog().getWindow().getDecorView())) {
			if (v instanceof ListView) {
				lists.add((ListView) v);
			}
		}
		return lists;
	}

	private static List<View> views(View root) {
		List<View> all = new ArrayList<View>();
		all.add(root);
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				all.addAll(views(((ViewGroup) root).getChildAt(i)));
			}
		}
		return all;
	}

	/** Taps the row of list whose adapter item (or text) is text, once the list has its rows. */
	static void tapRow(final ListView list, final String text) {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return position(list, text) >= 0;
			}
		});
		int i = position(list, text);
		list.performItemClick(null, i, i);
	}

	private static int position(ListView list, String text) {
		ListAdapter a = list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			if (text.equals(String.valueOf(a.getItem(i)))) {
				return i;
			}
		}
		return -1;
	}

	/** The value of a screen's field that no view shows (a picker's popup, an id looked up). */
	static Object field(Object screen, String name) {
		try {
			Field f = screen.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(screen);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The fragment of class type that screen holds. */
	public static <T extends Fragment> T fragment(FragmentActivity screen, Class<T> type) {
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** The rows of the pull-to-refresh list listId of screen's fragment of class type, or -1 before it shows. */
	static int count(FragmentActivity screen, Class<? extends Fragment> type, int listId) {
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f) && f.getView() != null) {
				ListAdapter a = rows(f, listId);
				return a == null ? -1 : a.getCount();
			}
		}
		return -1;
	}

	/** The adapter behind a pull-to-refresh list of fragment's view. */
	static ListAdapter rows(Fragment fragment, int listId) {
		ListView list = ((PullToRefreshListView) fragment.getView().findViewById(listId)).getRefreshableView();
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}
}
