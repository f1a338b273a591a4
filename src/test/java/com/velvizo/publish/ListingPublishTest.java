/*
 * Drives the grain-listing screens against the in-process backend with a signed-in user. It covers
 * a sell listing published from SupplyAndPurchaseActivity through PublicDeal, and a buy listing
 * through PurchaseActivity with a deadline and an address taken from a system property. It also
 * covers the grade picker NewRank, the date pickers, and the refusals for missing fields. Each
 * publish is checked twice: once by the product row the backend stored, found by title, and once
 * by the row count in the supply or purchase tab of a freshly opened SupplyAndPurchaseActivity.
 * Each test ends by clearing the address property and closing the screens it opened.
 */
package com.velvizo.publish;

import static com.velvizo.TestSupport.text;
import static com.velvizo.TestSupport.waitUntil;
import static com.velvizo.publish.PublishSupport.next;
import static com.velvizo.publish.PublishSupport.pickGrade;
import static com.velvizo.publish.PublishSupport.pickTradeName;
import static com.velvizo.publish.PublishSupport.pressOnDialog;
import static com.velvizo.publish.PublishSupport.product;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.baidu.location.LocationClient;
import com.velvizo.R;
import com.velvizo.TestSupport;
import com.velvizo.activity.ActivityRili;
import com.velvizo.activity.BuyingAndSellingActivity;
import com.velvizo.activity.DataPicke;
import com.velvizo.activity.DouboSize;
import com.velvizo.activity.NewRank;
import com.velvizo.activity.PublicDeal;
import com.velvizo.activity.PurchaseActivity;
import com.velvizo.activity.SuperDataPicke;
import com.velvizo.activity.SupplyAndPurchaseActivity;
import com.velvizo.activity.YearActivity;
import com.velvizo.activity.YesAndNo;
import com.velvizo.bean.CP_List;
import com.velvizo.bean.MsgBean;
import com.velvizo.fragment.gongying.PurchaseFragement;
import com.velvizo.fragment.gongying.Supplyfragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;


@RunWith(RobolectricTestRunner.class)
public class ListingPublishTest {

