/*
 * Reads the device contacts and sends all their numbers to selectByPhones.do in one request. It
 * then merges each reply record into the matching contact, sorts by pinyin letter and hands the
 * list to SortAddAdapter. The side bar jumps to a letter, and the search box filters by name or
 * pinyin. The adapter's two listeners either add a registered user through insert.do or open an
 * SMS invite. A successful add runs the whole read and lookup again, so the rows show the new
 * state.
 */
package com.velvizo.txl;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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
import com.velvizo.bean.SortModel;
import com.velvizo.bean.TWX;
import com.velvizo.bean.Tongxunlu;
import com.velvizo.bean.TxuExist;
import com.velvizo.utils.PhoneContact;
import com.velvizo.utils.PinYinKit;
import com.velvizo.utils.PinyinComparator;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.MyTitleView;
import com.velvizo.view.tongxunlu.SearchEditText;
import com.velvizo.view.tongxunlu.SideBar;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 手机通讯录：已注册的可加到通讯录，未注册的可发短信邀请（SortAddAdapter）。
 */
public class TongxunluActivity extends BaseActivity implements View.OnClickListener {
	private MyTitleView titleview;
	private SideBar sideBar;
	private ListView sortListView;
	private SearchEditText mSearchEditText;
	private SortAddAdapter adapter;
	/**
	 * The full sorted list, kept for filtering. des_list holds the contacts as read, and showList
	 * makes both fields the same list.
	 */
	private List<SortModel> sortModelList = new ArrayList<SortModel>();
	private List<SortModel> des_list = new ArrayList<SortModel>();
	private String user_id;
	/**
	 * Invite text from the server; it stays empty until the first lookup answers.
	 */
	private String message = "";
	private final int URL_TXL_LIST = 1;
	private final int URL_TXL_LIST_ADD = 2;
	public PinyinComparator comparator = new PinyinComparator();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_tongshi);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		super.initView();
		titleview = (MyTitleView) findViewById(R.id.titleview);
		titleview.getTv_title().setText("手机通讯录");
		titleview.getBack().setOnClickListener(this);
		sideBar = (SideBar) findViewById(R.id.sild_bar);
		sideBar.setmTextDialog((TextView) findViewById(R.id.txt_dialog));
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// Only the first character of the touched letter is used. -1 means no contact has
				// that letter, and the list stays where it is.
				int pos = adapter.getPositionForSection(s.charAt(0));
				if (pos != -1) {
					sortListView.setSelection(pos);
				}
			}
		});
		sortListView = (ListView) findViewById(R.id.list_view_user_list);
		sortListView.setSelector(new ColorDrawable(0));
		mSearchEditText = (SearchEditText) findViewById(R.id.txt_filter_edit);
		mSearchEditText.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					// Filters on each keystroke. A pinyin error is only logged and leaves the list
					// as it was.
					filerData(s.toString());
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			}

			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void init() {
		super.init();
		user_id = SharedPreferencesUtil.readUserId(context);
		adapter = new SortAddAdapter(context, sortModelList, sortModelList, message);
		adapter.setAddListener(new SortAddAdapter.ShuaxinTxlAddListener() {
			@Override
			public void addTongxunlu(String twoUserId) {
				add_tongxunlu(twoUserId);
			}
		});
		adapter.setTxlYaoQingListener(new SortAddAdapter.TxlYaoQingListener() {
			@Override
			public void txlYaoQing(String phone) {
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
				// message is read at tap time, so it holds the text from the latest lookup.
				intent.putExtra("sms_body", message);
				startActivity(intent);
			}
		});
		sortListView.setAdapter(adapter);
		// Contacts are read only once READ_CONTACTS is granted. 13 is the request code matched in
		// onRequestPermissionsResult.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_CONTACTS }, 13);
		} else {
			initLoadData();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == 13 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			initLoadData();
		} else {
			// A denied or cancelled request closes the screen, since there are no contacts to
			// show.
			finish();
		}
	}

	// 读手机通讯录，再查各号码是否已注册、已在通讯录中
	private void initLoadData() {
		TWX twx = PhoneContact.testReadAllContacts(context);
		des_list = twx.getList();
		// The side bar appears only when at least one contact was read.
		sideBar.setVisibility(des_list.size() != 0 ? View.VISIBLE : View.GONE);
		// With no numbers the request is skipped, and the list keeps whatever it showed.
		if (StringUtils.isEmpty(twx.getPhone())) {
			return;
		}
		if (VelviZoUtil.IsHaveInternet(context)) {
			dialog.show();
			RequestParams params = new RequestParams("http://app.grain-trade.example/website-mg/phoneBook/selectByPhones.do");
			params.addBodyParameter("userId", user_id);
			// Sends the user's id and own phone along with all contact numbers, in the one string
			// PhoneContact built.
			params.addBodyParameter("phone", SharedPreferencesUtil.readPhone(context));
			params.addBodyParameter("phones", twx.getPhone());
			VelviZoHttp.postHttp(handler, params, URL_TXL_LIST, 2);
		} else {
			VelviZoUtil.getErroToast(context);
		}
	}

	// 添加通讯录成员
	private void add_tongxunlu(String twoUserId) {
		if (VelviZoUtil.IsHaveInternet(context)) {
			dialog.show();
			RequestParams params = new RequestParams("http://app.grain-trade.example/website-mg/phoneBook/insert.do");
			params.addBodyParameter("userId", user_id);
			params.addBodyParameter("twoUserId", twoUserId);
			VelviZoHttp.postHttp(handler, params, URL_TXL_LIST_ADD, 2);
		} else {
			VelviZoUtil.getErroToast(context);
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any reply, success or 404, closes the progress dialog opened before the request.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			String result = (String) msg.obj;
			switch (msg.what) {
			case URL_TXL_LIST:
			case URL_TXL_LIST_ADD:
				// Parse errors and any exception from showList end up here and are shown as a
				// failed connection.
				try {
					BaseBean<TxuExist> bean = gson.fromJson(result, new TypeToken<BaseBean<TxuExist>>() {
					}.getType());
					if (bean != null && bean.getCode() == 0) {
						if (msg.what == URL_TXL_LIST_ADD) {
							VelviZoUtil.getToast(context, "添加成功");
							// After an add, the contacts are read and looked up again so the added
							// row changes state.
							initLoadData();
						} else {
							showList(bean.getContent());
						}
					} else if (!StringUtils.isEmpty(bean.getMsg())) {
						VelviZoUtil.getToast(context, bean.getMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
					VelviZoUtil.getToast(context, "服务器连接失败");
				}
				break;
			case 404:
				VelviZoUtil.getToast(context, "服务器连接失败");
				break;
			}
		}
	};

	private void showList(TxuExist exist) throws BadHanyuPinyinOutputFormatCombination {
		message = exist.getMessage();
		for (SortModel sm : des_list) {
			for (Tongxunlu t : exist.getList()) {
				// The first server record with the same phone wins. Contacts with no matching
				// record keep their earlier values.
				if (t.getPhone().equals(sm.getPhoneBookId())) {
					sm.setInbook(t.getInbook());
					sm.setTwoUserId(t.getUser_id());
					sm.setImg(t.getPerson_img());
					sm.setInfo(t.getPhone());
					break;
				}
			}
			String name = StringUtils.isEmpty(sm.getName()) ? "未填写" : sm.getName();
			sm.setName(name);
			// The sort letter is the upper-cased first pinyin character: z becomes Z, while a
			// digit or symbol fails [A-Z] and becomes #.
			String sortString = PinYinKit.getPingYin(name).substring(0, 1).toUpperCase();
			sm.setSortLetters(sortString.matches("[A-Z]") ? sortString : "#");
		}
		sortModelList = des_list;
		// Sorted in place with PinyinComparator before the adapter gets it.
		Collections.sort(sortModelList, comparator);
		adapter.updateListView(sortModelList, sortModelList, message);
	}

	// 按姓名或拼音过滤
	private void filerData(String filterStr) throws BadHanyuPinyinOutputFormatCombination {
		List<SortModel> fSortModels = new ArrayList<SortModel>();
		if (TextUtils.isEmpty(filterStr)) {
			// An empty filter brings back the full sorted list.
			fSortModels = sortModelList;
		} else {
			for (SortModel sortModel : sortModelList) {
				String name = sortModel.getName();
				// The name is matched on the text as typed, the pinyin on its lower-cased form.
				// Typing Zhang finds names whose pinyin contains zhang.
				if (name.contains(filterStr) || PinYinKit.getPingYin(name).contains(filterStr.toLowerCase())) {
					fSortModels.add(sortModel);
				}
			}
		}
		// Filtered rows stay in sorted order because they are taken from sortModelList in order.
		adapter.updateListView(fSortModels, fSortModels, message);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}
}
