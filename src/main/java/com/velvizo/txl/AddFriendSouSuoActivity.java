/*
 * Searches for people by keyword and shows them in a pull-to-refresh list, one server page at a
 * time. A search from the keyboard resets currentPage to 1 and sends a REFRESH request. Pulling up
 * at the list's end sends a PULLUPTOREFRES request for currentPage. Both go through initLoadData,
 * and handler takes the replies, replaces or extends tongxulus, gives it to the adapter and
 * advances currentPage. Clearing the search text empties the shown rows.
 */
package com.velvizo.txl;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvizo.R;
import com.velvizo.activity.BaseActivity;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.Tongxunlu;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.tongxunlu.SearchEditText;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class AddFriendSouSuoActivity extends BaseActivity implements View.OnClickListener {

    private SearchEditText mSearchEditText;
    private PullToRefreshListView sortListView;
    private AddFriendAdapter adapter;
    /**
     * Result list shared by the adapter and handler. It stays null until a REFRESH reply succeeds
     * or a pull-up reply brings rows, so code that touches it checks for null first.
     */
    private List<Tongxunlu> tongxulus;

    private ImageView back;
    /**
     * handler switches on msg.what against these two flags to tell a fresh search from an appended
     * page.
     */
    private final int REFRESH = 1;
    private final int PULLUPTOREFRES = 2;
    /**
     * Page number for the next request. For example, a search asks for page 1 and success sets 2.
     * A pull-up then asks for page 2 and, if rows come back, sets 3. An empty page leaves it at 2,
     * so the next pull asks for page 2 again.
     */
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView comes before super.onCreate, so any view lookup done during the base
        // setup already finds these views.
        setContentView(R.layout.tongxunlu_add_friend_sousuo);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        super.initView();
        back = (ImageView) findViewById(R.id.back);

        mSearchEditText = (SearchEditText) findViewById(R.id.txt_filter_edit);
        sortListView = (PullToRefreshListView) findViewById(R.id.list_view_user_list);
        // A fully transparent selector removes the row press highlight.
        sortListView.getRefreshableView().setSelector(
                new ColorDrawable(0x00000000));
        // Only loading from the end is enabled, which is why the pull-down callback below is left
        // empty.
        sortListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        sortListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Offline, a toast is shown and the indicator is closed a second later. No
                        // request is sent and currentPage is unchanged.
                        if (!VelviZoUtil.IsHaveInternet(context)) {
                            VelviZoUtil.getErroToast(context);
                            sortListView.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    sortListView.onRefreshComplete();
                                }
                            }, 1000);
                            return;
                        } else {
                            // Requests currentPage with whatever keyword is in the box now;
                            // handler closes the indicator when the reply arrives.
                            initLoadData(PULLUPTOREFRES, mSearchEditText.getText().toString().trim());
                        }
                    }
                });

        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The keyboard is hidden first, so it closes even when offline or when the
                    // keyword is empty.
                    closeInput(mSearchEditText);
                    if (!VelviZoUtil.IsHaveInternet(context)) {
                        VelviZoUtil.getErroToast(context);
                    } else {
                        String currKeyWord = mSearchEditText.getText().toString()
                                .trim();
                        // The page resets even for an empty keyword, though in that case no
                        // request is sent.
                        currentPage = 1;
                        if (!StringUtils.isEmpty(currKeyWord)) {
                            if (VelviZoUtil.IsHaveInternet(context)) {
                                // handler dismisses this dialog when the REFRESH or 404 reply
                                // arrives.
                                dialog.show();
                                initLoadData(REFRESH, currKeyWord);
                            } else {
                                VelviZoUtil.getErroToast(context);
                            }
                        }
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a blank keyword clears the rows; typing new text keeps the old results
                // until the next search.
                String keyword = s.toString();
                // the list is still null until the first search result arrives
                if (StringUtils.isEmpty(keyword.trim()) && tongxulus != null) {
                    tongxulus.clear();
                    adapter.setList(tongxulus);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        back.setOnClickListener(this);
    }

    @Override
    public void init() {
        super.init();
        // tongxulus is still null here, so the adapter starts with no data and later receives the
        // list through setList.
        adapter = new AddFriendAdapter(context, tongxulus);
        sortListView.setAdapter(adapter);
    }

    private void initLoadData(int flag, String keyword){
        // Sends the page number and keyword; handler expects the reply text in msg.obj under
        // msg.what equal to flag.
        RequestParams params = new RequestParams("http://app.grain.example/website-mg/userinfo/searchPeople.do");
        params.addBodyParameter("currentPage", "" + currentPage);
        params.addBodyParameter("keyword",keyword);
        VelviZoHttp.postHttp(handler, params, flag, 2);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Created on the UI thread without an explicit Looper, so replies are handled on the main
     * thread where the views can be touched.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            switch (msg.what) {
                case REFRESH:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    try {
                        // Code 0 replaces the whole list with the reply content and moves
                        // currentPage to 2, since page 1 has just been loaded. Any other code only
                        // toasts the server's msg when it has one.
                        BaseBean<List<Tongxunlu>> myUserBean = gson.fromJson(result,
                                new TypeToken<BaseBean<List<Tongxunlu>>>() {
                                }.getType());
                        if (myUserBean != null && myUserBean.getCode() == 0) {
                            tongxulus = myUserBean.getContent();
                            adapter.setList(tongxulus);
                            currentPage = 2;
                        } else {
                            if (!StringUtils.isEmpty(myUserBean.getMsg())){
                                VelviZoUtil.getToast(context, myUserBean.getMsg());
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
                    // The pull indicator is closed before parsing, so it stops even when the reply
                    // can't be read.
                    sortListView.onRefreshComplete();
                    try {
                        BaseBean<List<Tongxunlu>> myUserBean = gson.fromJson(result,
                                new TypeToken<BaseBean<List<Tongxunlu>>>() {
                                }.getType());
                        if (myUserBean != null && myUserBean.getCode() == 0) {
                            List<Tongxunlu> linshiList = myUserBean.getContent();
                            // Only a non-empty page is appended and advances currentPage.
                            if (linshiList != null && linshiList.size() > 0) {
                                // Covers a pull-up that comes before any successful search.
                                if (tongxulus == null) {
                                    tongxulus = new ArrayList<Tongxunlu>();
                                }
                                tongxulus.addAll(linshiList);
                                adapter.setList(tongxulus);
                                currentPage += 1;
                            }
                        }else {
                            if (!StringUtils.isEmpty(myUserBean.getMsg())){
                                VelviZoUtil.getToast(context, myUserBean.getMsg());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Failure reply. It closes the dialog and the pull indicator, whichever was
                // started, and shows a connection-failure toast.
                case 404:
                    if (dialog != null && dialog.isShowing()){
                        dialog.dismiss();
                    }
                    sortListView.onRefreshComplete();
                    VelviZoUtil.getToast(context, "服务器连接失败");
                    break;
                default:
                    break;
            }
        }

        ;
    };

    private void closeInput(EditText editText) {
        // Flag 0 hides the soft keyboard attached to the edit box's window.
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
