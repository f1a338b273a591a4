/*
 * Lets the user pick the varieties they trade. A tag strip at the top shows the chosen ones, and a
 * list below groups every variety by category. When flag is 1, the user's saved varieties are
 * fetched first, and that reply chains into the full-list fetch, so setList can mark them as
 * chosen; otherwise only the full list is loaded. Every server reply and every tag tap forwarded
 * by the adapter arrives through one Handler, which keeps varietiesInfos and the top tags in step.
 * Done either hands the selection back to the caller, saves it to the server, or moves on to
 * authentication.
 */
package com.velvizo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.velvizo.R;
import com.velvizo.an.MyEvent;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.VarietiesInfo;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.MyTitleView;
import com.velvizo.view.NoScrollListView;
import com.velvizo.view.TagCloudLayout;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * 经营品种
 */
public class ChoiceVarietiesActivity extends BaseActivity implements
		View.OnClickListener {

	private MyTitleView titleview;

	private ScrollView scroll_view;
	// 添加更多品种
	private LinearLayout ll_add_varieties;
	// 顶部标签选择的品种
	private TagCloudLayout taglayout;
	// 重新选择
	private LinearLayout ll_rechoice;
	private NoScrollListView list;
	// 完成
	private Button btn_wancheng;

	private ChoiceVarietiesAdapter adapter;

	/**
	 * Index-aligned with childList: childList.get(i) holds the varieties of category
	 * parentList.get(i). Both are cleared and refilled on each full-list reply and shared with the
	 * list adapter.
	 */
	private List<String> parentList;
	private List<List<VarietiesInfo>> childList;

	/**
	 * Category name to its varieties, in the order the reply lists them; replaced by each
	 * full-list reply.
	 */
	private LinkedHashMap<String, List<VarietiesInfo>> map;

	/**
	 * The chosen varieties: shown in the top tags, sent as ids on save, or returned to the caller;
	 * passed to topAdapter again after every change.
	 */
	private List<VarietiesInfo> varietiesInfos;

	private ChoiceTopVarietiesAdapter topAdapter;

	/**
	 * Besides the save target, 1 also makes the page fetch the saved varieties first and show the
	 * back button.
	 */
	private int flag;
	private int varietiesType;

	/**
	 * what codes for the handler below; code 4 comes from ChoiceVarietiesAdapter for tag taps and
	 * has no constant here, so new codes must avoid it.
	 */
	private final int GETVARINFO = 1;
	private final int GETINFO = 2;
	private final int SAVAVARINFO = 3;
	private final int ADDINFO = 5;

	private String user_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// flag is only assigned in init(); the branch below relies on that having run by this
		// point.
		setContentView(R.layout.activity_choice_varieties);
		super.onCreate(savedInstanceState);
		if (flag == 1) {
			initVarietiesInfo();
		} else {
			initAllVarietiesInfo();
		}

	}

	@Override
	public void initView() {
		super.initView();
		titleview = (MyTitleView) findViewById(R.id.titleview);
		titleview.getTv_title().setText("经营品种");

		scroll_view = (ScrollView) findViewById(R.id.scroll_view);
		ll_add_varieties = (LinearLayout) findViewById(R.id.ll_add_varieties);
		taglayout = (TagCloudLayout) findViewById(R.id.taglayout);
		ll_rechoice = (LinearLayout) findViewById(R.id.ll_rechoice);
		list = (NoScrollListView) findViewById(R.id.list);
		btn_wancheng = (Button) findViewById(R.id.btn_wancheng);

		titleview.getBack().setOnClickListener(this);
		ll_rechoice.setOnClickListener(this);
		ll_add_varieties.setOnClickListener(this);
		btn_wancheng.setOnClickListener(this);
	}

	@Override
	public void init() {
		super.init();
		user_id = SharedPreferencesUtil.readUserId(context);
		map = new LinkedHashMap<String, List<VarietiesInfo>>();
		parentList = new ArrayList<String>();
		childList = new ArrayList<List<VarietiesInfo>>();
		varietiesInfos = new ArrayList<VarietiesInfo>();

		// 1: 保存后返回上一页; 其他: 保存后进入认证页面
		flag = getIntent().getIntExtra("flag", 0);
		// JingYingCommodityActivity hands in its chosen varieties of one type and takes them back on done
		varietiesType = getIntent().getIntExtra("varietiesType", 0);
		if (getIntent().getSerializableExtra("varList") != null) {
			// Wrapped in a new ArrayList so the selection can be appended to and cleared freely.
			varietiesInfos = new ArrayList<VarietiesInfo>((List<VarietiesInfo>) getIntent().getSerializableExtra("varList"));
		}

		if (flag == 1) {
			titleview.getBack().setVisibility(View.VISIBLE);
			btn_wancheng.setText("完成");
		} else {
			titleview.getBack().setVisibility(View.GONE);
		}

		// Built over the initial selection so tags handed in through the intent show before any
		// reply.
		topAdapter = new ChoiceTopVarietiesAdapter(context, varietiesInfos);
		taglayout.setAdapter(topAdapter);

	}

	// 获取经营品种的信息
	private void initVarietiesInfo() {
		if (VelviZoUtil.IsHaveInternet(context)) {
			dialog.show();

			RequestParams params = new RequestParams(
					"http://app.grain-trade.example/website-mg/varieties/selectByUserId.do");
			params.addBodyParameter("userId", user_id);
			VelviZoHttp.postHttp(handler, params, GETVARINFO, 2);
		} else {
			VelviZoUtil.getErroToast(context);
		}
	}

	// 获取全部品种
	private void initAllVarietiesInfo() {
		if (VelviZoUtil.IsHaveInternet(context)) {
			// Not shown again when chained from GETVARINFO, which leaves the dialog open so one
			// spinner covers both requests; GETINFO closes it.
			if (!dialog.isShowing()) {
				dialog.show();
			}
			RequestParams params = new RequestParams(
					"http://app.grain-trade.example/website-mg/grainType/selectAllByUserId.do");
			params.addBodyParameter("user_id", user_id);
			VelviZoHttp.postHttp(handler, params, GETINFO, 2);
		} else {
			VelviZoUtil.getErroToast(context);
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Failure code: only the spinner is closed and a toast shown; the lists keep their
			// current content.
			case 404:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				VelviZoUtil.getToast(context, "服务器连接失败");
				break;
			case ADDINFO:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					String result = (String) msg.obj;
					BaseBean<VarietiesInfo> baseBean = gson.fromJson(result,
							new TypeToken<BaseBean<VarietiesInfo>>() {
							}.getType());

					if (baseBean != null && baseBean.getCode() == 0) {
						VarietiesInfo varietiesInfo = baseBean.getContent();
						if (varietiesInfo != null) {
							taglayout.setVisibility(View.VISIBLE);
							varietiesInfos.add(varietiesInfo);
							topAdapter.setData(varietiesInfos);
							taglayout.setAdapter(topAdapter);
							// Reloading the full list lets setList mark the new variety as chosen
							// inside its category.
							initAllVarietiesInfo();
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
			case GETVARINFO:
				// 获取经营品种的信息 显示在上面
				try {
					String result = (String) msg.obj;
					BaseBean<List<VarietiesInfo>> baseBean = gson.fromJson(
							result,
							new TypeToken<BaseBean<List<VarietiesInfo>>>() {
							}.getType());

					if (baseBean != null && baseBean.getCode() == 0) {
						varietiesInfos = baseBean.getContent();
						// A null list is replaced so later appends and removals in case 4 and
						// ADDINFO have a list to work on.
						if (varietiesInfos == null) {
							varietiesInfos = new ArrayList<VarietiesInfo>();
						}
						if (varietiesInfos != null && varietiesInfos.size() > 0) {
							taglayout.setVisibility(View.VISIBLE);

							topAdapter.setData(varietiesInfos);
							taglayout.setAdapter(topAdapter);

						}
						// Called even when nothing is saved, so the category list still loads; the
						// dialog stays up until GETINFO.
						initAllVarietiesInfo();
					} else {
						if (!StringUtils.isEmpty(baseBean.getMsg())) {
							VelviZoUtil.getToast(context, baseBean.getMsg());
						}
						// The chain stops here, so the dialog must be closed on this path and in
						// the catch below.
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
				break;

			case SAVAVARINFO:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {

					String result = (String) msg.obj;
					BaseBean myUserBean = gson.fromJson(result, BaseBean.class);

					if (myUserBean != null && myUserBean.getCode() == 0) {
						if (flag == 1) {
							// Result 10 matches the code the varietiesType branch of Done returns.
							setResult(10);
							EventBus.getDefault().post(new MyEvent("保存公司介绍"));
							finish();
						} else {
							// The activity is not finished, so back from authentication returns
							// here.
							Intent intent = new Intent(context,
									AuthenticationActivity.class);
							startActivity(intent);
						}
					} else {
						if (!StringUtils.isEmpty(myUserBean.getMsg())) {
							VelviZoUtil.getToast(context, myUserBean.getMsg());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case GETINFO:// 获取全部分类
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					String result = (String) msg.obj;
					BaseBean<LinkedHashMap<String, List<VarietiesInfo>>> baseBean = gson
							.fromJson(
									result,
									new TypeToken<BaseBean<LinkedHashMap<String, List<VarietiesInfo>>>>() {
									}.getType());
					if (baseBean != null && baseBean.getCode() == 0) {
						map = baseBean.getContent();
						if (map != null) {
							// Cleared first because each reply rebuilds both lists; adding or
							// re-fetching would otherwise duplicate categories.
							parentList.clear();
							childList.clear();

							Iterator it = map.entrySet().iterator();
							while (it.hasNext()) {
								Map.Entry entry = (Map.Entry) it.next();

								// The category keyed 常用 is left out of the list.
								if (!"常用".equals(entry.getKey().toString())) {
									parentList.add(entry.getKey().toString());
									List<VarietiesInfo> varietiesInfos;
									varietiesInfos = (List<VarietiesInfo>) entry
											.getValue();

									childList.add(setList(varietiesInfos));

								}
							}

							// A new adapter per reply, given this handler so its tag taps come
							// back as case 4.
							adapter = new ChoiceVarietiesAdapter(context,
									parentList, childList, handler);
							list.setAdapter(adapter);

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
			case 4:// 选择的品种 然后显示在上面 点击上面标签取消 也是在这里监听
				// The object is the adapter's own list entry, with select already toggled there.
				VarietiesInfo varietiesInfo = (VarietiesInfo) msg.obj;
				if (varietiesInfo.isSelect()) {

					taglayout.setVisibility(View.VISIBLE);
					varietiesInfos.add(varietiesInfo);

					topAdapter.setData(varietiesInfos);
					taglayout.setAdapter(topAdapter);
				} else {
					if (varietiesInfos != null && varietiesInfos.size() > 0) {
						// Removes only the first entry whose grain_type_id matches; e.g. chosen
						// ids [3, 7], deselecting 7 leaves [3].
						for (int i = 0; i < varietiesInfos.size(); i++) {
							if (varietiesInfos
									.get(i)
									.getGrain_type_id()
									.equals(varietiesInfo.getGrain_type_id())) {
								varietiesInfos.remove(i);
								break;
							}
						}
						// The strip is hidden once the last tag goes.
						if (varietiesInfos.size() == 0) {
							taglayout.setVisibility(View.GONE);
						} else {
							taglayout.setVisibility(View.VISIBLE);
							topAdapter.setData(varietiesInfos);
							taglayout.setAdapter(topAdapter);
						}
					}
				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.ll_add_varieties:// 添加其他经营品种
			addVarietiesDialog();
			break;
		case R.id.ll_rechoice:// 重新选择
			if (adapter != null) {
				// Flags are cleared on the adapter's own lists so every category redraws with
				// nothing chosen.
				childList = adapter.getChildList();
				if (childList != null && childList.size() > 0) {
					for (int i = 0; i < childList.size(); i++) {
						for (int j = 0; j < childList.get(i).size(); j++) {
							childList.get(i).get(j).setSelect(false);
						}
					}
					adapter.setChildList(childList);
					adapter.notifyDataSetChanged();
				}
			}
			if (varietiesInfos != null) {
				varietiesInfos.clear();
				taglayout.setVisibility(View.GONE);
				topAdapter.setData(varietiesInfos);
				taglayout.setAdapter(topAdapter);
			}
			scroll_view.scrollTo(0, 0);
			break;
		case R.id.btn_wancheng:// 保存经营品种
			// With a varietiesType, each chosen variety is stamped with it and the list goes back
			// as result 10; no request is made.
			if (varietiesType != 0) {
				for (int i = 0; i < varietiesInfos.size(); i++) {
					varietiesInfos.get(i).setVarieties_type(varietiesType);
				}
				Intent intent = getIntent();
				// The incoming intent is reused as the result, so its other extras travel back
				// too.
				intent.putExtra("varList", (Serializable) varietiesInfos);
				setResult(10, intent);
				finish();
				break;
			}
			// 0 saves; 2 opens AuthenticationActivity2 with nothing chosen; 1 stops here because
			// isTianXieAll already showed a toast.
			int result = isTianXieAll();
			if (result == 2) {
				Intent intent = new Intent(context,
						AuthenticationActivity2.class);
				startActivity(intent);
			} else if (result == 0) {
				String grainTypeIds = "";
				// Joins the ids with commas, e.g. ids 3 and 7 give "3,7".
				for (int i = 0; i < varietiesInfos.size(); i++) {
					if (i == 0) {
						grainTypeIds = grainTypeIds
								+ varietiesInfos.get(i).getGrain_type_id();
					} else {
						grainTypeIds = grainTypeIds + ","
								+ varietiesInfos.get(i).getGrain_type_id();
					}
				}
				savaVarietiesInfo(grainTypeIds);
			}
			break;

		default:
			break;
		}
	}

	// 添加品种
	private void addVarietiesDialog() {
		// This local dialog shadows the progress-dialog field, which addVarietiesInfo still uses.
		final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
		dialog.setContentView(R.layout.dialog_add_hangye);

		final EditText et_name = (EditText) dialog.findViewById(R.id.et_name);

		et_name.setHint("输入我的经营品种");

		et_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only warns at 8 characters or more; the text itself is not cut here.
				if (s.toString().length() >= 8) {
					VelviZoUtil.getToast(context, "经营品种最多支持8个字");
				}
			}
		});
		TextView tv_ok = (TextView) dialog.findViewById(R.id.tv_ok);
		TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);

		tv_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimmed, so input of only spaces counts as empty.
				if (et_name.getText().toString().trim().equals("")) {
					VelviZoUtil.getToast(context, "请输入经营品种");
				} else {

					addVarietiesInfo(et_name.getText().toString().trim());
					// The input dialog closes as soon as the request starts; the outcome arrives
					// later as ADDINFO.
					dialog.dismiss();
				}
			}

		});
		dialog.setCanceledOnTouchOutside(true);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Creates a new variety under the given name for this user; the reply carries the created
	 * item.
	 */
	private void addVarietiesInfo(String grainTypeName) {
		if (VelviZoUtil.IsHaveInternet(context)) {
			dialog.show();

			RequestParams params = new RequestParams(
					"http://app.grain-trade.example/website-mg/grainType/addByUserId.do");
			params.addBodyParameter("user_id", user_id);
			params.addBodyParameter("grainTypeName", grainTypeName);
			VelviZoHttp.postHttp(handler, params, ADDINFO, 2);
		} else {
			VelviZoUtil.getErroToast(context);
		}
	}

	/**
	 * Sends the comma-joined ids for this user; the outcome is handled in SAVAVARINFO.
	 */
	private void savaVarietiesInfo(String grainTypeIds) {
		if (VelviZoUtil.IsHaveInternet(context)) {
			dialog.show();
			RequestParams params = new RequestParams(
					"http://app.grain-trade.example/website-mg/varieties/insert1.do");
			params.addBodyParameter("grainTypeIds", grainTypeIds);
			params.addBodyParameter("userId", user_id);
			VelviZoHttp.postHttp(handler, params, SAVAVARINFO, 2);
		} else {
			VelviZoUtil.getErroToast(context);
		}
	}

	/**
	 * 检查是否所有都填写了
	 */
	private int isTianXieAll() {
		// Returns 0 if anything is chosen; with nothing chosen, 1 plus a toast when flag is 1,
		// otherwise 2.
		int i = 1;
		if (varietiesInfos == null || varietiesInfos.size() == 0) {
			if (flag == 1) {

				VelviZoUtil.getToast(context, "请选择经营品种");

				i = 1;
			} else {
				i = 2;
			}
		} else {
			i = 0;
		}
		return i;
	}

	// 将已选的品种在列表中标记为选中
	private List<VarietiesInfo> setList(List<VarietiesInfo> linshiInfos) {
		// Marks, in place, each item whose grain_type_id matches a chosen one and returns the same
		// list. Nothing is marked while the selection is empty, and matching sets select to true
		// but never back to false.
		if (varietiesInfos != null && varietiesInfos.size() > 0) {
			for (int i = 0; i < linshiInfos.size(); i++) {
				for (int j = 0; j < varietiesInfos.size(); j++) {
					if (linshiInfos
							.get(i)
							.getGrain_type_id()
							.equals(varietiesInfos.get(j).getGrain_type_id())) {
						linshiInfos.get(i).setSelect(true);
					}
				}
			}
		}
		return linshiInfos;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The analytics agent is told of each resume and pause in pairs.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
