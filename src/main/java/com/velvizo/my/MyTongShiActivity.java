/*
 * Shows the signed-in user's colleagues as a searchable list grouped by letter. init reads the
 * user id and posts a request. The reply arrives in handler, which files the first returned user
 * under "管理员" and the rest under the first pinyin letter of their names, then sorts the entries
 * and hands them to MyTongShiAdapter. Typing in the search box rebuilds a filtered, sorted list
 * for the adapter, and touching a SideBar letter scrolls to that section. Chat-permission replies,
 * requested by the adapter's send button, also come back through handler and open ChatActivity
 * when chat is allowed.
 */
package com.velvizo.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.velvizo.R;
import com.velvizo.activity.BaseActivity;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.ChatShow;
import com.velvizo.bean.SortModel;
import com.velvizo.bean.User;
import com.velvizo.huanxin.ChatActivity;
import com.velvizo.utils.PinYinKit;
import com.velvizo.utils.PinyinComparator;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.MyTitleView;
import com.velvizo.view.tongxunlu.SearchEditText;
import com.velvizo.view.tongxunlu.SideBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.xutils.http.RequestParams;

/**
 * 我的同事
 */
public class MyTongShiActivity extends BaseActivity implements View.OnClickListener {

	private MyTitleView titleview;
	private TextView dialogTxt;
	/**
	 * Master list of every loaded colleague; the adapter starts with this same list object, and
	 * the empty-filter case in filerData hands it back unchanged.
	 */
	private List<SortModel> sortModelList = new ArrayList<SortModel>();
	private List<User> users;
	private SideBar sideBar;
	private ListView sortListView;
	private MyTongShiAdapter adapter;
	private String user_id;
	private SearchEditText mSearchEditText;

	/**
	 * Message code that ties the colleague-list request in initLoadData to its branch in handler.
	 */
	private final int URL_TXL_LIST = 1;
	private String userListNumStr;

	// 根据拼音来排列ListView里面的数据类
	public PinyinComparator comparator = new PinyinComparator();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate because initView and init look up and use views
		// from it, so those views must exist when they run.
		setContentView(R.layout.activity_my_tongshi);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		super.initView();
		titleview = (MyTitleView) findViewById(R.id.titleview);
		titleview.getTv_title().setText("我的同事");
		titleview.getBack().setOnClickListener(this);

