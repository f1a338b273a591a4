/*
 * Lets the user publish a post made of a purchase or sale type, a variety id, a description and up
 * to ten uploaded image URLs. init picks type 1 and the default variety, prepares the location
 * client and binds the image grid, while clicks switch the type, open the variety picker or start
 * publishing. Picked images are decoded and saved on worker threads, then uploaded one request
 * each, and every upload reply on the handler appends a URL to imgUrl, which the grid adapter
 * reads. Publishing runs isFilg to validate and build img/sumImg, then faBuLyq posts them and the
 * handler finishes the screen on success. The isOk flag is cleared by every request and restored
 * by every handler reply, so publish waits while any upload or post is pending.
 */
package com.velvizo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvizo.R;
import com.velvizo.adapter.TextAdapter;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.CityInfo;
import com.velvizo.bean.ImageBean;
import com.velvizo.bean.MsgBean;
import com.velvizo.bean.PinZhongBean;
import com.velvizo.bean.RankBean;
import com.velvizo.bean.UpLoadImgBean;
import com.velvizo.home.ErJiCaiDanAdapter;
import com.velvizo.home.SanJiCaiDanAdapter;
import com.velvizo.home.YiJiCaiDanAdapter;
import com.velvizo.pengyouq.Emoji.EmotionMainFragment;
import com.velvizo.pengyouq.Fabupinzhong;
import com.velvizo.pengyouq.Pv_imageview;
import com.velvizo.utils.FileUtils;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.xiangceutil.BitmapCache;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.AutoRelativeLayout;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * Serves as the click listener for its own views through onClick. It also acts as the Fabupinzhong
 * callback handed to TextAdapter in enterPopup, whose Pinzhong method does nothing.
 */
