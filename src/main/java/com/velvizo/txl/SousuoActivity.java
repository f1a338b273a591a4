/*
 * Contact search screen. init fetches the current user's phone-book contacts from the server, and
 * the Handler turns the JSON reply into SortModel rows sorted by PinyinComparator and kept in
 * sortModelList. Each change of the search text filters that list by name and company, either
 * literally or through their pinyin, and hands the sorted matches to TxlSouSuoAdapter; clearing
 * the text hides the list. The data is shown only through this filter path, since the reply
 * handler stores and sorts sortModelList without touching the adapter.
 */
package com.velvizo.txl;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.velvizo.R;
import com.velvizo.activity.BaseActivity;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.SortModel;
import com.velvizo.bean.Tongxunlu;
import com.velvizo.utils.PinYinKit;
import com.velvizo.utils.PinyinComparator;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.tongxunlu.SearchEditText;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.xutils.http.RequestParams;

public class SousuoActivity extends BaseActivity implements View.OnClickListener {
	private SearchEditText mSearchEditText;
	private ListView sortListView;
	private TxlSouSuoAdapter adapter;

	private List<SortModel> sortModelList = new ArrayList<SortModel>();

	private ImageView img_back;
	private Button btn_sousuo;
	private String user_id;
	private String userListNumStr;
	private List<Tongxunlu> tongxulus;
	private final int URL_TXL_LIST = 1;
	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	public PinyinComparator comparator = new PinyinComparator();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.tongxunlu_sousuo);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		super.initView();
		img_back = (ImageView) findViewById(R.id.back);
		btn_sousuo = (Button) findViewById(R.id.sousuo);
		img_back.setOnClickListener(this);
		btn_sousuo.setOnClickListener(this);
		sortListView = (ListView) findViewById(R.id.list_view_user_list);

		// A fully transparent selector, so tapped rows get no highlight.
		sortListView.setSelector(new ColorDrawable(0));

		LayoutInflater.from(context).inflate(R.layout.txl_header, null);
		mSearchEditText = (SearchEditText) findViewById(R.id.txt_filter_edit);

		mSearchEditText.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				try {
					// Empty text hides the list instead of listing every contact, so filerData is
					// reached from here only with a non-empty keyword.
					if (s.toString().equals("")) {
						sortListView.setVisibility(View.GONE);
					} else {
						sortListView.setVisibility(View.VISIBLE);
						filerData(s.toString());
					}
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
			}
		});

	}

	@Override
	public void init() {
		super.init();
		// The stored user id is sent as the userId parameter of every contact-list request.
		user_id = SharedPreferencesUtil.readUserId(context);

		// The adapter starts with the empty initial list; later results reach it only through
		// updateListView in filerData.
		adapter = new TxlSouSuoAdapter(context, sortModelList);
		sortListView.setAdapter(adapter);
		initLoadData();
	}

	// 网络请求加载我的用户数据
	private void initLoadData() {
		if (VelviZoUtil.IsHaveInternet(context)) {
			/* 创建请求 */
			RequestParams params = new RequestParams("https://app.contacts-service.example/website-mg/phoneBook/selectByUserId.do");
			/* 添加用户id */
			params.addBodyParameter("userId", user_id);
			// The reply comes back to handler as a message whose what is URL_TXL_LIST, and the
			// handler treats what 404 as a connection failure.
			VelviZoHttp.postHttp(handler, params, URL_TXL_LIST, 2);
		} else {
			VelviZoUtil.getErroToast(context);
		}
	}

	/**
	 * Created without a Looper argument, so it is bound to the thread that builds the activity,
	 * and handleMessage runs there, where views and the dialog can be touched.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = (String) msg.obj;
			switch (msg.what) {
			case URL_TXL_LIST:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					BaseBean<List<Tongxunlu>> myUserBean = gson.fromJson(
							result,
							new TypeToken<BaseBean<List<Tongxunlu>>>() {
							}.getType());
					// Code 0 means success. A null parse result falls into the else-if, and the
					// exception from getMsg lands in the outer catch, which only prints it.
					if (myUserBean != null && myUserBean.getCode() == 0) {// 获取数据成功
						tongxulus = myUserBean.getContent();

						try {
							// If pinyin conversion fails, sortModelList keeps its previous
							// contents, and that list is sorted instead.
							sortModelList = filledData();
						} catch (BadHanyuPinyinOutputFormatCombination e1) {
							e1.printStackTrace();
						}

						// 根据a-z进行排序源数据
						Collections.sort(sortModelList, comparator);
					} else if (!StringUtils.isEmpty(myUserBean.getMsg())) {
						VelviZoUtil.getToast(context, myUserBean.getMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 404:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				VelviZoUtil.getToast(context, "服务器连接失败");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 为ListView填充数据
	 * 
	 * @return
	 * @throws BadHanyuPinyinOutputFormatCombination
	 */
	private List<SortModel> filledData()
			throws BadHanyuPinyinOutputFormatCombination {
		// Builds one SortModel per contact in server order. Missing names become "未填写" (not filled
		// in), and the group letter is the uppercased first character of the name's pinyin, or "#"
		// when that character is not a letter, e.g. "zhang" gives "Z" and "3d" gives "#".
		List<SortModel> mSortList = new ArrayList<SortModel>();
		List<String> zimus = new ArrayList<>();
		for (int i = 0; i < tongxulus.size(); i++) {
			SortModel sortModel = new SortModel();

			String name = tongxulus.get(i).getContact_name();
			if (StringUtils.isEmpty(name)) {
				name = "未填写";
			}
			sortModel.setName(name);// 通讯录姓名
			sortModel.setInfo(tongxulus.get(i).getCust_name());// 通讯录公司
			sortModel.setId(tongxulus.get(i).getUser_id());// 通讯录id
			sortModel.setInbook(tongxulus.get(i).getInbook());
			sortModel.setImg(tongxulus.get(i).getPerson_img());
			String sortString = PinYinKit.getPingYin(name).substring(0, 1)
					.toUpperCase();
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
				zimus.add(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
				zimus.add("#");
			}
			zimus = VelviZoUtil.removeDuplicate(zimus);
			Collections.sort(zimus);
			String[] ss = zimus.toArray(new String[] {});

			mSortList.add(sortModel);
		}
		return mSortList;

	}

	private void filerData(String keyword)
			throws BadHanyuPinyinOutputFormatCombination {
		List<SortModel> fSortModels = new ArrayList<SortModel>();
		if (TextUtils.isEmpty(keyword)) {
			// With an empty keyword, the full list itself, not a copy, is sorted and handed to the
			// adapter.
			fSortModels = sortModelList;
		} else {
			fSortModels.clear();
			for (SortModel sortModel : sortModelList) {
				// The searched text is the name followed by the company, with a null company
				// treated as empty.
				String name = sortModel.getName()
						+ (sortModel.getInfo() == null ? "" : sortModel.getInfo());
				// A row matches when the keyword appears in that text as typed, in its pinyin as
				// typed, or in its pinyin after uppercasing the keyword, e.g. keyword "li" against
				// pinyin "LIMING" matches through the third test only.
				if (name.indexOf(keyword.toString()) != -1
						|| PinYinKit.getPingYin(name).contains(
								keyword.toString())
						|| PinYinKit.getPingYin(name).contains(
								keyword.toUpperCase().toString())) {
					fSortModels.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(fSortModels, comparator);
		// The adapter receives a list rebuilt on each keystroke, so the matches it shows are
		// always in pinyin order.
		adapter.updateListView(fSortModels);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below so the analytics SDK can measure time spent on
		// this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.img_add:
			// Reloads contacts; the reply again goes through handler and replaces sortModelList.
			initLoadData();// 数据重新刷新
			break;
		case R.id.ll_qunliao:
			Toast.makeText(context, "群聊", Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}
}
