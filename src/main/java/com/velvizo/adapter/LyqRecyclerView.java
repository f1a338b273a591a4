package com.velvizo.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvizo.R;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.CityInfo;
import com.velvizo.bean.PinZhongBean;
import com.velvizo.bean.PingLunBean;
import com.velvizo.home.ErJiCaiDanAdapter;
import com.velvizo.home.SanJiCaiDanAdapter;
import com.velvizo.home.UserDetailActivity;
import com.velvizo.home.YiJiCaiDanAdapter;
import com.velvizo.pengyouq.ActionItem;
import com.velvizo.pengyouq.CommentListView;
import com.velvizo.pengyouq.Dianzan;
import com.velvizo.pengyouq.ExpandTextView;
import com.velvizo.pengyouq.LiangyouBean;
import com.velvizo.pengyouq.Lyq_MessageLists;
import com.velvizo.pengyouq.Lyq_User;
import com.velvizo.pengyouq.PraiseListView;
import com.velvizo.pengyouq.Pv_imageview;
import com.velvizo.pengyouq.SnsPopupWindow;
import com.velvizo.pengyouq.XinxiFenLei;
import com.velvizo.utils.CommentDialog;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.MyGridView;
import com.velvizo.view.NoNetView;
import com.umeng.socialize.Config;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * Implements View.OnClickListener so that the three rows of the information-type popup can share
 * one handler, onClick, which tells them apart by view id.
 */
