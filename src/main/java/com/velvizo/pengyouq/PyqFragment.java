/*
 * Loads the feed page by page through loadPage, and one Handler takes every reply. Depending on
 * the request code it sets or appends rows, replaces a single page, removes a post, or updates the
 * unseen count. The filter fields and the comment-target fields hold state between calls. The
 * adapter calls back through XinxiFenLei to open the comment bar, delete, or change a filter, and
 * each filter change reloads from page 1. The loading flag and pageNo tie the scroll listener to
 * the replies, so only one next-page request is out at a time.
 */
package com.velvizo.pengyouq;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.velvizo.R;
import com.velvizo.activity.BaseFragment;
import com.velvizo.adapter.LyqRecyclerView;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.WeiDuBean;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.VelviZoSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * The food-circle tab (粮友圈): the feed of posts (LyqRecyclerView, whose first row is the filter
 * header) filtered by region, variety, type and keyword, PAGE_SIZE posts a page (the list's end
 * loads the next page, a swipe reloads), with likes, comments and the deleting of one's own posts
 * and comments, and the count of unseen likes and comments on the user's posts.
 */
public class PyqFragment extends BaseFragment implements XinxiFenLei {

	private static final int PAGE_SIZE = 10;
	/**
	 * Message codes: each request is posted with one of these, and handler switches on msg.what to
	 * tell the replies apart.
	 */
	private static final int LIST = 1, MORE = 2, PAGE = 3, PINGLUN = 4, DELETEPINGLUN = 5, DELETEXINXI = 6,
			WEIDU = 7;
	private VelviZoSwipeRefreshLayout swipe;
	private RecyclerView recyclerView;
	private LyqRecyclerView adapter;
	private LinearLayout pinglunBar;
	private EditText pinglunText;
	private String userId;
	/**
	 * The last page that loaded successfully. It only moves when a reply parses, so a failed
	 * next-page load asks for the same page again.
	 */
	private int pageNo = 1;
	/**
	 * hasMore turns false once a page comes back short. loading blocks a second next-page request
	 * while one is still out.
	 */
	private boolean hasMore, loading;
	/**
	 * Filter values sent with every feed request. Each stays set until its own setter replaces it,
	 * so filters combine.
	 */
	private String province = "", city = "", informationType = "", varieties = "", screen = "";
	//正在评论的动态、回复的人和动态所在页
	private int pinglunFoodId, pinglunReplyId, pinglunPage;

