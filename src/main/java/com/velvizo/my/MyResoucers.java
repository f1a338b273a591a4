/*
 * Shows the current user's grain-source list in a pull-to-refresh list. A swipe-down on the outer
 * layout reloads page one, and a pull-up at the list's end loads the next page; both send the user
 * id and currentPage through VelviZoHttp. The reply comes back to the handler as a JSON string,
 * tagged with the flag given to initLoadData, and is parsed into BaseBean<List<BuAndSelBean>>. The
 * handler then replaces or extends buandsel and pushes it into the adapter, and item clicks read
 * the same list. init relies on initView having already assigned listView, and both load paths
 * share currentPage.
 */
package com.velvizo.my;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvizo.R;
import com.velvizo.activity.BaseActivity;
import com.velvizo.adapter.BuAndSelAdapter;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.BuAndSelBean;
import com.velvizo.home.LiangXiaoDetailActivity;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.MyTitleView;
import com.velvizo.view.NoNetView;
import com.velvizo.view.VelviZoSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 我的粮源
 */
public class MyResoucers extends BaseActivity implements View.OnClickListener{

	private MyTitleView titleview;
	private String userId;
	/**
	 * REFRESH and PULLUPTOREFRES are passed as the flag to initLoadData and come back as msg.what,
	 * choosing the replace or the append branch of the handler.
	 */
	private final int REFRESH=4;
	private final int PULLUPTOREFRES=5;
	/**
	 * Page number sent as current_page: set to 1 on swipe refresh, raised before a pull-up load
	 * and lowered again when that load fails, so the next pull-up asks for the same page again.
	 */
	private int currentPage=1;
	private VelviZoSwipeRefreshLayout swipeLayout;
	private PullToRefreshListView listView;
	private BuAndSelAdapter adapter;
	/**
	 * Rows currently shown; item clicks index into this list, so it must match what the adapter
	 * was last given.
	 */
	private List<BuAndSelBean>buandsel;

	private NoNetView errorview;


