/*
 * Shows one feed post in full, loaded by the post id passed in the launching intent, and lets the
 * current user like, unlike, comment on, reply to, or delete comments and the post itself. Each
 * action is sent as a POST through VelviZoHttp with a message code. The responses come back to the
 * single `handler`, which switches on that code. After every successful change, the handler calls
 * initDianzai() again to refetch the whole post, and initlyb() then rebuilds all views, listeners
 * and the like state from the fresh data. State shared across these steps lives in fields: the
 * loaded post, the current user id, whether the user has liked the post with the matching praise
 * id, and the id of the comment author being replied to.
 */
package com.velvizo.pengyouq;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvizo.R;
import com.velvizo.activity.BaseActivity;
import com.velvizo.activity.MainActivity;
import com.velvizo.adapter.Lyq_gridview_adapter;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.MsgBean;
import com.velvizo.bean.PingLunBean;
import com.velvizo.home.UserDetailActivity;
import com.velvizo.pengyouq.Emoji.EmotionMainFragment;
import com.velvizo.utils.CommentDialog;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.NoNetView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.http.RequestParams;

/**
 * 条目详情
 */
public class Pyq_item extends BaseActivity implements XinxiFenLei ,View.OnClickListener{
    private View view;
    private String img;
    private ImageView img_one;
    private TextView name,pinzhong,qiye;
    private SnsPopupWindow2 snsPopupWindow;
    private ImageView logo,sns;
    private GridView gridView;
    private TextView time,del;
    private PraiseListView praiseListView;
    private ImageView pyq_return;
    private LinearLayout pyq_title,ll,pyq_item_ll;
    private TextView xiaoshou,zhiwei;
    /**
     * True when the current user appears among the post's likers. initlyb recomputes it, and
     * PopupItemClickListener reads it to choose between sending a like and removing one.
     */
    private boolean zan = false;
    private CommentListView listView;
    /**
     * The post id, read from the "foodid" intent extra. If it is empty, no page request is ever
     * made.
     */
    private String fooid="";//动态id
    /**
     * Message codes passed to VelviZoHttp.postHttp and switched on in `handler`. The handler also
     * handles a separate 404 case for request failures.
     */
    private static final int XINXI = 1,DIANZAN = 2,DELETEDIANZAN = 3,PINGLUN = 4,DELETEPINGLUN = 5,DELETEXINXI = 6;
    /**
     * user_Id comes from shared preferences and is compared with author and liker ids. praise_id
     * is the current user's like record on this post, recomputed in initlyb and sent when removing
     * the like.
     */
    private String user_Id="",praise_id="";//点赞id
    /**
     * Null until the first successful page response. It is set back to null if a later response
     * returns an empty list.
     */
    private LiangyouBean liangyoubean;
    private ExpandTextView text;
    /**
     * The author id of the comment being replied to. An empty value sends a top-level comment,
     * because initpinglun posts it unchanged as reply_id.
     */
    private String youId = "";// 回复人id字符串
    private EmotionMainFragment emotionMainFragment;
    /**
     * The transaction that last added the emoji input fragment, kept so setPinglun can refer to
     * it.
     */
    private FragmentTransaction transaction;
    private ScrollView relativeLayout;
    private FrameLayout frameLayout;
    /**
     * This activity as a XinxiFenLei. It is held in a field so the anonymous listeners in initlyb
     * can pass it to CommentDialog, since `this` there would be the listener.
     */
    private XinxiFenLei xinxifen;
    private LinearLayout dibuzhanshi;
    private NoNetView nonetview;
    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.pyq_item_activity);
        snsPopupWindow = new SnsPopupWindow2(context);
        frameLayout = (FrameLayout) findViewById(R.id.fl_emotionview_main);
        pyq_title = (LinearLayout) findViewById(R.id.pyq_item_title);
        name = (TextView) findViewById(R.id.lyq_name);
        qiye = (TextView) findViewById(R.id.lyq_qiye);
        pinzhong = (TextView) findViewById(R.id.lyq_pinzhong);
        pyq_return = (ImageView) findViewById(R.id.lyq_return);
        text = (ExpandTextView) findViewById(R.id.lyq_text);
        relativeLayout = (ScrollView) findViewById(R.id.pyq_tem_show);
        pyq_item_ll = (LinearLayout) findViewById(R.id.pyq_item_ll);
        nonetview = (NoNetView) findViewById(R.id.pyq_item_error);
        time = (TextView) findViewById(R.id.lyq_time);
        praiseListView = (PraiseListView) findViewById(R.id.lyq_zan);
        xiaoshou = (TextView) findViewById(R.id.lyq_xiaoshou);
        zhiwei = (TextView) findViewById(R.id.lyq_zhiwei);
        view = findViewById(R.id.lyq_view);
        logo = (ImageView) findViewById(R.id.lyq_title);
        sns = (ImageView) findViewById(R.id.lyq_sns);
        img_one = (ImageView) findViewById(R.id.lyq_img_one);
        listView = (CommentListView) findViewById(R.id.lyq_listview);

        gridView = (GridView) findViewById(R.id.lyq_img_two);
        ll = (LinearLayout) findViewById(R.id.pyq_zan_ll);
        del = (TextView) findViewById(R.id.lyq_delete);
        dibuzhanshi = (LinearLayout) findViewById(R.id.dibuzhanshi_ll);
        pyq_return.setOnClickListener(this);
        xinxifen = this;
        // Any touch on the scrolling content closes the emoji panel, hides the soft keyboard and
        // removes the input fragment. Returning false lets the ScrollView still handle the touch,
        // so scrolling keeps working.
        relativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                frameLayout.setVisibility(View.GONE);
                View mv = getWindow().peekDecorView();
                if (mv != null) {
                    // "input_method" is the value of Context.INPUT_METHOD_SERVICE.
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService("input_method");
                    inputmanger.hideSoftInputFromWindow(mv.getWindowToken(), 0);
                }
                if (emotionMainFragment!=null){
                    getSupportFragmentManager().beginTransaction().remove(emotionMainFragment).commit();
                    emotionMainFragment.vpCurrent(2);
                }
                return false;
            }
        });
    }

    @Override
    public void init() {
        super.init();
        this.user_Id = SharedPreferencesUtil.readUserId(context);
        Intent intent =getIntent();
        this.fooid = intent.getStringExtra("foodid");
        String user_id = intent.getStringExtra("user_id");
        // Without a post id the request is skipped, and the page keeps its layout defaults.
        if (!StringUtils.isEmpty(fooid)){
            initDianzai();
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        frameLayout.setVisibility(View.GONE);
        View mv = getWindow().peekDecorView();
        if (mv != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService("input_method");
            inputmanger.hideSoftInputFromWindow(mv.getWindowToken(), 0);
        }
        if (emotionMainFragment!=null){
            getSupportFragmentManager().beginTransaction().remove(emotionMainFragment).commit();
            emotionMainFragment.vpCurrent(2);
        }
        return super.onTouchEvent(event);
    }

    /**
     * 请求页面数据
     */
    private void initDianzai() {
        // When offline, only an error toast appears and nothing is requested, so the page stays
        // unfilled.
        if (VelviZoUtil.IsHaveInternet(context)){
            // Asks the list endpoint for exactly one record: page 1 with a page size of 1,
            // filtered by foodCircle_Id, with every other filter left empty. The handler reads
            // only the first list element.
            RequestParams params = new RequestParams("http://app.example/website-mg/FoodCircle/selectFoodCircle");
            // 添加body参数
            params.addBodyParameter("foodCircle_Id", this.fooid);
            params.addBodyParameter("pageLocation", "0");
            params.addBodyParameter("pageSize", "1");
            params.addBodyParameter("cust_id", "");
            params.addBodyParameter("pageNo", "1");
            params.addBodyParameter("province", "");
            params.addBodyParameter("city", "");
            params.addBodyParameter("informationType", "");
            params.addBodyParameter("varieties", "");
            VelviZoHttp.postHttp(handler, params, XINXI, 2);
        }else{
            VelviZoUtil.getErroToast(context);
        }
    }

    /**
     * 设置界面数据
     */
    private void initlyb(final LiangyouBean liangyoubean) {
        // Only the post's author sees the delete button. INVISIBLE keeps its space in the layout
        // for everyone else.
        if (user_Id.equals(liangyoubean.getCust_id())){
            del.setVisibility(View.VISIBLE);
        }else {
            del.setVisibility(View.INVISIBLE);
        }
        // This title is provisional. The like section below sets item 0 again, to 取消 or 赞, based
        // on the recomputed zan.
        ActionItem actionItem = snsPopupWindow.getmActionItems().get(0);
        actionItem.mTitle  = "取消";
        snsPopupWindow.update();

        snsPopupWindow.setmItemClickListener(new PopupItemClickListener(context));
        sns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                snsPopupWindow.showPopupWindow(view);
            }
        });

        String name = liangyoubean.getCONTACT_NAME();//姓名
        this.name.setText(name);
        qiye.setText(liangyoubean.getCUST_NAME());
        zhiwei.setText(liangyoubean.getCompany_position());
        // A type of 0 shows 销售, and any other value shows 采购.
        xiaoshou.setText(liangyoubean.getInformation_type() == 0 ? "销售" : "采购");
        pinzhong.setText(VelviZoUtil.getFood(liangyoubean.getVarieties()));
        ImageLoader.getInstance().displayImage(liangyoubean.getPerson_img(), logo, VelviZoUtil.getImageOptions(R.drawable.register_touxiang, false));
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //创建对话框
                final Dialog dialog = new Dialog(context, R.style.MyDialogStyleTop);
                dialog.setContentView(R.layout.dialog_delete);      // 设置布局
                TextView et_name = (TextView) dialog.findViewById(R.id.et_name);
                TextView tv_ok = (TextView) dialog.findViewById(R.id.tv_ok);
                TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
                et_name.setText("确定删除么?");
                tv_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      initDeleteXinxi(liangyoubean.getFoodCircle_Id());
                        dialog.dismiss();
                    }
                });
                dialog.setCanceledOnTouchOutside(true);
                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        text.setText(liangyoubean.getInformation_body());
        //时间
        String time1 = liangyoubean.getBeginTime();
        time.setText(VelviZoUtil.getTimeDifference2(time1));
        img = liangyoubean.getInformation_img1();
        // information_img1 holds a comma-separated list of image paths. A null or empty value
        // hides both the single image and the grid.
        if (img != null && !img.isEmpty()) {
            final String[] img2 = img.split(",");
            // One path shows a single image. For example, "p/small_a.jpg,p/small_b.jpg" splits
            // into two entries and uses the grid, while "p/small_a.jpg" or "p/small_a.jpg," splits
            // into one entry, because split drops trailing empty strings.
            if (img2.length <= 1) {
                img_one.setVisibility(View.VISIBLE);
                // Removing "small_" from the path loads the full-size image, for example
                // "p/small_a.jpg" becomes "p/a.jpg".
                ImageLoader.getInstance().displayImage(img2[0].replace("small_", ""), img_one, VelviZoUtil.getImageOptions(R.drawable.moren_item, false));
                img_one.setScaleType(ImageView.ScaleType.CENTER_CROP);
                gridView.setVisibility(View.INVISIBLE);
                img_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, Pv_imageview.class);
                        // Sends the whole path array to the viewer, starting at index 0.
                        intent.putExtra("str", img2);
                        intent.putExtra("index", 0);
                        intent.putExtra("page", 1);
                        context.startActivity(intent);
                    }
                });
            } else {
                gridView.setVisibility(View.VISIBLE);
                img_one.setVisibility(View.GONE);
                gridView.setAdapter(new Lyq_gridview_adapter(context, img2, 1));
                gridView.setVerticalSpacing(1);
            }
        } else {
            gridView.setVisibility(View.GONE);
            img_one.setVisibility(View.GONE);
        }
        //判断评论是否为空
        final List<PingLunBean> plb = liangyoubean.getCommentedArray();
        // With comments present, the list is shown and its bottom area made visible. Click
        // positions index into `plb`, the list captured at this load.
        if (plb!=null&&plb.size()>0){
            listView.setDatas(plb);
            dibuzhanshi.setVisibility(View.VISIBLE);
            // 条目点击监听器

            listView.setOnItemClickListener(new CommentListView.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    final PingLunBean pingLunBean = plb.get(position);
                    // Tapping your own comment opens CommentDialog for it. Tapping someone else's
                    // comment records that author in youId and opens the input panel with the
                    // author's name, so the next comment is sent as a reply.
                    if (user_Id.equals(pingLunBean.getC_cust_id())) {
                        youId = "";
                        CommentDialog cd = new CommentDialog(context, "", xinxifen, pingLunBean.getComment_id(),pingLunBean.getContent());
                        cd.show();
                    } else {
                        /**显示软键盘*/
                         youId = pingLunBean.getC_cust_id();
                        initEmotionMainFragment(pingLunBean.getC_cust_name());
                    }
                }
            });
          // A long press opens CommentDialog for any comment, whoever wrote it.
          listView.setOnItemLongClickListener(new CommentListView.OnItemLongClickListener() {
              @Override
              public void onItemLongClick(int position) {
                    PingLunBean pingLunBean = plb.get(position);
                  CommentDialog cd = new CommentDialog(context, "", xinxifen, pingLunBean.getComment_id(),pingLunBean.getContent());
                  cd.show();
              }
          });
      }else {
            // Hides the bottom area when there are no comments. The like section below shows it
            // again if the post has likes, so the area is visible whenever there are comments or
            // likes.
            dibuzhanshi.setVisibility(View.GONE);
      }
        //点赞数据
        final List<Lyq_User> lyquser = liangyoubean.getThumbupnameArray();
        if (lyquser != null&&lyquser.size()>0) {
            dibuzhanshi.setVisibility(View.VISIBLE);
            final List<String> names = new ArrayList<String>();
            // Both values are reset before the scan. A user found among the likers sets zan to
            // true and stores that like's praise id, so the values reflect only this load.
            zan = false;
            praise_id = "";
            for (int i = 0; i < lyquser.size(); i++) {
                names.add(lyquser.get(i).getUsername());
                    // Liker ids are numeric here and are turned into strings to compare with
                    // user_Id. For example, user_Id "42" matches a liker whose userid is 42.
                    if (user_Id.equals(String.valueOf(liangyoubean.getThumbupnameArray().get(i).getUserid()))) {
                        zan = true;
                        praise_id = lyquser.get(i).getPraiseId()+"";
                    }
                // Set again on each loop pass. Every pass installs an equivalent listener over the
                // same `names` and `lyquser` lists, so the last one behaves like the first. A
                // tapped name opens that liker's profile.
                praiseListView.setOnItemClickListener(new PraiseListView.OnItemClickListener() {
                    @Override
                    public void onClick(int position) {
                        String selectedName = names.get(position);
                            Intent intent = new Intent(context, UserDetailActivity.class);
                            intent.putExtra("twoUserId",lyquser.get(position).getUserid()+"");
                            context.startActivity(intent);
                    }
                });
            }
            // Item 0 of the popup reads 取消 when the current user has already liked the post and 赞
            // otherwise. The click action itself depends on zan, not on this title.
            if (zan) {
                ActionItem actiont = snsPopupWindow.getmActionItems().get(0);
                actiont.mTitle = "取消";
            } else {
                ActionItem actiont = snsPopupWindow.getmActionItems().get(0);
                actiont.mTitle = "赞";
            }
            if (names.size()<1){
                ll.setVisibility(View.GONE);
            }else {
                ll.setVisibility(View.VISIBLE);
                praiseListView.setDatas2(names);
            }
        } else{
            // With no likes, the like row is hidden and item 0 offers 赞.
            ll.setVisibility(View.GONE);
            ActionItem actiont = snsPopupWindow.getmActionItems().get(0);
            actiont.mTitle = "赞";
        }
    }
    //删除信息
    private void initDeleteXinxi(int id){
        if (VelviZoUtil.IsHaveInternet(context)){
            RequestParams params = new RequestParams("http://app.example/website-mg/FoodCircle/deleteFoodCircle.do");
            params.addBodyParameter("foodCircle_Id", id + "");
            VelviZoHttp.postHttp(handler, params, DELETEXINXI, 2);
        }else{
            VelviZoUtil.getErroToast(context);
        }
    }
    @Override
    public void onBackPressed() {
        String myreceiver = getIntent().getStringExtra("myreceiver");
        if (StringUtils.isEmpty(myreceiver)) {
            try {
                super.onBackPressed();
            } catch (Exception e) {
                onClick(pyq_return);
            }
        }else {
           startActivity(new Intent(context,MainActivity.class));
        }
    }

    /**
     * 弹出菜单条目点击监听器
     */
    private class PopupItemClickListener implements SnsPopupWindow2.OnItemClickListener {
        private String mFavorId;
        private Context context;

        public PopupItemClickListener(Context c) {
            this.context = c;
        }

        @Override
        public void onItemClick(ActionItem actionItem, int position) {
            switch (position) {
                case 0:// 赞一下
                    // Position 0 toggles the like: it removes the user's like when zan is true and
                    // adds one otherwise. Either way the response triggers a full reload.
                    if (zan) {
                        initDeleteDianzan(liangyoubean.getFoodCircle_Id() + "");
                    } else {
                        // This is the one-argument overload, which sends a like. It is not the
                        // page loader.
                        initDianzai(liangyoubean.getFoodCircle_Id() + "");
                    }
                    break;
                case 1:// 评论
                    // An empty name opens the input panel for a comment on the post.
                    initEmotionMainFragment("");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 显示软键盘
     */
    public void initEmotionMainFragment(String name) {
        frameLayout.setVisibility(View.VISIBLE);
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                timer.cancel();
            }
        }, 300);
        // 构建传递参数
        Bundle bundle = new Bundle();
        // 绑定主内容编辑框
        bundle.putBoolean("bind_to_edittext", true);
        // 是否隐藏输入栏控件
        bundle.putBoolean("hide bar's editText and btn", false);
        // 替换fragment
        //创建修改实例
        emotionMainFragment = (EmotionMainFragment) EmotionMainFragment.newInstance(EmotionMainFragment.class,bundle);
        // The fragment is tied to this screen's scroll view and receives this activity and the
        // reply target's name (empty for a post comment).
        emotionMainFragment.bindToContentView(relativeLayout);
        emotionMainFragment.setPyq(this);
        emotionMainFragment.setName(name);
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_emotionview_main, emotionMainFragment);
        // Adding to the back stack means a back press pops the input fragment before leaving the
        // page.
        transaction.addToBackStack(null);
        //提交修改
        transaction.commit();

    }
    /**
     * 发布评论接口
     * */
    @Override
    public void fabupinglun(final int foodCircle_id, final String userid, final int reply_id, final int pageno, final String r_name, final int postion){
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lyq_return:
                String myreceiver = getIntent().getStringExtra("myreceiver");
                if (!StringUtils.isEmpty(myreceiver)) {
                   startActivity(new Intent(context, MainActivity.class));
                }
                finish();
                break;
        }
    }
    @Override
    public void huidiaolist(int postion){
    }
    /**
     * 评论完成之后收起软键盘和界面数据请求
     * @param pinglun
     */
    public void setPinglun(String pinglun) {
        frameLayout.setVisibility(View.GONE);
        if (emotionMainFragment != null) {
            transaction.remove(emotionMainFragment);
            transaction.hide(emotionMainFragment);
            emotionMainFragment.vpCurrent(2);
        }
        initpinglun(pinglun);
        View mv = this.getWindow().peekDecorView();
        if (mv != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService("input_method");
            inputmanger.hideSoftInputFromWindow(mv.getWindowToken(), 0);
        }
        if (emotionMainFragment != null) {
            transaction.remove(emotionMainFragment);
        }
    }
    /**
     * Posts the comment with reply_id set to youId: empty for a comment on the post, or the chosen
     * author's id for a reply. The result arrives as PINGLUN.
     */
    public void initpinglun(String pinglun){
        if (VelviZoUtil.IsHaveInternet(context)){
            RequestParams params = new RequestParams("http://app.example/website-mg/FoodCircle/insertCommented.do");
            // 添加body参数
            params.addBodyParameter("foodCircle_id", liangyoubean.getFoodCircle_Id() + "");
            params.addBodyParameter("cust_id", user_Id);
            params.addBodyParameter("reply_id", youId);
            params.addBodyParameter("content", pinglun);
            params.addBodyParameter("read_info", "0");
            VelviZoHttp.postHttp(handler, params, PINGLUN, 2);
        }else{
            VelviZoUtil.getErroToast(context);
        }
    }

    /**
     * 删除评论请求
     * @param plid 评论id
     */
    public void initDeletePinglun(String plid){
        if (VelviZoUtil.IsHaveInternet(context)){
            RequestParams params = new RequestParams("http://app.example/website-mg/FoodCircle/deleteCommented.do");
            params.addBodyParameter("comment_id", plid);
            VelviZoHttp.postHttp(handler, params, DELETEPINGLUN, 2);
        }else{
            VelviZoUtil.getErroToast(context);
        }
    }

    /**
     * 点赞数据
     * @param foodCircleId 动态id
     */
    private void initDianzai(String foodCircleId) {
        if (VelviZoUtil.IsHaveInternet(context)){
            RequestParams params = new RequestParams("http://app.example/website-mg/FoodCircle/insertPraise.do");
            // 添加body参数
            params.addBodyParameter("foodCircleId", foodCircleId);
            params.addBodyParameter("custId", user_Id);
            params.addBodyParameter("readInfo", "0");
            params.addBodyParameter("praiseId", "0");
            VelviZoHttp.postHttp(handler, params, DIANZAN, 2);
        }else{
            VelviZoUtil.getErroToast(context);
        }
    }

    /**
     * 删除点赞
     * @param foodCircleId 动态id
     */
    private void initDeleteDianzan(String foodCircleId) {
        if (VelviZoUtil.IsHaveInternet(context)){
            RequestParams params = new RequestParams("http://app.example/website-mg/FoodCircle/deletePraise.do");
            params.addBodyParameter("foodCircleId", foodCircleId);
            params.addBodyParameter("custId", user_Id);
            params.addBodyParameter("readInfo", "0");
            params.addBodyParameter("praiseId", praise_id);
            VelviZoHttp.postHttp(handler, params, DELETEDIANZAN, 2);
        }else{
            VelviZoUtil.getErroToast(context);
        }
    }

    /**
     * http请求回调
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            switch (msg.what) {
                case XINXI:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // 解析json格式字符串
                    BaseBean<Lybean> myUserBean;
                    try {
                        myUserBean = gson.fromJson(result, new TypeToken<BaseBean<Lybean>>() {
                        }.getType());
                        // Code 0 means success. Any other code leaves the page unchanged, without
                        // a message.
                        if (myUserBean != null && myUserBean.getCode() == 0){

                            Lybean lyb = myUserBean.getContent();
                            // An empty list, such as for a post that no longer exists, leaves
                            // liangyoubean null and shows the error view instead of the content.
                            liangyoubean = lyb.getList().isEmpty() ? null : lyb.getList().get(0);
                            if (liangyoubean!=null){
                                pyq_item_ll.setVisibility(View.VISIBLE);
                                nonetview.setVisibility(View.GONE);
                                initlyb(liangyoubean);
                            }else {
                                pyq_item_ll.setVisibility(View.GONE);
                                nonetview.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case DIANZAN:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // 解析json格式字符串
                    BaseBean myUserBean2;
                    try {
                        myUserBean2 = gson.fromJson(result, new TypeToken<BaseBean>() {
                        }.getType());
                        // After a like is added, the page is reloaded rather than patched, so
                        // names, zan and praise_id come from the server's data.
                        if (myUserBean2 != null && myUserBean2.getCode() == 0) {
                            //点赞成功，重新初始化数据
                            initDianzai();
                        } else {
                            if (!StringUtils.isEmpty(myUserBean2.getMsg()))
                                VelviZoUtil.getToast(context, "点赞失败" + myUserBean2.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case PINGLUN:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // 解析json格式字符串
                    BaseBean myUserBean4;
                    try {
                        myUserBean4 = gson.fromJson(result, new TypeToken<BaseBean>() {
                        }.getType());
                        if (myUserBean4 != null && myUserBean4.getCode() == 0) {
                            //评论成功，收起软键盘并重新初始化数据
                            View mv = Pyq_item.this.getWindow().peekDecorView();
                            if (mv != null) {
                                InputMethodManager inputmanger = (InputMethodManager) getSystemService("input_method");
                                inputmanger.hideSoftInputFromWindow(mv.getWindowToken(), 0);
                            }
                            // A posted comment hides the keyboard and reloads the page, so the new
                            // comment appears in the list.
                            initDianzai();
                        } else {

                            if (!StringUtils.isEmpty(myUserBean4.getMsg()))
                                VelviZoUtil.getToast(context, "评论失败" + myUserBean4.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case DELETEDIANZAN:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // 解析json格式字符串
                    BaseBean myUserBean5;
                    try {
                        myUserBean5 = gson.fromJson(result, new TypeToken<BaseBean>() {
                        }.getType());
                        if (myUserBean5 != null && myUserBean5.getCode() == 0) {
                            //取消点赞成功，重新初始化数据
                            initDianzai();
                            // zan is cleared right after the reload request is issued. The
                            // reload's initlyb then sets it again from the returned likers.
                            zan = false;
                        } else {
                            if (!StringUtils.isEmpty(myUserBean5.getMsg()))
                                VelviZoUtil.getToast(context, "删除点赞失败" + myUserBean5.getMsg());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case DELETEPINGLUN:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // 解析json格式字符串
                    BaseBean myUserBean6;
                    try {
                        myUserBean6 = gson.fromJson(result, new TypeToken<BaseBean>() {
                        }.getType());
                        if (myUserBean6 != null && myUserBean6.getCode() == 0) {
                            //删除评论成功，重新初始化数据
                            initDianzai();
                        } else {
                            if (!StringUtils.isEmpty(myUserBean6.getMsg()))
                                VelviZoUtil.getToast(context, "评论失败" + myUserBean6.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case DELETEXINXI:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // 解析json格式字符串
                    BaseBean myUserBean7;
                    try {
                        myUserBean7 = gson.fromJson(result, new TypeToken<BaseBean>() {
                        }.getType());
                        if (myUserBean7 != null && myUserBean7.getCode() == 0) {
                            //删除成功，通知列表并关闭页面
                            pyq_item_ll.setVisibility(View.GONE);
                            nonetview.setVisibility(View.VISIBLE);
                            // Posted as a sticky event, so subscribers that register later still
                            // receive the deleted post id. The result code 2 carries the same id
                            // back to the caller before the activity finishes.
                            EventBus.getDefault().postSticky(new MsgBean("删除信息",liangyoubean.getFoodCircle_Id()));
                            Intent intent = getIntent();
                            intent.putExtra("foodid",liangyoubean.getFoodCircle_Id());
                            setResult(2,intent);
                            finish();
                        } else {
                            if (!StringUtils.isEmpty(myUserBean7.getMsg()))
                                VelviZoUtil.getToast(context, "评论失败" + myUserBean7.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Request failures arrive with code 404. They show a network error toast and close
                // any open progress dialog.
                case 404:
                    VelviZoUtil.getToast(context, "请求网络异常");
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    break;
            }
        }

    };
    /**
     * This XinxiFenLei callback has no role on the detail screen and is left empty, as are the
     * other empty overrides below.
     */
    @Override
    public void diqu(String sheng, String shi) {
    }
    @Override
    public void deleteXinxi(final int msg){
    }
    @Override
    public void pinZhongSX(String foodId){
    }
    @Override
    public void gongxiaoleixing(String informationType) {
    }
    @Override
    public void setGuanJianZi(String str) {
    }
    @Override
    public void showedittext() {
    }
    /**
     * 删除评论请求
     * @param ye1//页号
     * @param foodid//动态id
     */
    @Override
    public void deletePinglun(String ye1,final String plid,String foodid) {
        initDeletePinglun(plid);
    }
    @Override
    public void huidiaolist(int pageno,int foodid) {

    }
}
