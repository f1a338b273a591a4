/*
 * Lets the user pick business areas. It fetches the full area list from the server and shows it
 * through ChoiceVarietiesAllAreaAdapter, then collects the user's picks into varietiesAreas, which
 * ChoiceVarietiesAreaAdapter shows. The caller may pass a previously picked list as "varList" and
 * a "varietiesType". On the finish button every picked area gets that type as its sale type, and
 * the list goes back with result code 10. The activity and the picked-area adapter share one list
 * object, so removing a tag in the adapter or clearing the list here changes what is returned.
 */
package com.velvizo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.velvizo.R;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.CityInfo;
import com.velvizo.bean.VarietiesArea;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.MyGridView;
import com.velvizo.view.MyTitleView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * Description 选择经营区域
 */
public class ChoiceVarietiesAreaActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private ChoiceVarietiesAreaAdapter adapter;
    private ChoiceVarietiesAllAreaAdapter adapter_all;
    private MyTitleView titleview;
    private Button btn_wancheng;
    private LinearLayout ll_choice, ll_rechoice;
    private MyGridView gridview_choice, gridview;

    private final int GETINFO = 1;
    /**
     * Areas from the server. Message 2 looks up msg.arg1 in this list; an index outside it throws
     * inside the try and is only logged.
     */
    private List<CityInfo> cityInfos;
    private List<VarietiesArea> varietiesAreas;
    /**
     * Sale type from the caller, 0 when the extra is missing. It is stamped on the picked areas
     * only when the finish button is pressed.
     */
    private int varietiesType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_choice_varieties_area);
        context = this;
        super.onCreate(savedInstanceState);
        initProHttp();
    }

    @Override
    public void initView() {
        super.initView();
        titleview = (MyTitleView) findViewById(R.id.titleview);
        titleview.getTv_title().setText("经营区域");
        ll_choice = (LinearLayout) findViewById(R.id.ll_choice);
        ll_rechoice = (LinearLayout) findViewById(R.id.ll_rechoice);
        gridview_choice = (MyGridView) findViewById(R.id.gridview_choice);
        gridview = (MyGridView) findViewById(R.id.gridview);
        btn_wancheng = (Button) findViewById(R.id.btn_wancheng);

        titleview.getBack().setOnClickListener(this);
        ll_rechoice.setOnClickListener(this);
        btn_wancheng.setOnClickListener(this);
    }

    @Override
    public void init() {
        super.init();
        cityInfos = new ArrayList<>();
        varietiesAreas = new ArrayList<>();
        varietiesType = getIntent().getIntExtra("varietiesType", 0);
        // The "varList" extra may be absent, leaving varietiesAreas null. The adapter is built
        // anyway because its getCount treats null as empty.
        varietiesAreas = (List<VarietiesArea>) getIntent().getSerializableExtra("varList");
        adapter = new ChoiceVarietiesAreaAdapter(context, varietiesAreas);
        // With nothing picked, the picked-area section is hidden; message 2 shows it again when an
        // area is added.
        if (varietiesAreas == null || varietiesAreas.size() == 0) {
            ll_choice.setVisibility(View.GONE);
        } else {
            ll_choice.setVisibility(View.VISIBLE);
            adapter = new ChoiceVarietiesAreaAdapter(context, varietiesAreas);
            gridview_choice.setAdapter(adapter);
        }
    }

    private void initProHttp() {
        // Without a connection no request is made and only an error toast appears, so the
        // all-areas grid stays empty.
        if (VelviZoUtil.IsHaveInternet(context)) {
            dialog.show();
            RequestParams params = new RequestParams("http://app.grain-trade.example/website-mg/common/searchOneAreaApp.do");
            // The reply is handled in handler under code 1 (GETINFO). The handler's 404 case
            // dismisses the dialog and shows a connection-failure toast.
            VelviZoHttp.postHttp(handler, params, 1, 2);
        } else {
            VelviZoUtil.getErroToast(context);
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            switch (msg.what) {
                case GETINFO:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    try {
                        BaseBean<List<CityInfo>> baseBean = gson.fromJson(result, new TypeToken<BaseBean<List<CityInfo>>>() {
                        }.getType());
                        // A null body or non-zero code leaves the grid unchanged, and the server
                        // message is toasted only if it is non-empty.
                        if (baseBean == null || baseBean.getCode() != 0) {
                            if (baseBean != null && !StringUtils.isEmpty(baseBean.getMsg())) {
                                VelviZoUtil.getToast(context, baseBean.getMsg());
                            }
                        } else {
                            cityInfos = baseBean.getContent();
                            if (cityInfos != null && cityInfos.size() > 0) {
                                // adapter_all is handed this handler, which gives it a way to
                                // report a tapped area back as message 2.
                                adapter_all = new ChoiceVarietiesAllAreaAdapter(context, cityInfos, handler);
                                gridview.setAdapter(adapter_all);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        int position = msg.arg1;
                        VarietiesArea area = new VarietiesArea();
                        // Appending "" turns the id into a string, so a numeric id 5 is stored as
                        // "5", the form that isAdd compares against.
                        area.setArea_id(cityInfos.get(position).getArea_id() + "");
                        area.setArea_name(cityInfos.get(position).getArea_name() + "");
                        // A null list means no "varList" came in, so one is created here.
                        // Otherwise an id already present is skipped, so tapping the same area
                        // twice adds it only once.
                        if (varietiesAreas == null) {
                            varietiesAreas = new ArrayList<>();
                            varietiesAreas .add(area);
                        } else if(!isAdd(cityInfos.get(position).getArea_id() + "")){
                            varietiesAreas .add(area);
                        }
                        ll_choice.setVisibility(View.VISIBLE);
                        adapter = new ChoiceVarietiesAreaAdapter(context, varietiesAreas);
                        gridview_choice.setAdapter(adapter);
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
            }
        }
    };

    /**
     * 判断该选择是否已经添加
     */
    private boolean isAdd(String id) {
        // Linear scan comparing string ids with equals; an empty list returns false.
        // varietiesAreas must be non-null here, which case 2 ensures by checking for null before
        // calling.
        if (varietiesAreas. size() > 0) {
            for (int i = 0; i < varietiesAreas.size(); i++) {
                if (id.equals(varietiesAreas.get(i).getArea_id())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ll_rechoice:
                // Clears the shared list in place rather than replacing it, so both the adapter
                // and the later result see the empty list. Nothing happens when no list exists
                // yet.
                if (adapter != null && varietiesAreas != null) {
                    ll_choice.setVisibility(View.GONE);
                    varietiesAreas.clear();
                    adapter.setData(varietiesAreas);
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.btn_wancheng:
                if (varietiesAreas != null && varietiesAreas.size() > 0) {   // 为每个已选区域设置类型
                    for (int i = 0; i < varietiesAreas.size(); i++) {
                        varietiesAreas.get(i).setSale_type(varietiesType);
                    }
                }
                // The launching intent is reused as the result, so its other extras travel back
                // with the updated "varList". If nothing was picked and none came in, "varList" is
                // put as null.
                Intent intent = getIntent();
                intent.putExtra("varList", (Serializable) varietiesAreas);
                setResult(10, intent);
                finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // MobclickAgent page tracking is started here and paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
