/*
 * Shows the user's address book as a list sorted by the pinyin initial of each contact's name,
 * with a header row, a letter index bar, pull-to-refresh and a long-press delete. initData and the
 * refresh listeners post a list request whose reply reaches the handler, which converts each
 * Tongxunlu into a SortModel through filledData, sorts the models and hands them to the adapter.
 * Deleting posts a second request carrying the row's data index, and the handler removes that row
 * once the server replies with code 0. sortModelList is shared by the adapter, the click handlers
 * and the handler, and its indexes are list positions minus the one header row.
 */
package com.velvizo.txl;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvizo.R;
import com.velvizo.activity.BaseFragment;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.SortModel;
import com.velvizo.bean.Tongxunlu;
import com.velvizo.home.UserDetailActivity;
import com.velvizo.utils.PinYinKit;
import com.velvizo.utils.PinyinComparator;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.VelviZoSwipeRefreshLayout;
import com.velvizo.view.tongxunlu.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.xutils.http.RequestParams;

public class TongxunluFragment extends BaseFragment implements View.OnClickListener{

	private Context context;
	private SideBar sideBar;
	private TextView dialogTxt;
	private ListView sortListView;
	private SortAdapter adapter;
	private String userListNumStr;

	private String user_id;
	private Dialog dialog;
	private ImageView img_add,img_sousuo;
	private Gson gson; 
	private LinearLayout ll_qunliao,ll_txl;
	/**
	 * Data rows in display order; a successful load replaces it with a new list, and the adapter,
	 * item clicks and context menu all read from it.
	 */
	private List<SortModel> sortModelList = new ArrayList<SortModel>();
	private List<Tongxunlu> tongxulus;
	/**
	 * Values of Message.what; the handler switches on these, and on 404, to tell the replies
	 * apart.
	 */
	private final int URL_TXL_LIST = 1;
	private final int URL_TXL_LIST_DELETE = 3;
	private VelviZoSwipeRefreshLayout swipeLayout;