	/**
	 * Created with the activity, so it is bound to the looper of that thread and the view updates
	 * below run there.
	 */
	Handler handler =new Handler(){
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			// The reply body arrives as msg.obj and is cast for every message code, including 404.
			String result= (String) msg.obj;
			if(dialog!=null){
				dialog.dismiss();
			}
			switch (msg.what) {
				case REFRESH:
					if(dialog!=null){
						dialog.dismiss();
					}
					swipeLayout.setRefreshing(false);
					try {
						BaseBean<List<BuAndSelBean>> baseBean=gson.fromJson(result, new TypeToken<BaseBean<List<BuAndSelBean>>>(){}.getType());
						// Only code 0 counts as success; any other code on a refresh just stops
						// the swipe spinner and leaves the rows as they were.
						if(baseBean!=null&&baseBean.getCode()==0){
							buandsel=baseBean.getContent();
							if(buandsel!=null&&buandsel.size()>0){
								errorview.setVisibility(View.GONE);
								adapter.setList(buandsel);
								listView.onRefreshComplete();
							}else{
								// An empty or missing page still resets the adapter to an empty
								// list, so stale rows disappear, and the empty view is shown
								// instead.
								if(buandsel==null){
									buandsel=new ArrayList<>();
								}
								adapter.setList(buandsel);
								errorview.setVisibility(View.VISIBLE);

							}

						}
					}catch (Exception e){
						e.printStackTrace();
					}

				break;

				case PULLUPTOREFRES:
					if(dialog!=null&&dialog.isShowing()){
						dialog.dismiss();
					}
					listView.onRefreshComplete();
					try {
						// Pull-up replies are appended to buandsel rather than replacing it, so
						// page 2's rows follow page 1's.
						BaseBean<List<BuAndSelBean>> myUserBean=gson.fromJson(result, new TypeToken<BaseBean<List<BuAndSelBean>>>(){}.getType());
						if(myUserBean!=null&&myUserBean.getCode()==0){
							List<BuAndSelBean> buan=myUserBean.getContent();
							if(buan!=null&&buan.size()>0){
								errorview.setVisibility(View.GONE);
								buandsel.addAll(buan);
								adapter.setList(buandsel);
								listView.onRefreshComplete();
							}
						}else {
							// A non-zero code undoes the increment from onPullUpToRefresh: if
							// loading page 3 fails, currentPage returns to 2 and the next pull-up
							// requests page 3 again.
							currentPage--;
							if(!StringUtils.isEmpty(myUserBean.getMsg())) {
								VelviZoUtil.getToast(context,myUserBean.getMsg() );
							}
						}
					}catch (Exception e){
						e.printStackTrace();
					}

				break;

				// Failed-connection message: it stops both refresh indicators and undoes a
				// pull-up's page increment. The currentPage>1 guard keeps a failed first-page
				// refresh at page 1.
				case 404:
					if(dialog!=null&&dialog.isShowing()){
						dialog.dismiss();
					}
					swipeLayout.setRefreshing(false);
					listView.onRefreshComplete();
					if(currentPage>1){
						currentPage--;
					}
					VelviZoUtil.getToast(context, "服务器连接失败");
				break;

				default:
				break;
			}
		};

	};

	
	@Override
	public void initView() {

		super.initView();
		setContentView(R.layout.myresoucres);
		swipeLayout = (VelviZoSwipeRefreshLayout) findViewById(R.id.gongying_swipeLayout);
		listView = (PullToRefreshListView) findViewById(R.id.gongying_listview);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		titleview=(MyTitleView)findViewById(R.id.titleview);
		titleview.getTv_title().setText("我的粮源");
		titleview.getBack().setOnClickListener(this);
		//初始化进来就进行刷新
		swipeLayout.autoRefresh();
		userId= SharedPreferencesUtil.readUserId(context);
		//初始化加载对话框
		dialog= VelviZoUtil.createLoadingDialog(context);
		initLoadData(REFRESH);
		VelviZoUtil.setSwipeLayout(context,listView.getRefreshableView(),swipeLayout);
		//下拉刷新监听
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {

				//如果网络不可用
				if (!VelviZoUtil.IsHaveInternet(context)) {
					VelviZoUtil.getErroToast(context);
					listView.postDelayed(new Runnable() {
						@Override
						public void run() {
							swipeLayout.setRefreshing(false);
						}
					}, 1000);

				} else {
					// A swipe refresh restarts from page one, and its reply replaces the whole
					// list.
					currentPage=1;
					swipeLayout.setRefreshing(true);
					initLoadData(REFRESH);
				}
			}
		});
		//上拉刷新简单监听
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				//如果网络不可用
				if(!VelviZoUtil.IsHaveInternet(context)){
					VelviZoUtil.getErroToast(context);
					listView.postDelayed(new Runnable() {
						@Override
						public void run() {
							listView.onRefreshComplete();
						}
					}, 1000);

				}else{
					// Raised before the request so current_page names the page being fetched; the
					// handler lowers it again on failure.
					currentPage++;
					initLoadData(PULLUPTOREFRES);

				}
			}

		});

		errorview=(NoNetView)findViewById(R.id.gongyint_error);


		
	
	}

	@Override
	public void init() {

		super.init();
		adapter=new BuAndSelAdapter(context);
		listView.setAdapter(adapter);
		buandsel=new ArrayList<>();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				try {
					Intent intent=new Intent(context, LiangXiaoDetailActivity.class);
					// List positions are offset by one against buandsel, so position 1 opens
					// buandsel.get(0). A position with no matching row throws inside the try, and
					// the click is ignored.
					intent.putExtra("product_id",""+buandsel.get(i-1).getProduct_id());
					intent.putExtra("add_user",buandsel.get(i-1).getAdd_user() );
					startActivity(intent);
				}catch (Exception e){

				}

			}
		});
	}
	
	/**
	 * flag becomes the message code of the reply. When offline, only a toast is shown and the
	 * handler receives no message.
	 */
	private void initLoadData(int flag) {
		if(VelviZoUtil.IsHaveInternet(context)){
			RequestParams params=new RequestParams("https://app.grain-market.example/website-mg/shopinfo/showkeeplist.do");
			params.addBodyParameter("user_id",userId);
			params.addBodyParameter("current_page",currentPage+"");
			VelviZoHttp.postHttp(handler,params,flag,2);
		}else{
			VelviZoUtil.getErroToast(context);
		}
		
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title bar's back arrow closes the activity.
		case R.id.back:
			finish();
			break;
	

		default:
			break;
		}
		
	}

}
