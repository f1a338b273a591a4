/*
 * Builds the screen where a user publishes a grain buy or sell listing: the form, its photo grid,
 * and the sending of the listing to the server. Choices made in other activities come back two
 * ways: address pickers through onActivityResult, and classification, year and grade through
 * EventBus MsgBean events handled in onEvent. One shared Handler receives every network reply and
 * tells them apart by the what code passed to VelviZoHttp.postHttp. That code is 13 for image
 * uploads, 5 for publishing, and 31–33 or 41–43 for turning a region name into an id. Uploaded
 * image URLs collect in imgUrl, which drives the grid adapter; isFilg reads them and the form
 * fields, then faBu posts the listing.
 */
package com.velvizo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.airsaid.pickerviewlibrary.CityPickerView;
import com.airsaid.pickerviewlibrary.listener.OnSimpleCitySelectListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvizo.R;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.CityInfo;
import com.velvizo.bean.MsgBean;
import com.velvizo.bean.RankBean;
import com.velvizo.bean.UpLoadImgBean;
import com.velvizo.home.ErJiCaiDanAdapter;
import com.velvizo.home.SanJiCaiDanAdapter;
import com.velvizo.home.YiJiCaiDanAdapter;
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
import java.util.Calendar;
import java.util.List;

import org.xutils.http.RequestParams;

public class PublicDeal extends BaseActivity implements View.OnClickListener {
	private GridView gridView;
	private ImageView market_return,scimg;
	private RadioGroup xuanzeqi;
	private RadioButton tv_type1, tv_type2;
	private LinearLayout scll;
	/**
	 * Listing direction sent as product_type: "1" when tv_type1 is checked, "0" when tv_type2 is;
	 * it starts at "1" to match the seller default.
	 */
	private String type_index = "1";
	private TextView market_classify, market_rank, market_address,
			market_deal, market_abort, market_cancle;
	private TextView market_year,market_publish;
	private EditText market_meibian, market_miaoshu;
	private EditText market_number,market_price,title;
	//发布
	private String year,price,classift,classift_index,rank_index,remark,number;
	/**
	 * Region ids for the origin (province_id, area_id, country_id) and the delivery place
	 * (deal_*). They are filled either from a picker's result bundle or, later, by the handler's
	 * ADDRESS_* and DEAL_* cases.
	 */
	private String province_id="",area_id="",country_id,deal_shengid,deal_shiid,deal_xianid;
	/**
	 * img and sumImg are rebuilt by isFilg from imgUrl on every publish attempt; address and deal
	 * only need to be non-empty for validation to pass.
	 */
	private String img="",sumImg="",rank,address,deal,m_title,miaosu;
	//参数
	private String water_content,imperfect_grain,bulk_density,impurity,mildew,color_smell,crude_ash,crude_protein,
	crude_fiber,urea_enzyme_activity,urea_enzyme_activity_back, protein_solubility,
	protein_solubility_back,is_powder,now_state ;
	private String meibian;					// 霉变
	private RankBean rankBean;
	// 照相部分
	private TranslateAnimation mShowAction;
	private AutoRelativeLayout autoRelativeLayout;
	private ImageView tianjia;
	private int nian, yue, ri, size;
	private List<Bitmap> imglist;
	private List<String> provinceNames;
	private List<CityInfo> cityInfos,xianInfos,shiInfos;
	private List<String> cityNames;
	private List<String> xianNames;
	
	/**
	 * Server URLs of uploaded images in upload order; index 0 becomes the main image and the rest
	 * become the detail images.
	 */
	private List<String> imgUrl;// 图片路径集合
	/**
	 * Local source paths of the chosen images, appended before each upload starts.
	 */
	private List<String> imagePath;
	private PopupWindow popupWindow;
	private boolean isOpenPop;
	/**
	 * Set by the adapter's getCount and read by getView and its click listener to decide whether
	 * the last tile is the add tile.
	 */
	private Boolean canAddImage;

	/**
	 * These constants double as Handler what codes, so each network reply is routed to the case
	 * that fills the matching field.
	 */
	private final int UPLOADIMG = 13;
	private final int ADDRESS_SHENG = 31;
	private final int ADDRESS_SHI = 32;
	private final int ADDRESS_QU = 33;
	private final int DEAL_SHENG = 41;
	private final int DEAL_SHI = 42;
	private final int DEAL_QU = 43;
	private File tempFile;
	private byte[] b;
	private FileUtils fileUtils;
	private boolean  flag=true;;
	private boolean tj = true;
	// 接口
	private final int GETPROINFO = 1;
	private final int GETCITYINFO = 2;
	private final int GETCOUNTYINFO = 3;
	private StringBuffer sb = new StringBuffer();
	private String provinceName,areaName,countryName;  //省名，市名，县名
	private MygradAdapter madapter = new MygradAdapter();
	private String userId,custId=null; //用户id  卖家id   
	
