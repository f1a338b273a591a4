/*
 * Edits an existing product listing. `init` reads the listing's id and type from the launching
 * intent, then requests its details and the province list. The single `handler` fills the form and
 * the image list from the replies. Category, year and grade are chosen in other screens, and the
 * results come back as sticky EventBus `MsgBean` events to `onEvent`. Origin and delivery places
 * are picked in a three-level popup whose lower levels are fetched on each tap. Every request goes
 * through `VelviZoHttp.postHttp` with a message code, and `handleMessage` switches on that code.
 * `isFilg` must run before `initDataHttp`, because it copies the form text and the image URLs into
 * the fields that request sends.
 */
package com.velvizo.fragment.gongying;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvizo.R;
import com.velvizo.activity.BaseActivity;
import com.velvizo.activity.ClassifyActivity;
import com.velvizo.activity.ImageActivity;
import com.velvizo.activity.NewRank;
import com.velvizo.activity.XuanZeTuPianActivity;
import com.velvizo.activity.YearActivity;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.CP_List;
import com.velvizo.bean.CityInfo;
import com.velvizo.bean.LinshiBean;
import com.velvizo.bean.LinshiBean2;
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
import com.zhy.autolayout.AutoRelativeLayout;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * One `onClick` switch serves every view that `initView` registers, so each clickable view needs
 * both a registration there and a case in that switch.
 */
public class MarkeyActivity_Alter extends BaseActivity implements View.OnClickListener{

	private GridView gridView;
	private TextView market_classify,market_rank,market_year,market_address,market_deal,market_cancle,market_publish,market_delete;
	private EditText market_price,market_number,market_meibian,market_miaoshu,title;
	private ImageView market_return;
	private AutoRelativeLayout autoRelativeLayout;
	/**
	 * `product_type` starts as "1" but `init` replaces it with the type of the passed listing;
	 * `userId` and `custId` come from shared preferences and go with every edit and status
	 * request.
	 */
	private String product_type="1",userId;
	private String custId;

	private List<Bitmap> imglist;

	private PopupWindow popupWindow;
	/**
	 * Flipped by `changPopState`; the popup's dismiss listener resets it to false, so the next tap
	 * on an address field opens the popup again instead of trying to close it.
	 */
	private boolean isOpenPop;
	private ListView yijicaidanListView;
	private ListView erjicaidanListView;
	private ListView sanjicaidanListView;
	private YiJiCaiDanAdapter yijicaidanAdapter;
	/**
	 * Filled in the same loop as `provinceNames`, so a row position in the first-level list is
	 * also the index into this list.
	 */
	private List<CityInfo> cityInfos; // 省级列表
	private 	ErJiCaiDanAdapter erjicaidanAdapter; // 二级分类适配器
	/**
	 * `cityNames` has an extra "全部" row at its head, so a second-level row at position p maps to
	 * index p-1 here.
	 */
	private 	List<CityInfo> shiInfos; // 二级分类列表
	/**
	 * Offset by one against `xianNames` in the same way, because the leading "全部" row also comes
	 * first there.
	 */
	private 	List<CityInfo> xianInfos; // 三级分类列表
	private 	SanJiCaiDanAdapter sanjicaidanAdapter; // 三级分类适配器
private int size;
/**
 * Message code for the delete reply; `initDeleteDataHttp` passes it and `handleMessage` switches
 * on it.
 */
private final int DELETE = 37;
	/**
	 * Read from the intent extra "updown", default 0; when it is 1 the cancel button is relabelled
	 * and relists the product, otherwise it delists it.
	 */
	private int UPDOWN;//判断上下架的
	/**
	 * Message code for image upload replies, passed by `uploadImage`.
	 */
	private final int UPLOADIMG = 22;
	/**
	 * Area id of the province last tapped in the popup; `initCityHttp` sends it as "areaId".
	 */
	private String province_id="";
	/**
	 * Area id of the city last tapped in the popup; `initCountryHttp` sends it as "areaId".
	 */
	private String area_id="";
	private boolean flag=true;
private boolean tj=true;
/**
 * Sent as "particular_year"; set from the loaded details and replaced by a "年份" event.
 */
private String year;
	private final int XIANGQING = 5; //详情
	private final int GETPROINFO = 1; //省级
	private final int GETCITYINFO = 2; //地级
	private final int GETCOUNTYINFO = 3; //县级
	private String person_img="";
	/**
	 * Backing lists of the popup adapters; `provinceNames` is filled once from the province reply,
	 * while `cityNames` and `xianNames` are cleared before each lookup and rebuilt from its reply.
	 */
	private List<String> provinceNames;//省
	private List<String> cityNames;//市
	private List<String> xianNames;//县
	/**
	 * Writes picked bitmaps to files so they can be posted as multipart uploads.
	 */
	private FileUtils fileUtils;
	/**
	 * Overwritten for each picked image; each picker loop calls `uploadImage` right after saving,
	 * so the request reads this file before the next save replaces it.
	 */
	private File tempFile;
	private byte[] b;
	/**
	 * Listing passed in the extra "no4"; only its product type and id are read.
	 */
	private CP_List cp;
	private  int nian,yue,ri;
	//属性
	private String p_title;//标题
	/**
	 * `classift` is the category's display name and `classift_index` its id, sent as
	 * "tradename_id"; `rank_index` is the grade as text, where "-1" means a free-text remark is
	 * used instead of a standard grade.
	 */
	private  String classift,classift_index,rank,rank_index,address,deal,miaosu;
	/**
	 * Integer form of `rank_index`, handed to `NewRank` as "index" so that screen can preselect
	 * the current grade.
	 */
	private int rank2;
	/**
	 * Quality values for the chosen grade; passed to `NewRank` and set to null when the category
	 * changes.
	 */
	private RankBean inRankBean;
	/**
	 * Quality fields; `initDataHttp` sends them only when `rank_index` is not "-1".
	 */
	private String water_content,imperfect_grain,bulk_density,impurity,//容重
	mildew,//霉变
	color_smell,//色泽气味
	crude_protein,//粗蛋白
	crude_ash,//灰分
	crude_fiber,//粗纤维
	urea_enzyme_activity,//尿素酶活性
	urea_enzyme_activity_back,//尿素酶活性背
	protein_solubility,//蛋白质溶解度
	protein_solubility_back,//蛋白质溶解度背
	is_powder,//细粉
	now_state;//储存程度

	/**
	 * Place ids of origin (`address_*`) and delivery (`deal_*`) at province, city and county
	 * level; loaded details turn a null into "", and popup picks replace them.
	 */
	private String product_id,product_status,price,number,address_shengid,
	address_shiid,deal_shengid,deal_shiid,address_xianid,deal_xianid;
	/**
	 * Names of the province, city and county last tapped in the popup, joined as
	 * "province-city-county" for the field text; `inputAlter` uses locals of the same names and
	 * leaves these untouched.
	 */
	private String sheng="",shi="",xian="",remark;
	/**
	 * Image URLs in display order; index 0 becomes the subject image and the rest the detail
	 * images in `isFilg`; the grid offers an add tile until there are 9.
	 */
	private  List<String> imgUrl;
	/**
	 * `scimg` is the standalone add button shown while there are no images; `scll` holds the grid;
	 * `getCount` toggles the two.
	 */
	private ImageView scimg;
	private LinearLayout scll;
	private String product_name;
    /**
     * Built by `isFilg` from `imgUrl` and sent as "subject_img_path" and "detail_img_path".
     */
    private String sumImg="",img="";
	/**
	 * Set inside `getCount` and read by `getView` and its click handler, so it reflects the count
	 * computed for the current layout pass.
	 */
	private Boolean canAddImage=false;
	private boolean boo=true;
	/**
	 * Created lazily by `animShow` and shared by the second- and third-level lists.
	 */
	private TranslateAnimation mShowAction;


