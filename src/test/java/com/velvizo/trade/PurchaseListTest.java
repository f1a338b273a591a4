package com.velvizo.trade;

import static com.velvizo.TestSupport.waitForNextActivity;
import static com.velvizo.TestSupport.waitUntil;
import static com.velvizo.trade.TradeData.adapter;
import static com.velvizo.trade.TradeData.latestPopup;
import static com.velvizo.trade.TradeData.position;
import static com.velvizo.trade.TradeData.text;
import static com.velvizo.trade.TradeData.waitForPopup;
import static com.velvizo.trade.TradeData.waitForRows;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvizo.R;
import com.velvizo.TestSupport;
import com.velvizo.backend.Backend;
import com.velvizo.bean.MsgBean;
import com.velvizo.home.LiangXiaoDetailActivity;
import com.velvizo.home.SellLiangFragment;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The grain purchase list: paging, the region, kind and sort menus, and a row's detail. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseListTest {

	@Test
	public void purchaseListWithMenusSortAndPaging() {
		Backend b = TestSupport.backend();
		TestSupport.signIn(RuntimeEnvironment.getApplication(), TestSupport.user("13955000001", "secret1"));
		Map<String, Object> buyer = TradeData.trader("13755000002", "采购方", "采购粮库", 0, "41", "4101", "", 0, 1,
				"玉米");
		for (int i = 0; i < 9; i++) {
			TradeData.product(buyer, 1, "二七麸皮" + i, 1800 + i, "606FwY8rj80yOJ6", 2, "41", "4101", "410103");
		}
		TradeData.product(buyer, 1, "中原玉米一等", 2500, "Ey8p30ij63ji00F", 1, "41", "4101", "410102");
		Map<String, Object> newest = TradeData.product(buyer, 1, "中原玉米二等", 2200, "Ey8p30ij63ji00F", 2, "41", "4101",
				"410102");
		int purchases = b.find("product", "product_type", 1, "product_status", 1).size();

		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SellLiangFragment())
				.commitNow();
		PullToRefreshListView pull = (PullToRefreshListView) host.findViewById(R.id.listview);
		ListView list = pull.getRefreshableView();
		waitForRows(list, 10);
		// the list loads twice (initData, autoRefresh): both replies in before paging
		TestSupport.waitForReplies();
		assertEquals("中原玉米二等", text(list, 0, R.id.tv_title));
		assertEquals("国标二等粮", text(list, 0, R.id.tv_grade));
		TradeData.pullUp(pull);
		waitForRows(list, Math.min(20, purchases));

		list.performItemClick(null, 1, 0);
		Intent detail = waitForNextActivity(host);
		assertEquals(LiangXiaoDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(String.valueOf(newest.get("product_id")), detail.getStringExtra("product_id"));
		assertEquals("采购", EventBus.getDefault().getStickyEvent(MsgBean.class).getMsg());

		// region: province, city, county
		host.findViewById(R.id.ll1).performClick();
		View menu = waitForPopup(null);
		ListView yiji = (ListView) menu.findViewById(R.id.yijicandan);
		yiji.performItemClick(null, position(adapter(yiji), yiji, "河南省"), 0);
		final ListView erji = (ListView) menu.findViewById(R.id.erjicaidan);
		waitUntil(() -> erji.getVisibility() == View.VISIBLE);
		erji.performItemClick(null, position(adapter(erji), erji, "郑州市"), 0);
		final ListView sanji = (ListView) menu.findViewById(R.id.sanjicaidan);
		waitUntil(() -> sanji.getVisibility() == View.VISIBLE);
		sanji.performItemClick(null, position(adapter(sanji), sanji, "中原区"), 0);
		waitForRows(list, 2);

		// kind, then grade
		PopupWindow region = latestPopup();
		host.findViewById(R.id.ll2).performClick();
		menu = waitForPopup(region);
		((ListView) menu.findViewById(R.id.yijicandan)).performItemClick(null, 1, 0);
		((ListView) menu.findViewById(R.id.erjicaidan)).performItemClick(null, 1, 0);
		waitForRows(list, 1);
		assertEquals("中原玉米一等", text(list, 0, R.id.tv_title));

		// sort by price, kind and grade cleared
		PopupWindow kind = latestPopup();
		host.findViewById(R.id.ll3).performClick();
		menu = waitForPopup(kind);
		((ListView) menu.findViewById(R.id.yijicandan)).performItemClick(null, 2, 0);
		waitForRows(list, 2);
		assertEquals("中原玉米二等", text(list, 0, R.id.tv_title));
		assertEquals("2500", text(list, 1, R.id.tv_price));
	}
}
