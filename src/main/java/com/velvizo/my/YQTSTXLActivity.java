package com.velvizo.my;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.xutils.http.RequestParams;

/**
 * 邀请好友 -- 添加  -- 通讯录 上传通讯录
 */
public class YQTSTXLActivity extends BaseActivity implements View.OnClickListener {
    private List<Tongxunlu> tongxulus;// 是否存在集合 Bean
    private ListView sortListView;
    private SearchEditText mSearchEditText;
    private SideBar sideBar;
    private TextView dialogTxt;
    private YaoqinghaoyouAddAdapter adapter;
    private List<SortModel> sortModelList = new ArrayList<SortModel>();// 最终要显示的通讯录数据集合
    private List<SortModel> des_list = new ArrayList<SortModel>();// 获取的通讯录 集合
    private List<String> listStrings = new ArrayList<>();// 已选择的联系人号码
    private MyTitleView titleview;
    private TextView tv_xzrs;// 已选择人数
    private Button btn_send;
    private String user_id;
    private String userListNumStr;
    private boolean isFirstGetSanjiaoList = true;
    // 获取通讯录
    private final int URL_TXL_LIST = 1;
    // 添加通讯录
    // userId, twoUserId
    private final int URL_TXL_LIST_ADD = 2;
    // 邀请赛手
    // user_id  phone,18,12,21   contact_name
    private final int URL_TXL_LIST_DELETE = 3;

