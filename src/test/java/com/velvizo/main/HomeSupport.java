package com.velvizo.main;

import static com.velvizo.TestSupport.waitUntil;

import android.widget.AdapterView;

import com.velvizo.backend.Backend;
import com.velvizo.backend.MarketApi;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Shared by the main-screen tests: users, companies, and waiting for a list to fill.
 */
final class HomeSupport {

	private HomeSupport() {
	}

	static String phone() {
		return "136" + (10000000 + (int) (Math.random() * 89999999));
	}

	static Map<String, Object> company(String name, String gang, String qiye) {
		return MarketApi.newCompany(Backend.get(), "company_name", name, "company_gang", gang, "company_qiye", qiye,
				"company_pinzhong", "玉米", "company_price", "1.25", "old_price", "0.02");
	}

	/** Waits until the list or grid shows count rows. */
	static void waitForRows(final AdapterView<?> list, final int count) {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		});
	}
}