	@Override
	public void initView() {
		// The layout is set first so the `findViewById` calls below resolve against it.
		setContentView(R.layout.activity_market_alter);
		super.initView();
		gridView=(GridView) findViewById(R.id.alter_gridview);
		market_classify=(TextView) findViewById(R.id.alter_classify);
		market_rank=(TextView) findViewById(R.id.alter_rank);
		market_price=(EditText) findViewById(R.id.alter_price);
		market_number=(EditText) findViewById(R.id.alter_number);
		market_year=(TextView) findViewById(R.id.alter_year);
		autoRelativeLayout=(AutoRelativeLayout) findViewById(R.id.alter_title);
		market_meibian=(EditText) findViewById(R.id.alter_meibian);
		market_address=(TextView) findViewById(R.id.alter_address);
		market_deal=(TextView) findViewById(R.id.alter_deal);
		market_miaoshu=(EditText) findViewById(R.id.alter_miaoshu);
		market_cancle=(TextView) findViewById(R.id.alter_cancle);
		market_publish=(TextView) findViewById(R.id.alter_publish);
		market_return=(ImageView) findViewById(R.id.alter_return);
		market_delete=(TextView) findViewById(R.id.alter_delete);
		title=(EditText) findViewById(R.id.m_alter_title);
		scimg=(ImageView) findViewById(R.id.alter_scimg);
		scll=(LinearLayout) findViewById(R.id.alter_scll);

		// Each listener routes to the `onClick` switch below.
		market_return.setOnClickListener(this);
		market_delete.setOnClickListener(this);
		market_classify.setOnClickListener(this);
		market_rank.setOnClickListener(this);
		market_year.setOnClickListener(this);
		market_address.setOnClickListener(this);
		market_deal.setOnClickListener(this);
		market_cancle.setOnClickListener(this);
		market_publish.setOnClickListener(this);
		scimg.setOnClickListener(this);
	}

	@Override
	public void init() {
		super.init();
		VelviZoUtil.setPricePoint(market_number); ;
		VelviZoUtil.setPricePoint(market_price);
		fileUtils=new FileUtils();
		// Both ids are sent with the update, status and delete requests.
		userId = SharedPreferencesUtil.readUserId(context);
		custId = SharedPreferencesUtil.readCustId(context);
		// Shown while the details load; every reply case in `handleMessage` dismisses it if it is
		// showing.
		dialog=VelviZoUtil.createLoadingDialog(context);
		provinceNames=new ArrayList<String>();
		cityNames=new ArrayList<String>();
		xianNames=new ArrayList<String>();
		Calendar calendar = Calendar.getInstance();

		nian=calendar.get(Calendar.YEAR);//获取年
		yue= calendar.get(Calendar.MONTH);//获取月  （月+1）
		ri= calendar.get(Calendar.DATE);//获取日
		imglist=new ArrayList<Bitmap>();
		imgUrl=new ArrayList<String>();
		Intent intent=getIntent();
		// The product id and type come from the passed listing; "updown" defaults to 0, so the
		// cancel button delists unless the caller passes 1.
		if(intent!=null){
			cp=(CP_List) intent.getSerializableExtra("no4");
			product_type=cp.getProduct_type()+"";
			product_id=cp.getProduct_id()+"";
			UPDOWN = intent.getIntExtra("updown", 0);
			if(UPDOWN == 1){
				market_cancle.setText("上架");
			}
		}
		// The details request and the province request are both asynchronous, and their replies
		// reach `handleMessage` in whatever order they arrive; the address popup lists nothing
		// until the province reply has filled `provinceNames`.
		initXqingHttp(product_id);
		initProHttp();
		EnterAdapter();
	}
	//加载数据
	private void initXqingHttp(String product) {
		// Posts the product id under code `XIANGQING`; offline, only an error toast appears and
		// the form stays empty.
		if (VelviZoUtil.IsHaveInternet(context)) {
			dialog.show();
			RequestParams params = new RequestParams ("http://app.example/website-mg/shopinfo/showproductdetail.do");
			params.addBodyParameter("product_id", product);
			VelviZoHttp.postHttp(handler, params,XIANGQING,2);
		}else{
			VelviZoUtil.getErroToast(context);
		}
	}
	/**
	 * 设置图片列表适配器
	 */
	public void EnterAdapter(){
		// The grid shows only the add tile until the details reply fills `imgUrl` and calls
		// `notifyDataSetChanged`.
		gridView.setAdapter(madapter);
		ImageView iiv=new ImageView(context);
		iiv.setImageResource(R.drawable.u51);
	}
	/**
	 * Grid adapter over `imgUrl` that adds one trailing "add" tile while fewer than 9 images are
	 * present.
	 */
	class MygradAdapter extends BaseAdapter{