    public PinyinComparator comparator = new PinyinComparator();// 排序 对象
    private String message = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.yaoqinghaoyou_add);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        super.initView();
        titleview = (MyTitleView) findViewById(R.id.titleview);
        titleview.getTv_title().setText("邀请手机联系人");
        titleview.getBack().setOnClickListener(this);

        titleview.getTv_right_title().setVisibility(View.VISIBLE);
        titleview.getTv_right_title().setText("全选");
        titleview.getTv_right_title().setOnClickListener(this);

        sideBar = (SideBar) findViewById(R.id.sild_bar);
        dialogTxt = (TextView) findViewById(R.id.txt_dialog);
        tv_xzrs = (TextView) findViewById(R.id.tv_xzrs);

        btn_send = (Button) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);

        sideBar.setmTextDialog(dialogTxt);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                int pos = adapter.getPositionForSection(s.charAt(0));
                if (pos != -1) {
                    sortListView.setSelection(pos);

                }
            }

        });
        sortListView = (ListView) findViewById(R.id.list_view_user_list);
        // ListView 怎么都去不掉的 黑色 点击 默认颜色
        sortListView.setSelector(new ColorDrawable(0));
        mSearchEditText = (SearchEditText) findViewById(R.id.txt_filter_edit);
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                try {
                    filerData(s.toString());
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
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
        adapter = new YaoqinghaoyouAddAdapter(context, sortModelList, des_list, message);
        adapter.setAddListener(new YaoqinghaoyouAddAdapter.ShuaxinTxlAddListener() {
            @Override
            public void addTongxunlu(List<String> des_listss) {
                listStrings = des_listss;
                //  已选择[\\s]*([0-9]+)人
                tv_xzrs.setText("已选择" + getDes_list_size() + "人");
            }
        });
        sortListView.setAdapter(adapter);
        initLoadData();
    }

    /**
     * 获取集合大小
     */
    private int getDes_list_size() {
        int count = 0;
        if (listStrings != null && listStrings.size() != 0)
            count = listStrings.size();
        return count;
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            switch (msg.what) {
                case URL_TXL_LIST:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    try {
                        BaseBean<TxuExist> myUserBean = gson.fromJson(result, new TypeToken<BaseBean<TxuExist>>() {
                        }.getType());
                        if (myUserBean != null && myUserBean.getCode() == 0) {// 成功
                            tongxulus = myUserBean.getContent().getList();
                            message = myUserBean.getContent().getMessage();
                            try {
                                for (int i = 0; i < des_list.size(); i++) {
                                    SortModel sm = des_list.get(i);
                                    for (int j = 0; j < tongxulus.size(); j++) {
                                        Tongxunlu t = tongxulus.get(j);
                                        if (t.getPhone().equals(sm.getPhoneBookId())) {
                                            sm.setInbook(t.getInbook());
                                            sm.setTwoUserId(t.getUser_id());
                                            sm.setImg(t.getPerson_img());
                                            sm.setInfo(t.getPhone());
                                            sm.setId(sm.getPhoneBookId());
                                            break;
                                        }
                                    }
                                }
                                sortModelList = filledData();
                            } catch (BadHanyuPinyinOutputFormatCombination e1) {
                                e1.printStackTrace();
                            }
                            Collections.sort(sortModelList, comparator);
                            adapter.updateListView(sortModelList, sortModelList, message);
                        } else {
                            if (!StringUtils.isEmpty(myUserBean.getMsg()))
                                VelviZoUtil.getToast(context, myUserBean.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        VelviZoUtil.getToast(context, "数据加载失败");
                    }
                    break;
                case URL_TXL_LIST_DELETE:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    try {
                        BaseBean<List<Tongxunlu>> myUserBean = gson.fromJson(result,
                                new TypeToken<BaseBean<List<Tongxunlu>>>() {
                                }.getType());
                        if (myUserBean != null && myUserBean.getCode() == 0) {
                            exitDialog();
                        } else {
                            // 错啦
                            if (!StringUtils.isEmpty(myUserBean.getMsg()))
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
            }
        }
    };

    private void initLoadData() {
        if (VelviZoUtil.IsHaveInternet(context)) {
            if (Build.VERSION.SDK_INT >= 23) {
                try {
                    // 检查该权限是否已经获取
                    int i = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
                    // 权限是否已经 授权 GRANTED---授权  DINIED---拒绝
                    if (i != PackageManager.PERMISSION_GRANTED) {
                        // 如果没有授予该权限，就去提示用户请求
                        if (ActivityCompat
                                .shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                            // 之前申请过 直接申请权限
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 13);
                        } else {
                            // 第一次申请
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 13);
                        }
                    } else {    // 执行扫描
                        RequestParams params = new RequestParams("http://app.grain-trade.example/website-mg/phoneBook/selectByPhones.do");
                        params.addBodyParameter("userId", user_id);
                        params.addBodyParameter("phone", SharedPreferencesUtil.readPhone(context));
                        TWX twx = PhoneContact.testReadAllContacts(context);
                        String phone = twx.getPhone();
                        des_list = twx.getList();
                        if (des_list != null && des_list.size() != 0) {
                            sideBar.setVisibility(View.VISIBLE);
                        } else {
                            sideBar.setVisibility(View.GONE);
                        }
                        if (!StringUtils.isEmpty(phone)) {
                            dialog.show();
                            if (!StringUtils.isEmpty(phone))
                                phone.split(",");
                            Log.e("-----------", phone);
                            params.addBodyParameter("phones", phone);
                            VelviZoHttp.postHttp(handler, params, URL_TXL_LIST, 2);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                RequestParams params = new RequestParams("http://app.grain-trade.example/website-mg/phoneBook/selectByPhones.do");
                params.addBodyParameter("userId", user_id);
                params.addBodyParameter("phone", SharedPreferencesUtil.readPhone(context));
                TWX twx = PhoneContact.testReadAllContacts(context);
                String phone = twx.getPhone();
                if (!StringUtils.isEmpty(phone)) {
                    dialog.show();
                    des_list = twx.getList();
                    if (des_list != null && des_list.size() != 0) {
                        sideBar.setVisibility(View.VISIBLE);
                    } else {
                        sideBar.setVisibility(View.GONE);
                    }
                    if (!StringUtils.isEmpty(phone))
                        phone.split(",");
                    Log.e("-----------", phone);
                    params.addBodyParameter("phones", phone);
                    VelviZoHttp.postHttp(handler, params, URL_TXL_LIST, 2);
                }
            }
        } else {
            VelviZoUtil.getErroToast(context);
        }
    }

    private static final int GET_PINZHONG = 1;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 13:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initLoadData();
                } else {
                    finish();
                }
                break;
            default:
        }
    }

    /**
     * 添加通讯录成员
     *
     * @param twoUserId
     */

    private void add_tongxunlu(String twoUserId) {
        if (VelviZoUtil.IsHaveInternet(context)) {
            // 添加通讯录成员
            RequestParams params = new RequestParams("http://app.grain-trade.example/website-mg/phoneBook/insert.do");
            params.addBodyParameter("userId", user_id);
            params.addBodyParameter("twoUserId", twoUserId);
            VelviZoHttp.postHttp(handler, params, URL_TXL_LIST_ADD, 2);
        } else {
            VelviZoUtil.getErroToast(context);
        }
    }

    /**
     * 邀请所选联系人
     */
    private void delete_tongxunlu() {
        if (VelviZoUtil.IsHaveInternet(context)) {
            dialog.show();
            RequestParams params = new RequestParams("http://app.grain-trade.example/website-mg/userinfo/inviteTs.do");
            params.addBodyParameter("user_id", user_id);
            params.addBodyParameter("contact_name", SharedPreferencesUtil.readNickName(context));
            params.addBodyParameter("phone", listStrings.toString());
            VelviZoHttp.postHttp(handler, params, URL_TXL_LIST_DELETE, 2);
        } else {
            VelviZoUtil.getErroToast(context);
        }
    }

    /**
     * 为ListView填充数据
     *
     * @return
     */
    private List<SortModel> filledData() throws BadHanyuPinyinOutputFormatCombination {
        List<SortModel> mSortList = new ArrayList<>();
        List<String> zimus = new ArrayList<>();
        for (int i = 0; i < des_list.size(); i++) {
            SortModel sortModel = new SortModel();
            String name = des_list.get(i).getName();
            if (StringUtils.isEmpty(name)) {
                name = "未填写";
            }
            // SortModel name   Info phone
            sortModel.setName(name);
            sortModel.setInfo(des_list.get(i).getPhoneBookId());
            sortModel.setTwoUserId(des_list.get(i).getTwoUserId());
            sortModel.setPhoneBookId(des_list.get(i).getPhoneBookId());
            sortModel.setInbook(des_list.get(i).getInbook());
            sortModel.setImg(des_list.get(i).getImg());
            // 汉字 转换为 汉语拼音
            String sortString = PinYinKit.getPingYin(name).substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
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

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filerData(String filterStr) throws BadHanyuPinyinOutputFormatCombination {
        List<SortModel> fSortModels = new ArrayList<SortModel>();
        if (TextUtils.isEmpty(filterStr)) {
            fSortModels = sortModelList;
        } else {
            fSortModels.clear();
            for (SortModel sortModel : sortModelList) {
                String name = sortModel.getName();
                if (name.indexOf(filterStr.toString()) != -1
                        || PinYinKit.getPingYin(name).contains(filterStr.toString())
                        || PinYinKit.getPingYin(name).contains(filterStr.toUpperCase().toString())) {
                    fSortModels.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(fSortModels, comparator);
        adapter.updateListView(fSortModels, fSortModels, message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.img_add:// 重新获取通讯录
                initLoadData();
                break;
            case R.id.btn_send:// 邀请
                if (listStrings != null && listStrings.size() > 0) {
                    delete_tongxunlu();
                } else {
                    VelviZoUtil.getToast(context, "至少选择一个!");
                }
                break;
            case R.id.tv_right_title:  // 全选
                if (sortModelList != null && sortModelList.size() > 0) {
                    listStrings.clear();
                    for (int i = 0; i < sortModelList.size(); i++) {
                        if (sortModelList.get(i).getInbook() == -1 || sortModelList.get(i).getInbook() == -2) {
                            sortModelList.get(i).setInbook(-2);
                            listStrings.add(sortModelList.get(i).getPhoneBookId());
                        }
                    }
                    adapter.updateListView(sortModelList, sortModelList, message);
                    adapter.notifyDataSetChanged();
                    //  已选择[\\s]*([0-9]+)人
                    tv_xzrs.setText("已选择" + getDes_list_size() + "人");
                }
                break;
        }
    }

    /***
     * 成功信息提示
     */
    private void exitDialog() {
        final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
        dialog.setContentView(R.layout.yaoqingtongshi_chenggong);
        Button btn_wozhidaole = (Button) dialog.findViewById(R.id.btn_wozhidaole);
        btn_wozhidaole.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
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
}