	//适配器
	private ErJiCaiDanAdapter erjicaidanAdapter;
	private YiJiCaiDanAdapter yijicaidanAdapter;
	private SanJiCaiDanAdapter sanjicaidanAdapter;
	private ListView erjicaidanListView,yijicaidanListView,sanjicaidanListView;
	private String className = getClass().getSimpleName();
	
	/**
	 * Binds the publish form's views and routes every tappable control to onClick; init runs after
	 * this, since it relies on these views.
	 */
	@Override
	public void initView() {
		super.initView();

		setContentView(R.layout.activity_publish);
		gridView = (GridView) findViewById(R.id.market_gridview);
		market_classify = (TextView) findViewById(R.id.market_classify);
		market_rank = (TextView) findViewById(R.id.market_rank);
		market_price = (EditText) findViewById(R.id.market_price);
		market_number = (EditText) findViewById(R.id.market_number);
		market_year = (TextView) findViewById(R.id.market_year);
		title = (EditText) findViewById(R.id.m_title);
		autoRelativeLayout = (AutoRelativeLayout) findViewById(R.id.market_title);
		market_meibian = (EditText) findViewById(R.id.market_meibian);
		
		market_address = (TextView) findViewById(R.id.market_address);
		market_deal = (TextView) findViewById(R.id.market_deal);
		market_miaoshu = (EditText) findViewById(R.id.market_miaoshu);
		market_cancle = (TextView) findViewById(R.id.market_cancle);
		market_publish = (TextView) findViewById(R.id.market_publish);
		market_return = (ImageView) findViewById(R.id.market_return);
		xuanzeqi = (RadioGroup) findViewById(R.id.rg_gangkou);
		tv_type1 = (RadioButton) findViewById(R.id.tv_type1);
		tv_type2 = (RadioButton) findViewById(R.id.tv_type2);
		scimg = (ImageView) findViewById(R.id.scimg);
		scll = (LinearLayout) findViewById(R.id.scll);

		market_return.setOnClickListener(this);
		market_classify.setOnClickListener(this);
		market_rank.setOnClickListener(this);
		market_year.setOnClickListener(this);
		market_address.setOnClickListener(this);
		market_deal.setOnClickListener(this);
		market_cancle.setOnClickListener(this);
		market_publish.setOnClickListener(this);
		scimg.setOnClickListener(this);
	}

