/*
 * Shows the user's address book as a letter-indexed list with a header row, pull-to-refresh, a
 * side letter bar and a long-press delete. Requests are posted through VelviZoHttp with the
 * activity's handler and a message code. The handler parses the JSON reply, rebuilds sortModelList
 * and pushes it to the adapter. A header view sits at list position 0, so every list position is
 * one more than its index in sortModelList, and the click, context-menu and delete paths all
 * subtract one. initView must run before init, since init uses the list and refresh views that
 * initView looks up.
 */
package com.velvizo.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.SortModel;
import com.velvizo.bean.Tongxunlu;
import com.velvizo.home.UserDetailActivity;
import com.velvizo.txl.SortAdapter;
import com.velvizo.txl.SousuoActivity;
import com.velvizo.txl.TongxunAddFriendsActivity;
import com.velvizo.txl.TongxunluActivity;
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

public class AddressBookActivity extends BaseActivity implements View.OnClickListener{



    private TextView dialogTxt;
    private SideBar sideBar;
    private ListView sortListView;




    private SortAdapter adapter;
    private VelviZoSwipeRefreshLayout swipeLayout;
    private ImageView img_add, img_sousuo;
    private LinearLayout ll_qunliao, ll_txl;



    private String user_id;
    /**
     * Rows in adapter order after sorting, where index i is shown at list position i + 1 because
     * of the header. Each successful load replaces this list rather than changing it in place.
     */
    private List<SortModel> sortModelList = new ArrayList<>();
    /**
     * Raw contacts from the last successful list response; filledData reads it and must not run
     * while it is null.
     */
    private List<Tongxunlu> tongxulus;
    /**
     * Message code that ties a handler message to the list request; 3 marks a delete reply and 404
     * a failed request in handleMessage.
     */
    private final int URL_TXL_LIST = 1;
    private final int URL_TXL_LIST_DELETE = 3;