public class LyqRecyclerView extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context context;
    private XinxiFenLei xinxiFenLei;
    /**
     * Rows are read from this list by adapter position. setList replaces it with the caller's list
     * object, addList appends to it and removeXinxi deletes from it.
     */
    private List<LiangyouBean> lylist;
    //点赞用户名列表
    private List<String> names;

    private int pageNo;
    private int pageSize;
    private int viewType;
    private int pzindex;
    /**
     * Selected information-type row, 0 to 2. onClick sets it and showBottomMenu3 reads it to
     * decide which row gets the highlight background.
     */
    private int xxindex;
    /**
     * Unread count. When it is above zero the header shows a badge with this number, and tapping
     * the badge sets it back to 0.
     */
    private int weidu = 0;//未读消息
    /**
     * 品种选中位置
     */
    private int index = 0;
    /**
     * Name of the chosen province, or empty when none is chosen. It is passed as the first
     * argument of xinxiFenLei.diqu.
     */
    private String qu_id = "";
    private String sheng = "";
    /**
     * Name of the chosen city, or empty. It is passed as the second argument of xinxiFenLei.diqu.
     */
    private String shi = "";
    /**
     * Slide-in animation built lazily by animShow. The city and county lists share it.
     */
    private TranslateAnimation mShowAction;
    /**
     * Only one filter popup is tracked at a time. Each showBottomMenu variant replaces this
     * reference, and dismissBottomMenu closes whichever window is current.
     */
    private PopupWindow popupWindow;
    private String informationType = "";
    //判断弹出框是开启还是关闭
    private boolean isOpenPop;
    private MyGridView lyq_one_gv;
    /**
     * Newest header holder created by onCreateViewHolder. diqu() uses it as the popup anchor, and
     * showBottomMenu compares against its area label, so both need the header to have been
     * created.
     */
    private OneHolder oneHolder;
    /**
     * Newest post holder created, which is not necessarily one that is on screen. zeroData acts on
     * it and does nothing while it is still null.
     */
    private CommonHolder twoHolder;
    private ErJiCaiDanAdapter erjicaidanAdapter;
    private YiJiCaiDanAdapter yijicaidanAdapter;
    private SanJiCaiDanAdapter sanjicaidanAdapter;
    /**
     * These three ListViews are looked up again each time the area popup opens, because the popup
     * inflates a new layout each time. Handler replies therefore fill the lists of the latest
     * popup.
     */
    private ListView yijicaidanListView;
    private ListView erjicaidanListView;
    private ListView sanjicaidanListView;
    private LinearLayout pz0;
    private LinearLayout pz1;
    private LinearLayout pz2;
    private LinearLayout pz3;
    private LinearLayout pz4;
    private LinearLayout pz5;
    private LinearLayout pz6;
    private LinearLayout pz7;
    private LinearLayout pz8;
    private LinearLayout xx0;//全部
    private LinearLayout xx1;//销售
    private LinearLayout xx2;//采购
    /**
     * Read once in the constructor. It is compared as a string with post and comment owner ids to
     * decide whether the delete button shows and how the comment dialogs open.
     */
    private String userId;
    /**
     * Filled by the PINZHONG reply, with a 全部 entry inserted at index 0, so positions in the
     * variety grid index this list directly.
     */
    private List<PinZhongBean> pinZhongBeanList;
    private PinZhongAdapter pinzhongadapter;
    /**
     * Message codes passed to VelviZoHttp.postHttp and matched in handler's switch. They must stay
     * distinct from each other, from GETPROINFO, GETCITYINFO and GETCOUNTYINFO, and from 404.
     */
    private final static int PINZHONG = 26;//品种
    private final static int DIANZAN = 23;//点赞
    private final static int DELETEDIANZAN = 24;//删除点赞
    private final static int PINGLUN = 25;//评论
    /**
     * Text for the header's area label. Null or empty shows the default label. chuShi clears it,
     * and the area menu sets it to the picked province or city.
     */
    private String diqu;
    /**
     * Text for the header's variety label, set from the picked variety's tradename.
     */
    private String pinzhong;
    /**
     * Text for the header's information-type label, set in onClick.
     */
    private String xiaoshou;
    private final int GETPROINFO = 1;//省
    private final int GETCITYINFO = 2;//市
    private final int GETCOUNTYINFO = 3;//区县
    /**
     * Set when a province is picked at level one. initCityHttp sends it as areaId.
     */
    private String province_id = "";//省份id
    //页面筛选
    private List<CityInfo> cityInfos;//省
    /**
     * Rows of the first area level: 全部 at 0, then one name per cityInfos entry. Row p therefore
     * maps to cityInfos.get(p - 1).
     */
    private List<String> provinceNames = new ArrayList<>();
    /**
     * Rows of the second area level, built the same way from shiInfos. It is cleared on each
     * province pick, before the city request is sent.
     */
    private List<String> cityNames = new ArrayList<>();
    private List<CityInfo> shiInfos;
    private List<CityInfo> xianInfos;
    /**
     * Rows of the third area level, built the same way from xianInfos.
     */
    private List<String> xianNames = new ArrayList<>();
    private Gson gson = new Gson();
    /**
     * Set when a city is picked at level two. initCountryHttp sends it as areaId.
     */
    private String area_id = "";
    private String foodId = "";


    /**
     * The current user id is read once here. The province request starts right away so that
     * provinceNames can be filled before the area menu is first opened, provided a network is
     * available.
     */
    public LyqRecyclerView(Context context, XinxiFenLei xinxiFenLei) {
        this.context = context;
        this.xinxiFenLei = xinxiFenLei;
        lylist = new ArrayList<>();
        userId = SharedPreferencesUtil.readUserId(context);
        initProHttp();
    }

    public void setPage(int pageNo, int pageSize) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    /**
     * Shows the empty view and hides the post header block on the newest post holder only. Before
     * any post holder exists it returns without doing anything.
     */
    public void zeroData() {
        if (twoHolder == null) {
            return;
        }
        twoHolder.noNetView.setVisibility(View.VISIBLE);
        twoHolder.title.setVisibility(View.GONE);
    }

    /**
     * Stores the variety position to highlight. It is handed to the variety grid's adapter the
     * next time that menu opens.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    //刷新消息列表
    public void setList(List<LiangyouBean> list) {
        // The previous list is emptied and then replaced by the caller's list object itself, so
        // later changes the caller makes to that list appear after the next notify. A null or
        // empty list counts as no data: zeroData shows the empty view, and getItemCount still
        // reports 1 for the header.
        lylist.clear();
        lylist = list;
        if (lylist == null || lylist.size() < 1) {
            zeroData();
        }
        notifyDataSetChanged();
    }

    //添加消息列表
    public void addList(List<LiangyouBean> list) {
        // Appends the new posts in their order after the existing ones. A null or empty list adds
        // nothing but still triggers a full refresh.
        List<LiangyouBean> l = list;
        if (l != null && l.size() > 0) {
            for (int a = 0; a < l.size(); a++) {
                lylist.add(l.get(a));
            }
        }

        notifyDataSetChanged();
    }
    //刷新信息列表
    public void removeXinxi(int foodid) {
        // Walks backwards so that a removal does not shift indexes still to be checked. Index 0 is
        // skipped because that slot lies under the header row. Every post with the id is removed:
        // ids [x, 5, 7, 5] with foodid 5 leave [x, 7].
        if (lylist.size() > 0) {
            for (int a = lylist.size() - 1; a >= 1; a--) {
                if (lylist.get(a).getFoodCircle_Id() == foodid)
                    lylist.remove(a);
            }
        }
        notifyDataSetChanged();
    }

    //刷新点赞评论列表
    public void setList(List<LiangyouBean> list, int foodId) {
        // The fresh list is scanned to its end, so if the id appears twice the last match wins.
        // That match's comment and like arrays are copied onto every post in lylist with the same
        // id, and other fields and posts stay as they were. With no match or an empty lylist,
        // nothing changes except the refresh.
        List<LiangyouBean> l = list;
        LiangyouBean lyb = null;
        if (l != null && l.size() > 0) {
            for (int a = 0; a < l.size(); a++) {
                if (l.get(a).getFoodCircle_Id() == foodId) {
                    lyb = l.get(a);
                }
            }
        }
        if (lyb != null && lylist.size() > 0) {
            for (int a = 0; a < lylist.size(); a++) {
                if (lylist.get(a).getFoodCircle_Id() == foodId) {
                    lylist.get(a).setCommentedArray(lyb.getCommentedArray());
                    lylist.get(a).setThumbupnameArray(lyb.getThumbupnameArray());
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Only rebinds all rows. It does not close popupWindow.
     */
    public void dismissWindow() {
        notifyDataSetChanged();
    }
    /**
     * Resets the selection indexes and header label texts to their defaults. It does not touch
     * province_id, area_id or informationType, and it does not notify, so the header keeps its old
     * labels until it is next bound.
     */
    public void chuShi() {
        pzindex = 0;
        xxindex = 0;
        sheng = "";
        shi = "";
        index = 0;
        diqu = "";
        pinzhong = "";
        xiaoshou = "";
    }

    /**
     * Position 0 is the header (type 0) and every other position is a post row (type 1).
     * onCreateViewHolder and onBindViewHolder both branch on these two values.
     */
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    /**
     * Each creation overwrites oneHolder or twoHolder. Those fields therefore track the newest
     * holder of each type, and viewType records the last type created.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        this.viewType = viewType;
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lyq_one_item, parent, false);
            oneHolder = new OneHolder(view);
            return oneHolder;
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pyq_two_item, parent, false);
            twoHolder = new CommonHolder(view);
            return twoHolder;
        }
    }

    /**
     * Listeners are installed again on every bind, because holders are reused. State left on a
     * holder from an earlier bind, such as a TextWatcher or a popup title, must be cleared or
     * overwritten here.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == 0) {
            if (holder instanceof OneHolder) {
            }
            // Position 0 always has view type 0, which onCreateViewHolder builds as an OneHolder,
            // so this cast holds.
            final OneHolder oh = (OneHolder) holder;
            oh.sousuo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                }
            });
            // The search box is cleared on every header bind. Any rebind, for example through
            // setWeidu or setList, drops text the user has typed.
            oh.sousuo.setText("");
            // A touch only notifies XinxiFenLei. Returning false lets the EditText still handle
            // the touch and take focus.
            oh.sousuo.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    xinxiFenLei.showedittext();
                    return false;
                }
            });
            // Each label shows the stored pick when there is one and its default word otherwise,
            // so after chuShi all three labels show their defaults on the next bind.
            if (!StringUtils.isEmpty(diqu)) {
                oh.diqu.setText(diqu);
            } else {
                oh.diqu.setText("地区");
            }
            if (!StringUtils.isEmpty(pinzhong)) {
                oh.zhonglei.setText(pinzhong);
            } else {
                oh.zhonglei.setText("品种");
            }
            if (!StringUtils.isEmpty(xiaoshou)) {
                oh.leixing.setText(xiaoshou);
            } else {
                oh.leixing.setText("信息类型");
            }

            oh.sousuo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the IME search action is handled: it hides the keyboard if the input
                    // method is active, gives the typed keyword to setGuanJianZi and consumes the
                    // event. Any other action returns false so the default handling runs.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        if (imm.isActive()) {
                            //隐藏软键盘
                            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                        }
                        xinxiFenLei.setGuanJianZi(oh.sousuo.getText().toString());
                        oh.sousuo.clearComposingText();
                        return true;
                    }

                    return false;
                }
            });
            // The previous watcher is detached before a new one is attached. Without this, a
            // reused header holder would gain one more watcher on every bind.
            if (oh.watcher != null) {
                oh.sousuo.removeTextChangedListener(oh.watcher);
            }
            oh.watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The clear icon follows the box content: typing one character shows it, and
                    // deleting that character hides it again.
                    String str = oh.sousuo.getText().toString();
                    if (str.length() > 0) {
                        oh.delete_sousuo.setVisibility(View.VISIBLE);
                    } else {
                        oh.delete_sousuo.setVisibility(View.GONE);
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            oh.sousuo.addTextChangedListener(oh.watcher);
            oh.delete_sousuo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the text would also hide the icon through the watcher. Setting it
                    // GONE here as well keeps the icon hidden if no watcher is attached.
                    oh.sousuo.setText("");
                    oh.delete_sousuo.setVisibility(View.GONE);
                }
            });
            //地区单机监听
            oh.diqu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The area label toggles its popup through changPopState and isOpenPop. The
                    // variety and type labels below open their popups directly on each tap.
                    changPopState(v, provinceNames);
                }
            });
            //品种单机监听
            oh.zhonglei.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBottomMenu2(v);
                }
            });
            //信息类型单机监听
            oh.leixing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBottomMenu3(v);
                }
            });

            // Tapping the badge opens the message list and sets weidu to 0 without notifying, so
            // the badge stays visible until the header is next bound.
            if (weidu > 0) {
                oh.xianshiweidu.setVisibility(View.VISIBLE);
                oh.weidu.setText(weidu + "个未读信息");
                oh.xianshiweidu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.startActivity(new Intent(context, Lyq_MessageLists.class));
                        weidu = 0;
                    }
                });
            } else {
                oh.xianshiweidu.setVisibility(View.GONE);
            }
        } else if (holder instanceof CommonHolder) {
            final CommonHolder ch = (CommonHolder) holder;
            final SnsPopupWindow snsPopupWindow = ch.snsPopupWindow;
            // Item 0's title is reset first. Whenever a post is bound, it is set again below from
            // the current user's like state, so a recycled holder does not keep the previous
            // post's title.
            snsPopupWindow.getmActionItems().get(0).mTitle = "取消";
            snsPopupWindow.update();
            // Old comment views are removed before binding, since the holder may have shown
            // another post's comments.
            ch.listView.removeAllViews();
            // A post is drawn only when lylist has more than one element, because element 0
            // belongs to the header slot. Otherwise this row shows the empty view instead.
            if (lylist != null && lylist.size() > 1) {
                final LiangyouBean lyb = lylist.get(position);
                ch.title.setVisibility(View.VISIBLE);
                ch.noNetView.setVisibility(View.GONE);
                // The post's own index value becomes ch.pageNo. It is then passed as the page to
                // CommentDialog, SnsPopupWindow and the reply callback.
                ch.pageNo = lyb.getIndex();
                final List<PingLunBean> plb = lyb.getCommentedArray();
                if (plb != null && plb.size() > 0) {
                    ch.listView.setDatas(plb);
                    ch.dibuzhanshi.setVisibility(View.VISIBLE);
                    ch.listView.setOnItemClickListener(new CommentListView.OnItemClickListener() {
                        @Override
                        public void onItemClick(int pos) {
                            // Tapping your own comment opens CommentDialog with an empty second
                            // argument. Tapping someone else's comment starts a reply through the
                            // holder's pinglun, carrying the post id, the commenter id parsed as
                            // an int, the commenter's name and this row's adapter position.
                            // Integer.valueOf throws if that id is not a decimal number.
                            PingLunBean pingLunBean = plb.get(pos);
                            if (userId.equals(pingLunBean.getC_cust_id())) {
                                CommentDialog commentDialog = new CommentDialog(context, "", pingLunBean.getComment_id(), pingLunBean.getContent(), ch.pageNo + "", xinxiFenLei, lyb.getFoodCircle_Id() + "");
                                commentDialog.show();
                            } else {
                                final int a = position;
                                ch.pinglun(lyb.getFoodCircle_Id(), userId, Integer.valueOf(pingLunBean.getC_cust_id()), ch.pageNo,pingLunBean.getC_cust_name(),a);
                            }
                        }
                    });
                    //长按监听
                    ch.listView.setOnItemLongClickListener(new CommentListView.OnItemLongClickListener() {
                        @Override
                        public void onItemLongClick(int position) {
                            // The position here is the comment's index, not the adapter position.
                            // Of the four branches, only one differs: when the current user owns
                            // neither the post nor the comment, CommentDialog receives "1" instead
                            // of an empty string.
                            PingLunBean pingLunBean = plb.get(position);
                            if (userId.equals(lyb.getCust_id())) {
                                if (userId.equals(pingLunBean.getC_cust_id())) {
                                    CommentDialog commentDialog = new CommentDialog(context, "", pingLunBean.getComment_id(), pingLunBean.getContent(), ch.pageNo + "", xinxiFenLei, lyb.getFoodCircle_Id() + "");
                                    commentDialog.show();
                                } else {
                                    CommentDialog commentDialog = new CommentDialog(context, "", pingLunBean.getComment_id(), pingLunBean.getContent(), ch.pageNo + "", xinxiFenLei, lyb.getFoodCircle_Id() + "");
                                    commentDialog.show();
                                }
                            } else {
                                if (userId.equals(pingLunBean.getC_cust_id())) {
                                    CommentDialog commentDialog = new CommentDialog(context, "", pingLunBean.getComment_id(), pingLunBean.getContent(), ch.pageNo + "", xinxiFenLei, lyb.getFoodCircle_Id() + "");
                                    commentDialog.show();
                                } else {
                                    CommentDialog commentDialog = new CommentDialog(context, "1", pingLunBean.getComment_id(), pingLunBean.getContent(), ch.pageNo + "", xinxiFenLei, lyb.getFoodCircle_Id() + "");
                                    commentDialog.show();
                                }
                            }
                        }
                    });
                } else {
                    // With no comments the bottom block is hidden. The like check below shows it
                    // again if the post has likes.
                    ch.dibuzhanshi.setVisibility(View.GONE);
                }
                final String id = lyb.getCust_id();
                // The delete button appears only on the current user's own posts, found by
                // comparing userId with the post's customer id.
                if (userId.equals(id)) {
                    ch.del.setVisibility(View.VISIBLE);
                } else {
                    ch.del.setVisibility(View.GONE);
                }
                //信息删除监听
                ch.del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion asks for confirmation first. Only the confirm button calls
                        // xinxiFenLei.deleteXinxi with the post id, and this adapter does not
                        // remove the row itself at that point.
                        final Dialog dialog = new Dialog(context, R.style.MyDialogStyleTop);
                        dialog.setContentView(R.layout.dialog_delete);
                        TextView et_name = (TextView) dialog.findViewById(R.id.et_name);
                        TextView tv_ok = (TextView) dialog.findViewById(R.id.tv_ok);
                        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
                        et_name.setText("确定删除么?");
                        tv_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                xinxiFenLei.deleteXinxi(lyb.getFoodCircle_Id());
                                dialog.dismiss();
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
                });
                // Type 0 shows 销售 and any other value shows 采购. This matches the codes "0" and "1"
                // that the type filter sends in onClick.
                ch.xiaoshou.setText(lyb.getInformation_type() == 0 ? "销售" : "采购");
                // Receives the adapter's names field here. When the post has likes, the local list
                // built further down replaces it.
                ch.praiseListView.setDatas2(names);
                ch.name.setText(lyb.getCONTACT_NAME());
                ch.name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, UserDetailActivity.class);
                        intent.putExtra("twoUserId", lyb.getCust_id());
                        context.startActivity(intent);
                    }
                });
                ch.time.setText("");
                String text = lyb.getInformation_body();
                ch.text.setText(text);
                ch.text.setExpand(false);
                ch.pinzhong.setText(VelviZoUtil.getFood(lyb.getVarieties()));
                ch.qiye.setText(lyb.getCUST_NAME());
                ch.userId = lyb.getCust_id();
                ch.zhiwei.setText(lyb.getCompany_position());
                // The avatar loads through ImageLoader, with moren_item as the placeholder image.
                ImageLoader.getInstance().displayImage(lyb.getPerson_img(), ch.logo, VelviZoUtil.getImageOptions(R.drawable.moren_item, false));
                // information_img1 holds image URLs separated by commas. A non-empty string always
                // splits into at least one entry, and trailing empty pieces are dropped, so
                // "p.jpg," gives length 1 and shows as a single image, while "p.jpg,q.jpg" gives
                // length 2 and goes to the grid.
                ch.img = lyb.getInformation_img1();
                if (ch.img != null && !"".equals(ch.img)) {
                    final String[] img2 = ch.img.split(",");
                    if (img2.length <= 1) {
                        ch.img_one.setVisibility(View.VISIBLE);
                        // The single image is loaded with "small_" removed from its URL, so
                        // "a/small_x.jpg" loads "a/x.jpg".
                        ImageLoader.getInstance().displayImage(img2[0].replace("small_", ""), ch.img_one, VelviZoUtil.getImageOptions(R.drawable.moren_item, false));
                        ch.img_one.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        ch.gridView.setVisibility(View.GONE);
                        ch.img_one.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The viewer receives the split array without the small_ removal,
                                // along with index 0 and page 1.
                                Intent intent = new Intent(context, Pv_imageview.class);
                                intent.putExtra("str", img2);
                                intent.putExtra("index", 0);
                                intent.putExtra("page", 1);
                                context.startActivity(intent);
                            }
                        });
                    } else {
                        ch.gridView.setVisibility(View.VISIBLE);
                        ch.img_one.setVisibility(View.GONE);
                        // The grid adapter receives the whole URL array, with 1 as its third
                        // argument.
                        ch.gridView.setAdapter(new Lyq_gridview_adapter(context, img2, 1));
                        ch.gridView.setVerticalSpacing(1);
                    }
                } else {
                    ch.gridView.setVisibility(View.GONE);
                    ch.img_one.setVisibility(View.GONE);
                }
                ch.logo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, UserDetailActivity.class);
                        intent.putExtra("twoUserId", lyb.getCust_id());
                        context.startActivity(intent);
                    }
                });
                // Gives the popup the post id, the user id, a zero, the page and this row's
                // adapter position, before the like state is set below.
                snsPopupWindow.setPId(lyb.getFoodCircle_Id(), userId, 0, ch.pageNo, position);
                // zan becomes true if any liker's userid, as a string, equals userId. That liker's
                // praiseId is then passed to setId together with true. CommonHolder.dianzan
                // deletes a like when its flag is true and adds one otherwise.
                boolean zan = false;
                if (lyb.getThumbupnameArray() != null && lyb.getThumbupnameArray().size() > 0) {
                    ch.dibuzhanshi.setVisibility(View.VISIBLE);
                    // Local list that hides the field of the same name. It collects liker names in
                    // the order of the like array.
                    List<String> names = new ArrayList<String>();
                    for (int a = 0; a < lyb.getThumbupnameArray().size(); a++) {
                        names.add(lyb.getThumbupnameArray().get(a).getUsername());
                        if (userId.equals(String.valueOf(lyb.getThumbupnameArray().get(a).getUserid()))) {
                            zan = true;
                            snsPopupWindow.setId(lyb.getFoodCircle_Id(), lyb.getThumbupnameArray().get(a).getPraiseId(), zan, ch.pageNo);
                        }
                        //点赞监听
                        ch.praiseListView.setOnItemClickListener(new PraiseListView.OnItemClickListener() {
                            @Override
                            public void onClick(int position) {
                                int str = lyb.getThumbupnameArray().get(position).getUserid();
                                Intent intent2 = new Intent(context, UserDetailActivity.class);
                                intent2.putExtra("twoUserId", str + "");
                                context.startActivity(intent2);
                            }
                        });
                    }
                    // Item 0 reads 取消 when the user has liked this post and 赞 otherwise. In the
                    // second case setId receives praiseId 0 and false.
                    if (zan) {
                        snsPopupWindow.getmActionItems().get(0).mTitle = "取消";
                    } else {
                        snsPopupWindow.getmActionItems().get(0).mTitle = "赞";
                        snsPopupWindow.setId(lyb.getFoodCircle_Id(), 0, zan, ch.pageNo);
                    }
                    if (names.size() < 1) {
                        ch.ll.setVisibility(View.GONE);
                    } else {
                        ch.ll.setVisibility(View.VISIBLE);
                        ch.praiseListView.setDatas2(names);
                    }
                } else {
                    // No likes: the like block is hidden and the popup is set up to add a like,
                    // with praiseId 0.
                    ch.ll.setVisibility(View.GONE);
                    snsPopupWindow.getmActionItems().get(0).mTitle = "赞";
                    snsPopupWindow.setId(lyb.getFoodCircle_Id(), 0, zan, ch.pageNo);
                }
            } else {
                // Shown when lylist has at most one element, meaning there is no post to draw at
                // this position.
                ch.dibuzhanshi.setVisibility(View.GONE);
                ch.title.setVisibility(View.GONE);
                ch.noNetView.setVisibility(View.VISIBLE);
            }
            // Set in both branches, so the icon opens the popup anchored at itself even on the
            // empty row.
            ch.sns.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    snsPopupWindow.showPopupWindow(view);
                }
            });
        }
    }

    /**
     * Never below 1, so the header row exists even with no data. With data, the count equals
     * lylist.size() because element 0 shares the header slot.
     */
    @Override
    public int getItemCount() {
        if (lylist != null && lylist.size() > 0) {
            return lylist.size();
        } else {
            return 1;
        }
    }

    /**
     * Views of the header row. watcher remembers the TextWatcher currently attached to sousuo so
     * that the next bind can detach it.
     */
    class OneHolder extends RecyclerView.ViewHolder {
        //未读信息
        private TextView weidu;
        //地区
        private TextView diqu;
        //品种
        private TextView zhonglei;
        //信息类型
        private TextView leixing;
        //搜索
        private EditText sousuo;
        private RelativeLayout xianshiweidu;
        private TextView xiaoshou;
        private ImageView delete_sousuo;
        private TextWatcher watcher;
        public OneHolder(View itemView) {
            super(itemView);
            weidu = (TextView) itemView.findViewById(R.id.lyq_one_weidu);
            diqu = (TextView) itemView.findViewById(R.id.lyq_one_diqu);
            zhonglei = (TextView) itemView.findViewById(R.id.lyq_one_pinzhong);
            leixing = (TextView) itemView.findViewById(R.id.lyq_one_leixing);
            sousuo = (EditText) itemView.findViewById(R.id.lyq_one_sousuo);
            xianshiweidu = (RelativeLayout) itemView.findViewById(R.id.lyq_one_xianshiweidu);
            delete_sousuo = (ImageView) itemView.findViewById(R.id.lyq_delete_sousuo);
        }
    }

    /**
     * Holds one post row's views and implements Dianzan. Its SnsPopupWindow is created once per
     * holder with the holder as callback, so popup item titles and ids must be set again on every
     * bind.
     */
    class CommonHolder extends RecyclerView.ViewHolder implements Dianzan {
        private ImageView logo;//头像
        private TextView name;//姓名
        private TextView time;//时间
        private ImageView sns;//评论点赞
        private PraiseListView praiseListView;//点赞用户名列表
        private ExpandTextView text;//内容
        private CommentListView listView;//评论列表
        private MyGridView gridView;//图片列表
        private ImageView img_one;//一张图片
        private SnsPopupWindow snsPopupWindow;//评论点赞
        private String img;//图片
        private int pageNo;//页面数
        private LinearLayout ll;//点赞选择
        private TextView del;//删除
        private String userId;//用户ID
        private LinearLayout dibuzhanshi;//底部展示
        private View view;
        private LinearLayout title;
        private NoNetView noNetView;
        private TextView qiye;
        private TextView pinzhong;
        private TextView xiaoshou;
        private TextView zhiwei;

        public CommonHolder(final View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.lyq_name);
            qiye = (TextView) itemView.findViewById(R.id.lyq_qiye);
            pinzhong = (TextView) itemView.findViewById(R.id.lyq_pinzhong);
            text = (ExpandTextView) itemView.findViewById(R.id.lyq_text);
            time = (TextView) itemView.findViewById(R.id.lyq_time);
            praiseListView = (PraiseListView) itemView.findViewById(R.id.lyq_zan);
            xiaoshou = (TextView) itemView.findViewById(R.id.lyq_xiaoshou);
            zhiwei = (TextView) itemView.findViewById(R.id.lyq_zhiwei);
            view = itemView.findViewById(R.id.lyq_view);
            logo = (ImageView) itemView.findViewById(R.id.lyq_title);
            sns = (ImageView) itemView.findViewById(R.id.lyq_sns);
            img_one = (ImageView) itemView.findViewById(R.id.lyq_img_one);
            listView = (CommentListView) itemView.findViewById(R.id.lyq_listview);
            gridView = (MyGridView) itemView.findViewById(R.id.lyq_img_two);
            snsPopupWindow = new SnsPopupWindow(itemView.getContext(), this);
            ll = (LinearLayout) itemView.findViewById(R.id.pyq_zan_ll);
            del = (TextView) itemView.findViewById(R.id.lyq_delete);
            dibuzhanshi = (LinearLayout) itemView.findViewById(R.id.dibuzhanshi_ll);
            title = (LinearLayout) itemView.findViewById(R.id.pyq_item_title);
            noNetView = (NoNetView) itemView.findViewById(R.id.pyq_error);
        }

        /**
         * An arg of 0 becomes 1 before use, so a post whose page value is 0 is sent with page 1.
         * With flag true, the like identified by pid is deleted; with false, a new like is added.
         * In both cases arg and the post id are passed to the request as its trailing ints.
         */
        @Override
        public void dianzan(int fid, int pid, boolean flag, int arg) {
            if (arg == 0)
                arg = 1;
            if (flag) {
                initDeleteDianzan(fid + "", pid + "", arg);
                Log.d("删除点赞", fid + "");
            } else {
                Log.d("点赞", fid + "");
                initDianzai(fid + "", arg);
            }
        }

        /**
         * Forwards the reply straight to xinxiFenLei.fabupinglun. No request is made here.
         */
        @Override
        public void pinglun(int fid, String userid, int pid, int pageno, String r_name,int postion) {
            xinxiFenLei.fabupinglun(fid, userid, pid, pageno, r_name,postion);
        }
    }

    /**
     * Handles the three rows of the type popup. Each stores xxindex for the highlight, sets the
     * header text, reports its code ("" for 全部, "0" for 销售, "1" for 采购) and closes the popup. The
     * header label changes only on its next bind.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lyq_xx0:
                xxindex = 0;
                xinxiFenLei.gongxiaoleixing("");
                xiaoshou = "";
                dismissBottomMenu();
                break;
            case R.id.lyq_xx1:
                xxindex = 1;
                informationType = "0";
                xinxiFenLei.gongxiaoleixing("0");
                xiaoshou = "销售";
                dismissBottomMenu();
                break;
            case R.id.lyq_xx2:
                xxindex = 2;
                informationType = "1";
                xinxiFenLei.gongxiaoleixing("1");
                xiaoshou = "采购";
                dismissBottomMenu();
                break;
            default:
                break;
        }
    }

    /**
     * Lets the host toggle the area popup anchored at the header's area label. Passing
     * oneHolder.diqu is what lets showBottomMenu's anchor check pass, and it requires that the
     * header has already been created.
     */
    public void diqu(View v) {
        changPopState(oneHolder.diqu, provinceNames);
    }

    /**
     * Notifies so that the header rebinds and shows or hides the unread badge for the new count.
     */
    public void setWeidu(int weidu) {
        this.weidu = weidu;
        notifyDataSetChanged();
    }
    //评论网络
    private void initpinglun(String foodCircleId, final String pid,final int postion) {
        // Posts a comment on foodCircleId replying to pid, with a fixed content string and
        // read_info 0. It shows a toast with the ids and the position, and the reply reaches
        // handler as PINGLUN with postion as the trailing int. Without a network it only shows the
        // error toast.
        if (VelviZoUtil.IsHaveInternet(context)) {
            RequestParams params = new RequestParams("http://app.grainhub.example/website-mg/FoodCircle/insertCommented.do");
            params.addBodyParameter("foodCircle_id", foodCircleId);
            params.addBodyParameter("cust_id", userId);
            params.addBodyParameter("reply_id", pid);
            params.addBodyParameter("content", "阿西吧");
            params.addBodyParameter("read_info","0");
            VelviZoUtil.getToast(context, "条目ID"+foodCircleId+"对方ID"+pid+"第几条"+postion);
            VelviZoHttp.postHttp(handler, params, PINGLUN, 2,postion);
        } else {
            VelviZoUtil.getErroToast(context);
        }
    }

    //点赞网络
    private void initDianzai(String foodCircleId, int arg) {
        // Adds a like by the current user, sending praiseId "0". foodCircleId is parsed back to an
        // int for the request; it was built from an int in dianzan, so it parses. The reply
        // reaches handler as DIANZAN.
        if (VelviZoUtil.IsHaveInternet(context)) {
            RequestParams params = new RequestParams("http://app.grainhub.example/website-mg/FoodCircle/insertPraise.do");
            params.addBodyParameter("foodCircleId", foodCircleId);
            params.addBodyParameter("custId", userId);
            params.addBodyParameter("readInfo", "0");
            params.addBodyParameter("praiseId", "0");
            VelviZoHttp.postHttp(handler, params, DIANZAN, 2, arg, Integer.valueOf(foodCircleId));
        } else {
            VelviZoUtil.getErroToast(context);
        }
    }

    //删除点赞
    private void initDeleteDianzan(String foodCircleId, String praiseId, int arg) {
        // Removes the like identified by praiseId for the current user. The reply reaches handler
        // as DELETEDIANZAN with the same trailing ints as a new like.
        if (VelviZoUtil.IsHaveInternet(context)) {
            RequestParams params = new RequestParams("http://app.grainhub.example/website-mg/FoodCircle/deletePraise.do");
            params.addBodyParameter("foodCircleId", foodCircleId);
            params.addBodyParameter("custId", this.userId);
            params.addBodyParameter("readInfo", "0");
            params.addBodyParameter("praiseId", praiseId);
            VelviZoHttp.postHttp(handler, params, DELETEDIANZAN, 2, arg, Integer.valueOf(foodCircleId));
        } else {
            VelviZoUtil.getErroToast(context);
        }
    }

    //省网络
    private void initProHttp() {
        // Requests the province list with no body parameters. The GETPROINFO branch of handler
        // fills cityInfos and provinceNames from the reply.
        if (VelviZoUtil.IsHaveInternet(context)) {
            RequestParams params = new RequestParams("http://app.grainhub.example/website-mg/common/searchOneAreaApp.do");
            VelviZoHttp.postHttp(handler, params, GETPROINFO, 2);
        } else {
            VelviZoUtil.getErroToast(context);
        }
    }

    //市网络
    private void initCityHttp() {
        // Requests the cities of province_id, so a province must have been picked at level one
        // first. The reply fills the second level of the area popup.
        if (VelviZoUtil.IsHaveInternet(context)) {
            RequestParams params = new RequestParams("http://app.grainhub.example/website-mg/common/saarchAreaByIdApp.do");
            params.addBodyParameter("areaId", "" + province_id);
            VelviZoHttp.postHttp(handler, params, GETCITYINFO, 2);
        } else {
            VelviZoUtil.getErroToast(context);
        }
    }

    //区县
    private void initCountryHttp() {
        // Requests the counties of area_id, which is set by a level-two pick. The reply fills the
        // third level of the area popup.
        if (VelviZoUtil.IsHaveInternet(context)) {
            RequestParams params = new RequestParams("http://app.grainhub.example/website-mg/common/searchAreaByIdLength15APP.do");
            params.addBodyParameter("areaId", "" + area_id);
            VelviZoHttp.postHttp(handler, params, GETCOUNTYINFO, 2);
        } else {
            VelviZoUtil.getErroToast(context);
        }
    }

    //品种网络
    private void initpinzhong() {
        // Requests all varieties again each time the variety menu opens. The reply goes into the
        // pinzhongadapter current at that moment.
        if (VelviZoUtil.IsHaveInternet(context)) {
            RequestParams params = new RequestParams("http://app.grainhub.example/website-mg/shopinfo/getalltradename.do");
            VelviZoHttp.postHttp(handler, params, PINZHONG, 2);
        } else {
            VelviZoUtil.getErroToast(context);
        }
    }

    /**
     * Does nothing if no popup was created or it is already closed. Dismissing runs popBug's
     * dismiss listener, which clears isOpenPop.
     */
    private void dismissBottomMenu() {
        if (null != popupWindow && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * isOpenPop flips on each call, so the first call shows the popup and a second call while it
     * is still open closes it. Because popBug's dismiss listener resets the flag, a popup closed
     * any other way, such as an outside tap, the close button or a pick, opens again on the next
     * call.
     */
    public void changPopState(View v, List<String> yiji) {
        isOpenPop = !isOpenPop;
        if (isOpenPop) {
            showBottomMenu(v, yiji);
        } else {
            dismissBottomMenu();
        }
    }

    //信息类型
    private void showBottomMenu3(View v) {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.lyq_one_xinxileixing, null);
        // The layout is inflated anew on each opening, so the highlight follows xxindex. For
        // example, after the 采购 row is chosen (xxindex 2), lyq_xxt2 gets the fabukuang background
        // the next time the menu opens.
        xx0 = (LinearLayout) contentView.findViewById(R.id.lyq_xx0);
        xx1 = (LinearLayout) contentView.findViewById(R.id.lyq_xx1);
        xx2 = (LinearLayout) contentView.findViewById(R.id.lyq_xx2);
        switch (xxindex) {
            case 0:
                contentView.findViewById(R.id.lyq_xxt0).setBackgroundResource(R.drawable.fabukuang);
                break;
            case 1:
                contentView.findViewById(R.id.lyq_xxt1).setBackgroundResource(R.drawable.fabukuang);
                break;
            case 2:
                contentView.findViewById(R.id.lyq_xxt2).setBackgroundResource(R.drawable.fabukuang);
                break;
            default:
                break;
        }
        // The close button only dismisses the popup. No filter changes.
        View viewBotton = contentView.findViewById(R.id.delete_button);
        viewBotton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissBottomMenu();
            }
        });
        xx0.setOnClickListener(this);
        xx1.setOnClickListener(this);
        xx2.setOnClickListener(this);
        // Full-screen, focusable popup. popBug sets its touch behaviour and shows it below v.
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popBug(v);
    }

    //品种
    private void showBottomMenu2(View v) {
        // A new PinZhongAdapter is created on each opening and stored in pinzhongadapter before
        // initpinzhong runs, because the PINZHONG reply fills that field's adapter. The saved
        // index is passed in so the previous pick is highlighted.
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.lyq_one_pinzhong, null);
        lyq_one_gv = (MyGridView) contentView.findViewById(R.id.one_gv);
        pinzhongadapter = new PinZhongAdapter(context);
        lyq_one_gv.setAdapter(pinzhongadapter);
        pinzhongadapter.setIndex(index);
        lyq_one_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index pinZhongBeanList directly, because the reply already holds 全部 at
                // index 0 with an empty id. Picking it sends "" to pinZhongSX, and picking
                // position 3 sends the id of the fourth entry.
                String nameid = pinZhongBeanList.get(position).getTradename_id();
                pinzhong = pinZhongBeanList.get(position).getTradename();
                index = position;
                xinxiFenLei.pinZhongSX(nameid);
                dismissBottomMenu();
            }
        });
        View viewBotton = contentView.findViewById(R.id.delete_button);
        viewBotton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissBottomMenu();
            }
        });
        initpinzhong();
        // Full width and only as tall as the variety grid needs.
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popBug(v);
    }

    //地区弹窗
    private void showBottomMenu(View v, List<String> yiji) {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.liangyuan_sanjiao, null);
        // Builds the three-level area menu. Level one is filled from yiji right away, level two by
        // the GETCITYINFO reply and level three by the GETCOUNTYINFO reply. Listeners are
        // installed and the window is shown only when v is the header's area label.
        yijicaidanListView = (ListView) contentView.findViewById(R.id.yijicandan);
        erjicaidanListView = (ListView) contentView.findViewById(R.id.erjicaidan);
        sanjicaidanListView = (ListView) contentView.findViewById(R.id.sanjicaidan);
        View viewBotton = contentView.findViewById(R.id.delete_button);
        popupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        viewBotton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissBottomMenu();
            }
        });
        // A new first-level adapter is created on each opening, so the highlighted row starts
        // cleared every time.
        yijicaidanAdapter = new YiJiCaiDanAdapter(context, yiji);
        yijicaidanListView.setAdapter(yijicaidanAdapter);
        if(v == oneHolder.diqu){
            yijicaidanListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Picking a province first hides levels two and three, and disables level two
                    // while the city request runs. GETCITYINFO enables and shows level two again.
                    sanjicaidanListView.setVisibility(View.GONE);
                    erjicaidanListView.setVisibility(View.GONE);
                    if (erjicaidanAdapter != null) {
                        erjicaidanListView.setEnabled(false);
                    }
                    yijicaidanAdapter.setSelectedPosition(position);
                    yijicaidanAdapter.notifyDataSetInvalidated();
                    // Cleared here so that the city reply builds a fresh list instead of appending
                    // to the previous province's cities.
                    cityNames.clear();
                    // Row 0 is 全部: it clears the area pick, reports two empty strings and closes
                    // the popup. Any other row p takes cityInfos.get(p - 1), so row 3 picks the
                    // third province.
                    if (position == 0) {
                        sheng = "";
                        shi = "";
                        diqu = "";
                        xinxiFenLei.diqu("", "");
                        dismissBottomMenu();
                    } else {
                        province_id = cityInfos.get(position - 1).getArea_id();
                        sheng = cityInfos.get(position - 1).getArea_name();
                        diqu = sheng;
                        initCityHttp();
                    }
                }
            });
            erjicaidanListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Marks the picked city row and keeps level three disabled.
                    erjicaidanAdapter.setSelectedPosition(position);
                    erjicaidanAdapter.notifyDataSetInvalidated();
                    if (sanjicaidanListView != null) {
                        sanjicaidanListView.setEnabled(false);
                    }
                    xianNames.clear();
                    // Row 0 of level two keeps the province and sends an empty city. diqu keeps
                    // the province name set at level one.
                    if (position == 0) {
                        xinxiFenLei.diqu(sheng, "");
                        dismissBottomMenu();
                    } else {
                        // Row p maps to shiInfos.get(p - 1). The city name becomes the header
                        // text, both names are reported, and the popup closes.
                        area_id = shiInfos.get(position - 1).getArea_id();
                        shi = shiInfos.get(position - 1).getArea_name();
                        diqu = shi;
                        xinxiFenLei.diqu(sheng, shi);
                        dismissBottomMenu();
                    }
                }
            });
            sanjicaidanListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // This level-three listener is replaced once a GETCOUNTYINFO reply arrives.
                    if (position == 0) {
                        VelviZoUtil.getToast(context, "如果点全部走的这里");
                        dismissBottomMenu();
                    } else {
                        province_id = cityInfos.get(position - 1).getArea_id();
                        VelviZoUtil.getToast(context, province_id + area_id);
                    }
                }
            });
            // Shows the window only inside this branch, after all three list listeners are in
            // place.
            popBug(v);
        }
    }

    /**
     * Shared final step for every filter popup. It makes the window touchable and focusable, and
     * gives it an empty BitmapDrawable background together with outside-touchable so that touches
     * outside can close it. Then it shows the window below v. The dismiss listener keeps isOpenPop
     * matching the real window state, and the interceptor closes the window on ACTION_OUTSIDE and
     * consumes that event while other touches pass through.
     */
    private void popBug(View v) {
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(v);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isOpenPop = false;
            }
        });
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismissBottomMenu();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Slides a view in from one own width to the right to its resting place over 100 ms: x goes
     * from 1.0 to 0.0 of its own width, and y stays at 0.
     */
    private void animShow() {
        mShowAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(100);
    }

    /**
     * Created without an explicit Looper, so it is bound to the thread that constructs the
     * adapter. Replies from VelviZoHttp arrive here with msg.what set to a request code and
     * msg.obj holding the response text.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            switch (msg.what) {
                case GETPROINFO://省份信息
                    // Each branch first closes the shared Config.dialog if it is showing, then
                    // parses. Any exception in parsing or in the branch body is caught and
                    // printed, and entries already added before the exception stay in place.
                    if (Config.dialog != null && Config.dialog.isShowing()) {
                        Config.dialog.dismiss();
                    }
                    try {
                        BaseBean<List<CityInfo>> baseBean = gson.fromJson(result,
                                new TypeToken<BaseBean<List<CityInfo>>>() {
                                }.getType());
                        // A code of 0 marks success. Any other code only shows the server's
                        // message, if it has one.
                        if (baseBean != null && baseBean.getCode() == 0) {
                            cityInfos = baseBean.getContent();
                            // 全部 is added before the names, so provinceNames row p maps to
                            // cityInfos.get(p - 1). With three provinces the list has four rows.
                            // Each reply appends to the list, and only the constructor sends this
                            // request.
                            provinceNames.add("全部");
                            if (cityInfos != null && cityInfos.size() > 0) {
                                for (int i = 0; i < cityInfos.size(); i++) {
                                    // Each province entry is given level 1 before its name is
                                    // collected.
                                    cityInfos.get(i).setLevel(1);
                                    String provinceName = cityInfos.get(i).getArea_name();
                                    provinceNames.add(provinceName);
                                }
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
                case GETCITYINFO://城市信息
                    if (Config.dialog != null && Config.dialog.isShowing()) {
                        Config.dialog.dismiss();
                    }
                    try {
                        BaseBean<List<CityInfo>> baseBean = gson.fromJson(result,
                                new TypeToken<BaseBean<List<CityInfo>>>() {
                                }.getType());
                        if (baseBean != null && baseBean.getCode() == 0) {
                            // The list is disabled while its rows are rebuilt, then animated in
                            // and enabled again at the end of this branch.
                            erjicaidanListView.setEnabled(false);
                            shiInfos = baseBean.getContent();
                            cityNames.add("全部");
                            for (int i = 0; i < shiInfos.size(); i++) {
                                String cityName = shiInfos.get(i).getArea_name();
                                cityNames.add(cityName);
                            }
                            // The level-two adapter is created once and afterwards refreshed
                            // through setNewAdapter with the same cityNames list. setAdapter is
                            // still called, because each opening of the area popup inflates a new
                            // ListView.
                            if (erjicaidanAdapter == null) {
                                erjicaidanAdapter = new ErJiCaiDanAdapter(context, cityNames);
                            } else {
                                erjicaidanAdapter.setNewAdapter(cityNames);
                            }
                            erjicaidanAdapter.notifyDataSetChanged();
                            erjicaidanListView.setAdapter(erjicaidanAdapter);
                            // The animation is built on first use and then reused for every later
                            // reply.
                            if (mShowAction == null) {
                                animShow();
                            }
                            erjicaidanListView.startAnimation(mShowAction);
                            erjicaidanListView.setVisibility(View.VISIBLE);
                            erjicaidanListView.setEnabled(true);
                        } else {
                            if (!StringUtils.isEmpty(baseBean.getMsg())) {
                                VelviZoUtil.getToast(context, baseBean.getMsg());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case GETCOUNTYINFO://县区信息
                    if (Config.dialog != null && Config.dialog.isShowing()) {
                        Config.dialog.dismiss();
                    }
                    try {
                        BaseBean<List<CityInfo>> baseBean = gson.fromJson(result,
                                new TypeToken<BaseBean<List<CityInfo>>>() {
                                }.getType());
                        if (baseBean != null && baseBean.getCode() == 0) {
                            // Same rebuild pattern as the city list, except that a new county
                            // adapter is created for every reply.
                            sanjicaidanListView.setEnabled(false);
                            xianInfos = baseBean.getContent();
                            xianNames.add("全部");
                            for (int i = 0; i < xianInfos.size(); i++) {
                                String xianName = xianInfos.get(i).getArea_name();
                                xianNames.add(xianName);
                            }
                            sanjicaidanAdapter = new SanJiCaiDanAdapter(context, xianNames);
                            sanjicaidanListView.setAdapter(sanjicaidanAdapter);
                            if (mShowAction == null) {
                                animShow();
                            }
                            sanjicaidanListView.startAnimation(mShowAction);
                            sanjicaidanListView.setVisibility(View.VISIBLE);
                            sanjicaidanListView.setEnabled(true);
                            // This listener replaces the one set in showBottomMenu. position - 1
                            // != -1 is the same as position != 0. Row 0 only closes the popup; any
                            // other row stores the county id from xianInfos.get(position - 1) and
                            // shows that county's name before closing.
                            sanjicaidanListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    if (position - 1 != (-1)) {
                                        qu_id = xianInfos.get(position - 1).getArea_id();
                                        VelviZoUtil.getToast(context, xianInfos.get(position - 1).getArea_name());
                                    }
                                    dismissBottomMenu();
                                }
                            });
                        } else {
                            if (!StringUtils.isEmpty(baseBean.getMsg())) {
                                VelviZoUtil.getToast(context, baseBean.getMsg());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case PINZHONG://品种
                    if (Config.dialog != null && Config.dialog.isShowing()) {
                        Config.dialog.dismiss();
                    }
                    try {
                        BaseBean<List<PinZhongBean>> myUserBean = gson.fromJson(result,
                                new TypeToken<BaseBean<List<PinZhongBean>>>() {
                                }.getType());
                        if (myUserBean != null && myUserBean.getCode() == 0) {
                            // 全部 is inserted at index 0 with an empty id. The list then goes to
                            // the adapter created by the latest showBottomMenu2 call.
                            pinZhongBeanList = myUserBean.getContent();
                            PinZhongBean p = new PinZhongBean();
                            p.setTradename("全部");
                            p.setTradename_id("");
                            pinZhongBeanList.add(0, p);
                            pinzhongadapter.setList(pinZhongBeanList);
                        } else {
                            if (!StringUtils.isEmpty(myUserBean.getMsg())) {
                                VelviZoUtil.getToast(context, "获取品种失败" + myUserBean.getMsg());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case DIANZAN://点赞返回
                    if (Config.dialog != null && Config.dialog.isShowing()) {
                        Config.dialog.dismiss();
                    }
                    try {
                        BaseBean myUserBean = gson.fromJson(result,
                                new TypeToken<BaseBean>() {
                                }.getType());
                        if (myUserBean != null && myUserBean.getCode() == 0) {
                            // On success, huidiaolist receives msg.arg1 and msg.arg2 so
                            // XinxiFenLei can reload the post. On failure, only the server message
                            // is shown.
                            xinxiFenLei.huidiaolist(msg.arg1, msg.arg2);
                        } else {
                            if (!StringUtils.isEmpty(myUserBean.getMsg())) {
                                VelviZoUtil.getToast(context, "点赞失败" + myUserBean.getMsg());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case DELETEDIANZAN://删除点赞返回
                    if (Config.dialog != null && Config.dialog.isShowing()) {
                        Config.dialog.dismiss();
                    }
                    try {
                        BaseBean myUserBean = gson.fromJson(result,
                                new TypeToken<BaseBean>() {
                                }.getType());
                        if (myUserBean != null && myUserBean.getCode() == 0) {
                            // Same outcome as a new like: success calls huidiaolist with both
                            // message ints, and failure shows the server message.
                            xinxiFenLei.huidiaolist(msg.arg1, msg.arg2);
                        } else {
                            if (!StringUtils.isEmpty(myUserBean.getMsg())) {
                                VelviZoUtil.getToast(context, "删除点赞失败" + myUserBean.getMsg());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case PINGLUN://评论返回
                    if (Config.dialog != null && Config.dialog.isShowing()) {
                        Config.dialog.dismiss();
                    }
                    try {
                        BaseBean myUserBean = gson.fromJson(result,
                                new TypeToken<BaseBean>() {
                                }.getType());
                        if (myUserBean != null && myUserBean.getCode() == 0) {
                            // Success shows the server message and calls the one-argument
                            // huidiaolist with msg.arg1.
                            VelviZoUtil.getToast(context, "评论成功"+myUserBean.getMsg());
                            xinxiFenLei.huidiaolist(msg.arg1);
                        } else {
                            if (!StringUtils.isEmpty(myUserBean.getMsg())) {
                                VelviZoUtil.getToast(context, "评论失败" + myUserBean.getMsg());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Connection-failure code. The dialog is closed and a fixed toast is shown, with
                // no other state change.
                case 404:
                    if (Config.dialog != null && Config.dialog.isShowing()) {
                        Config.dialog.dismiss();
                    }
                    VelviZoUtil.getToast(context, "服务器连接失败");
                    break;
                default:
                    break;
            }
        }

    };
}
