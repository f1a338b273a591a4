/*
 * Shows the customer list for the "in progress" tab and opens a company's details when a row is
 * tapped. initView inflates the layout, and initData reads the user id, builds the adapter and
 * loading dialog, starts the first load and wires the row click. initLoadData posts the query
 * through VelviZoHttp with the handler as callback. The handler dismisses the dialog and either
 * fills the list or shows the empty view. onResume runs the same load again.
 */
package com.velvizo.fragment.altercust;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvizo.R;
import com.velvizo.activity.BaseFragment;
import com.velvizo.activity.HuaBeiDetailsActivity;
import com.velvizo.an.QiYeAdapter;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.JinZhouBaYuBean;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.NoNetView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 客户资料的进行中的fragment
 */
public class Cust_ing_Fragment extends BaseFragment {


    private Context context;
    private PullToRefreshListView pullToRefreshListView;
    private NoNetView noNetView;


    private String user_id;
    private QiYeAdapter qiYeAdapter;
    /**
     * Serves both as the request code passed to postHttp and as the msg.what the handler switches
     * on, so the two must stay equal.
     */
    private final int REFRES = 1;

    /**
     * Holds the list from the last successful response with code 0; the row click indexes into it,
     * so it is null until such a response arrives.
     */
    private List<JinZhouBaYuBean> jzgList;

    @Override
    public View initView() {

        context = getActivity();
        View view = View.inflate(context, R.layout.cust_fragment, null);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.cust_listview);
        noNetView = (NoNetView) view.findViewById(R.id.cust_ll_error);


        return view;
    }

    @Override
    public void initData() {
        user_id = SharedPreferencesUtil.readUserId(context);
        qiYeAdapter = new QiYeAdapter(context);

        // dialog and gson are not declared here, so they come from BaseFragment; the dialog must
        // be created before initLoadData, which calls show on it.
        dialog = VelviZoUtil.createLoadingDialog(getActivity());

        initLoadData(REFRES);
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int postion, long l) {
                Intent intent = new Intent(context, HuaBeiDetailsActivity.class);
                // List positions are offset by one from jzgList, e.g. position 3 reads index 2,
                // while position 0 maps to no entry and starts nothing.
                if (postion - 1 >= 0) {

                    String jzId = jzgList.get(postion - 1).getCompany_id() + "";
                    intent.putExtra("companyId", jzId);
                    intent.putExtra("cust_fragment", "ing");
                    startActivity(intent);
                }
            }
        });

    }


    private void initLoadData(int fram) {

        // With no network only an error toast appears; the dialog is not shown and the current
        // list stays as it is.
        if (VelviZoUtil.IsHaveInternet(context)) {

            dialog.show();
            RequestParams params = new RequestParams(
                    "http://app.market.example/website-mg/CompanyNew/selectByOperId");

            params.addBodyParameter("user_id", user_id);
            params.addBodyParameter("companyRenzheng", "2");

            VelviZoHttp.postHttp(handler, params,
                    fram, 2);


        } else {

            VelviZoUtil.getErroToast(context);
        }
    }

    private void wangluo() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fetches again every time the fragment resumes, in addition to the load started in
        // initData.
        initLoadData(REFRES);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String result = (String) msg.obj;
            switch (msg.what) {

                case REFRES://刷新


                    // Dismissed before parsing, so the dialog closes even when the JSON fails to
                    // parse or the code is non-zero.
                    wangluo();

                    try {
                        BaseBean<List<JinZhouBaYuBean>> baseBean = gson.fromJson(result,
                                new TypeToken<BaseBean<List<JinZhouBaYuBean>>>() {
                                }.getType());


                        // A null bean or a non-zero code leaves the list, adapter and empty view
                        // exactly as they were.
                        if (baseBean != null && baseBean.getCode() == 0) {


                            jzgList = baseBean.getContent();

                            if (jzgList != null && jzgList.size() > 0) {
                                noNetView.setVisibility(View.GONE);
                                qiYeAdapter.setList(jzgList);
                                pullToRefreshListView.setAdapter(qiYeAdapter);
                            } else {
                                // An empty or null content list clears the adapter and shows
                                // noNetView as the empty state, while jzgList keeps the value just
                                // received.
                                qiYeAdapter.setList(new ArrayList<JinZhouBaYuBean>());
                                qiYeAdapter.notifyDataSetChanged();
                                noNetView.setVisibility(View.VISIBLE);
                            }


                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Connection failure: close the dialog and tell the user the server could not be
                // reached.
                case 404://连接失败

                    wangluo();
                    VelviZoUtil.getToast(context, "服务器连接失败");

                    break;
            }
        }
    };
}