    @Override
    public void initView() {
        setContentView(R.layout.tongxunlu);
        dialog = VelviZoUtil.createLoadingDialog(context);
        gson = new Gson();

        sideBar = (SideBar) findViewById(R.id.sild_bar);
        dialogTxt = (TextView) findViewById(R.id.txt_dialog);
        sideBar.setmTextDialog(dialogTxt);
        sortListView = (ListView) findViewById(R.id.list_view_user_list);

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String str) {
                // Maps the touched letter's first char to the first row of that section; -1 means
                // no row has it, so the list jumps to the top instead.
                int position = adapter.getPositionForSection(str.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                } else {
                    position =0;
                    sortListView.setSelection(position);
                }
            }
        });


        swipeLayout = (VelviZoSwipeRefreshLayout) findViewById(R.id.swipeLayout);

        //设置背景颜色
        sortListView.setSelector(new ColorDrawable(0));
        //设置ListView条目的点击监听
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Only shows the row name in a toast; init later sets another item listener on the
            // same list, which replaces this one.
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                //这里要利用adapter.getItem(position)来获取当前position所对应的对象
                VelviZoUtil.getToast(context, adapter.getItem(position).getName());
            }
        });

        //头部
        View headView = LayoutInflater.from(context).inflate(R.layout.txl_header, null);
        // The header holds the group chat and address book entries and is added as the list's
        // first row, so it takes position 0.
        ll_qunliao = (LinearLayout) headView.findViewById(R.id.ll_qunliao);
        ll_txl = (LinearLayout) headView.findViewById(R.id.ll_txl);
        ll_qunliao.setOnClickListener(this);
        ll_txl.setOnClickListener(this);
        sortListView.addHeaderView(headView);

        img_add = (ImageView) findViewById(R.id.img_add);
        img_sousuo = (ImageView) findViewById(R.id.img_sousuo);
        img_add.setOnClickListener(this);
        img_sousuo.setOnClickListener(this);

        swipeLayout.autoRefresh();
        VelviZoUtil.setSwipeLayout(context, sortListView, swipeLayout);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override 
            public void onRefresh() {

              // When offline, shows the error toast and clears the spinner after 1000 ms, posted
              // on the list view.
              if(!VelviZoUtil.IsHaveInternet(context)){
                  VelviZoUtil.getErroToast(context);
                  sortListView.postDelayed(new Runnable() {
                      @Override
                      public void run() {
                             swipeLayout.setRefreshing(false);
                      }
                  },1000);
              } else{
                  // When online, the reply arrives later as a URL_TXL_LIST message, and that
                  // handler case stops the spinner.
                  initLoadData();
              }

            }
        });
    }
    /**
     * Used with Collections.sort to order the rows before each adapter update.
     */
    public PinyinComparator comparator = new PinyinComparator();
    /**
     * Created with the no-argument constructor, so it binds to the looper of the thread that
     * builds the activity, and every reply is handled there, where views may be touched.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;

            switch (msg.what) {
                case URL_TXL_LIST:
                    // The spinner and the loading dialog are cleared before parsing, so they stop
                    // whether parsing succeeds or throws.
                    swipeLayout.setRefreshing(false);
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    try {
                        BaseBean<List<Tongxunlu>> myUserBean;
                        myUserBean = gson.fromJson(result, new TypeToken<BaseBean<List<Tongxunlu>>>() {}.getType());
                        // Code 0 is the only success. Any other code, or a null parse result,
                        // falls to the else branch, which toasts the server message or a
                        // connection failure.
                        if (myUserBean != null && myUserBean.getCode() == 0) {

                            tongxulus = myUserBean.getContent();
                            // An empty or missing list hides the side bar but leaves the adapter
                            // and sortModelList as they were.
                            if (tongxulus == null || tongxulus.size() == 0) {
                                sideBar.setVisibility(View.GONE);
                            } else {
                                sideBar.setVisibility(View.VISIBLE);
                                // If pinyin conversion throws, sortModelList keeps its previous
                                // rows, which are then sorted and shown again.
                                try {
                                    sortModelList = filledData();
                                } catch (BadHanyuPinyinOutputFormatCombination e) {
                                    e.printStackTrace();
                                }
                                // Sorting sortModelList itself and then handing that same list to
                                // the adapter keeps list positions and sortModelList indexes in
                                // step.
                                Collections.sort(sortModelList, comparator);
                                adapter.updateListView(sortModelList);
                            }

                        } else {
                            if (myUserBean == null)
                                VelviZoUtil.getToast(context, "服务器连接失败");
                            else if (!StringUtils.isEmpty(myUserBean.getMsg()))
                                VelviZoUtil.getToast(context, myUserBean.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        VelviZoUtil.getToast(context, "服务器连接失败");
                    }
                    break;


                // Reply to delete_tongxunlu; only the loading dialog is cleared, since deletion
                // does not start the refresh spinner.
                case URL_TXL_LIST_DELETE:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    try {
                        BaseBean myUserBean;
                        myUserBean = gson.fromJson(result, BaseBean.class);
                        if (myUserBean != null && myUserBean.getCode() == 0) {
                            VelviZoUtil.getToast(context, "删除成功");
                            // arg1 carries the index that delete_tongxunlu received, already
                            // shifted by one for the header; e.g. a long-press at list position 3
                            // removes index 2.
                            int pos = msg.arg1;
                            sortModelList.remove(pos);
                            if (sortModelList.size() > 0) {
                                adapter.updateListView(sortModelList);
                            } else {
                                adapter.updateListView(sortModelList);
                                // When the last row is gone, the adapter is set on the list again
                                // and the side bar is hidden.
                                sortListView.setAdapter(adapter);
                                sideBar.setVisibility(View.GONE);
                            }


                        } else {
                            if (!StringUtils.isEmpty(myUserBean.getMsg()))
                                VelviZoUtil.getToast(context, myUserBean.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        VelviZoUtil.getToast(context, "服务器连接失败");
                    }
                    break;


                // 404 marks a failed request, so both busy indicators are cleared and a connection
                // failure is shown.
                case 404:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    swipeLayout.setRefreshing(false);
                    VelviZoUtil.getToast(context, "服务器连接失败");
                    break;
            }
        };
    };

    @Override
    public void init() {
        // The stored user id is the userId sent with every list request.
        user_id = SharedPreferencesUtil.readUserId(context);
        // The adapter starts on the initial empty sortModelList, and later loads pass replacement
        // lists through updateListView.
        adapter = new SortAdapter(context, sortModelList);
        sortListView.setAdapter(adapter);

        // Same start-up path as notifyUIData: load when online, otherwise stop the spinner and
        // show the error toast.
        if (VelviZoUtil.IsHaveInternet(context)) {
            swipeLayout.setRefreshing(true);
            initLoadData();
        } else {
            swipeLayout.setRefreshing(false);
            VelviZoUtil.getErroToast(context);
        }

        // Long-pressing a row opens the menu built in onCreateContextMenu.
        registerForContextMenu(sortListView);
        // Replaces the toast listener set in initView, because a list view keeps a single item
        // click listener.
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position 0 is the list header
                if (position > 0) {
                    Intent intent = new Intent(context, UserDetailActivity.class);
                    // The header shifts rows by one, so list position 4 opens the user at
                    // sortModelList index 3.
                    intent.putExtra("twoUserId", sortModelList.get(position - 1).getId() + "");
                    context.startActivity(intent);
                }
            }
        });

    }


    /**
     * 获取通讯录列表
     */
    private void initLoadData() {
        // Posts the user id, and the reply comes back to handler as a URL_TXL_LIST message.
        RequestParams params = new RequestParams("http://api.example/website-mg/phoneBook/selectByUserId.do");
        params.addBodyParameter("userId", user_id);
        VelviZoHttp.postHttp(handler, params, URL_TXL_LIST, 2);
    }



    /**
     * 为ListView填充数据
     *
     * @throws BadHanyuPinyinOutputFormatCombination
     */
    private List<SortModel> filledData()
            throws BadHanyuPinyinOutputFormatCombination {
        // Builds one SortModel per contact in the same order as tongxulus; the handler does the
        // sorting afterwards.
        List<SortModel> mSortList = new ArrayList<SortModel>();
        List<String> zimus = new ArrayList<>();
        for (int i = 0; i < tongxulus.size(); i++) {
            SortModel sortModel = new SortModel();
            String name = tongxulus.get(i).getContact_name();
            // An empty contact name is replaced by a placeholder, so there is always a first
            // character to convert.
            if (StringUtils.isEmpty(name)) {
                name = "未填写";
            }
            sortModel.setName(name);
            sortModel.setInfo(tongxulus.get(i).getCust_name());
            sortModel.setId(tongxulus.get(i).getUser_id());
            sortModel.setImg(tongxulus.get(i).getPerson_img());
            sortModel.setPhoneBookId(tongxulus.get(i).getPhonebook_id()+"");
            // 汉字转换成拼音
            String sortString = PinYinKit.getPingYin(name).substring(0, 1).toUpperCase();

            // Only a single A–Z letter becomes the section. For example, a pinyin starting with
            // "z" gives "Z", while any other first character files the contact under "#".
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
                zimus.add(sortString.toUpperCase());

            } else {
                sortModel.setSortLetters("#");
                zimus.add("#");
            }
            sideBar.invalidate();
            mSortList.add(sortModel);
        }

        return mSortList;

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 添加好友
            case R.id.img_add:
                Intent intent1 = new Intent(context, TongxunAddFriendsActivity.class);
                startActivity(intent1);
                break;
            // 搜索
            case R.id.img_sousuo:
                Intent intent3 = new Intent(context, SousuoActivity.class);
                startActivity(intent3);
                break;
            case R.id.ll_txl://通讯录
                Intent intent4 = new Intent(context, TongxunluActivity.class);
                startActivity(intent4);
                break;
        }
    }

    /**
     * Public reload entry that repeats the start-up logic in init; init must have run first so
     * that user_id is set.
     */
    public void notifyUIData() {
        if (VelviZoUtil.IsHaveInternet(context)) {
            swipeLayout.setRefreshing(true);
            initLoadData();
        } else {
            swipeLayout.setRefreshing(false);
            VelviZoUtil.getErroToast(context);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // Position 0 is the header, so it gets no delete menu.
        if((info.position) != 0){
            getMenuInflater().inflate(R.menu.em_delete_tongxunlu, menu);
        }

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.delete_txl) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                    .getMenuInfo();
            // Turns the list position into a sortModelList index; e.g. list position 1 is index 0.
            int position = info.position -1 ;
            delete_tongxunlu(sortModelList.get(position).getPhoneBookId(), position);

        }
        // Every menu item is reported as handled, including ids other than the delete entry.
        return true;
    }

    /**
     * 删除通讯录条目
     */
    private void delete_tongxunlu(String phoneBookId,int position) {

        // When offline, nothing is sent and sortModelList is left unchanged.
        if (VelviZoUtil.IsHaveInternet(context)) {
            dialog.show();
            RequestParams params = new RequestParams("http://api.example/website-mg/phoneBook/deleteById.do");
            params.addBodyParameter("phoneBookId", phoneBookId);
            // The index goes with the request so that, once the server confirms, the handler
            // removes the right row.
            VelviZoHttp.postHttp(handler, params, URL_TXL_LIST_DELETE, 2,position);
        } else {
            VelviZoUtil.getErroToast(context);
        }

    }


}