	private Context context;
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
		// Only the buy test sets the address property, and clearing it keeps later tests from
		// starting with that address already filled in.
		System.clearProperty(LocationClient.ADDRESS_PROPERTY);
		PublishSupport.closeAll();
	}

	/**
	 * Picking a year starts YearActivity as the next screen, and clicking one of its year views
	 * chooses that year.
	 */
	private static void pickYear(Activity screen, int yearId) {
		YearActivity year = next(screen);
		year.findViewById(yearId).performClick();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * Counts the rows in the given tab's gongying_listview on the my-listings screen.
	 */
	private static int myRows(SupplyAndPurchaseActivity mine, Class<? extends android.support.v4.app.Fragment> tab) {
		return PublishSupport.count(mine, tab, R.id.gongying_listview);
	}

	@Test
	public void sellListingIsPublishedFromMyListingsAndShownThere() {
		SupplyAndPurchaseActivity mine = PublishSupport.open(new Intent(context, SupplyAndPurchaseActivity.class));
		mine.findViewById(R.id.btn_fabu).performClick();
		final PublicDeal deal = next(mine);
		// PublicDeal opens with corn already set as the classification, so no trade-name pick is
		// needed here.
		assertEquals("玉米", text(deal, R.id.market_classify));
		((RadioButton) deal.findViewById(R.id.tv_type2)).setChecked(true);
		deal.findViewById(R.id.market_rank).performClick();
		pickGrade(deal, R.id.rank_no2);
		assertEquals("二等粮", text(deal, R.id.market_rank));
		deal.findViewById(R.id.market_year).performClick();
		pickYear(deal, R.id.year_16);
		type(deal, R.id.m_title, "锦州二等玉米");
		type(deal, R.id.market_price, "1850");
		type(deal, R.id.market_number, "300");
		// Confirming the origin dialog without changes gives the Liaoning address asserted below.
		// In the delivery dialog, the first two lists are tapped, and the county shown comes from
		// the dialog's own selection.
		deal.findViewById(R.id.market_address).performClick();
		pressOnDialog("确定");
		deal.findViewById(R.id.market_deal).performClick();
		PublishSupport.tapRow(PublishSupport.dialogLists().get(0), "吉林省");
		PublishSupport.tapRow(PublishSupport.dialogLists().get(1), "长春市");
		pressOnDialog("确定");
		assertEquals("辽宁省锦州市凌海市", text(deal, R.id.market_address));
		assertEquals("吉林省长春市农安县", text(deal, R.id.market_deal));
		// The area ids for origin and delivery are filled after the dialogs close, so the test
		// waits for them before publishing.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "2107".equals(PublishSupport.field(deal, "area_id"))
						&& "2201".equals(PublishSupport.field(deal, "deal_shiid"));
			}
		});
		// The picture is answered with result code 10, and publishing waits until its upload URL
		// is in the form's imgUrl list.
		deal.findViewById(R.id.scimg).performClick();
		shadowOf(deal).receiveResult(shadowOf(deal).getNextStartedActivity(), 10, PublishSupport.picture());
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((List<?>) PublishSupport.field(deal, "imgUrl")).size() == 1;
			}
		});
		deal.findViewById(R.id.market_publish).performClick();
		PublishSupport.waitForFinish(deal);
		// The stored row holds the choices: grade "2", the year as "2016年", province ids for
		// origin and delivery, and an upload URL for the picture.
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

		Map<String, Object> row = product("锦州二等玉米");
		assertEquals("0", row.get("product_type"));
		assertEquals(PublishSupport.CORN, row.get("tradename_id"));
		assertEquals("2", row.get("grade"));
		assertEquals("685", row.get("bulk_density"));
		assertEquals("2016年", row.get("particular_year"));
		assertEquals("21", row.get("province_id"));
		assertEquals("22", row.get("delivery_province_id"));
		assertEquals(user.get("user_id"), row.get("add_user"));
		assertTrue(String.valueOf(row.get("subject_img_path")).contains("/web/upload/file.do"));

		final SupplyAndPurchaseActivity again = PublishSupport.open(new Intent(context, SupplyAndPurchaseActivity.class));
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return myRows(again, Supplyfragment.class) == 1;
			}
		});
		// waitForReplies lets the remaining list replies land before the first adapter item is
		// read and the empty purchase tab is counted.
		TestSupport.waitForReplies();
		CP_List shown = (CP_List) PublishSupport.rows(PublishSupport.fragment(again, Supplyfragment.class),
				R.id.gongying_listview).getItem(0);
		assertEquals("锦州二等玉米", shown.getProduct_name());
		assertEquals("辽宁省", shown.getProvince_name());
		assertEquals(0, myRows(again, PurchaseFragement.class));
	}

	@Test
	public void buyListingWithDeadlineAndLocationIsPublishedAndShownUnderMyPurchases() {
		// The address property stands in for the located address. The form strips the leading
		// country part and shows the rest in purchase_address.
		System.setProperty(LocationClient.ADDRESS_PROPERTY, "中国辽宁省锦州市凌海市");
		final PurchaseActivity buy = PublishSupport.open(new Intent(context, PurchaseActivity.class));
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "辽宁省锦州市凌海市".equals(text(buy, R.id.purchase_address));
			}
		});
		buy.findViewById(R.id.classify).performClick();
		pickTradeName(buy, "玉米");
		buy.findViewById(R.id.purchase_rank).performClick();
		pickGrade(buy, R.id.rank_no1);
		assertEquals("一等粮", text(buy, R.id.purchase_rank));
		buy.findViewById(R.id.purchase_year).performClick();
		pickYear(buy, R.id.year_17);
		type(buy, R.id.p_title, "求购一等玉米");
		type(buy, R.id.purchase_price, "1900.5");
		type(buy, R.id.purchase_number, "500");

		buy.findViewById(R.id.purchase_publish).performClick();
		// With every other field filled, the missing deadline is the refusal reported.
		assertEquals("截止日不能为空", ShadowToast.getTextOfLatestToast());
		buy.findViewById(R.id.purchase_abort).performClick();
		// Confirming the deadline dialog unchanged yields tomorrow's date, formatted here as
		// yyyy-MM-dd to match the form's text.
		pressOnDialog("确定");
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		String deadline = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(tomorrow.getTime());
		assertEquals(deadline, text(buy, R.id.purchase_abort));

		buy.findViewById(R.id.purchase_deal).performClick();
		// The place popup is read from the popupWindow field. It has three levels of lists, and
		// choosing 全部 at the third level leaves "province-city" as the text and closes the popup.
		final PopupWindow places = (PopupWindow) PublishSupport.field(buy, "popupWindow");
		PublishSupport.tapRow((ListView) places.getContentView().findViewById(R.id.yijicandan), "吉林省");
		PublishSupport.tapRow((ListView) places.getContentView().findViewById(R.id.erjicaidan), "四平市");
		PublishSupport.tapRow((ListView) places.getContentView().findViewById(R.id.sanjicaidan), "全部");
		assertEquals("吉林省-四平市", text(buy, R.id.purchase_deal));
		assertFalse(places.isShowing());

		buy.findViewById(R.id.purchase_publish).performClick();
		PublishSupport.waitForFinish(buy);
		Map<String, Object> row = product("求购一等玉米");
		assertEquals("1", row.get("product_type"));
		assertEquals(deadline, row.get("listing_close_date"));
		assertEquals("2017年", row.get("particular_year"));
		assertEquals("22", row.get("delivery_province_id"));
		assertEquals("2203", row.get("delivery_city_id"));
		assertEquals("2107", row.get("source_area"));
		// The price is stored exactly as typed, one decimal included, under the product_pricce
		// key.
		assertEquals("1900.5", row.get("product_pricce"));

		final SupplyAndPurchaseActivity mine = PublishSupport.open(new Intent(context, SupplyAndPurchaseActivity.class));
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return myRows(mine, PurchaseFragement.class) == 1;
			}
		});
		TestSupport.waitForReplies();
		assertEquals(0, myRows(mine, Supplyfragment.class));
	}

	@Test
	public void branSpecsArePickedInTheirPopups() {
		// For 麸皮, grade 4 is hidden, and choosing grade 2 fills a crude protein value of 13.
		NewRank rank = PublishSupport.open(new Intent(context, NewRank.class).putExtra("rankname", "麸皮"));
		assertEquals(android.view.View.GONE, rank.findViewById(R.id.rank_no4).getVisibility());
		rank.findViewById(R.id.rank_no2).performClick();
		assertEquals("13", text(rank, R.id.rank_crude_protein));
		rank.findViewById(R.id.rank_is_powder).performClick();
		// The powder and state choices each open a separate screen whose pick is written back into
		// NewRank's fields.
		PublishSupport.<YesAndNo>next(rank).findViewById(R.id.yesandno_yes).performClick();
		rank.findViewById(R.id.rank_now_state).performClick();
		PublishSupport.<DouboSize>next(rank).findViewById(R.id.doubo_da).performClick();
		assertEquals("是", text(rank, R.id.rank_is_powder));
		assertEquals("大", text(rank, R.id.rank_now_state));
		// Publishing posts a sticky MsgBean with id 等级, the grade index as a string, and the rank
		// bean holding the extra choices.
		rank.findViewById(R.id.newrank_publish).performClick();
		MsgBean grade = EventBus.getDefault().getStickyEvent(MsgBean.class);
		assertEquals("等级", grade.getId());
		assertEquals("2", grade.getIndex());
		assertEquals("是", grade.getRankBean().getIs_powder());
		assertEquals("大", grade.getRankBean().getNow_state());
	}

	@Test
	public void datePickersAndTheUnfinishedFormOpen() {
		PublishSupport.open(new Intent(context, ActivityRili.class));
		pressOnDialog("确定");
		// Confirming ActivityRili's dialog shows its date and time as a toast, and the test
		// expects this fixed value.
		assertEquals("2010-08-02 09:33", ShadowToast.getTextOfLatestToast());
		SuperDataPicke picker = PublishSupport.open(new Intent(context, SuperDataPicke.class));
		((android.widget.DatePicker) picker.findViewById(R.id.datapicker)).updateDate(2017, 2, 5);
		picker.findViewById(R.id.datapicker_btn).performClick();
		assertEquals(23, shadowOf(picker).getResultCode());
		assertEquals("2017年3月5日", shadowOf(picker).getResultIntent().getStringExtra("rili"));
		PublishSupport.open(new Intent(context, DataPicke.class));
		BuyingAndSellingActivity form = PublishSupport.open(new Intent(context, BuyingAndSellingActivity.class));
		// Cancelling the unfinished BuyingAndSellingActivity form finishes it.
		form.findViewById(R.id.market_cancle).performClick();
		assertTrue(form.isFinishing());
	}

	@Test
	public void emptyOrWrongFieldsAreRefused() {
		PublicDeal deal = PublishSupport.open(new Intent(context, PublicDeal.class));
		// Refusals come in a fixed order, one per press: grade, then price, then origin, then
		// delivery place.
		deal.findViewById(R.id.market_publish).performClick();
		assertEquals("规格不能为空", ShadowToast.getTextOfLatestToast());
		deal.findViewById(R.id.market_rank).performClick();
		pickGrade(deal, R.id.rank_no1);
		deal.findViewById(R.id.market_publish).performClick();
		assertEquals("价格不能为空", ShadowToast.getTextOfLatestToast());
		// The price field keeps at most two decimals, so 1850.456 becomes 1850.45 by cutting the
		// third digit, not by rounding.
		type(deal, R.id.market_price, "1850.456");
		assertEquals("1850.45", text(deal, R.id.market_price));
		type(deal, R.id.market_number, "10");
		deal.findViewById(R.id.market_year).performClick();
		pickYear(deal, R.id.year_15);
		deal.findViewById(R.id.market_publish).performClick();
		assertEquals("产地不能为空", ShadowToast.getTextOfLatestToast());
		deal.findViewById(R.id.market_address).performClick();
		pressOnDialog("确定");
		deal.findViewById(R.id.market_deal).performClick();
		// Cancelling the delivery dialog leaves that place empty, which produces the last refusal.
		pressOnDialog("取消");
		deal.findViewById(R.id.market_publish).performClick();
		assertEquals("交货地不能为空", ShadowToast.getTextOfLatestToast());
		// None of the refusals starts another screen.
		assertNull(shadowOf(deal).getNextStartedActivity());

		// a grade for food without a grade table is a description, and an empty one is refused
		NewRank other = PublishSupport.open(new Intent(context, NewRank.class).putExtra("rankname", "其他"));
		other.findViewById(R.id.newrank_publish).performClick();
		assertEquals("不能发布空消息，请填写信息", ShadowToast.getTextOfLatestToast());
		assertFalse(other.isFinishing());
		// A grain with a grade table refuses publishing until a grade is chosen, and the screen
		// stays open.
		NewRank corn = PublishSupport.open(new Intent(context, NewRank.class).putExtra("rankname", "玉米"));
		corn.findViewById(R.id.newrank_publish).performClick();
		assertEquals("请选择等级", ShadowToast.getTextOfLatestToast());
		assertFalse(corn.isFinishing());
	}
}