		sideBar = (SideBar) findViewById(R.id.sild_bar);
		dialogTxt = (TextView) findViewById(R.id.txt_dialog);
		sideBar.setmTextDialog(dialogTxt);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String str) {
				// The first character of the touched letter is the section key;
				// getPositionForSection returns the first row whose sort letter starts with it, or
				// -1 when no row does, in which case the list stays where it is.
				int position = adapter.getPositionForSection(str.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}
			}
		});
		sortListView = (ListView) findViewById(R.id.list_view_user_list);
		// A colour value of 0 is fully transparent, so tapped rows show no highlight.
		sortListView.setSelector(new ColorDrawable(0));
		mSearchEditText = (SearchEditText) findViewById(R.id.txt_filter_edit);
		// 根据输入框输入值的改变来过滤搜索
		mSearchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				try {
					// Each keystroke refilters from the full sortModelList, so deleting characters
					// widens the result again.
					filerData(s.toString());
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void init() {
		super.init();
		user_id = SharedPreferencesUtil.readUserId(context);
		// The adapter gets the handler and dialog so its send buttons can post chat-permission
		// requests whose replies land in handler case 3; sortListView must already have been found
		// by initView before this line runs.
		adapter = new MyTongShiAdapter(context, sortModelList,handler,dialog);
		sortListView.setAdapter(adapter);
		initLoadData();
	}

	private void initLoadData() {
		// Without a connection no request is made and only an error toast appears, so the list
		// stays empty.
		if (VelviZoUtil.IsHaveInternet(context)) {
			RequestParams params = new RequestParams("http://app.service.example/website-mg/userinfo/showTsApp.do");
			params.addBodyParameter("user_id", user_id);
			VelviZoHttp.postHttp(handler,params, URL_TXL_LIST, 2);
		} else {
			VelviZoUtil.getErroToast(context);
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result=(String) msg.obj;
			switch (msg.what) {
				case URL_TXL_LIST:
					// The loading dialog is dismissed before parsing, so it closes whether parsing
					// succeeds or throws.
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					try {
						BaseBean<List<User>> myUserBean = gson.fromJson(result, new TypeToken<BaseBean<List<User>>>(){}.getType());
						if (myUserBean != null && myUserBean.getCode() == 0) {
							users = myUserBean.getContent();
							// A missing or empty list hides the SideBar, since there are no
							// letters to jump to.
							if (users == null || users.size() == 0) {
								sideBar.setVisibility(View.GONE);
							} else {
								sideBar.setVisibility(View.VISIBLE);
								SortModel sortModel = new SortModel();
								// The first returned user gets its own section labelled "管理员"
								// instead of a pinyin letter; a blank contact name shows as "未填写".
								sortModel.setName(StringUtils.isEmpty(users.get(0).getContact_name()) ? "未填写" : users.get(0).getContact_name());
								sortModel.setInfo(users.get(0).getCompany_position());
								sortModel.setCust_state(users.get(0).getCust_state());
								sortModel.setCard_status(users.get(0).getCard_status());
								sortModel.setTwoUserId(users.get(0).getUser_id());
								sortModel.setImg(users.get(0).getPerson_img());
								sortModel.setSortLetters("管理员");
								sortModelList.add(sortModel);
								// Removed so that filledData, which walks users, does not add the
								// same person a second time.
								users.remove(0);
								try {
									filledData();
								} catch (BadHanyuPinyinOutputFormatCombination e) {
									e.printStackTrace();
								}
								// Entries are sorted with the pinyin comparator before the adapter
								// refreshes; the adapter shows a letter header only on the first
								// row that carries a given sort letter.
								Collections.sort(sortModelList, comparator);
								adapter.updateListView(sortModelList);
							}

						}else{
							if(!StringUtils.isEmpty(myUserBean.getMsg())){
								VelviZoUtil.getToast(context, myUserBean.getMsg());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 3:                //聊天权限
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					try {
						BaseBean<ChatShow> myUserBean = gson.fromJson(result,new TypeToken<BaseBean<ChatShow>>(){}.getType());
						if (myUserBean != null && myUserBean.getCode() == 0) {
							ChatShow chatShow = myUserBean.getContent();
							if (chatShow != null) {
								// arg1 is read as the row position the adapter sent with its chat
								// request, an index into the list the adapter currently shows.
								int pos = msg.arg1;
								// The returned customer and card states are stored in preferences
								// whichever branch follows.
								SharedPreferencesUtil.writeCustState(chatShow.getCust_state(),context);
								SharedPreferencesUtil.writeCardState(chatShow.getCard_status(),context);
								// An isChat of 0 brings up the authorisation dialog, built from
								// those states, instead of opening a chat.
								if (chatShow.getIsChat() == 0) {
									VelviZoUtil.showAuthDialog(context, chatShow.getCust_state(), chatShow.getCard_status());
								} else {
									// pos 是列表当前显示（可能已过滤）数据中的下标
									SortModel sortModel = (SortModel) adapter.getItem(pos);
									Intent intent = new Intent(context,ChatActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("userId",sortModel.getTwoUserId());
									bundle.putString("userName", sortModel.getName());
									intent.putExtras(bundle);
									startActivity(intent);
								}
							}
						}else{
							if(!StringUtils.isEmpty(myUserBean.getMsg())){
								VelviZoUtil.getToast(context, myUserBean.getMsg());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 404:                   //连接失败
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					// No list or chat state changes here; only the dialog closes and a failure
					// toast appears.
					VelviZoUtil.getToast(context, "服务器连接失败");
					break;
				default:
					break;
			}
		}
	};

	private void filledData() throws BadHanyuPinyinOutputFormatCombination {
		// Each remaining user becomes a SortModel appended to sortModelList, copying name,
		// position, states, id and image.
		for (int i = 0; i < users.size(); i++) {
			SortModel sortModel = new SortModel();
			String name = users.get(i).getContact_name();
			if (StringUtils.isEmpty(name)) {
				name = "未填写";
			}
			sortModel.setName(name);
			sortModel.setInfo(users.get(i).getCompany_position());
			sortModel.setCust_state(users.get(i).getCust_state());
			sortModel.setCard_status(users.get(i).getCard_status());
			sortModel.setTwoUserId(users.get(i).getUser_id());
			sortModel.setImg(users.get(i).getPerson_img());
			// 汉字转换成拼音
			String pinyin = PinYinKit.getPingYin(name);
			// The sort letter is the uppercased first character of the name's pinyin: a name whose
			// pinyin is "zhangsan" gets "Z", while pinyin starting with a digit or symbol gets
			// "#". Blank names have already become "未填写", so they are filed under that text's
			// letter.
			String sortString = pinyin.substring(0, 1).toUpperCase();
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			sideBar.invalidate();
			sortModelList.add(sortModel);
		}
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @throws BadHanyuPinyinOutputFormatCombination
	 */
	private void filerData(String filterStr)
			throws BadHanyuPinyinOutputFormatCombination {
		List<SortModel> fSortModels = new ArrayList<SortModel>();
		// Empty text shows the whole master list again, and the sort below then reorders that
		// master list in place.
		if (TextUtils.isEmpty(filterStr)) {
			fSortModels = sortModelList;
		} else {
			fSortModels.clear();
			for (SortModel sortModel : sortModelList) {
				String name = sortModel.getName();
				// A row matches if the typed text occurs in the name itself, in its pinyin, or in
				// its pinyin after the text is uppercased; typing "zh", for example, keeps a name
				// whose pinyin contains "zh".
				if (name.indexOf(filterStr.toString()) != -1
						|| PinYinKit.getPingYin(name).contains(
								filterStr.toString())
						|| PinYinKit.getPingYin(name).contains(
								filterStr.toUpperCase().toString())) {
					fSortModels.add(sortModel);
				}
			}
		}
		Collections.sort(fSortModels, comparator);
		// The filtered list replaces the adapter's list, so adapter positions, including arg1 in
		// handler case 3, refer to this filtered list from now on.
		adapter.updateListView(fSortModels);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics session tracking is paired: MobclickAgent.onResume here and
		// MobclickAgent.onPause in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
