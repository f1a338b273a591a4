/*
 * Checks the supply/purchase detail screen (LiangXiaoDetailActivity) and the short purchase detail
 * (PurchaseDetailActivity) against listings seeded through TradeData. Each test launches a screen
 * with the listing's add_user and product_id as string extras, and polls until the loaded fields
 * appear. It then checks the labels, the keep rows that following writes and removes, the dialogs
 * for chat and buy, and the intent of the next activity. App.HuiYuan is static and another test
 * sets it to "1", so setUp resets it.
 */
package com.velvizo.trade;

import static com.velvizo.TestSupport.text;
import static com.velvizo.TestSupport.waitForNextActivity;
import static com.velvizo.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvizo.R;
import com.velvizo.TestSupport;
import com.velvizo.an.App;
import com.velvizo.backend.Backend;
import com.velvizo.home.LiangXiaoDetailActivity;
import com.velvizo.home.PurchaseDetailActivity;
import com.velvizo.home.UserDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** A listing's detail page and the short purchase detail: what they show, follow, chat and buy. */
@RunWith(RobolectricTestRunner.class)
public class ListingDetailTest {

	private Backend b;
	private Context context;
	private Map<String, Object> me;
	private Map<String, Object> seller;

	@Before
	public void setUp() {
		b = TestSupport.backend();
		context = RuntimeEnvironment.getApplication();
		App.HuiYuan = "";
		// Appending a fresh backend id between the fixed parts gives each run its own phone
		// number.
		me = TestSupport.user("13977" + b.newId() + "01", "secret1");
		TestSupport.signIn(context, me);
		// A separate seller makes the listings someone else's, so the action bar shows; the second
		// test shows it hidden on the viewer's own listing.
		seller = TradeData.trader("13977" + b.newId() + "02", "详情卖家", "详情粮贸", 0, "23", "2301", "", 2, 1, "玉米");
	}

	private Map<String, Object> cornListing() {
		Map<String, Object> p = TradeData.product(seller, 0, "东北二等黄玉米", 2300, "Ey8p30ij63ji00F", 1, "11", "1101",
				"110101");
		// The extra fields are put on the returned map after creation, and the screen shows them,
		// so that map is the stored row.
		p.put("water_content", "14");
		p.put("bulk_density", "720");
		p.put("province_id", "23");
		p.put("source_area", "2301");
		p.put("particular_year", "2023");
		p.put("product_desc", "烘干粮，无霉变");
		// Two comma-separated image paths yield the two children of xq_ll checked below.
		p.put("detail_img_path", "http://img.grain.example/a.jpg,http://img.grain.example/b.jpg");
		return p;
	}