public class MarketActivity extends BaseActivity implements OnClickListener,
		Fabupinzhong {

	private TextView caigou, xiaoshou;
	private GridView gridView;

	private ImageView tianjia;
	/**
	 * Flipped by changPopState and reset to false when either popup is dismissed.
	 */
	private boolean isOpenPop;
	/**
	 * Written by MygradAdapter.getCount and read by getView and its click handler, so it reflects
	 * the count computed in the most recent getCount call.
	 */
	private Boolean showAddButton;
	/**
	 * Source list of the image grid, holding uploaded URLs in arrival order. An ImageBean event
	 * can replace the whole list object, and the adapter reads the field on each call, so it
	 * follows the replacement.
	 */
	private List<String> imgUrl;
	private List<Bitmap> imglist;
	/**
	 * Latest JPEG written by a picker worker thread. uploadImage puts this File into its request
	 * right away, so reassigning it for the next image leaves an earlier request unchanged.
	 */
	private File tempFile;
	private FileUtils fileUtils;
	private List<String> imagePath;
	/**
	 * Used both as the request code for the variety picker and as the handler message code for
	 * upload replies. These are two separate channels that share one number.
	 */
	private final int UPLOADIMG = 13;

	private List<String> provinceNames;
	private List<String> cityNames;
	private List<String> xianNames;

	private PinZhongBean pzb;

	private List<CityInfo> cityInfos;
	private List<CityInfo> shiInfos;
	private List<CityInfo> xianInfos;

	private PopupWindow popup;
	
	private ImageView scimg;
	private LinearLayout scll;
	
	
	private String address_shengid;
	private String address_shiid;
	private String address_xianid;

	private String deal_shengid;
	private String deal_shiid;
	private String deal_xianid;
	
	private GridView gv;
	private String custId;
	/**
	 * Filled from MsgBean events, except pinz, which holds the variety id sent as "varieties" and
	 * is replaced by the picker result.
	 */
	private String year, classift,pinz, address, deal,
			abort;

	private LinearLayout pinzhongliebiao;
	private TextView market_year, market_classify, market_address,
			market_abort, market_deal;
	private EditText market_price, market_number, market_meibian;
	private TextView market_cancle;
	// 标题，价格，数量，年份，分类，产地，大海，交付，信息分类

	private FragmentTransaction transaction;
	private FrameLayout frameLayout;
	private EmotionMainFragment emotionMainFragment;
	private EditText market_miaoshu, title;
	private ListView yijicaidanListView, erjicaidanListView, sanjicaidanListView;
	private YiJiCaiDanAdapter yijicaidanAdapter;
	private ErJiCaiDanAdapter erjicaidanAdapter;
	private SanJiCaiDanAdapter sanjicaidanAdapter;

	private PopupWindow popupWindow;
	private LinearLayout fabuneibiank;
	private String userId;
	private String classift_index;
	private final int FBLYQ = 66;
	/**
	 * Sent as information_type. The tab handlers in onClick set it to 0 or 1, and isFilg rejects
	 * -1.
	 */
	private int informationType = -1;
	private String xinximiaoshu;
	private String price;
	private String number;
	private String miaosu;

	/**
	 * img is the first uploaded URL and sumImg is the comma-joined list. isFilg rebuilds both
	 * before each publish.
	 */
	private String meibian, img, sumImg;
	private boolean flag = true;
	private boolean tj = true;

	private AutoRelativeLayout autoRelativeLayout;

	private TranslateAnimation mShowAction;

	private StringBuffer sb = new StringBuffer();

	private RankBean rankBean;
	public MarketActivity() {
	}

	@Override
	public void initView() {
		super.initView();

		// The layout must be set before any findViewById below, or those calls return null.
		setContentView(R.layout.activity_market);
		gridView = (GridView) findViewById(R.id.market_gridview);
		frameLayout = (FrameLayout) findViewById(R.id.fl_emotionview_main);
		autoRelativeLayout = (AutoRelativeLayout) findViewById(R.id.market_title);
		caigou = (TextView) findViewById(R.id.fabu_no2);
		xiaoshou = (TextView) findViewById(R.id.fabu_no1);
		market_deal = (TextView) findViewById(R.id.market_deal);
		fabuneibiank = (LinearLayout) findViewById(R.id.fabu_neibiankuang);
		imagePath = new ArrayList<String>();
		market_publish = (TextView) findViewById(R.id.market_publish);
		market_return = (ImageView) findViewById(R.id.market_return);
		
		
		pinzhongliebiao = (LinearLayout) findViewById(R.id.pinzhongliebiao);
		market_return.setOnClickListener(this);
		pinzhongliebiao.setOnClickListener(this);
		xiaoshou.setOnClickListener(this);
		caigou.setOnClickListener(this);

		market_publish.setOnClickListener(this);
		

		// Runs after frameLayout is looked up above, because initEdittext sets its visibility.
		initEdittext();
	};

	@Override
	public void init() {
		super.init();

		// Drops leftover sticky MsgBean/ImageBean events so registerSticky in onStart does not
		// replay values from a previous screen into this form.
		EventBus.getDefault().removeAllStickyEvents();
		dialog = VelviZoUtil.createLoadingDialog(context);
		fileUtils = new FileUtils();
		userId = SharedPreferencesUtil.readUserId(context);
		custId = SharedPreferencesUtil.readCustId(context);
		imgUrl = new ArrayList<String>();
		// The default type is 1 (purchase), matching the highlighted caigou tab below. 0 means
		// sale, as the feed shows and filters it, and -1 means none chosen.
		informationType = 1;
		caigou.setBackgroundResource(R.drawable.fabukuang);
		xiaoshou.setBackgroundResource(R.drawable.fabubiankuang1);
		 // The default variety id comes from the same name shown on market_deal, so the label and
		 // the id stay consistent until the picker returns a new pair.
		 pinz = VelviZoUtil.getFoodId("玉米");
		 pinzhongname = "玉米";
		 market_deal.setText(pinzhongname);
		// Creates mLocationClient. onStart and onStop call start and stop on it, so this must run
		// before the activity starts.
		locate();
		EnterAdapter();
	}

	/**
	 * Shows the emoji panel container and attaches the fragment. Tapping the description field
	 * shows the panel again and resets its pager to page 0.
	 */
	private void initEdittext() {
		market_miaoshu = (EditText) findViewById(R.id.market_miaoshu);

		frameLayout.setVisibility(View.VISIBLE);
		initEmotionMainFragment();
		market_miaoshu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 输入框接入表情
				frameLayout.setVisibility(View.VISIBLE);
				if (emotionMainFragment != null) {
					emotionMainFragment.vpCurrent(0);
				}
			}
		});

	}

	@Override
	public void onBackPressed() {
		// 截取back按键
		if (emotionMainFragment != null) {
			// Resets the pager before deciding, so a reopened panel starts on its first page.
			emotionMainFragment.vpCurrent(0);
		}
		// While the fragment reports it is holding the back key, back only hides the panel through
		// yinchang. Otherwise the activity finishes without calling super, so the fragment back
		// stack is not popped here.
		if (emotionMainFragment.isInterceptBackPress()) {
			emotionMainFragment.yinchang();
		} else {
			finish();
		}
	}

	/**
	 * The bundle disables the fragment's own bar edit box and button, and bindToContentView sends
	 * emoji input into market_miaoshu, the field isFilg reads as the post body.
	 */
	public void initEmotionMainFragment() {
		// 构建传递参数
		Bundle bundle = new Bundle();
		// 绑定主内容编辑框
		bundle.putBoolean("bind_to_edittext", false);
		// 隐藏 bar 的编辑框和按钮
		bundle.putBoolean("hide bar's editText and btn", true);

		emotionMainFragment = (EmotionMainFragment) EmotionMainFragment
				.newInstance(EmotionMainFragment.class, bundle);
		emotionMainFragment.bindToContentView(market_miaoshu);
		// 替换fragment
		// 创建修改实例
		transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fl_emotionview_main, emotionMainFragment);
		transaction.addToBackStack(null);
		// 提交修改
		transaction.commit();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking is keyed by the simple class name and paired with onPageEnd and onPause in
		// onPause.
		MobclickAgent.onPageStart(className);
		MobclickAgent.onResume(this); // 统计时长
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(className);
		MobclickAgent.onPause(this);
	}

	private String className = this.getClass().getSimpleName();
	private TextView market_rank, market_publish;
	/**
	 * Created when the field is initialised, so it exists before EnterAdapter attaches it and
	 * before any result or event calls notifyDataSetChanged.
	 */
	private MygradAdapter madapter = new MygradAdapter();

	public void EnterAdapter() {
		gridView.setAdapter(madapter);
	}

	private ImageView market_return;
	private String pinzhongId = "";
	private String pinzhongname = "";

	@Override
	public void Pinzhong(String str) {
	}

	private boolean isOk = true;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The variety picker started from onClick returns result 45 with a PinZhongBean under
		// "pp". Its id replaces pinz and its name replaces the label.
		if (requestCode == UPLOADIMG && resultCode == 45) {
			pzb = (PinZhongBean) data.getSerializableExtra("pp");
			pinz = pzb.getTradename_id();
			pinzhongname =  pzb.getTradename();
			market_deal.setText(pinzhongname);
		}
		// The image viewer started with request 40 returns result 16 and the remaining URLs under
		// "str2". imgUrl is replaced by them, and an empty array empties the grid down to the add
		// cell.
		if (requestCode == 40 && resultCode == 16) {
			String[] arr = data.getStringArrayExtra("str2");
			if (arr.length < 1) {
				imgUrl.clear();
				madapter.notifyDataSetChanged();
			} else {
				imgUrl.clear();
				imgUrl.addAll(Arrays.asList(arr));
				madapter.notifyDataSetChanged();
			}
			// 返回数据
			VelviZoUtil.getToast(context, arr.length + "");

		}
		// A single pick (result 10) carries a path and JPEG bytes. The decode, save and upload run
		// on a new thread, so file writing stays off the main thread.
		if (requestCode == 29 && resultCode == 10) {
			new Thread() {
				public void run() {
					super.run();
					String path = data.getStringExtra("imgpath");
					Bitmap bitmap;
					imagePath.add(path);
					byte[] imageBytes = data.getByteArrayExtra("bitmap");
					// decodeByteArray returns null for bytes it cannot decode, and the null check
					// below then skips saving and uploading.
					bitmap = BitmapFactory.decodeByteArray(imageBytes, 0,
							imageBytes.length);
					if (bitmap != null) {

						try {
							tempFile = fileUtils.saveFile(String
									.valueOf(System.currentTimeMillis())
									+ ".jpg", bitmap);
							uploadImage();
							if (bitmap.isRecycled()) {
								System.gc();
							}
						} catch (Exception e) {
							e.printStackTrace();

						}
					}
				};
			}.start();

		}
		// A multi-pick (result 15) carries a list of paths. Each one is decoded at reduced size,
		// rotated by the angle read from the file, saved under a timestamp name and uploaded in
		// turn, so three paths start three separate upload requests.
		if (requestCode == 29 && resultCode == 15) {
			new Thread() {
				public void run() {
					super.run();
					ArrayList<String> tupianList = data
							.getStringArrayListExtra("tupian");
					for (int i = 0; i < tupianList.size(); i++) {

						try {
							// 根据图片路径获取Bitmap并按拍摄角度旋转
							Bitmap bitmap = BitmapCache
									.revitionBigImageSize(tupianList.get(i));

							bitmap = VelviZoUtil.rotaingImage(bitmap,
									VelviZoUtil.readPictureDegree(tupianList
											.get(i)));

							if (bitmap != null) {
								imagePath.add(tupianList.get(i));

								tempFile = fileUtils.saveFile(String
										.valueOf(System.currentTimeMillis())
										+ ".jpg", bitmap);
								uploadImage();
							} else {
								VelviZoUtil.getToast(context, "此图片不存在，请重新选择");
							}
						} catch (Exception e) {
							e.printStackTrace();
							
							VelviZoUtil.getToast(context, "此图片不存在，请重新选择");
						}

					}

				};
			}.start();
		} else if (requestCode == 30 && resultCode == 10) {
			// The index defaults to 0 when absent, and removal happens only when the index is
			// within the list, so an index of 5 with three URLs leaves the list unchanged.
			int index = data.getIntExtra("index", 0);
			if (index <= imgUrl.size() - 1) {
				if (imgUrl.get(index) != null) {
					imgUrl.remove(index);
				}
			}
			madapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Sticky registration delivers any pending sticky ImageBean or MsgBean to the onEvent
		// methods as soon as this returns.
		EventBus.getDefault().registerSticky(this);
		this.mLocationClient.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Sticky events are removed before unregistering, so none posted while this screen was
		// visible remain for the next registration.
		EventBus.getDefault().removeAllStickyEvents();
		this.mLocationClient.stop();
		EventBus.getDefault().unregister(this);

	}


	private String province_id = "" , area_id = ""; 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// The sale tab sets type 0 and swaps the two backgrounds, so the selected tab always shows
		// fabukuang.
		case R.id.fabu_no1:
			informationType = 0;
			xiaoshou.setBackgroundResource(R.drawable.fabukuang);
			caigou.setBackgroundResource(R.drawable.fabubiankuang1);
			break;
		case R.id.fabu_no2:
			informationType = 1;
			caigou.setBackgroundResource(R.drawable.fabukuang);
			xiaoshou.setBackgroundResource(R.drawable.fabubiankuang1);
			break;
		case R.id.market_publish:
			// isFilg is evaluated first, so its validation toasts and its rebuild of img/sumImg
			// happen even while isOk blocks a pending request.
			if (isFilg() && isOk ) {
				faBuLyq();
			}

			break;
		case R.id.market_return:
			overridePendingTransition(R.anim.tin, R.anim.tout);
			finish();
			break;

		case R.id.pinzhongliebiao:
			// The picker receives the current variety id and a "quxiao" extra. Its result comes
			// back under UPLOADIMG with result 45.
			Intent intent = new Intent(context, PinZhongShaiXuanActivity.class);
			intent.putExtra("pinzhong", pinz);
			intent.putExtra("quxiao", "quxiao");
			startActivityForResult(intent, UPLOADIMG);
			overridePendingTransition(R.anim.pop_enter_anim,
					R.anim.pop_exit_anim);
			break;

		}
	}

	/**
	 * Posts the food-circle entry with the values isFilg prepared. The cust_id field carries
	 * userId, and the reply arrives on the handler under FBLYQ (66).
	 */
	private void faBuLyq() {
		if (VelviZoUtil.IsHaveInternet(context)) {
			// The dialog stays visible and isOk stays false until handler case 66 or 404 resets
			// them.
			dialog.show();
			isOk = false;
			RequestParams params = new RequestParams(
					"https://app.grainhub.example/website-mg/FoodCircle/insertFoodCircle");
			params.addBodyParameter("cust_id", userId);
			params.addBodyParameter("information_type", informationType + "");
			params.addBodyParameter("varieties", pinz);
			params.addBodyParameter("information_body", xinximiaoshu);
			params.addBodyParameter("information_img1", sumImg);
			VelviZoHttp.postHttp(handler, params, FBLYQ, 2);
		} else {
			VelviZoUtil.getErroToast(context);
		}
	}

	public void enterPopup() {

		View root = getLayoutInflater().inflate(R.layout.fabupinzhong, null);
		// A 500-pixel-high focusable popup anchored under the variety row. The empty
		// BitmapDrawable background makes outside touches reach the touch interceptor.
		popup = new PopupWindow(root, LayoutParams.FILL_PARENT, 500, true);
		popup.setTouchable(true);
		popup.setFocusable(true);
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setOutsideTouchable(true);
		popup.showAsDropDown(pinzhongliebiao, 0, 0);
		popup.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				isOpenPop = false;
			}
		});
		popup.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == event.ACTION_OUTSIDE) {
					dismissBottomMenu();
					return true;
				}
				return false;
			}
		});

		gv = (GridView) root.findViewById(R.id.xuanzepinzhong_gv);
		gv.setAdapter(new TextAdapter(context, getList(), this));
		// Any touch on the grid dismisses and releases the popup. Returning false lets the grid
		// still process the touch.
		gv.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popup != null && popup.isShowing()) {
					popup.dismiss();
					popup = null;
				}

				return false;
			}
		});

	}

	/**
	 * 获取品种名称列表
	 * 
	 * @return
	 */
	public ArrayList<String> getList() {

		// Builds a new list of eight fixed variety names on each call, in the order the popup grid
		// shows them.
		ArrayList<String> list = new ArrayList<String>();

		list.add("玉米");
		list.add("大米");
		list.add("麦麸");
		list.add("面粉");
		list.add("稻谷");
		list.add("大豆");
		list.add("小麦");
		list.add("豆粕");

		return list;
	}

	/**
	 * Posts a product listing instead of a circle entry, and its reply comes back under handler
	 * case 5. The fifteen quality fields are sent only when rank_index is not "-1", the value
	 * onEvent uses for a free-text remark.
	 */
	private void faBu() {
		if (VelviZoUtil.IsHaveInternet(context)) {
			dialog.show();
			isOk = false;
			RequestParams params = new RequestParams(
					"https://app.grainhub.example/website-mg/shopinfo/publishproduct.do");
			params.addBodyParameter("user_id", userId);
			params.addBodyParameter("cust_id", custId);
			params.addBodyParameter("product_name", m_title);
			params.addBodyParameter("product_type", "0");
			params.addBodyParameter("tradename_id", classift_index);
			params.addBodyParameter("product_pricce", price);
			params.addBodyParameter("product_number", number);
			params.addBodyParameter("listing_close_date", "");
			params.addBodyParameter("particular_year", year);
			params.addBodyParameter("province_id", address_shengid);
			params.addBodyParameter("source_area", address_shiid);
			params.addBodyParameter("county", address_xianid);
			params.addBodyParameter("delivery_province_id", deal_shengid);
			params.addBodyParameter("delivery_city_id", deal_shiid);
			params.addBodyParameter("delivery_address", deal_xianid);
			// GradeInfo
			if (!"-1".equals(rank_index)) {
				
			
			params.addBodyParameter("imperfect_grain", imperfect_grain);
			params.addBodyParameter("bulk_density", bulk_density);
			params.addBodyParameter("impurity", impurity);
			params.addBodyParameter("mildew", mildew);
			params.addBodyParameter("color_smell", color_smell);
			params.addBodyParameter("water_content", water_content);
			params.addBodyParameter("crude_protein", crude_protein);
			params.addBodyParameter("crude_fiber", crude_fiber);
			params.addBodyParameter("crude_ash", crude_ash);
			params.addBodyParameter("urea_enzyme_activity", urea_enzyme_activity);
			params.addBodyParameter("urea_enzyme_activity_back", urea_enzyme_activity_back);
			params.addBodyParameter("protein_solubility", protein_solubility);
			params.addBodyParameter("protein_solubility_back", protein_solubility_back);
			params.addBodyParameter("is_powder", is_powder);
			params.addBodyParameter("now_state", now_state);
			}
			params.addBodyParameter("remark", remark);
			// grade
			params.addBodyParameter("grade", rank_index);
			// 主题图片
			params.addBodyParameter("subject_img_path", img);
			// 图片
			params.addBodyParameter("detail_img_path", sumImg);
			// 描述

			params.addBodyParameter("product_desc", miaosu);
			VelviZoHttp.postHttp(handler, params, 5, 2);
		} else {
			VelviZoUtil.getErroToast(context);
		}
	}

	private final int GETPROINFO = 1;
	private final int GETCITYINFO = 2;
	private final int GETCOUNTYINFO = 3;

	/**
	 * Routes every server reply by message code: 5 for faBu, 66 for faBuLyq, 13 for image uploads
	 * and 404 for a failed connection. Each branch restores isOk and closes the dialog before
	 * parsing msg.obj as a JSON string.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String result = (String) msg.obj;
			BaseBean myUserBean;
			switch (msg.what) {

			case 5:
				isOk = true;

				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					myUserBean = gson.fromJson(result,
							new TypeToken<BaseBean>() {
							}.getType());
					// A code of 0 counts as success. A sticky "修改" MsgBean is posted for screens
					// registered later, then the activity closes.
					if (myUserBean != null && myUserBean.getCode() == 0) {
						VelviZoUtil.getToast(context, myUserBean.getMsg());
						EventBus.getDefault().postSticky(
								new MsgBean("修改", "修改"));
						finish();

					} else {

						if (!StringUtils.isEmpty(myUserBean.getMsg())) {
							VelviZoUtil.getToast(context, myUserBean.getMsg());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 66:
				isOk = true;

				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					myUserBean = gson.fromJson(result,
							new TypeToken<BaseBean>() {
							}.getType());
					if (myUserBean != null && myUserBean.getCode() == 0) {
						VelviZoUtil.getToast(context, "发布成功");
						getIntent();
						// Result 86 is what the caller receives in its onActivityResult after a
						// successful post.
						setResult(86);
						finish();

					} else {

						if (!StringUtils.isEmpty(myUserBean.getMsg())) {
							VelviZoUtil.getToast(context, myUserBean.getMsg());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 13:
				isOk = true;
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

				try {
					UpLoadImgBean upLoadImgBean = gson.fromJson(result,
							UpLoadImgBean.class);

					if (upLoadImgBean != null
							&& upLoadImgBean.getFiles() != null
							&& upLoadImgBean.getFiles().size() > 0) {
						// Only the first file in the reply is used. The URL is appended while the
						// list holds fewer than 10 entries, so at most 10 URLs are kept, and an
						// empty path shows the failure toast.
						String path = upLoadImgBean.getFiles().get(0)
								.getUrl();
						if (imgUrl != null && path != null && !"".equals(path)
								&& imgUrl.size() < 10) {
							imgUrl.add(path);

						} else {
							VelviZoUtil.getToast(context, "上传头像失败");
						}
						madapter.notifyDataSetChanged();

					} else {
						VelviZoUtil.getToast(context, "上传头像失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 404:
				isOk = true;
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				VelviZoUtil.getToast(context, "服务器连接失败");
				break;

			}
		};
	};

	/**
	 * Checks run in order: type, then variety, then a non-empty trimmed description. The first
	 * failure shows its toast and returns false, and images are optional.
	 */
	public boolean isFilg() {
		boolean isOK = false;
		if (informationType == -1) {
			VelviZoUtil.getToast(context, "请选择信息类型");
		} else if (StringUtils.isEmpty(pinz)){
			VelviZoUtil.getToast(context, "请选择品种信息");
		}else {
			xinximiaoshu = market_miaoshu.getText().toString().trim();

			
			// 图片没判断
			if (StringUtils.isEmpty(xinximiaoshu)) {
				VelviZoUtil.getToast(context, "发布的信息不能为空");
			} else {
				// img is the first URL, and sumImg joins all URLs with commas and no trailing
				// comma. For example, ["a","b","c"] gives "a,b,c". Both are cleared when no image
				// has been added.
				img = null;
				sumImg = null;
				if (imgUrl != null && imgUrl.size() > 0) {
					// A null first entry becomes "" for img, while sumImg still joins every entry.
					img = imgUrl.get(0) != null ? imgUrl.get(0) :""; 
				}
				if(imgUrl != null && imgUrl.size() > 0){
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < imgUrl.size(); i++) {
						if (i != imgUrl.size() - 1) {
							String s = imgUrl.get(i) + ",";
							sb.append(s);
						} else {
							String s = imgUrl.get(i);
							sb.append(s);
						}
					}
					sumImg = sb.toString();
				}
			  
				isOK = true;
			}
		}
		return isOK;

	}

	/**
	 * Toggles isOpenPop. When it turns false the bottom menu is dismissed, and when it turns true
	 * only the flag changes here.
	 */
	public void changPopState(View autoRelativeLayout, List<String> information_class) {
		isOpenPop = isOpenPop ? false : true;
		if (!isOpenPop) {
			dismissBottomMenu();
		}
	}

	private void dismissBottomMenu() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Builds a full-screen popup of three linked lists whose first level shows information_class.
	 * Item handlers are attached only when the anchor argument is market_address or market_deal.
	 */
	private void showBottomMenu(View autoRelativeLayout,
			List<String> information_class) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.liangyuan_sanjiao, null);

		yijicaidanListView = (ListView) view.findViewById(R.id.yijicandan);
		erjicaidanListView = (ListView) view.findViewById(R.id.erjicaidan);
		sanjicaidanListView = (ListView) view.findViewById(R.id.sanjicaidan);
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		yijicaidanAdapter = new YiJiCaiDanAdapter(context, information_class);
		yijicaidanListView.setAdapter(yijicaidanAdapter);

		if (autoRelativeLayout == market_address
				|| autoRelativeLayout == market_deal) {
			yijicaidanListView
					.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

							// Picking a first-level row hides the third list, highlights the row,
							// disables the second list, clears cityNames and records the province
							// id and name from cityInfos at the same position.
							sanjicaidanListView.setVisibility(View.GONE);
							yijicaidanAdapter.setSelectedPosition(position);
							yijicaidanAdapter.notifyDataSetInvalidated();
							erjicaidanListView.setEnabled(false);
							cityNames.clear();
							province_id = cityInfos.get(position).getArea_id();
							sheng = cityInfos.get(position).getArea_name();
						}
					});

			erjicaidanListView
					.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							erjicaidanAdapter.setSelectedPosition(position);
							erjicaidanAdapter.notifyDataSetInvalidated();
							sanjicaidanListView.setEnabled(false);
							xianNames.clear();
							// The second list is offset by one against shiInfos, so tapping
							// position 3 reads shiInfos.get(2) for the city id and name.
							area_id = shiInfos.get(position - 1).getArea_id();
							shi = shiInfos.get(position - 1).getArea_name();
						}
					});
			sanjicaidanListView
					.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

						}
					});
		}

		System.out.println("----------------" + popupWindow.getWidth());

		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		// this.autoRelativeLayout selects the title-bar field, because the parameter of the same
		// name hides it. The popup always drops under the title bar, whatever view was passed in.
		popupWindow.showAsDropDown(this.autoRelativeLayout, 0, 0);
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				isOpenPop = false;
			}
		});
		popupWindow.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == event.ACTION_OUTSIDE) {
					dismissBottomMenu();
					return true;
				}
				return false;
			}
		});

	}

	private boolean keyflag = true;

	/**
	 * Returns true when the touch falls outside the EditText's window rectangle and false inside
	 * it or for any other view. For a field at (100,200) sized 300x80, a touch at x 250, y 240 is
	 * inside, and the strict comparisons treat the exact edges as outside.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				if (keyflag) {

					// A touch inside turns keyflag from true to false, and the next touch outside
					// sets it back to true.
					keyflag = keyflag ? false : true;

				}
				return false;
			} else {
				// 使EditText触发一次失去焦点事件
				keyflag = true;
				return true;
			}
		}
		return false;
	}

	private int size;
	private String xian = "";
	private String shi = "";
	private String sheng = "";


	public void onEvent(ImageBean imageBean) {
		if ("图片".equals(imageBean.getId())) {
			// The event's list object replaces imgUrl, so later upload replies append into that
			// same list.
			imgUrl = imageBean.getList();
			madapter.notifyDataSetChanged();
		}
	}

	public void onEvent(MsgBean msgBean) {
		// Each id updates one label and its backing field. Choosing a new class clears the rank
		// label, so an earlier grade is not shown next to a changed class.
		if (msgBean.getId().equals("年份")) {
			market_year.setText(msgBean.getMsg());
			year = msgBean.getMsg();
		} else
		if (msgBean.getId().equals("分类")) {
			market_classify.setTextColor(Color.BLACK);
			market_classify.setText(msgBean.getMsg());
			classift = msgBean.getMsg();
			classift_index = msgBean.getIndex();
			market_rank.setText("");

		} else if (msgBean.getId().equals("新等级")) {
			// 选中新等级;
			market_rank.setTextColor(Color.BLACK);
			rank_index = msgBean.getIndex();
			// A rank index of "-1" means the message text is a free-text remark. Any other index
			// copies every quality value from the RankBean into the fields faBu sends.
			if (!"-1".equals(rank_index)) {
				rank = msgBean.getMsg();
				market_rank.setText(msgBean.getMsg());

				rankBean = msgBean.getRankBean();
				water_content = rankBean.getSf();
				imperfect_grain = rankBean.getBwsl();
				bulk_density = rankBean.getRz();
				impurity = rankBean.getZz();
				mildew = rankBean.getMb();
				color_smell = rankBean.getSzqw();
				crude_ash = rankBean.getCrude_ash();
				crude_protein = rankBean.getCrude_protein();
				crude_fiber = rankBean.getCrude_fiber();
				
				urea_enzyme_activity = rankBean.getUrea_enzyme_activity();
				urea_enzyme_activity_back = rankBean.getUrea_enzyme_activity_back();
				protein_solubility = rankBean.getProtein_solubility();
				protein_solubility_back = rankBean.getProtein_solubility_back();
				
				is_powder = rankBean.getIs_powder();
				now_state = rankBean.getNow_state();
			} else {
				remark = msgBean.getMsg();
				market_rank.setText(remark);
			}
		} else if (msgBean.getId().equals("产地")) {
			market_address.setText(msgBean.getMsg());
			address = msgBean.getMsg();
		} else if (msgBean.getId().equals("大海")) {
			market_abort.setText(msgBean.getMsg());
		} else if (msgBean.getId().equals("交货")) {
			market_deal.setText(msgBean.getMsg());
			deal = msgBean.getMsg();
		} else if (msgBean.getId().equals("图片")) {

		}
	}

	private int ri;
	private int yue;
	private int nian;
	private String m_title;
	private String protein_solubility;
	private String protein_solubility_back;
	
	//-------------------------------------------等级
	private String imperfect_grain;
	private String bulk_density;
	private String impurity;
	private String mildew;
	private String color_smell;
	private String water_content;
	private String crude_fiber;
	private String crude_protein;
	private String crude_ash;
	private String rank_index;
	private String now_state;
	private String is_powder;
	private String urea_enzyme_activity;
	private String urea_enzyme_activity_back;
	private String rank;
	private String remark;

	private byte[] imageBytes;
	private String addrStr;

	/**
	 * Sends tempFile as "fileupload" with model "0", and the reply reaches the handler under
	 * UPLOADIMG (13). It is called from picker worker threads, and clearing isOk holds back
	 * publishing until the reply.
	 */
	private void uploadImage() {
		if (VelviZoUtil.IsHaveInternet(context)) {
			isOk = false;
			RequestParams params = new RequestParams(
					"https://web.grainhub.example/web/upload/uploadApp.do");
			params.addBodyParameter("fileupload", tempFile);
			params.addBodyParameter("model", "0");
			VelviZoHttp.postHttp(handler, params, UPLOADIMG, 2);
		} else {
			VelviZoUtil.getErroToast(context);
		}
	}

	/**
	 * Shows one cell per image URL plus a trailing add cell while there are fewer than 9. For
	 * example, 3 URLs give 4 cells with the add cell at position 3, and 9 or 10 URLs give no add
	 * cell.
	 */
	class MygradAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// 少于9张时多显示一个添加按钮
			int count;
			if (imgUrl.size() >= 9) {
				showAddButton = false;
				count = imgUrl.size();
			} else {
				showAddButton = true;
				count = imgUrl.size() + 1;
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new cell view is inflated on every call, and convertView is never reused.
			convertView = View.inflate(context, R.layout.gridview_item, null);
			ImageView iv = (ImageView) convertView
					.findViewById(R.id.item_imageview);

			if (position == imgUrl.size() && showAddButton) {
				iv.setImageResource(R.drawable.tianjia2);
			}

			else {
				ImageLoader.getInstance().displayImage(imgUrl.get(position), iv,
						VelviZoUtil.getImageOptions(0));
			}
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// The add cell opens the picker with the current count under "size", and its
					// results return with request 29. Any other cell opens Pv_imageview on the
					// full URL array at the tapped index with request 40.
					if (position == imgUrl.size() && showAddButton) {
						Intent intent = new Intent(context,
								XuanZeTuPianActivity.class);
						intent.putExtra("size", imgUrl.size());

						intent.putExtra("isSigle", 3);
						intent.putExtra("isTouXiang", 0);
						startActivityForResult(intent, 29);

					} else {
						Intent intent1 = new Intent(context, ImageActivity.class);
						String[] arr = imgUrl.toArray(new String[imgUrl.size()]);
						Intent intent = new Intent(
								context, Pv_imageview.class);
						intent.putExtra("str", arr);
						intent.putExtra("index", position);
						intent.putExtra("page", 2);
						startActivityForResult(intent, 40);

					}
				}
			});
			return convertView;
		}
	}
	
	private void animShow() {
		// In TranslateAnimation, type 1 means RELATIVE_TO_SELF, so the view slides in from one
		// full width to the right over 500 ms.
		this.mShowAction = new TranslateAnimation(1, 1.0f, 1, 0.0f, 1, 0.0f, 1,
				0.0f);
		
		this.mShowAction.setDuration(500);
	}

	private boolean dingwei = false;
	/**
	 * Configures the location client for high accuracy with GPS, bd09ll coordinates and address
	 * lookup. The client is not started here but in onStart.
	 */
	private void locate() {
		mLocationClient = new LocationClient(this);
		MyBDLocationListener mLocationListener = new MyBDLocationListener();
		// 注册监听函数
		mLocationClient.registerLocationListener(mLocationListener);

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度,默认值gcj02
		option.setScanSpan(1);// 设置发起定位请求的间隔时间
		option.setIsNeedAddress(true);
		option.setOpenGps(true);// 可选，默认false,设置是否使用gps
		option.setLocationNotify(true);// 可选，默认false，设置是否当gps有效时按照1S1次频率输出GPS结果
		mLocationClient.setLocOption(option);

	}

	/**
	 * 实现实位回调监听
	 */
	public class MyBDLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// getAddrStr is filled because the option asked for an address. The result is only
			// stored in addrStr.
			addrStr = location.getAddrStr();
			
		}
	}
}