	@Override
	public View initView() {
		view = View.inflate(getActivity(), R.layout.pyq_fragment, null);
		swipe = (VelviZoSwipeRefreshLayout) view.findViewById(R.id.pyq_swipe);
		recyclerView = (RecyclerView) view.findViewById(R.id.pyq_recyclerview);
		pinglunBar = (LinearLayout) view.findViewById(R.id.pyq_pinglun_ll);
		pinglunText = (EditText) view.findViewById(R.id.pyq_pinglun_et);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		view.findViewById(R.id.pyq_pinglun_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendPinglun();
			}
		});
		return view;
	}

	@Override
	public void initData() {
		userId = SharedPreferencesUtil.readUserId(getActivity());
		adapter = new LyqRecyclerView(getActivity(), this);
		recyclerView.setAdapter(adapter);
		swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refresh();
			}
		});
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView rv, int dx, int dy) {
				// onScrolled fires many times at the bottom. loading stops duplicate requests, and
				// canScrollVertically(1) being false means the last row is in view.
				if (hasMore && !loading && !rv.canScrollVertically(1)) {
					loadPage(pageNo + 1, MORE, 0);
				}
			}
		});
		refresh();
	}

	@Override
	public void onResume() {
		super.onResume();
		initWeidu();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			refresh();
			initWeidu();
		}
	}

	/** Reloads the feed from its first page. */
	public void refresh() {
		loadPage(1, LIST, 0);
	}

	/**
	 * page and foodId travel with the request and come back as msg.arg1 and msg.arg2. The handler
	 * uses them to mark, set or replace the right page.
	 */
	private void loadPage(int page, int what, int foodId) {
		if (VelviZoUtil.IsHaveInternet(getActivity())) {
			// Set only when a request really goes out. Without internet it keeps its value, and
			// the spinner is just stopped.
			loading = true;
			RequestParams params = new RequestParams("http://app.grainhub.example/website-mg/FoodCircle/selectFoodCircle");
			params.addBodyParameter("pageLocation", "0");
			params.addBodyParameter("pageSize", PAGE_SIZE + "");
			params.addBodyParameter("cust_id", "");
			params.addBodyParameter("pageNo", page + "");
			params.addBodyParameter("province", province);
			params.addBodyParameter("city", city);
			params.addBodyParameter("informationType", informationType);
			params.addBodyParameter("varieties", varieties);
			params.addBodyParameter("screen", screen);
			VelviZoHttp.postHttp(handler, params, what, 2, page, foodId);
		} else {
			swipe.setRefreshing(false);
			VelviZoUtil.getErroToast(getActivity());
		}
	}

	private void initWeidu() {
		// adapter is created in initData, so the count request is skipped until there is an
		// adapter to show it.
		if (adapter != null && VelviZoUtil.IsHaveInternet(getActivity())) {
			RequestParams params = new RequestParams("http://app.grainhub.example/website-mg/FoodCircle/selectMessage.do");
			params.addBodyParameter("cust_id", userId);
			params.addBodyParameter("read_info", "0");
			VelviZoHttp.postHttp(handler, params, WEIDU, 2);
		}
	}

	private void sendPinglun() {
		if (VelviZoUtil.IsHaveInternet(getActivity())) {
			RequestParams params = new RequestParams("http://app.grainhub.example/website-mg/FoodCircle/insertCommented.do");
			params.addBodyParameter("foodCircle_id", pinglunFoodId + "");
			params.addBodyParameter("cust_id", userId);
			// 0 marks a comment on the post itself and is sent as an empty reply_id; any other
			// value answers that user.
			params.addBodyParameter("reply_id", pinglunReplyId == 0 ? "" : pinglunReplyId + "");
			params.addBodyParameter("content", pinglunText.getText().toString());
			params.addBodyParameter("read_info", "0");
			// pinglunPage and pinglunFoodId ride along, so a successful comment reloads just that
			// post's page.
			VelviZoHttp.postHttp(handler, params, PINGLUN, 2, pinglunPage, pinglunFoodId);
		} else {
			VelviZoUtil.getErroToast(getActivity());
		}
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(pinglunText.getWindowToken(), 0);
	}

	/** The posts of a reply, each marked with the page it came in on. */
	private List<LiangyouBean> posts(String result, int page) {
		BaseBean<Lybean> bean = gson.fromJson(result, new TypeToken<BaseBean<Lybean>>() {
		}.getType());
		// A missing body, a non-zero code or a missing list each count as failure and yield null.
		// The caller then leaves the feed as it is.
		if (bean == null || bean.getCode() != 0 || bean.getContent() == null || bean.getContent().getList() == null) {
			if (bean != null && !StringUtils.isEmpty(bean.getMsg())) {
				VelviZoUtil.getToast(getActivity(), bean.getMsg());
			}
			return null;
		}
		List<LiangyouBean> list = bean.getContent().getList();
		for (LiangyouBean lyb : list) {
			// Each post remembers its page, so a later like or comment can reload only that page
			// through huidiaolist(pageNo, foodCircleId).
			lyb.setIndex(page);
		}
		return list;
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The reply can arrive after the fragment has left its activity. Everything below
			// needs getActivity() for toasts, so handling stops here.
			if (getActivity() == null) {
				return;
			}
			String result = (String) msg.obj;
			switch (msg.what) {
				case LIST:
				case MORE:
					loading = false;
					swipe.setRefreshing(false);
					List<LiangyouBean> list = posts(result, msg.arg1);
					if (list == null) {
						break;
					}
					// Measured before the header row is added: 10 posts means another page may
					// follow, 7 means the feed has ended.
					hasMore = list.size() >= PAGE_SIZE;
					pageNo = msg.arg1;
					if (msg.what == LIST) {
						//第一行是筛选栏
						list.add(0, new LiangyouBean());
						adapter.setList(list);
					} else if (list.size() > 0) {
						adapter.addList(list);
					} else {
						// An empty next page only tells the user that everything is loaded;
						// hasMore is already false.
						VelviZoUtil.getToast(getActivity(), "已加载全部数据");
					}
					break;
				case PAGE:
					loading = false;
					List<LiangyouBean> page = posts(result, msg.arg1);
					if (page != null) {
						// Replaces the rows of page msg.arg1, with msg.arg2 as the post whose
						// likes or comments changed.
						adapter.setList(page, msg.arg2);
					}
					break;
				case PINGLUN:
				case DELETEPINGLUN:
				case DELETEXINXI:
					BaseBean bean = gson.fromJson(result, BaseBean.class);
					if (bean != null && bean.getCode() == 0) {
						// For a deleted post, arg1 is its id. For comments, arg1 and arg2 are the
						// page and the post id, which huidiaolist reloads.
						if (msg.what == DELETEXINXI) {
							adapter.removeXinxi(msg.arg1);
						} else {
							if (msg.what == PINGLUN) {
								// Clearing and hiding the bar only after success keeps the typed
								// text when sending fails.
								pinglunText.setText("");
								pinglunBar.setVisibility(View.GONE);
								hideKeyboard();
							}
							huidiaolist(msg.arg1, msg.arg2);
						}
					} else if (bean != null && !StringUtils.isEmpty(bean.getMsg())) {
						VelviZoUtil.getToast(getActivity(), (msg.what == DELETEXINXI ? "删除失败" : msg.what == PINGLUN
								? "评论失败" : "删除评论失败") + bean.getMsg());
					}
					break;
				case WEIDU:
					BaseBean<List<WeiDuBean>> weidu = gson.fromJson(result, new TypeToken<BaseBean<List<WeiDuBean>>>() {
					}.getType());
					if (weidu != null && weidu.getCode() == 0 && weidu.getContent() != null) {
						// The count shown is the number of entries in content.
						adapter.setWeidu(weidu.getContent().size());
					}
					break;
				// 404 is the code this handler treats as a failed connection. loading and the
				// spinner are reset so that a later scroll or swipe can try again.
				case 404:
					loading = false;
					swipe.setRefreshing(false);
					VelviZoUtil.getToast(getActivity(), "服务器连接失败");
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void fabupinglun(int foodCircleId, String userid, int replyId, int pageno, String replyName, int position) {
		pinglunFoodId = foodCircleId;
		pinglunReplyId = replyId;
		pinglunPage = pageno;
		// An empty replyName means a comment on the post; otherwise the hint names the person
		// being answered.
		pinglunText.setHint(StringUtils.isEmpty(replyName) ? "评论" : "回复" + replyName);
		pinglunBar.setVisibility(View.VISIBLE);
		pinglunText.requestFocus();
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(pinglunText, 0);
	}

	@Override
	public void deletePinglun(String pageNo, String commentId, String foodCircleId) {
		if (VelviZoUtil.IsHaveInternet(getActivity())) {
			RequestParams params = new RequestParams("http://app.grainhub.example/website-mg/FoodCircle/deleteCommented.do");
			params.addBodyParameter("comment_id", commentId);
			// pageNo and foodCircleId must be numeric strings, because Integer.valueOf throws
			// NumberFormatException otherwise.
			VelviZoHttp.postHttp(handler, params, DELETEPINGLUN, 2, Integer.valueOf(pageNo),
					Integer.valueOf(foodCircleId));
		} else {
			VelviZoUtil.getErroToast(getActivity());
		}
	}

	@Override
	public void deleteXinxi(int foodCircleId) {
		if (VelviZoUtil.IsHaveInternet(getActivity())) {
			RequestParams params = new RequestParams("http://app.grainhub.example/website-mg/FoodCircle/deleteFoodCircle.do");
			params.addBodyParameter("foodCircle_Id", foodCircleId + "");
			VelviZoHttp.postHttp(handler, params, DELETEXINXI, 2, foodCircleId);
		} else {
			VelviZoUtil.getErroToast(getActivity());
		}
	}

	/** The search box took a touch: the comment bar gives way to it. */
	@Override
	public void showedittext() {
		pinglunBar.setVisibility(View.GONE);
	}

	@Override
	public void pinZhongSX(String pinzhong) {
		// Each filter setter changes one field, keeps the others, then reloads from page 1.
		varieties = pinzhong;
		refresh();
	}

	@Override
	public void diqu(String province, String city) {
		this.province = province;
		this.city = city;
		refresh();
	}

	@Override
	public void gongxiaoleixing(String type) {
		informationType = type;
		refresh();
	}

	@Override
	public void setGuanJianZi(String str) {
		screen = str;
		refresh();
	}

	@Override
	public void huidiaolist(int xinxileixing) {
		// The argument is not used; any call reloads the whole feed.
		refresh();
	}

	/** Reloads page pageNo to show the new likes and comments of post foodCircleId. */
	@Override
	public void huidiaolist(int pageNo, int foodCircleId) {
		// foodCircleId is carried through to adapter.setList so that page's rows can be replaced.
		loadPage(pageNo, PAGE, foodCircleId);
	}
}