	@Override
	public View initView() {
		context = getActivity();
		dialog = VelviZoUtil.createLoadingDialog(context);
		gson = new Gson();
		view = View.inflate(getActivity(), R.layout.tongxunlu, null);
		sideBar = (SideBar) view.findViewById(R.id.sild_bar);
		dialogTxt = (TextView) view.findViewById(R.id.txt_dialog);
		sideBar.setmTextDialog(dialogTxt);// 右侧悬浮索引大写字母控件

		// 设置右侧SideBar触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String letter) {
				//该字母首次出现的位置
				int position = adapter.getPositionForSection(letter.charAt(0));
				// getPositionForSection returns -1 when no row starts with the touched letter, so
				// the list stays where it is. Otherwise the header count is added: if the first
				// "C" row is data index 4, the list selects position 5.
				if (position != -1) {
					sortListView.setSelection(position + sortListView.getHeaderViewsCount());
				}

			}
		});
		
		swipeLayout= (VelviZoSwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
		sortListView = (ListView) view.findViewById(R.id.list_view_user_list);
		//去掉点击以后下面的灰色选中区域
		sortListView.setSelector(new ColorDrawable(0));
		//点击提示联系人名称
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VelviZoUtil.getToast(context, adapter.getItem(position).getName());
			}
		});

		//头布局
		View headView = LayoutInflater.from(context).inflate(R.layout.txl_header, null);
		ll_qunliao = (LinearLayout) headView.findViewById(R.id.ll_qunliao);
		ll_txl = (LinearLayout) headView.findViewById(R.id.ll_txl);
		ll_qunliao.setOnClickListener(this);
		ll_txl.setOnClickListener(this);
		sortListView.addHeaderView(headView);

		img_add = (ImageView) view.findViewById(R.id.img_add);
		img_sousuo = (ImageView) view.findViewById(R.id.img_sousuo);

		img_add.setOnClickListener(this);
		img_sousuo.setOnClickListener(this);
		// Shows the refresh spinner at once, before any request has been made.
		swipeLayout.autoRefresh();
		VelviZoUtil.setSwipeLayout(context, sortListView, swipeLayout);

		//下拉刷新
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				if(VelviZoUtil.IsHaveInternet(context)){
					initLoadData();
				}else{
					VelviZoUtil.getErroToast(context);
					// With no connection the toast appears and the spinner is stopped one second
					// later, so the gesture still gets visible feedback.
					sortListView.postDelayed(new Runnable() {
						@Override
						public void run() {
							swipeLayout.setRefreshing(false);
						}
					}, 1000);
				}
			}

		});
		return view;
	}

	@Override
	public void initData() {
		// Must be read before initLoadData runs, because every list request sends this id as
		// userId.
		user_id = SharedPreferencesUtil.readUserId(context);
		// The adapter starts with the empty list and is given sorted data later through
		// updateListView.
		adapter = new SortAdapter(context,sortModelList);
		sortListView.setAdapter(adapter);

		if(VelviZoUtil.IsHaveInternet(context)){
			swipeLayout.setRefreshing(true);
			initLoadData();
		}else{
			swipeLayout.setRefreshing(false);
			VelviZoUtil.getErroToast(context);
		}

		//注册ListView长按菜单  
		registerForContextMenu(sortListView);   

		//点击进入用户详情页
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the header view, so the data index is position minus 1: tapping
				// position 3 opens sortModelList index 2.
				if(position > 0){
					Intent intent = new Intent(context, UserDetailActivity.class);
					intent.putExtra("twoUserId", sortModelList.get(position-1).getId()+"");
					context.startActivity(intent);
				}
			}
		});
	}

		//查通讯录列表
	private void initLoadData(){
		String url = "https://app.contacts-host.example/website-mg/phoneBook/selectByUserId.do";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("userId", user_id);
		VelviZoHttp.postHttp(handler, params, URL_TXL_LIST,2);
	}

	/**
	 * Handles every request reply; each case stops the loading dialog, and the list and failure
	 * cases also stop the refresh spinner.
	 */
	Handler handler = new Handler(){

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = (String) msg.obj;
			switch (msg.what) {
			case URL_TXL_LIST:
				swipeLayout.setRefreshing(false);
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
				try {
					BaseBean<List<Tongxunlu>> myUserBean = gson.fromJson(result, new TypeToken<BaseBean<List<Tongxunlu>>>() {}.getType());
					// Code 0 counts as success; any other code shows the server's msg when it is
					// not empty.
					if(myUserBean != null && myUserBean.getCode() == 0){
						tongxulus = myUserBean.getContent();
						// An empty or missing content list hides the letter bar and leaves the
						// current rows unchanged.
						if(tongxulus == null || tongxulus.size() == 0){
							sideBar.setVisibility(View.GONE);
						}else{
						    sideBar.setVisibility(View.VISIBLE);
							try {
								// If pinyin conversion throws, sortModelList keeps its previous
								// rows, which are then sorted and shown again.
								sortModelList = filledData();
							} catch (BadHanyuPinyinOutputFormatCombination e) {
								e.printStackTrace();
							}
							Collections.sort(sortModelList, comparator);
							adapter.updateListView(sortModelList);
						}

					}else {
						if(!StringUtils.isEmpty(myUserBean.getMsg()))
							VelviZoUtil.getToast(context, myUserBean.getMsg());
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case URL_TXL_LIST_DELETE:
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
				try {
					BaseBean myUserBean = gson.fromJson(result, BaseBean.class);
					if(myUserBean != null && myUserBean.getCode() == 0){
						VelviZoUtil.getToast(context, "删除成功");

						// arg1 is expected to hold the data index that delete_tongxunlu passed
						// with the request, not the list position.
						int pos = msg.arg1;
						sortModelList.remove(pos);
						if (sortModelList.size() > 0) {
							adapter.updateListView(sortModelList);
						} else {
							adapter.updateListView(sortModelList);
							sortListView.setAdapter(adapter);

							sideBar.setVisibility(View.GONE);
						}

					}else {
						if(!StringUtils.isEmpty(myUserBean.getMsg()))
							VelviZoUtil.getToast(context, myUserBean.getMsg());
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// A failed connection: the dialog and spinner are stopped and a connection-failure
			// toast is shown.
			case 404:
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
				swipeLayout.setRefreshing(false);
				VelviZoUtil.getToast(context, "服务器连接失败");
				break;
			default:
				break;
			}
		}

	};


	//为ListView填充数据
	private List<SortModel> filledData() throws BadHanyuPinyinOutputFormatCombination {
		List<SortModel> mSortList = new ArrayList<SortModel>();
		List<String> zimus = new ArrayList<String>();
		// Builds one SortModel per contact in server order; sorting is done afterwards by the
		// caller.
		for (int i = 0; i < tongxulus.size(); i++) {
			SortModel sortModel = new SortModel();
			String name = tongxulus.get(i).getContact_name();
			// Empty names are replaced by a placeholder first, so the pinyin lookup below always
			// gets some text.
			if(StringUtils.isEmpty(name))name = "未填写";
			sortModel.setName(name);
			sortModel.setInfo(tongxulus.get(i).getCust_name());
			sortModel.setId(tongxulus.get(i).getUser_id());
			sortModel.setImg(tongxulus.get(i).getPerson_img());
			sortModel.setPhoneBookId(tongxulus.get(i).getPhonebook_id()+"");
			// 汉字转换成拼音
			String sortString = PinYinKit.getPingYin(name).substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				// The first letter of the name's pinyin, upper-cased, becomes the section key: a
				// name whose pinyin begins with "zhang" sorts under "Z".
				sortModel.setSortLetters(sortString.toUpperCase());
				zimus.add(sortString.toUpperCase());
			} else {
				// Digits, symbols or any other first character that is not A–Z all go into the "#"
				// section.
				sortModel.setSortLetters("#");
				zimus.add("#");
			}
			sideBar.invalidate();
			mSortList.add(sortModel);
		}
		
		return mSortList;

	}
	

	/**
	 * An empty filter shows the full list. Otherwise a row matches when its name contains the text
	 * or its pinyin starts with the text as typed or upper-cased; the matches are sorted and shown
	 * without changing sortModelList.
	 */
	private void filerData(String filterStr) throws BadHanyuPinyinOutputFormatCombination {

		List<SortModel> fSortModels = new ArrayList<SortModel>();
		if (TextUtils.isEmpty(filterStr)) {
			fSortModels = sortModelList;
		} else {
			fSortModels.clear();
			for (SortModel sortModel : sortModelList) {
				String name = sortModel.getName();
				if (name.indexOf(filterStr.toString()) != -1 || PinYinKit.getPingYin(name).startsWith(filterStr.toString())
						|| PinYinKit.getPingYin(name).startsWith(filterStr.toUpperCase().toString())) {
					fSortModels.add(sortModel);
				}
			}
		}

		Collections.sort(fSortModels, comparator);
		adapter.updateListView(fSortModels);
	}

	/**
	 * Same reload as initData, for outside callers that need the list fetched again.
	 */
	public void notifyUIData(){
		if(VelviZoUtil.IsHaveInternet(context)){
			swipeLayout.setRefreshing(true);
			initLoadData();
		}else{
			swipeLayout.setRefreshing(false);
			VelviZoUtil.getErroToast(context);
		}

	}

	/**
	 * Orders rows by their sort letters; the handler and filerData both sort with it before
	 * updating the adapter.
	 */
	public  PinyinComparator comparator = new PinyinComparator();

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// The header's ll_qunliao row also sends clicks here, but no case matches its id, so it
		// does nothing.
		switch (v.getId()) {
		case R.id.img_add://添加好友
			intent = new Intent(context, TongxunAddFriendsActivity.class);
			startActivity(intent);
			break;

		case R.id.img_sousuo://搜索好友
			intent = new Intent(context, SousuoActivity.class);
			startActivity(intent);
			break;

		case R.id.ll_txl:
			intent = new Intent(context, TongxunluActivity.class);
			startActivity(intent);
			break;


		default:
			break;
		}
	}
	
	@Override  
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {  
		int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
		// The header at position 0 gets no delete menu; every data row does.
		if(position != 0) {
			getActivity().getMenuInflater().inflate(R.menu.em_delete_tongxunlu, menu);
		}
    }  
	
	@Override  
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {  
        case R.id.delete_txl://操作菜单  
        	// Subtracts the header so the index matches sortModelList; the same index is sent with
        	// the request and used to remove the row.
        	int position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position - 1;
        	delete_tongxunlu(sortModelList.get(position).getPhoneBookId(),position); 
            break;  

        }  
        return true;  
    }
	
	//删除通讯录好友
		private void delete_tongxunlu(String phoneBookId,int position) {
			// The loading dialog is shown only when a request is actually sent, and the handler
			// dismisses it when the reply arrives.
			if(VelviZoUtil.IsHaveInternet(context)){
				dialog.show();
				String url = "https://app.contacts-host.example/website-mg/phoneBook/deleteById.do";
				RequestParams params = new RequestParams(url);
				params.addBodyParameter("phoneBookId", phoneBookId);
				VelviZoHttp.postHttp(handler, params, URL_TXL_LIST_DELETE,2, position);
			}else{
				VelviZoUtil.getErroToast(context);
			}
		}

}