	private static <T extends Activity> T open(Class<T> type, Map<String, Object> p) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		intent.putExtra("add_user", String.valueOf(p.get("add_user")));
		intent.putExtra("product_id", String.valueOf(p.get("product_id")));
		// String.valueOf turns whatever type the row holds into the string extras that the screen
		// reads.
		return TestSupport.launch(intent);
	}

	/** The message of the dialog shown last, or null when it has none (the loading spinner). */
	private static String latestDialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// A missing or dismissed dialog, or one without tv_content such as the loading spinner,
		// yields null, so waits on it stay false.
		TextView content = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.tv_content);
		return content == null ? null : content.getText().toString();
	}

	@Test
	public void listingShowsItsDetailAndIsFollowed() {
		final Map<String, Object> p = cornListing();
		final LiangXiaoDetailActivity detail = open(LiangXiaoDetailActivity.class, p);
		// The test also waits on the seller name, because the title can appear before the seller
		// part is filled.
		waitUntil(() -> "东北二等黄玉米".equals(text(detail, R.id.tv_biaoti)) && text(detail, R.id.tv_xingming).length() > 0);
		assertEquals("供应详情", text(detail, R.id.tv_title));
		assertEquals("2300元/吨", text(detail, R.id.tv_jiage));
		assertEquals("品类:玉米", text(detail, R.id.tv_trade));
		assertEquals("规格:国标一等粮", text(detail, R.id.tv_grade));
		assertEquals("水份≤:14%", text(detail, R.id.tv_water_content));
		assertEquals("年限:2023", text(detail, R.id.tv_year));
		assertEquals("产地:黑龙江省哈尔滨市", text(detail, R.id.tv_address));
		assertEquals("交货地:北京市北京市东城区", text(detail, R.id.tv_deal));
		// No crude protein value is seeded, so that row is hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.tv_crude_protein).getVisibility());
		assertEquals(2, ((LinearLayout) detail.findViewById(R.id.xq_ll)).getChildCount());
		assertEquals("姓名：详情卖家", text(detail, R.id.tv_xingming));
		assertEquals("详情粮贸", text(detail, R.id.tv_gongsimingcheng));
		String phone = String.valueOf(seller.get("phone"));
		// Masking keeps characters 0–2 and everything from index 7 on, with four asterisks
		// between; for example, 13977123402 becomes 139****3402.
		assertEquals("电话：" + phone.substring(0, 3) + "****" + phone.substring(7) + "   会员可见！",
				text(detail, R.id.tv_dianhua));

		// Each press toggles following: the first adds a keep row for this user and listing, and
		// the second removes it.
		detail.findViewById(R.id.ll_collect).performClick();
		waitUntil(() -> "取消".equals(text(detail, R.id.ll_collect_text)));
		assertNotNull(b.first("keep", "user_id", me.get("user_id"), "product_id", p.get("product_id")));
		detail.findViewById(R.id.ll_collect).performClick();
		waitUntil(() -> "关注".equals(text(detail, R.id.ll_collect_text)));
		assertNull(b.first("keep", "user_id", me.get("user_id"), "product_id", p.get("product_id")));

		// an unverified viewer is asked to verify before chatting; buying is for the PC site
		detail.findViewById(R.id.ll_chat).performClick();
		waitUntil(() -> "您尚未通过认证，认证后才能使用此功能".equals(latestDialogText()));
		// Dismissing it leaves no verification dialog showing when buy opens its own.
		ShadowDialog.getLatestDialog().dismiss();
		detail.findViewById(R.id.ll_buy_now).performClick();
		// No wait is needed, because the buy dialog is shown directly on click.
		assertEquals("手机端暂时不支持交易，请到电脑端进行交易。", latestDialogText());

		detail.findViewById(R.id.rl_user_info).performClick();
		Intent profile = waitForNextActivity(detail);
		assertEquals(UserDetailActivity.class.getName(), profile.getComponent().getClassName());
		// The profile screen gets the seller's user id under the key twoUserId.
		assertEquals(String.valueOf(seller.get("user_id")), profile.getStringExtra("twoUserId"));
	}

	@Test
	public void ownListingHidesTheBarAndAMissingOneIsReported() {
		Map<String, Object> own = TradeData.product(me, 1, "我的求购", 2000, "Ey8p30ij63ji00F", 2, "", "", "");
		final LiangXiaoDetailActivity detail = open(LiangXiaoDetailActivity.class, own);
		waitUntil(() -> "采购详情".equals(text(detail, R.id.tv_title)));
		// On the viewer's own listing, the bottom bar with follow, chat and buy is hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.dibuanniu).getVisibility());
		assertEquals("采购量:100吨", text(detail, R.id.tv_number));

		Map<String, Object> gone = TradeData.product(seller, 0, "已删除的", 1, "Ey8p30ij63ji00F", 1, "", "", "");
		// Removing the row after creating it leaves ids that load nothing, so the screen toasts
		// its not-found message.
		b.table("product").remove(gone);
		open(LiangXiaoDetailActivity.class, gone);
		waitUntil(() -> "该信息不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void purchaseDetailOpensPublisherAndChatForVerifiedViewer() {
		// Setting card_status to 2 on the signed-in user is what separates this test from the
		// first one, where chat raised the verification dialog; here chat starts the chat screen.
		me.put("card_status", 2);
		Map<String, Object> p = TradeData.product(seller, 1, "求购小麦", 2600, "1Bexf8xLnQ1522O", 2, "", "", "");
		p.put("product_desc", "长期求购");
		final PurchaseDetailActivity detail = open(PurchaseDetailActivity.class, p);
		waitUntil(() -> "求购小麦".equals(text(detail, R.id.tv_head)));
		assertEquals("¥：2600元/吨", text(detail, R.id.tv_price));
		assertEquals("长期求购", text(detail, R.id.tv_desc));

		detail.findViewById(R.id.ll_chat).performClick();
		Intent chat = waitForNextActivity(detail);
		// The chat screen is matched by class name as a string.
		assertEquals("com.velvizo.huanxin.ChatActivity", chat.getComponent().getClassName());
		assertEquals(String.valueOf(seller.get("user_id")), chat.getStringExtra("userId"));

		detail.findViewById(R.id.ll_user_info).performClick();
		assertEquals(UserDetailActivity.class.getName(), waitForNextActivity(detail).getComponent().getClassName());
	}
}
