/*
 * Lists the companies of one market, whose id and display name arrive in the launching intent,
 * loading twelve rows per page. init sets the title, requests page one and binds the adapter; a
 * swipe reloads page one and a pull-up on the list loads the next page. pageno is shared by the
 * listeners, initHainamInfo and handler: it is incremented before a load-more request and
 * decremented when that load fails. hainanlist backs the adapter and the item clicks; REFRESH
 * replaces it and PULLUPTOREFRES appends to it.
 */
package com.velvizo.fragment.hainan;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvizo.R;
import com.velvizo.activity.BaseActivity;
import com.velvizo.activity.HuaBeiDetailsActivity;
import com.velvizo.adapter.Home_Qiye_Adapter;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.HainanBean;
import com.velvizo.bean.HannanBean;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.NoNetView;
import com.velvizo.view.VelviZoSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class BaiShuiTang_Activity extends BaseActivity implements View.OnClickListener{
	private TextView title;
	private ImageView bst_return;
	private NoNetView noNetView;
	private PullToRefreshListView listView;
	private VelviZoSwipeRefreshLayout swipeLayout;
	private Home_Qiye_Adapter hainanAdapter;
	private List<HannanBean> hainanlist;
	/**
	 * Used as message codes in handler, so both must differ from the 404 case.
	 */
	private final int REFRESH=1;
	private final int PULLUPTOREFRES=2;
	private int pageno = 1;
	/**
	 * Market id taken from the intent and sent unchanged with every page request; stays empty if
	 * no intent was delivered.
	 */
	private String msg="";
	@Override
	public void initView() {
		super.initView();
		setContentView(R.layout.activity_baishuitang);
		title=(TextView)findViewById(R.id.bst_title);
		bst_return=(ImageView)findViewById(R.id.bst_return);
		noNetView=(NoNetView)findViewById(R.id.bst_ll_error);
		listView=(PullToRefreshListView)findViewById(R.id.bst_listview);

		swipeLayout = (VelviZoSwipeRefreshLayout) findViewById(R.id.bst_swipeLayout);
		// The pull-down callback is empty, so reloading page one is left to swipeLayout.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		swipeLayout.autoRefresh();
		VelviZoUtil.setSwipeLayout(context, listView.getRefreshableView(), swipeLayout);
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (!VelviZoUtil.IsHaveInternet(context)) {
					VelviZoUtil.getErroToast(context);
					listView.postDelayed(new Runnable() {

						@Override
						public void run() {
							swipeLayout.setRefreshing(false);
						}
					}, 1000);
				} else {
					// Reset before the request so the reply is page one and the REFRESH branch
					// replaces the rows.
					pageno=1;
					initHainamInfo(msg,REFRESH);
					swipeLayout.setRefreshing(true);
				}
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!VelviZoUtil.IsHaveInternet(context)) {
					VelviZoUtil.getErroToast(context);
					listView.postDelayed(new Runnable() {
						@Override
						public void run() {
							listView.onRefreshComplete();
						}
					}, 1000);
				} else {
					// Incremented before the request; a code other than 0 or the 404 branch steps
					// it back, so the next pull asks for the same page again.
					pageno++;
					initHainamInfo(msg,PULLUPTOREFRES);
				}
			}
		});
		bst_return.setOnClickListener(this);
	}
	private void initHainamInfo(String msg, int flag) {
		// pageNo is one-based; companyPinzhong is always sent empty.
		RequestParams params = new RequestParams("http://app.grainmarket.example/website-mg//CompanyNew/selectCompanyNewX2");
		params.addBodyParameter("companyGrainmarket",msg);
		params.addBodyParameter("pageNo", "" + pageno);
		params.addBodyParameter("pageSize","12");
		params.addBodyParameter("companyPinzhong","");
		VelviZoHttp.postHttp(handler, params, flag, 2);
	}
	@Override
	public void init() {
		super.init();
		Intent intent = getIntent();
		if (intent != null) {
			title.setText(intent.getStringExtra("setCompanyGrainmarketname"));
			msg=intent.getStringExtra("setCompanyGrainmarket");
			// The request is asynchronous, so the adapter created below exists by the time handler
			// parses the reply.
			initHainamInfo(msg,REFRESH);
		}
		hainanlist=new ArrayList<>();
		hainanAdapter=new Home_Qiye_Adapter(context,hainanlist);
		listView.setAdapter(hainanAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the list header, so position 1 maps to hainanlist index 0.
				if (position-1 != -1) {
					Intent intent = new Intent(context, HuaBeiDetailsActivity.class);
					intent.putExtra("companyId",""+hainanlist.get(position-1).getCompany_id());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.bst_return:
				finish();
				break;
		}
	}
	/**
	 * Handles the responses of the refresh and load-more requests.
	 */
	Handler handler = new Handler()

	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = (String) msg.obj;
			switch (msg.what) {

				case REFRESH:
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					swipeLayout.setRefreshing(false);
					try {

						BaseBean<HainanBean> baseBean = gson.fromJson(result, new TypeToken<BaseBean<HainanBean>>() {
						}
								.getType());
						if (baseBean != null && baseBean.getCode() == 0) {
							HainanBean hb = baseBean.getContent();
							// The field is reassigned, so item clicks and later appends use the
							// new page.
							hainanlist = hb.getList();
							if (hainanlist != null && hainanlist.size() > 0) {
								noNetView.setVisibility(View.GONE);
								listView.setVisibility(View.VISIBLE);
								// An empty or missing list instead hides the list and shows
								// noNetView.
								hainanAdapter.setList(hainanlist,0);
							} else {
								noNetView.setVisibility(View.VISIBLE);
								listView.setVisibility(View.GONE);
							}
						} else {
							if (!StringUtils.isEmpty(baseBean.getMsg())) {
								VelviZoUtil.getToast(context, baseBean.getMsg());
							}
						}
					} catch (Exception e) {

						e.printStackTrace();
					}
					break;

				case PULLUPTOREFRES:
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					// Completed before parsing, so the indicator stops even when parsing throws.
					listView.onRefreshComplete();
					try {

						BaseBean<HainanBean> baseBean = gson.fromJson(result, new TypeToken<BaseBean<HainanBean>>() {
						}
								.getType());
						if (baseBean != null && baseBean.getCode() == 0) {
							HainanBean hb = baseBean.getContent();
							List<HannanBean> list = hb.getList();
							if (list != null && list.size() > 0) {
								hainanlist.addAll(list);
							}else {
								VelviZoUtil.getToast(context, "没有更多数据了");
							}
							// Called whether or not rows were added, keeping the adapter on the
							// same list the clicks read.
							hainanAdapter.setList(hainanlist,0);
						}else{
							// E.g. pageno 3 fails: it returns to 2, so the next pull requests page
							// 3 again.
							pageno--;
							if (!StringUtils.isEmpty(baseBean.getMsg())) {
								VelviZoUtil.getToast(context, baseBean.getMsg());
							}
						}
					} catch (Exception e) {

						e.printStackTrace();
					}
					break;

				case 404:
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					swipeLayout.setRefreshing(false);
					listView.onRefreshComplete();
					// Keeps pageno at one or more; after a failed swipe refresh pageno is already
					// 1 and is left unchanged.
					if (pageno > 1) {
						pageno--;
					}
					VelviZoUtil.getToast(context,"服务器连接失败");
					break;
			}
		}

	};
}