		@Override
		public int getCount() {

			// With images present, the grid container is shown and the standalone add button
			// hidden; with none, the reverse.
			if(imgUrl.size()>0)
			{scll.setVisibility(View.VISIBLE);
				scimg.setVisibility(View.INVISIBLE);
			}
			else {
				scimg.setVisibility(View.VISIBLE);
				scll.setVisibility(View.INVISIBLE);
			}
			int	sum;
			// Example: 3 URLs give 4 cells, the last being the add tile; 9 URLs give 9 cells and
			// no add tile.
			if(imgUrl.size()>=9){canAddImage=false;
				sum=imgUrl.size();}
			else {
				canAddImage=true;
				sum=(imgUrl.size())+1;
			}
			return sum;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view=View.inflate(context, R.layout.gridview_item, null);

			ImageView iv = (ImageView) view.findViewById(R.id.item_imageview);
			// Only the extra last cell has a position equal to `imgUrl.size()`, so this branch
			// draws the add tile and every other position indexes an image.
			if(position==imgUrl.size()&&canAddImage){
				iv.setImageResource(R.drawable.tianjia2);
			}else {
			String path=imgUrl.get(position);

				if(path!=null&&path!=""){

					// `ImageLoader` fetches the URL and sets it on the tile, using the options
					// returned by `VelviZoUtil.getImageOptions(0)`.
					ImageLoader.getInstance().displayImage(path,iv,VelviZoUtil.getImageOptions(0));
				}
			}

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The add tile opens the picker with request code 29 and passes the current
					// count as "size"; an image tile opens `ImageActivity` with request code 30,
					// and a result of 10 from that screen removes the image at the returned index.
					if(position==imgUrl.size()&&canAddImage)
					{Intent intent =new Intent(context, XuanZeTuPianActivity.class);
						intent.putExtra("size", imgUrl.size());
						intent.putExtra("isSigle", 3);
						intent.putExtra("isTouXiang", 0);
						startActivityForResult(intent, 29);}
					else
					{
						Intent intent=new Intent(context, ImageActivity.class);
						intent.putExtra("image",imgUrl.get(position));
						intent.putExtra("index", position);
						startActivityForResult(intent, 30);
					}
				}
			});
			return view;
		}


	}
	/**
	 * Field initialisers run before `initView` and `init`, so the adapter already exists when
	 * `EnterAdapter` attaches it.
	 */
	MygradAdapter madapter=new MygradAdapter();
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 10 for request 29 carries one image as bytes in "bitmap"; on a worker thread
		// it is decoded, saved as a timestamp-named jpg and uploaded, and the reply then reaches
		// `handler` on the main thread.
		if((requestCode==29)&&(resultCode==10)){
			new Thread(){
				@Override
				public void run() {
					super.run();
					byte[] b = data.getByteArrayExtra("bitmap");
					Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0 , b.length);
					if(bitmap!=null){

						try {
							tempFile=fileUtils.saveFile(System.currentTimeMillis()+".jpg", bitmap);
							uploadImage();
							if (bitmap.isRecycled()) {
								System.gc();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}.start();
		}
		// Result code 15 carries file paths in "tupian"; each one is downscaled by `BitmapCache`,
		// rotated by the degree read from the file, saved and uploaded in turn. Each upload gets
		// its own `UPLOADIMG` reply, so URLs are appended in reply order.
		if((requestCode==29)&&(resultCode==15)){
			new Thread(){
				public void run() {
					ArrayList<String> tupianList = data.getStringArrayListExtra("tupian");
					for (int i = 0; i < tupianList.size(); i++) {
						try {
							Bitmap bitmap = BitmapCache.revitionBigImageSize(tupianList.get(i));
							int 	century = VelviZoUtil.readPictureDegree(tupianList.get(i));
							bitmap = VelviZoUtil.rotaingImage(bitmap, century);
							if(bitmap!=null){
								tempFile=fileUtils.saveFile(System.currentTimeMillis()+".jpg", bitmap);
								uploadImage();
							}else {
								VelviZoUtil.getToast(context, "此图片不存在，请重新选择");
							}
						} catch (Exception e) {
							e.printStackTrace();
							VelviZoUtil.getToast(context, "此图片不存在，请重新选择");
						}

					}
				}
			}.start();}
		else if((requestCode==30)&&(resultCode==10)){
			// "index" defaults to 0 when it is missing, so the first image is removed in that
			// case; the grid is then refreshed.
			int index=data.getIntExtra("index", 0);
			if( index<= imgUrl.size()-1&&imgUrl.get(index)!=null)
				imgUrl.remove(index);
			else
				imgUrl.remove(index);
			madapter.notifyDataSetChanged();
		}

	}

	private void uploadImage() {
		if (VelviZoUtil.IsHaveInternet(context)) {

			// Posts `tempFile` as "fileupload" with "model" set to "0"; the `UPLOADIMG` case
			// appends the first URL the server returns to `imgUrl`.
			RequestParams params =new RequestParams("http://web.example/web/upload/uploadApp.do");
			params.addBodyParameter("fileupload", tempFile);
			params.addBodyParameter("model", "0");
			VelviZoHttp.postHttp(handler, params, UPLOADIMG, 2);
		}else {
			VelviZoUtil.getErroToast(context);
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Sticky registration delivers to `onEvent` the last event posted while this screen was
		// stopped, such as a choice made in the year, category or grade screen opened from here.
		EventBus.getDefault().registerSticky(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Clearing all sticky events when stopping keeps an old choice from being replayed into
		// the form on the next start.
		EventBus.getDefault().removeAllStickyEvents();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * findviewbyid点击事件
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// The origin and delivery fields open the same popup over `provinceNames`; inside
		// `showBottomMenu`, the view passed here decides which field and ids the picks fill.
		case R.id.alter_address:
			changPopState(market_address,provinceNames);
			break;
		// Relists when `UPDOWN` is 1 (status "1"), otherwise delists (status "2").
		case R.id.alter_cancle:
			if(UPDOWN == 1){
				chongxinshangjia();
			}else{
			initDownDataHttp();
			}
			break;
		// The chosen category comes back as a "分类" event in `onEvent`, not as an activity result.
		case R.id.alter_classify:
			intent=new Intent(context, ClassifyActivity.class);
			startActivity(intent);
			break;
		case R.id.alter_deal:
			changPopState(market_deal,provinceNames);
			break;
		// Only the positive button sends the delete request; the negative button just closes the
		// dialog.
		case R.id.alter_delete:
			new AlertDialog.Builder(this).setTitle("确认删除吗？") 
			.setIcon(android.R.drawable.ic_dialog_info)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					initDeleteDataHttp();				
				}
			})
			.setNegativeButton("返回", new DialogInterface.OnClickListener() {			
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			})
			.show();
			break;
		case R.id.alter_publish:
			// The update request is sent only when every required field passes `isFilg`.
			if(isFilg()){
				initDataHttp();
			}
			break;
		case R.id.alter_rank:
			// A grade can only be chosen after a category. The choice comes back as a "等级" event,
			// and `onActivityResult` has no branch for request 233.
			if (classift==null||market_classify.getText()=="请选择粮食分类") {
				VelviZoUtil.getToast(context, "请选择粮食分类");
			}else {
				Intent intent2=new Intent(context,NewRank.class);//分级界面
				intent2.putExtra("rankname", classift);
				intent2.putExtra("rankbean", inRankBean);
				intent2.putExtra("index", rank2);
				intent2.putExtra("remark", remark);
				startActivityForResult(intent2, 233);
			}
			break;
		case R.id.alter_return:
			overridePendingTransition(R.anim.tin, R.anim.tout);
			finish();
			break;
		case R.id.alter_scimg:
			Intent	intent1 =new Intent(context, XuanZeTuPianActivity.class);
			// The count sent is one less than the image count, floored at 0. This button is
			// visible only while `imgUrl` is empty, so it sends 0.
			intent1.putExtra("size", imgUrl.size()-1==-1?0: imgUrl.size()-1);
			intent1.putExtra("isSigle", 3);
			intent1.putExtra("isTouXiang", 0);
			startActivityForResult(intent1, 29);
			break;
		case R.id.alter_year:
			// The chosen year comes back as a "年份" event.
			intent=new Intent(context, YearActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	//重新上架
	private void chongxinshangjia() {
		// Same endpoint as delisting, but with status "1" and reply code 23; no loading dialog is
		// shown.
		if (VelviZoUtil.IsHaveInternet(context)) {
			RequestParams params = new RequestParams("http://app.example/website-mg/shopinfo/invalidbuyinfo.do");
			params.addBodyParameter("user_id",userId);
			params.addBodyParameter("cust_id", custId);
			params.addBodyParameter("product_id", product_id);
			params.addBodyParameter("product_status", "1");
			VelviZoHttp.postHttp(handler, params,23,2);
		}else{
			VelviZoUtil.getErroToast(context);
		}
	}

	/**
	 * 点击下架
	 */
	private void initDownDataHttp() {
		if (VelviZoUtil.IsHaveInternet(context)) {
			dialog.show();
			// Status "2" on the shared status endpoint; the reply arrives under code 52.
			RequestParams params = new RequestParams("http://app.example/website-mg/shopinfo/invalidbuyinfo.do");
			params.addBodyParameter("user_id",userId);
			params.addBodyParameter("cust_id", custId);
			params.addBodyParameter("product_id", product_id);
			params.addBodyParameter("product_status", "2");
			VelviZoHttp.postHttp(handler, params,52,2);
		}else{
			VelviZoUtil.getErroToast(context);
		}
	}

	/**
	 * 点击删除
	 */
	private void initDeleteDataHttp() {
		if (VelviZoUtil.IsHaveInternet(context)) {
			// Status "3" on the delete endpoint; the reply arrives under code `DELETE`.
			RequestParams params = new RequestParams("http://app.example/website-mg/shopinfo/delproduct.do");
			params.addBodyParameter("user_id",userId);
			params.addBodyParameter("cust_id", custId);
			params.addBodyParameter("product_id", product_id);
			params.addBodyParameter("product_status", "3");
			VelviZoHttp.postHttp(handler, params,DELETE,2);
		}else{
			VelviZoUtil.getErroToast(context);
		}
	}

	/**
	 * 判断属性是否存在
	 */
	public boolean isFilg(){

		// Both strings are reset first so that a pass with fewer images doesn't resend old paths.
		img="";
		sumImg="";
		if(imgUrl!=null&&imgUrl.size()>0){
		img=imgUrl.get(0);}
		StringBuffer sb;
		// Example: [a, b, c] gives `img` = a and `sumImg` = "b,c"; a single URL gives `img` = a
		// and `sumImg` = "".
		if(imgUrl!=null&&imgUrl.size()>1){
			sb = new StringBuffer();
			for(int i=1;i<imgUrl.size();i++){
        		if(i!=imgUrl.size()-1)
        			sb.append(imgUrl.get(i)+",");
        		else
        			sb.append(imgUrl.get(i));
        	}
        	if (sb!=null&&sb.length()>0) {
        	sumImg=sb.toString();}
		}
		// These trimmed copies are the values `initDataHttp` sends, which is why validation has to
		// run first.
		address=market_address.getText().toString().trim();
		deal=market_deal.getText().toString().trim();
		p_title=title.getText().toString().trim();
		price=market_price.getText().toString().trim();
		number=market_number.getText().toString().trim();
		miaosu=market_miaoshu.getText().toString().trim();
		boolean  valid=true;
		// Checks run in order, and only the first failing field shows its toast; the price and
		// number checks look at the untrimmed text.
		if(StringUtils.isEmpty(classift)){
			valid=false;
			VelviZoUtil.getToast(context, "品类不能为空");
		}
		else if(StringUtils.isEmpty(market_rank.getText().toString())){
			valid=false;
			VelviZoUtil.getToast(context, "规格不能为空");
		}
		else if(TextUtils.isEmpty(market_price.getText())){
			valid=false;
			VelviZoUtil.getToast(context, "价格不能为空");
		} 
		else if(TextUtils.isEmpty(market_number.getText())){
			valid=false;
			VelviZoUtil.getToast(context, "数量不能为空");
		}
		else if (TextUtils.isEmpty(market_year.getText())) {
			valid=false;
			VelviZoUtil.getToast(context, "年份不能为空");
		} else if(StringUtils.isEmpty(market_address.getText().toString())){
			valid=false;
			VelviZoUtil.getToast(context, "产地不能为空");
		} else if(StringUtils.isEmpty(market_deal.getText().toString())){
			valid=false;
			VelviZoUtil.getToast(context, "交货地不能为空");
		} else if(StringUtils.isEmpty(title.getText().toString())){
			valid=false;
			VelviZoUtil.getToast(context, "标题不能为空");
		} 
		return valid;
	}


	private void initDataHttp() {
			if (VelviZoUtil.IsHaveInternet(context)) {
				// `product_status` is reused from the loaded details, so an edit keeps the
				// listing's current status; "listing_close_date" is always sent empty.
				RequestParams params = new RequestParams("http://app.example/website-mg/shopinfo/updateproductinfo.do");
				params.addBodyParameter("user_id",userId);
				params.addBodyParameter("cust_id", custId);
				params.addBodyParameter("product_id", product_id);
				params.addBodyParameter("product_name", p_title);
				params.addBodyParameter("product_type", product_type);
				params.addBodyParameter("product_status", product_status);
				params.addBodyParameter("tradename_id", classift_index);
				params.addBodyParameter("product_pricce", price);
				params.addBodyParameter("product_number", number);
				params.addBodyParameter("listing_close_date", "");
				params.addBodyParameter("particular_year", year);
				params.addBodyParameter("province_id",address_shengid );
				params.addBodyParameter("source_area", address_shiid);
				params.addBodyParameter("county", address_xianid);
				params.addBodyParameter("delivery_province_id", deal_shengid);
				params.addBodyParameter("delivery_city_id", deal_shiid);
				params.addBodyParameter("delivery_address", deal_xianid);
				params.addBodyParameter("product_desc", miaosu);
				params.addBodyParameter("grade", rank_index);
				params.addBodyParameter("remark", remark);
				// Quality values are attached only for a standard grade; with `rank_index` "-1"
				// the remark alone describes the grade.
				if(!"-1".equals(rank_index)){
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
                    params.addBodyParameter("protein_solubility_back",protein_solubility_back);
                    params.addBodyParameter("is_powder", is_powder);
                    params.addBodyParameter("now_state", now_state);	
				}
				// The URLs from `isFilg`: the first image is the subject and the others are joined
				// by commas.
				params.addBodyParameter("subject_img_path", img);
				params.addBodyParameter("detail_img_path", sumImg);
				VelviZoHttp.postHttp(handler, params,45,2);
			}else{
				VelviZoUtil.getErroToast(context);
			}
	}

	/**
	 * 切换弹出框的显示状态
	 * @param v
	 */                                                                                                      
	public void changPopState(View v,List<String> yiji) {
		// A tap while the popup is open closes it instead of building a second one.
		isOpenPop = !isOpenPop;
		if (isOpenPop) {
			showBottomMenu(v,yiji);
		} else {
			dismissBottomMenu();
		}
	}

	/**
	 * 框消失
	 */

	private void dismissBottomMenu() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * 框显示
	 */
	private void showBottomMenu(final View v, List<String> yiji) {
		// A new popup with three lists is built on every open, so per-open state lives only in
		// these list views and adapters.
		View view = LayoutInflater.from(context).inflate(R.layout.liangyuan_sanjiao, null);
		yijicaidanListView=(ListView) view.findViewById(R.id.yijicandan);
		erjicaidanListView=(ListView) view.findViewById(R.id.erjicaidan);
		sanjicaidanListView=(ListView) view.findViewById(R.id.sanjicaidan);
		//创建popupWindow对象
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, true);
		//给popupWindow设置适配器，有listview就设置listview，否则设置popupWindow
		yijicaidanAdapter=new YiJiCaiDanAdapter(context,yiji);
		yijicaidanListView.setAdapter(yijicaidanAdapter);
		//设置一级分类的监听
		if(v==market_address||v==market_deal){
			yijicaidanListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// Hides the county list when another province is picked, so counties of the
					// old city are not left showing; 8 is `View.GONE`.
					sanjicaidanListView.setVisibility(8);
					yijicaidanAdapter.setSelectedPosition(position);
					yijicaidanAdapter.notifyDataSetInvalidated();
					/*	二级菜单	*/		
					erjicaidanListView.setEnabled(false);
					cityNames.clear();
					// Uses the same index into `cityInfos` because both lists were filled in one
					// loop.
					province_id = cityInfos.get(position).getArea_id(); 
					sheng =cityInfos.get(position).getArea_name();
					if(v.getId()==R.id.alter_address){
						address_shengid=province_id;
					}else if(v.getId()==R.id.alter_deal){
						deal_shengid=province_id;
					}
					// The reply rebuilds `cityNames` with a leading "全部" row and shows the second
					// list.
					initCityHttp();
				}
			});
			
			//设置二级分类的监听
			erjicaidanListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long id) {
					erjicaidanAdapter.setSelectedPosition(position);
					erjicaidanAdapter.notifyDataSetInvalidated();

					/*	三级菜单	*/
					sanjicaidanListView.setEnabled(false);
					xianNames.clear();
					// Row 0 is "全部": the field shows only the province name because `shi` is
					// cleared, city and county ids become empty, and the popup closes.
					if(position-1==-1){
						if(v.getId()==R.id.alter_address){
							market_address.setTextColor(Color.BLACK);
							shi="";
							market_address.setText(sheng+shi);
							address=sheng+shi;
							address_shiid="";
							address_xianid="";
							popupWindow.dismiss();
						}else if (v.getId()==R.id.alter_deal) {
							market_deal.setTextColor(Color.BLACK);
							shi="";
							market_deal.setText(sheng+shi);
							deal=sheng+shi;
							deal_shiid="";
							deal_xianid="";
							popupWindow.dismiss();
						}
					}else{
					// Other rows map to `shiInfos` at position-1; for example row 3 reads
					// `shiInfos[2]`.
					area_id = shiInfos.get(position-1).getArea_id();
					shi=shiInfos.get(position-1).getArea_name();
					if(v.getId()==R.id.alter_address){
						address_shiid=area_id;
					}else if(v.getId()==R.id.alter_deal){
						deal_shiid=area_id;
				}
					// Fetches that city's counties with `area_id`, which filled the third list.
					initCountryHttp();
					}
					
				}

			});

			//设置三级分类点击事件
			sanjicaidanListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onItemClick(final AdapterView<?> parent, final View view,
						final int position, long id) {
					// A real county row produces text such as "A-B-C" from province A, city B and
					// county C, stores the county id and closes the popup.
					if(position-1!=-1){
						xian=xianInfos.get(position-1).getArea_name();
						if(v.getId()==R.id.alter_address){
							market_address.setTextColor(Color.BLACK);
							String shua = sheng+"-"+shi+"-"+xian;
							market_address.setText(shua);
							address=shua;
							address_xianid=xianInfos.get(position-1).getArea_id();
							popupWindow.dismiss();
						}else if (v.getId()==R.id.alter_deal) {
							market_deal.setTextColor(Color.BLACK);
							String shua = sheng+"-"+shi+"-"+xian;
							market_deal.setText(shua);
							deal=shua;
							deal_xianid=xianInfos.get(position-1).getArea_id();
							popupWindow.dismiss();
					}					
					}else{
						// The "全部" row at the third level ends at city level: the text becomes
						// "A-B" and the county id is cleared.
						xian="";
						if(v.getId()==R.id.alter_address){
							market_address.setTextColor(Color.BLACK);
							String shua = sheng+"-"+shi;
							market_address.setText(shua);
							address=shua;
							address_xianid="";
									popupWindow.dismiss();
								}else if (v.getId()==R.id.alter_deal) {
									market_deal.setTextColor(Color.BLACK);
									String shua = sheng+"-"+shi;
									market_deal.setText(shua);
									deal=shua;
									deal_xianid="";
									popupWindow.dismiss();
							}
					}
				}
			}); 
		}
		//设置背景
		System.out.println("----------------"+popupWindow.getWidth());
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		// A non-null background lets the popup handle touches outside it and the back key on older
		// platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true); // 设置可允许在外点击消失
		// The popup opens directly below the title bar.
		popupWindow.showAsDropDown(autoRelativeLayout, 0, 0);
		//popupWindow消失的监听
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Keeps `isOpenPop` correct however the popup closes, whether by a pick, an
				// outside touch or the back key.
				isOpenPop = false;
			}
		});
		//触摸响应
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Outside touches close the popup and are consumed, so they do not reach the views
				// beneath it.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					dismissBottomMenu();
					return true;
				}
				return false;
			}
		});
	}


	//判断EventBus来自哪个界面，做相应的操作
	public void onEvent(MsgBean event) {
		// Events are matched by their id string; each branch updates both the visible text and the
		// field that the update request sends.
		if (event.getId().equals("年份")) {
			market_year.setTextColor(Color.BLACK);
			market_year.setText(event.getMsg());
			year=event.getMsg();
		} else if (event.getId().equals("分类")) {
			// A new category clears the grade, its quality values and its remark, and empties the
			// grade text, so `isFilg` rejects the form until a grade is chosen again.
			market_classify.setTextColor(Color.BLACK);
			market_classify.setText(event.getMsg());
			classift=event.getMsg();
			classift_index=event.getIndex();
			inRankBean=null;//重新清除等级信息
			rank_index="";
			rank2=-1;
			remark="";
			rank="";
			market_rank.setText("");
		} else if (event.getId().equals("等级")) {
			market_rank.setTextColor(Color.BLACK);
			// `Integer.valueOf` throws if the event's index is not numeric; "-1" makes the message
			// a free-text remark, while any other value copies the quality values from the event's
			// `RankBean`.
			rank_index=event.getIndex();
			rank2=Integer.valueOf(rank_index);
			if(!"-1".equals(rank_index)){
			rank=event.getMsg();
		    market_rank.setText(event.getMsg());
			inRankBean=event.getRankBean();
			water_content=inRankBean.getSf();
			imperfect_grain=inRankBean.getBwsl();
			bulk_density=inRankBean.getRz();
			impurity=inRankBean.getZz();
			mildew=inRankBean.getMb();
			color_smell=inRankBean.getSzqw();
			crude_ash=inRankBean.getCrude_ash();
			crude_protein=inRankBean.getCrude_protein();
			crude_fiber=inRankBean.getCrude_fiber();
			urea_enzyme_activity=inRankBean.getUrea_enzyme_activity();
            urea_enzyme_activity_back=inRankBean.getUrea_enzyme_activity_back();
            protein_solubility=inRankBean.getProtein_solubility();
            protein_solubility_back=inRankBean.getProtein_solubility_back();
            is_powder=inRankBean.getIs_powder();
            now_state=inRankBean.getNow_state();
			}else 
			{
				remark=event.getMsg();			
				market_rank.setText(remark);
			}
		}else if (event.getId().equals("产地")) {
			// Only the text and the name change here; the place ids keep their previous values.
			market_address.setText(event.getMsg());
			address=event.getMsg();
		}else if (event.getId().equals("大海")) {
			market_abort.setText(event.getMsg());
		}else if (event.getId().equals("交货")) {
			// As with "产地", the delivery ids are left unchanged.
			market_deal.setText(event.getMsg());
			deal=event.getMsg();
		}else if (event.getId().equals("图片")) {
			Toast.makeText(context, event.getMsg(), Toast.LENGTH_SHORT).show();

		}
	}

	private TextView market_abort;

	/**
	 *
	 * 省份请求接口
	 */
	private void initProHttp() {
		if (VelviZoUtil.IsHaveInternet(context)) {
			// Sent once from `init`; its reply appends to `provinceNames` without clearing it
			// first.
			RequestParams params = new RequestParams("http://app.example/website-mg/common/searchOneAreaApp.do");
			VelviZoHttp.postHttp(handler, params,GETPROINFO,2);
		}else{
			VelviZoUtil.getErroToast(context);
		}
	}
	/**
	 *
	 * 地级请求接口
	 */
	private void initCityHttp() {
		if (VelviZoUtil.IsHaveInternet(context)) {
			RequestParams params = new RequestParams("http://app.example/website-mg/common/saarchAreaByIdApp.do");
			// `province_id` must already be set by a first-level pick before this runs.
			params.addBodyParameter("areaId", province_id+"");
			VelviZoHttp.postHttp(handler, params,GETCITYINFO,2);
		}else{
			VelviZoUtil.getErroToast(context);
		}
	}
	/**
	 *
	 * 县级请求接口
	 */
	private void initCountryHttp() {

		if (VelviZoUtil.IsHaveInternet(context)) {
			RequestParams params = new RequestParams("http://app.example/website-mg/common/searchAreaByIdLength15APP.do");
			// Uses the city id set by the last second-level pick.
			params.addBodyParameter("areaId", area_id+"");
			VelviZoHttp.postHttp(handler, params,GETCOUNTYINFO,2);
		}else{
			VelviZoUtil.getErroToast(context);
		}
	}
	/**
	 *
	 * 处理后台接口返回的数据
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = (String) msg.obj;
			switch (msg.what) {

			case GETPROINFO://省份
				if(dialog!=null&&dialog.isShowing())
					dialog.dismiss();
				BaseBean<List<CityInfo>> provinceBean;//省级
				try {
						// Each province is marked level 1, and its name goes into `provinceNames`
						// at the same index.
						provinceBean = gson.fromJson(result, new TypeToken<BaseBean<List<CityInfo>>>(){}.getType());
					if(provinceBean!=null&&provinceBean.getCode()==0){
						cityInfos =provinceBean.getContent();
						if(cityInfos!=null&&cityInfos.size()>0){
							for (int i = 0; i < cityInfos.size(); i++) {
								cityInfos.get(i).setLevel(1);
								String provinceName=cityInfos.get(i).getArea_name();
								provinceNames.add(provinceName);
							}
						}
					}else {
						// On a non-zero code, a toast appears only when the server sent a message.
						if(!StringUtils.isEmpty(provinceBean.getMsg()))
							VelviZoUtil.getToast(context, provinceBean.getMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case GETCITYINFO://地级
			
				if(dialog!=null&&dialog.isShowing())
					dialog.dismiss();
				BaseBean<List<CityInfo>> cityBean;//地级
				try {
						cityBean = gson.fromJson(result,new TypeToken<BaseBean<List<CityInfo>>>(){}.getType());
					if(cityBean!=null&&cityBean.getCode()==0){
						shiInfos = cityBean.getContent();
						erjicaidanListView.setEnabled(false);
						// "全部" is added before the first city, so row positions are city indexes
						// plus one; for example 3 cities give 4 rows. An empty reply gives no rows
						// at all.
						for (int i = 0; i < shiInfos.size(); i++) {
							String cityName = shiInfos.get(i).getArea_name();
							if(i==0){
								cityNames.add("全部");
							}
							cityNames.add(cityName);
						}
						erjicaidanAdapter = new ErJiCaiDanAdapter(context, cityNames);
						erjicaidanListView.setAdapter(erjicaidanAdapter);
						// The slide-in animation is created on first use and reused for every
						// later list.
						if(mShowAction==null){animShow();}
						erjicaidanListView.startAnimation(mShowAction);
						erjicaidanListView.setVisibility(View.VISIBLE);
					erjicaidanListView.setEnabled(true);}					
					else {
						if(!StringUtils.isEmpty(cityBean.getMsg()))
							VelviZoUtil.getToast(context, cityBean.getMsg());
					}
				}catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case GETCOUNTYINFO://县级
				if(dialog!=null&&dialog.isShowing())
					dialog.dismiss();
				BaseBean<List<CityInfo>> countryBean;//县级
				try {
						countryBean = gson.fromJson(result, new TypeToken<BaseBean<List<CityInfo>>>(){}.getType());
					if(countryBean!=null&&countryBean.getCode()==0){
						sanjicaidanListView.setEnabled(false);
						xianInfos = countryBean.getContent();
						// An empty county reply still yields a single "全部" row, so the user can
						// finish at city level.
						if(xianInfos.isEmpty()){
							xianNames.add("全部");
						}
						for (int i = 0; i < xianInfos.size(); i++) {
							String xianName = xianInfos.get(i).getArea_name();
							if(i==0){
								xianNames.add("全部");
							}
							xianNames.add(xianName);
						}
						sanjicaidanAdapter = new SanJiCaiDanAdapter(context, xianNames);
						sanjicaidanListView.setAdapter(sanjicaidanAdapter);
						if(mShowAction==null){animShow();}
						sanjicaidanListView.startAnimation(mShowAction);
						sanjicaidanListView.setVisibility(View.VISIBLE);
						sanjicaidanListView.setEnabled(true);
					}else {
						if(!StringUtils.isEmpty(countryBean.getMsg()))
							VelviZoUtil.getToast(context, countryBean.getMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;


			case XIANGQING://详情页刷新数据

				if(dialog!=null&&dialog.isShowing())
					dialog.dismiss();
				BaseBean<LinshiBean> cp_ListBean;
				BaseBean<LinshiBean2> cp_ListBean2;
				// When "product_img_list" comes back as an empty string, the reply is parsed into
				// `LinshiBean2` and only the subject image is added.
				if(result.contains("\"product_img_list\":\"\"")){

					try {
						cp_ListBean2 = gson.fromJson(result, new TypeToken<BaseBean<LinshiBean2>>(){}.getType()); 
						if (cp_ListBean2!=null&&cp_ListBean2.getCode()==0) {
							LinshiBean2 content=cp_ListBean2.getContent();
							if(content!=null){
								if(content.getSubject_img_path()!=null&&!"".equals(content.getSubject_img_path()))
								imgUrl.add(content.getSubject_img_path());
								inputAlter(content);
							}
						}else {
							if(!StringUtils.isEmpty(cp_ListBean2.getMsg()))
								VelviZoUtil.getToast(context, cp_ListBean2.getMsg());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}else{

					try {
						cp_ListBean = gson.fromJson(result, new TypeToken<BaseBean<LinshiBean>>(){}.getType()); 
						if (cp_ListBean!=null&&cp_ListBean.getCode()==0) {
							LinshiBean content=cp_ListBean.getContent();
							// The subject image is added only when detail images exist; it goes
							// first so that it stays at index 0, which `isFilg` treats as the
							// subject.
							List<LinshiBean.ProductImgListBean> list =content!=null?content.getProduct_img_list():null;
							if (list != null&&list.size()>0){
                                imgUrl.add(content.getSubject_img_path());
								for(int i=0;i<list.size();i++)
								{
									if(list.get(i).getDetail_img_path()!=null&& !"".equals(list.get(i).getDetail_img_path()))
									{
										imgUrl.add(list.get(i).getDetail_img_path());
									}
								}
							}
							// `inputAlter` runs after `imgUrl` is filled, and its
							// `notifyDataSetChanged` shows the images.
							if(content!=null)
								inputAlter(content);
							else
								VelviZoUtil.getToast(context, "数据加载失败");
						}else {
							if(!StringUtils.isEmpty(cp_ListBean.getMsg()))
								VelviZoUtil.getToast(context, cp_ListBean.getMsg());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				break;
			case UPLOADIMG:
				if(dialog!=null&&dialog.isShowing())
					dialog.dismiss();
				UpLoadImgBean result2;
				try {
					result2 = gson.fromJson(result,UpLoadImgBean.class);
					if(result2!=null&&result2.getFiles()!=null&&result2.getFiles().size()>0){
						// Only the first returned file is used; a missing or empty URL gives a
						// failure toast.
						String path=result2.getFiles().get(0).getUrl();
						if(imgUrl!=null&&path!=null&&!"".equals(path)){
							imgUrl.add(path);
							boo=true;
						}
						else
							VelviZoUtil.getToast(context, "上传头像失败");
						madapter.notifyDataSetChanged();
					}else {
						VelviZoUtil.getToast(context, "上传头像失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}	

				break;
			// A failed connection closes the screen after showing a toast.
			case 404: // 网络连接出错
				if(dialog!=null&&dialog.isShowing())
					dialog.dismiss();
				finish();
				VelviZoUtil.getToast(context, "服务器连接失败");
				break;
			// On success, a sticky "修改" event tells any subscribed screen that the listing
			// changed, and then this screen closes.
			case 23://点击重新上架
				BaseBean myUserBean;
				try {
					myUserBean = gson.fromJson(result,new TypeToken<BaseBean>() {}.getType());
					if(myUserBean!=null&&myUserBean.getCode()==0){
						VelviZoUtil.getToast(context,myUserBean.getMsg());
						EventBus.getDefault().postSticky(new MsgBean("修改", "修改"));
						finish();	}
					else {

						if(myUserBean==null)
							VelviZoUtil.getToast(context, "操作失败");
						else if(!StringUtils.isEmpty(myUserBean.getMsg()))
							VelviZoUtil.getToast(context, myUserBean.getMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			// Same success path as relisting: toast, sticky "修改" event, close; on failure the
			// server message is shown, or "操作失败" if nothing could be parsed.
			case 45://编辑上传提交
				if(dialog!=null&&dialog.isShowing())
					dialog.dismiss();
				try {
					BaseBean baseBean = gson.fromJson(result,new TypeToken<BaseBean>(){}.getType());
					if(baseBean!=null&&baseBean.getCode()==0){
						if(baseBean.getCode()==0){
							VelviZoUtil.getToast(context, "修改成功");
							EventBus.getDefault().postSticky(new MsgBean("修改", "修改"));
							finish();
						}
					}else {
						if(baseBean==null)
							VelviZoUtil.getToast(context, "操作失败");
						else if(!StringUtils.isEmpty(baseBean.getMsg()))
							VelviZoUtil.getToast(context, baseBean.getMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			// A confirmed delete reports success, posts the same change event and closes.
			case DELETE://删除提交
				if(dialog!=null&&dialog.isShowing())
					dialog.dismiss();
				try {
					BaseBean baseBean = gson.fromJson(result,new TypeToken<BaseBean>(){}.getType());
					if(baseBean!=null&&baseBean.getCode()==0){
						if(baseBean.getCode()==0){
							VelviZoUtil.getToast(context, "删除成功");
							EventBus.getDefault().postSticky(new MsgBean("修改", "修改"));
							finish();
						}
					}else {
						if(baseBean==null)
							VelviZoUtil.getToast(context, "操作失败");
						else if(!StringUtils.isEmpty(baseBean.getMsg()))
							VelviZoUtil.getToast(context, baseBean.getMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// A delist reports success, posts the change event and closes the screen.
			case 52://点击下架
				if(dialog!=null&&dialog.isShowing())
					dialog.dismiss();
				try {
					BaseBean baseBean = gson.fromJson(result,new TypeToken<BaseBean>(){}.getType());
					if(baseBean!=null&&baseBean.getCode()==0){
						if(baseBean.getCode()==0){
							VelviZoUtil.getToast(context, "下架成功");
							EventBus.getDefault().postSticky(new MsgBean("修改", "修改"));
							
							finish();
						}
					}else {
						if(baseBean==null)
							VelviZoUtil.getToast(context, "操作失败");
						else if(!StringUtils.isEmpty(baseBean.getMsg()))
							VelviZoUtil.getToast(context, baseBean.getMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			default:
				break;
			}
		};
	};

	/**
	 * 填充数据
	 */
	private void inputAlter(LinshiBean cpl) {
		// Grades 0 to 5 map to the national grade labels; any other value, such as -1, shows the
		// remark instead. When the category name is "其他", the remark text overrides the label.
		product_status=cpl.getProduct_status();
		String zhonglei = cpl.getTradename_id();
		classift_index=zhonglei;
		if (zhonglei!=null){
			market_classify.setText(VelviZoUtil.getFood(zhonglei));
			classift=VelviZoUtil.getFood(zhonglei);
		}
		    rank2 = cpl.getGrade();
		remark=cpl.getRemark();
		rank_index=rank2+"";
		switch (rank2) {
		case 0:
			market_rank.setText("国标等外粮");
			rank="国标等外粮";
			break;
		case 1:
			market_rank.setText("国标一等粮");
			rank="国标一等粮";
			break;
		case 2:
			market_rank.setText("国标二等粮");
			rank="国标二等粮";
			break;
		case 3:
			market_rank.setText("国标三等粮");
			rank="国标三等粮";
			break;
		case 4:
			market_rank.setText("国标四等粮");
			rank="国标四等粮";
			break;
		case 5:
			market_rank.setText("国标五等粮");
			rank="国标五等粮";
			break;	
		default:
			market_rank.setText(remark);
			rank=remark;
			break;
		}
		if("其他".equals((VelviZoUtil.getFood(zhonglei)))){
			rank="其它";
			market_rank.setText(cpl.getRemark());
		}
		crude_protein=cpl.getCrude_protein();
		crude_ash=cpl.getCrude_ash();
		crude_fiber=cpl.getCrude_fiber();
		urea_enzyme_activity=cpl.getUrea_enzyme_activity();
        urea_enzyme_activity_back=cpl.getUrea_enzyme_activity_back();
        protein_solubility=cpl.getProtein_solubility();
        protein_solubility_back=cpl.getProtein_solubility_back();
        is_powder=cpl.getIs_powder();
        now_state=cpl.getNow_state();
		
		// The three setters each receive `water_content` along with their own measurements; the
		// six core values are then read back into the fields that `initDataHttp` sends.
		inRankBean = new RankBean();
		inRankBean.setRankbean(cpl.getWater_content(),cpl.getImperfect_grain(), cpl.getBulk_density(), cpl.getImpurity(), cpl.getMildew(), cpl.getColor_smell());
		inRankBean.setFupi(cpl.getWater_content(),cpl.getCrude_protein(),cpl.getCrude_ash(),cpl.getCrude_fiber(),cpl.getIs_powder(),cpl.getNow_state());
		inRankBean.setDoubo(cpl.getWater_content(),cpl.getCrude_protein(),cpl.getCrude_ash(),cpl.getCrude_fiber(),cpl.getUrea_enzyme_activity(),cpl.getUrea_enzyme_activity_back(),cpl.getProtein_solubility(),cpl.getProtein_solubility_back());
		water_content=inRankBean.getSf();
		imperfect_grain=inRankBean.getBwsl();
		bulk_density=inRankBean.getRz();
		impurity=inRankBean.getZz();
		mildew=inRankBean.getMb();
		color_smell=inRankBean.getSzqw();
		price=cpl.getProduct_pricce()+"";
		market_price.setText(cpl.getProduct_pricce());
		product_name=cpl.getProduct_name()==null?"":cpl.getProduct_name();
		// Null ids become "" so the update request never sends a null.
		deal_shengid=cpl.getDelivery_province_id()==null?"":cpl.getDelivery_province_id();
		address_shengid=cpl.getProvince_id()==null?"":cpl.getProvince_id();
		address_shiid=cpl.getSource_area()==null?"":cpl.getSource_area();
		deal_shiid=cpl.getDelivery_city_id()==null?"":cpl.getDelivery_city_id();
		deal_xianid=cpl.getDelivery_address()==null?"":cpl.getDelivery_address();
		address_xianid=cpl.getCounty()==null?"":cpl.getCounty();
		year=cpl.getParticular_year();
		market_meibian.setText(cpl.getMildew());
		market_number.setText(cpl.getProduct_number());
		market_year.setText(cpl.getParticular_year());
		//产地
		String sheng = cpl.getProvince_name() == null ? "": cpl.getProvince_name();
		String shi = cpl.getArea_name() == null ? "": "-"+ cpl.getArea_name();
		String qu = cpl.getCounty_name() == null ? "": "-"+ cpl.getCounty_name();
		market_address.setText(sheng + shi + qu);

		//交货地
		String dsheng = cpl.getShengname() == null ? ""	: cpl.getShengname();
		String dshi = cpl.getShiname() == null ? "" : "-"+ cpl.getShiname();
		String dqu = cpl.getQuname() == null ? "" : "-"+ cpl.getQuname();

		number=cpl.getProduct_number()+"";
		miaosu=cpl.getProduct_desc();
		market_deal.setText(dsheng + dshi + dqu);
		market_miaoshu.setText(cpl.getProduct_desc());
		p_title=cpl.getProduct_name();
		title.setText(p_title);
		madapter.notifyDataSetChanged();

	}
	/**
	 * Same mapping as the `LinshiBean` overload, used for replies whose image list arrives as an
	 * empty string.
	 */
	private void inputAlter(LinshiBean2 cpl) {
		product_status=cpl.getProduct_status();
		String zhonglei = cpl.getTradename_id();
		classift_index=zhonglei;
		if (zhonglei!=null){
			market_classify.setText(VelviZoUtil.getFood(zhonglei));
			classift=VelviZoUtil.getFood(zhonglei);
		}
		    rank2 = cpl.getGrade();
		remark=cpl.getRemark();
		rank_index=rank2+"";
		switch (rank2) {
		case 0:
			market_rank.setText("国标等外粮");
			rank="国标等外粮";
			break;
		case 1:
			market_rank.setText("国标一等粮");
			rank="国标一等粮";
			break;
		case 2:
			market_rank.setText("国标二等粮");
			rank="国标二等粮";
			break;
		case 3:
			market_rank.setText("国标三等粮");
			rank="国标三等粮";
			break;
		case 4:
			market_rank.setText("国标四等粮");
			rank="国标四等粮";
			break;
		case 5:
			market_rank.setText("国标五等粮");
			rank="国标五等粮";
			break;	
		default:
			market_rank.setText(remark);
			rank=remark;
			break;
		}
		if("其他".equals((VelviZoUtil.getFood(zhonglei)))){
			rank="其它";
			market_rank.setText(cpl.getRemark());
		}
		crude_protein=cpl.getCrude_protein();
		crude_ash=cpl.getCrude_ash();
		crude_fiber=cpl.getCrude_fiber();
		urea_enzyme_activity=cpl.getUrea_enzyme_activity();
        urea_enzyme_activity_back=cpl.getUrea_enzyme_activity_back();
        protein_solubility=cpl.getProtein_solubility();
        protein_solubility_back=cpl.getProtein_solubility_back();
        is_powder=cpl.getIs_powder();
        now_state=cpl.getNow_state();
		
		inRankBean = new RankBean();
		inRankBean.setRankbean(cpl.getWater_content(),cpl.getImperfect_grain(), cpl.getBulk_density(), cpl.getImpurity(), cpl.getMildew(), cpl.getColor_smell());
		inRankBean.setFupi(cpl.getWater_content(),cpl.getCrude_protein(),cpl.getCrude_ash(),cpl.getCrude_fiber(),cpl.getIs_powder(),cpl.getNow_state());
		inRankBean.setDoubo(cpl.getWater_content(),cpl.getCrude_protein(),cpl.getCrude_ash(),cpl.getCrude_fiber(),cpl.getUrea_enzyme_activity(),cpl.getUrea_enzyme_activity_back(),cpl.getProtein_solubility(),cpl.getProtein_solubility_back());
		water_content=inRankBean.getSf();
		imperfect_grain=inRankBean.getBwsl();
		bulk_density=inRankBean.getRz();
		impurity=inRankBean.getZz();
		mildew=inRankBean.getMb();
		color_smell=inRankBean.getSzqw();
		price=cpl.getProduct_pricce()+"";
		market_price.setText(cpl.getProduct_pricce());
		product_name=cpl.getProduct_name()==null?"":cpl.getProduct_name();
		deal_shengid=cpl.getDelivery_province_id()==null?"":cpl.getDelivery_province_id();
		address_shengid=cpl.getProvince_id()==null?"":cpl.getProvince_id();
		address_shiid=cpl.getSource_area()==null?"":cpl.getSource_area();
		deal_shiid=cpl.getDelivery_city_id()==null?"":cpl.getDelivery_city_id();
		deal_xianid=cpl.getDelivery_address()==null?"":cpl.getDelivery_address();
		address_xianid=cpl.getCounty()==null?"":cpl.getCounty();
		year=cpl.getParticular_year();
		market_meibian.setText(cpl.getMildew());
		market_number.setText(cpl.getProduct_number());
		market_year.setText(cpl.getParticular_year());
		//产地
		String sheng = cpl.getProvince_name() == null ? "": cpl.getProvince_name();
		String shi = cpl.getArea_name() == null ? "": "-"+ cpl.getArea_name();
		String qu = cpl.getCounty_name() == null ? "": "-"+ cpl.getCounty_name();
		market_address.setText(sheng + shi + qu);

		//交货地
		String dsheng = cpl.getShengname() == null ? ""	: cpl.getShengname();
		String dshi = cpl.getShiname() == null ? "" : "-"+ cpl.getShiname();
		String dqu = cpl.getQuname() == null ? "" : "-"+ cpl.getQuname();

		number=cpl.getProduct_number()+"";
		miaosu=cpl.getProduct_desc();
		market_deal.setText(dsheng + dshi + dqu);
		market_miaoshu.setText(cpl.getProduct_desc());
		p_title=cpl.getProduct_name();
		title.setText(p_title);
		madapter.notifyDataSetChanged();

	}
	//弹出动画
		private void animShow() {
			// Slides a list in from one full width to its right, ending at its resting position,
			// over 500 ms.
			mShowAction = new TranslateAnimation(
					  Animation.RELATIVE_TO_SELF, 1,
					  Animation.RELATIVE_TO_SELF, 0,
					  Animation.RELATIVE_TO_SELF, 0,
					  Animation.RELATIVE_TO_SELF, 0);
			mShowAction.setDuration(500);
		}	
}