	/**
	 * Sets up the loading dialog, user ids and image lists, and presets the classification to a
	 * default crop with its id, so a rank can be chosen without picking a class first.
	 */
	@Override
	public void init() {
		super.init();

		VelviZoUtil.setPricePoint(market_price);
		VelviZoUtil.setPricePoint(market_number);

		dialog = VelviZoUtil.createLoadingDialog(context);
		fileUtils = new FileUtils();

		userId = SharedPreferencesUtil.readUserId(context);
		custId = SharedPreferencesUtil.readCustId(context);
		
		provinceNames = new ArrayList<String>();
		cityNames = new ArrayList<String>();
		xianNames = new ArrayList<String>();
		imgUrl = new ArrayList<String>();
		Calendar calendar = Calendar.getInstance();
		nian = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so yue holds 0 for January.
		yue = calendar.get(Calendar.MONTH);
		ri = calendar.get(Calendar.DAY_OF_MONTH);

		imglist = new ArrayList<Bitmap>();
		imagePath = new ArrayList<String>();
		
		//默认数据
		market_classify.setTextColor(Color.BLACK);
		market_classify.setText("玉米");
		classift = "玉米";
		classift_index=VelviZoUtil.getFoodId("玉米");
		// Clears the grade shown for the preset classification, so the user must pick a grade
		// before validation passes.
		market_rank.setText("");
		

		// Keeps type_index in step with the radio group; a checked id matching neither button
		// leaves it unchanged.
		xuanzeqi
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (tv_type1.getId() == checkedId)
							type_index = "1";// 是卖家的时候
						if (tv_type2.getId() == checkedId)
							type_index = "0";// 是买家的时候
					}
				});
		EnterAdapter();
	}
	/**
	 * Reports page start and resume to the analytics SDK under the simple class name, paired with
	 * the calls in onPause.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(className);	
		MobclickAgent.onResume(PublicDeal.this);	 
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(className);
		MobclickAgent.onPause(PublicDeal.this);	
	}
	public void EnterAdapter() {
		gridView.setAdapter(madapter);
	};

	// 添加图片
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		// Handles results by request and result code pairs: 15 and 16 with result 10 set origin
		// and delivery, 29 adds photos (10 from the camera, 15 from the album), and 30 with result
		// 10 deletes an image by index.
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == 15 && resultCode == 10) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				provinceName = bundle.getString("provinceName");
				province_id = bundle.getString("province_id");
				areaName= bundle.getString("areaName");
				area_id = bundle.getString("area_id");
				countryName= bundle.getString("countryName");
				country_id = bundle.getString("country_id");
				market_address.setTextColor(Color.BLACK);
				// The shown text drops levels from the end that came back empty, e.g. province and
				// city only when the county is empty, but address always stores only the province
				// name.
				if (!StringUtils.isEmpty(provinceName)&& !StringUtils.isEmpty(areaName) && !StringUtils.isEmpty(countryName)) {
					market_address.setText(provinceName + areaName+ countryName);
					address = provinceName;
				} else {
					if (!StringUtils.isEmpty(provinceName)
							&& !StringUtils.isEmpty(areaName)) {
						market_address.setText(provinceName + areaName);
						address = provinceName;
					} else {
						if (!StringUtils.isEmpty(provinceName)) {
							market_address.setText(provinceName);
							address = provinceName;
						}else{
							market_address.setText("");
						}
					}
				}
				
			}
		}
		
		if (requestCode == 16 && resultCode == 10) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				provinceName = bundle.getString("provinceName");
				deal_shengid = bundle.getString("province_id");
				areaName= bundle.getString("areaName");
				deal_shiid = bundle.getString("area_id");
				countryName= bundle.getString("countryName");
				deal_xianid = bundle.getString("country_id");
				market_deal.setTextColor(Color.BLACK);
				if (!StringUtils.isEmpty(provinceName)
						&& !StringUtils.isEmpty(areaName) && !StringUtils.isEmpty(countryName)) {
					market_deal.setText(provinceName+ areaName+ countryName);
					deal = provinceName;
				} else {
					if (!StringUtils.isEmpty(provinceName)
							&& !StringUtils.isEmpty(areaName)) {
						market_deal.setText(provinceName+ areaName);
						deal = provinceName;
					} else {
						if (!StringUtils.isEmpty(provinceName)) {
							market_deal.setText(provinceName);
							deal = provinceName;
						}else{
							market_deal.setText("");
						}
					}
				}
			}
		}
		// 拍照
		if (requestCode == 29 && resultCode == 10) {
			// Decoding, saving and upload setup run off the main thread; tempFile is reassigned
			// before each uploadImage call, which reads it at once to build the request.
			new Thread() {
				@Override
				public void run() {
					super.run();
					String path = data.getStringExtra("imgpath");
					imagePath.add(path);
					Bitmap bitmap=null;
					// The camera screen returns the encoded picture bytes in the "bitmap" extra,
					// which are decoded here before being saved as a timestamp-named jpg.
					byte[] b = data.getByteArrayExtra("bitmap");
					bitmap = BitmapFactory.decodeByteArray(b,0,b.length);
					if (bitmap != null) {
						try {
							 tempFile = fileUtils.saveFile(String.valueOf(System.currentTimeMillis()) + ".jpg", bitmap);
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
		//从相册选取图片
		if (requestCode == 29 && resultCode == 15) {
			new Thread() {
				@Override
				public void run() {
					super.run();
					ArrayList<String> tupianList = data.getStringArrayListExtra("tupian");
					for (int i = 0; i < tupianList.size(); i++) {
						try {
							Bitmap bitmap=null;
							 bitmap=BitmapCache.revitionBigImageSize(tupianList.get(i));
							 bitmap=VelviZoUtil.rotaingImage(bitmap,VelviZoUtil.readPictureDegree(tupianList.get(i)));
							if (bitmap != null) {
								imagePath.add(tupianList.get(i));
								tempFile = fileUtils.saveFile(String.valueOf(System.currentTimeMillis()) + ".jpg", bitmap);
								// Each upload reply arrives separately through UPLOADIMG, so
								// imgUrl grows in the order the replies arrive.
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
			
			//删除图片
		} else if (requestCode == 30 && resultCode == 10) {
			int index = data.getIntExtra("index", 0);
			if (index <= imgUrl.size() - 1 && imgUrl.get(index) != null) {
				imgUrl.remove(index);
			}
			madapter.notifyDataSetChanged();
		}
	}

	/**
	 * Sticky registration delivers the latest MsgBean already posted; onStop clears all sticky
	 * events before unregistering, so selections are not replayed on the next start.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		EventBus.getDefault().registerSticky(this);
		mLocationClient.start();
	};

	@Override
	protected void onStop() {
		super.onStop();
		EventBus.getDefault().removeAllStickyEvents();
		mLocationClient.stop();
		EventBus.getDefault().unregister(this);
	}
	private String address_shengid,address_shiid,address_xianid;

	
	/**
	 * Dispatches taps from the views bound in initView; pickers that start plain activities return
	 * their choice later as MsgBean events, not through onActivityResult.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.market_return:
			overridePendingTransition(R.anim.tin, R.anim.tout);
			finish();
			break;
		case R.id.market_classify:
			intent = new Intent(context, ClassifyActivity.class);
			startActivity(intent);
			break;
		case R.id.market_rank:
			// The grade screen needs a crop classification to list grades for; otherwise a toast
			// asks for one first.
			if (classift != null && market_classify.getText()!="请选择粮食分类") {
				intent = new Intent(context, NewRank.class);
				intent.putExtra("rankname", classift);
				intent.putExtra("rankbean", rankBean);
				// The current grade index goes to the grade screen so it can preselect it; -1
				// marks none chosen yet, and a non-numeric rank_index would make parseInt throw.
				int s;
				if (rank_index!=null) {
					 s = Integer.parseInt(rank_index);
				}else{
					s=-1;
				}
				intent.putExtra("index",s);
				intent.putExtra("enterid", 1);
				if (remark!=null) {
					intent.putExtra("remark", remark);
				}
				// onActivityResult has no branch for 233; the chosen grade comes back as a "新等级"
				// MsgBean event.
				startActivityForResult(intent, 233);
			} else {
				VelviZoUtil.getToast(context, "请选择粮食分类");
			}
			break;
		case R.id.market_year:
			intent = new Intent(context, YearActivity.class);
			startActivity(intent);
			break;
		case R.id.market_address:
			CityPickerView mCityPickerView = new CityPickerView(this);
			  mCityPickerView.setOnCitySelectListener(new OnSimpleCitySelectListener()
		        {
		            @Override
		            public void onCitySelect(String prov, String city, String area)
		            {
		            	provinceName = prov.trim();
		            	// The picker's "其他" entry is turned into an empty level, so it adds
		            	// nothing to the shown text and sends no id lookup.
		            	areaName = "其他".equals(city) ? "" : city.trim();
		            	countryName = "其他".equals(area) ? "" : area.trim();
		            	
						market_address.setTextColor(Color.BLACK);
						area_id = "";
						country_id = "";
						if (!StringUtils.isEmpty(provinceName)) {
							// Each lookup is asynchronous; province_id, area_id and country_id are
							// filled later by the handler. An empty level sends no lookup, so that
							// level's id stays empty.
							gainAddressId(provinceName,ADDRESS_SHENG);
						}
						if (!StringUtils.isEmpty(areaName)) {
							gainAddressId(areaName,ADDRESS_SHI);
						}
						if (!StringUtils.isEmpty(countryName)) {
							gainAddressId(countryName,ADDRESS_QU);
						}
						// Unlike the result-bundle path, address here holds the full joined text,
						// e.g. province plus city when the county is empty.
						market_address.setText(provinceName+areaName+countryName);
		        		address = market_address.getText().toString();
		            }

					@Override
					public void onCitySelect(String province) {
						
					}
		        });

		      mCityPickerView.show();
			break;
		case R.id.market_deal:
			CityPickerView mCityPickerView1 = new CityPickerView(this);
			  mCityPickerView1.setOnCitySelectListener(new OnSimpleCitySelectListener()
		        {
		            @Override
		            public void onCitySelect(String prov, String city, String area)
		            {
		            	provinceName = prov.trim();
		            	areaName = "其他".equals(city) ? "" : city.trim();
		            	countryName = "其他".equals(area) ? "" : area.trim();
		            	
						// Same flow as the origin picker, for the delivery place; deal_shengid is
						// not cleared here and changes only when its lookup answers.
						deal_shiid = "";
						deal_xianid = "";
						if (!StringUtils.isEmpty(provinceName)) {
							gainAddressId(provinceName,DEAL_SHENG);
						}
						if (!StringUtils.isEmpty(areaName)) {
							gainAddressId(areaName,DEAL_SHI);
						}
						if (!StringUtils.isEmpty(countryName)) {
							gainAddressId(countryName,DEAL_QU);
						}
						
						market_deal.setTextColor(Color.BLACK);
						market_deal.setText(provinceName+areaName+countryName);
		        		deal = market_deal.getText().toString();
		            }

					@Override
					public void onCitySelect(String province) {
						
					}
		        });

		      mCityPickerView1.show();
			break;

		case R.id.scimg:
				intent = new Intent(context, XuanZeTuPianActivity.class);
				// Passes the image count minus one, floored at zero: 0 images gives 0 and 3 gives
				// 2. The grid's add tile passes the full count instead.
				intent.putExtra("size", imgUrl.size() - 1 == -1 ? 0
						: imgUrl.size() - 1);
				intent.putExtra("isSigle", 3);
				intent.putExtra("isTouXiang", 0);
				startActivityForResult(intent, 29);

			break;
		case R.id.market_cancle:
			finish();
			
			break;
		case R.id.market_publish:
			// Validation runs first because it also rebuilds img, sumImg and the text values that
			// faBu sends.
			if (isFilg()) {
				faBu();
			}
			break;
		}

	}
	
	/**
	 * Posts the listing only when a network connection is present, showing the loading dialog
	 * until the handler's case 5 or 404 dismisses it.
	 */
	private void faBu() {
		if(VelviZoUtil.IsHaveInternet(context)){  //是否有网络连接
			dialog.show();
			RequestParams params=new RequestParams("http://app.grainmarket.example/website-mg/shopinfo/publishproduct.do");
			params.addBodyParameter("user_id", userId);  //（卖家id）
			params.addBodyParameter("cust_id",custId);   //（客户id）
			params.addBodyParameter("product_name", m_title);  //（产品名称）
			params.addBodyParameter("product_type", type_index);   //（产品类型）
			params.addBodyParameter("tradename_id", classift_index);  //（商品编号）
			params.addBodyParameter("product_pricce", price);   //（报价）
			params.addBodyParameter("product_number", number);  //（数量）
			params.addBodyParameter("listing_close_date", "");   //（停盘日期）
			params.addBodyParameter("particular_year", year);  //（年份）
			params.addBodyParameter("province_id", province_id);   //（省区码）
			params.addBodyParameter("source_area", area_id);  //（市区码）
			params.addBodyParameter("county", country_id);   //（县区码）
			
			params.addBodyParameter("delivery_province_id", deal_shengid);  //（交货地省）
			params.addBodyParameter("delivery_city_id", deal_shiid);   //（交货地市）
			params.addBodyParameter("delivery_address", deal_xianid);  //（交货地）
			
			// Grading details are sent only for a graded choice; "-1" means an ungraded free-text
			// remark, and a null rank_index also takes this branch.
			if(!"-1".equals(rank_index)){
				params.addBodyParameter("imperfect_grain", imperfect_grain);   //（不完善粒）
				params.addBodyParameter("bulk_density", bulk_density);  //（容重）
				params.addBodyParameter("impurity", impurity);   //（杂质）
				params.addBodyParameter("mildew", mildew);  //（霉变）
				params.addBodyParameter("color_smell", color_smell);   //（色泽气味）
				params.addBodyParameter("water_content", water_content);  //（含水量）
				
				params.addBodyParameter("crude_protein", crude_protein);   //（粗蛋白）
				params.addBodyParameter("crude_fiber", crude_fiber);
				params.addBodyParameter("crude_ash", crude_ash);   //（粗灰分）
				params.addBodyParameter("urea_enzyme_activity", urea_enzyme_activity);  //（脲酶活性）
				params.addBodyParameter("urea_enzyme_activity_back", urea_enzyme_activity_back);   //（脲酶活性副）
				params.addBodyParameter("protein_solubility", protein_solubility);  //（蛋白溶解度）
				params.addBodyParameter("protein_solubility_back", protein_solubility_back);   //（蛋白溶解度副）
				params.addBodyParameter("is_powder", is_powder);
				params.addBodyParameter("now_state", now_state);   //（加工状态）
			}
			
			params.addBodyParameter("remark", remark);   //备注或者非定级
			params.addBodyParameter("grade", rank_index);   //定级（等级）
			
			params.addBodyParameter("subject_img_path", img);   //（主图）
			params.addBodyParameter("detail_img_path", sumImg);  //（描述图）
			params.addBodyParameter("product_desc", miaosu);  //（描述）
			// The reply comes back to the handler as what code 5.
			VelviZoHttp.postHttp(handler, params, 5,2);
		}else{
			 VelviZoUtil.getErroToast(context);	
		}
	}
	/**
	 * 是否符合发布要求
	 */
	public boolean isFilg() {
		// Checks the form before publishing and, as a side effect, refreshes the values faBu
		// sends. img gets the first URL and sumImg joins the rest with commas: imgUrl [a, b, c]
		// gives img "a" and sumImg "b,c", and a single image leaves sumImg empty.
		img="";
		sumImg="";
		if(imgUrl!=null&&imgUrl.size()>0){
			img=imgUrl.get(0)!=null?imgUrl.get(0):"";
		}
		if(imgUrl!=null&&imgUrl.size()>1){
			StringBuffer sb=new StringBuffer();
			for (int i = 1; i < imgUrl.size(); i++) {
				if (i!=imgUrl.size()-1) {
					sb.append(imgUrl.get(i)+",");
				}else{
					sb.append(imgUrl.get(i));
				}
			}
			sumImg=sb.toString();
		}
		
		rank= market_rank.getText().toString().trim();
        price=market_price.getText().toString().trim();
        number=market_number.getText().toString().trim();
        miaosu=""+market_miaoshu.getText().toString().trim(); 
        m_title=title.getText().toString().trim();
		
		// Fields are checked in a fixed order, and only the first missing one is reported by
		// toast; any failure returns false, so nothing is sent.
		boolean issure = true;
		if (StringUtils.isEmpty(type_index)) {
			VelviZoUtil.getToast(context, "请选择销售类型");
			issure = false;
		} else if (StringUtils.isEmpty(classift)) {
			VelviZoUtil.getToast(context, "品类不能为空");
			issure = false;
		} else if (StringUtils.isEmpty(market_rank.getText().toString().trim())) {
			VelviZoUtil.getToast(context, "规格不能为空");
			issure = false;
		} else if (TextUtils.isEmpty(market_price.getText()) ) {
			VelviZoUtil.getToast(context, "价格不能为空");
			issure = false;
		} else if (TextUtils.isEmpty(market_number.getText())) {
			VelviZoUtil.getToast(context, "数量不能为空");
			issure = false;
		} else if (TextUtils.isEmpty(market_year.getText())) {
			VelviZoUtil.getToast(context, "年份不能为空");
			issure = false;
		} else if (StringUtils.isEmpty(address)) {
			VelviZoUtil.getToast(context, "产地不能为空");
			issure = false;
		} else if (StringUtils.isEmpty(deal)) {
			VelviZoUtil.getToast(context, "交货地不能为空");
			issure = false;
		}else if (StringUtils.isEmpty(m_title)) {
			VelviZoUtil.getToast(context, "标题不能为空");
			issure = false;
		}
		
		return issure;
	}

	/**
	 * Receives MsgBean events from the picker screens; the event id picks which field is updated,
	 * and unknown ids are ignored.
	 */
	public void onEvent(MsgBean event) {
		if (event.getId().equals("年份")) {
			market_year.setText(event.getMsg());
			year= event.getMsg();
		} else if (event.getId().equals("分类")) {
			market_classify.setTextColor(Color.BLACK);
			market_classify.setText(event.getMsg());
			classift = event.getMsg();
			classift_index=event.getIndex();
			market_rank.setText("");
		} else if (event.getId().equals("新等级")) {
			market_rank.setTextColor(Color.BLACK);
			rank_index=event.getIndex();
			// A graded choice copies every grading value from the RankBean into the fields faBu
			// sends; an index of "-1" keeps only the message as remark.
			if (!"-1".equals(rank_index)) { //不等于-1 就是等级
				rank=event.getMsg();
				market_rank.setText(event.getMsg());
				rankBean = event.getRankBean();
				water_content=rankBean.getSf(); 
				imperfect_grain=rankBean.getBwsl(); 
				bulk_density=rankBean.getRz(); 
				impurity=rankBean.getZz(); 
				mildew=rankBean.getMb(); 
				color_smell=rankBean.getSzqw(); 
			
				crude_ash=rankBean.getCrude_ash(); 
				crude_protein=rankBean.getCrude_protein(); 
				crude_fiber=rankBean.getCrude_fiber(); 
				urea_enzyme_activity=rankBean.getUrea_enzyme_activity(); 
				urea_enzyme_activity_back=rankBean.getUrea_enzyme_activity_back(); 
				protein_solubility=rankBean.getProtein_solubility(); 
				protein_solubility_back=rankBean.getProtein_solubility_back(); 
				is_powder=rankBean.getIs_powder(); 
				now_state=rankBean.getNow_state(); 
			} else {
				remark=event.getMsg();
				market_rank.setText(remark);
			}
		} else if (event.getId().equals("产地")) {
			market_address.setText(event.getMsg());
			address = event.getMsg();
		} else if (event.getId().equals("大海")) {
			market_abort.setText(event.getMsg());
		} else if (event.getId().equals("交货")) {
			market_deal.setText(event.getMsg());
			deal = event.getMsg();
		} else if (event.getId().equals("图片")) {

		}
	}
	// 上传照片
	
	private void uploadImage() {
		// Uploads the current tempFile with model "0"; the reply reaches the handler's UPLOADIMG
		// case, which appends the returned URL to imgUrl.
		if(VelviZoUtil.IsHaveInternet(context)){  //是否有网络连接
			RequestParams params=new RequestParams("http://web.grainmarket.example/web/upload/uploadApp.do");
			params.addBodyParameter("fileupload", tempFile);  //(图片)
			params.addBodyParameter("model", "0");
			VelviZoHttp.postHttp(handler, params, UPLOADIMG,2);
		}else{
			 VelviZoUtil.getErroToast(context);	
		}
	}

	

	// 图片列表适配器
	class MygradAdapter extends BaseAdapter {

		/**
		 * Feeds the photo grid from imgUrl, with at most nine images plus an add tile while fewer
		 * than nine are present.
		 */
		public MygradAdapter() {
		}

		/**
		 * Also toggles the layout: an empty list shows the standalone add image scimg, otherwise
		 * the grid container. Three images give a count of 4, the fourth being the add tile; nine
		 * give 9, with no add tile.
		 */
		@Override
		public int getCount() {
			if (imgUrl.size() > 0) {
				scll.setVisibility(View.VISIBLE);
				scimg.setVisibility(View.INVISIBLE);
			} else {
				scimg.setVisibility(View.VISIBLE);
				scll.setVisibility(View.INVISIBLE);
			}
			// canAddImage is set here and read in getView and its click listener, so getView relies on
			// getCount having run first.
			if (imgUrl.size() >= 9) {
				canAddImage = false;
				return imgUrl.size();
			} else {
				canAddImage = true;
				return imgUrl.size() + 1;
			}
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Inflates a fresh tile for each call without reusing convertView; the position equal to
		 * imgUrl.size() is the add tile only while canAddImage is true.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = View.inflate(context, R.layout.gridview_item, null);
			ImageView iv = (ImageView) view.findViewById(R.id.item_imageview);
			if (position == imgUrl.size()&&canAddImage) {
				iv.setImageResource(R.drawable.tianjia2);
			} else {
				ImageLoader.getInstance().displayImage(imgUrl.get(position), iv, VelviZoUtil.getImageOptions(0));
			}
			
			
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The add tile opens the picker with the current count; any image tile opens
					// ImageActivity with its URL and index, and its result 30 can delete that
					// image.
					if (position == imgUrl.size() && canAddImage) {
						Intent intent = new Intent(context, XuanZeTuPianActivity.class);
						intent.putExtra("size", imgUrl.size());
						intent.putExtra("isSigle", 3);
						intent.putExtra("isTouXiang", 0);
						startActivityForResult(intent, 29);
					} else {
						Intent intent = new Intent(context, ImageActivity.class);
						intent.putExtra("image", imgUrl.get(position));
						intent.putExtra("index", position);
						startActivityForResult(intent, 30);
					}
				}
			});
			
			return view;
		}
	}
	
	/** 访问网络  把省市县名转换成id
	 */
	private void gainAddressId(String name,final int flag){
		// The flag is also the reply's what code, so each level's answer writes only its own id
		// field, whatever order the replies arrive in.
		if(VelviZoUtil.IsHaveInternet(context)){  //是否有网络连接
			RequestParams params=new RequestParams("http://app.grainmarket.example/website-mg/common/selectRegionByName.do");
			params.addBodyParameter("port_name", name);  //地址
			VelviZoHttp.postHttp(handler, params, flag,2);
		}else{
			 VelviZoUtil.getErroToast(context);	
		}
	}
	
	/**
	 * Handles every network reply on the main thread; msg.obj holds the response text, and each
	 * case first dismisses the loading dialog if it is showing.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = (String) msg.obj;
			switch (msg.what) {
			// Takes the URL of the first returned file only; an empty or missing result shows a
			// failure toast, and a parse error is caught and reported the same way.
			case  UPLOADIMG://上传图片
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					UpLoadImgBean upLoadImgBean = gson.fromJson(result, UpLoadImgBean.class);
					if(upLoadImgBean!=null){
						if(upLoadImgBean.getFiles()!=null&&upLoadImgBean.getFiles().size()>0){
							String path = upLoadImgBean.getFiles().get(0).getUrl();
							if (imgUrl != null && path != null&&!path.isEmpty()) {
								imgUrl.add(path);
							}else{
								VelviZoUtil.getToast(context, "上传头像失败");
							}
							madapter.notifyDataSetChanged();
						}else{
							VelviZoUtil.getToast(context, "上传头像失败");
						}
					}else{
						VelviZoUtil.getToast(context, "上传头像失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					VelviZoUtil.getToast(context, "上传头像失败");
				}
			break;
			case 404: {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				VelviZoUtil.getToast(context, "服务器连接失败");
			}
				break;
			// Code 0 means the listing was published: the server message is shown, a "发布买卖" event
			// tells other screens, and this screen closes. Any other code shows the server message
			// if there is one.
			case 5:{//发布商品
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				
				try {
					BaseBean myUserBean = gson.fromJson(result, new TypeToken<BaseBean>() {
					}.getType());
					if (myUserBean != null && myUserBean.getCode() == 0) {
						VelviZoUtil.getToast(context, myUserBean.getMsg());
						EventBus.getDefault().post(new MsgBean("发布买卖", "买卖"));
						finish();
					 }else{
						if(!StringUtils.isEmpty(myUserBean.getMsg())){
							VelviZoUtil.getToast(context, myUserBean.getMsg());
						}
					 }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				break;
			// Each region case takes the area_id of the first match returned for the name; an
			// empty content list throws, is caught, and leaves the id unchanged.
			case ADDRESS_SHENG:{//省
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					BaseBean<List<CityInfo>> baseBean = gson.fromJson(result, new TypeToken<BaseBean<List<CityInfo>>>() {
					}.getType());
					if (baseBean != null && baseBean.getCode() == 0) {
						
						CityInfo ci = baseBean.getContent().get(0);
						province_id = ci.getArea_id();
					} else {
						if(!StringUtils.isEmpty(baseBean.getMsg())){
							VelviZoUtil.getToast(context, baseBean.getMsg());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				break;
			case ADDRESS_SHI:{//市
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					BaseBean<List<CityInfo>> baseBean = gson.fromJson(result, new TypeToken<BaseBean<List<CityInfo>>>() {
					}.getType());
					if (baseBean != null && baseBean.getCode() == 0) {
						
						CityInfo ci = baseBean.getContent().get(0);
						area_id = ci.getArea_id();
					} else {
						if(!StringUtils.isEmpty(baseBean.getMsg())){
							VelviZoUtil.getToast(context, baseBean.getMsg());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				break;
			case ADDRESS_QU:{
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					BaseBean<List<CityInfo>> baseBean = gson.fromJson(result, new TypeToken<BaseBean<List<CityInfo>>>() {
					}.getType());
					if (baseBean != null && baseBean.getCode() == 0) {
						
						CityInfo ci = baseBean.getContent().get(0);
						country_id = ci.getArea_id();
					} else {
						if(!StringUtils.isEmpty(baseBean.getMsg())){
							VelviZoUtil.getToast(context, baseBean.getMsg());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				break;
			case DEAL_SHENG:{
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					BaseBean<List<CityInfo>> baseBean = gson.fromJson(result, new TypeToken<BaseBean<List<CityInfo>>>() {
					}.getType());
					if (baseBean != null && baseBean.getCode() == 0) {
						
						CityInfo ci = baseBean.getContent().get(0);
						deal_shengid = ci.getArea_id();
					} else {
						if(!StringUtils.isEmpty(baseBean.getMsg())){
							VelviZoUtil.getToast(context, baseBean.getMsg());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				break;
			case DEAL_SHI:{
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					BaseBean<List<CityInfo>> baseBean = gson.fromJson(result, new TypeToken<BaseBean<List<CityInfo>>>() {
					}.getType());
					if (baseBean != null && baseBean.getCode() == 0) {
						
						CityInfo ci = baseBean.getContent().get(0);
						deal_shiid = ci.getArea_id();
					} else {
						if(!StringUtils.isEmpty(baseBean.getMsg())){
							VelviZoUtil.getToast(context, baseBean.getMsg());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				break;
			case DEAL_QU:{
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					BaseBean<List<CityInfo>> baseBean = gson.fromJson(result, new TypeToken<BaseBean<List<CityInfo>>>() {
					}.getType());
					if (baseBean != null && baseBean.getCode() == 0) {
						
						CityInfo ci = baseBean.getContent().get(0);
						deal_xianid = ci.getArea_id();
					} else {
						if(!StringUtils.isEmpty(baseBean.getMsg())){
							VelviZoUtil.getToast(context, baseBean.getMsg());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				break;
			}

		};
	};
	private String abort,addrStr,province_id1;
	private boolean dingwei=false;
	/**
	 * Builds a 50 ms slide that moves a view in from one full width to its right to its resting
	 * place.
	 */
	private void animShow(){
		// 设置动画
		mShowAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		mShowAction.setDuration(50);
	}
	/**
	 * Sets up continuous, high-accuracy GPS positioning with addresses, in bd09ll coordinates, and
	 * registers MyBDLocationListener; onStart and onStop start and stop this client.
	 */
	private void locate(){
		mLocationClient = new LocationClient(this);
		// 设置定位条件
		MyBDLocationListener mLocationListener = new MyBDLocationListener();

		mLocationClient.registerLocationListener(mLocationListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		// A span of 1 ms asks the client to keep locating at its shortest interval rather than
		// once.
		option.setScanSpan(1);// 设置发起定位请求的间隔时间
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setOpenGps(true);// 打开gps
		option.setLocationNotify(true);
		mLocationClient.setLocOption(option);
		
	}
	public class MyBDLocationListener implements BDLocationListener {

		/**
		 * Fills the origin from the device location only while no address has been chosen; once
		 * address is set, every later fix is ignored.
		 */
		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			if (!StringUtils.isEmpty(address)) {
				return;
			}
			addrStr = bdLocation.getAddrStr();
			if(addrStr!=null){
				// Removes the country name from the returned address before showing it.
				if (addrStr.contains("中国")) {
					addrStr = addrStr.replace("中国", "");
				}
				market_address.setText(addrStr);
				market_address.setTextColor(Color.BLACK);
				address = addrStr;// 地址
				// Matches the address against known province names and takes the id at the same
				// index in cityInfos, so the two lists must stay index-aligned; if several names
				// match, the last one wins.
				for (int i = 0; i < provinceNames.size(); i++) {
					if (addrStr.contains(provinceNames.get(i))) {
						dingwei=true;
						province_id = cityInfos.get(i).getArea_id();
						address_shengid = province_id;
					}
				}
			}
		}
	}
}
