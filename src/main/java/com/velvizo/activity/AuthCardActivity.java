/*
 * Shows and submits a business-card image for the current user's verification. On create, the user
 * id is posted to a card-info endpoint, and the reply fills the name, position, company, photo and
 * card views. Picking an image decodes and rotates it on a worker thread, then passes the bitmap
 * to mhandler, which uploads it. The upload reply sets card_path, and submitting posts that path.
 * card_path is the state shared by loading, uploading, tapping the card and submitting, and
 * replies of all three requests come back through handler, told apart by their what codes.
 */
package com.velvizo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvizo.R;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.CardAuth;
import com.velvizo.bean.UpLoadImgBean;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.MyTitleView;
import com.velvizo.xiangceutil.BitmapCache;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;

import org.xutils.http.RequestParams;

public class AuthCardActivity extends BaseActivity implements View.OnClickListener {

	private ImageView img_bianji,img_user;
	private TextView tv_name,tv_zhiwei,tv_compname,tv_xuanze;
	private ImageView iv_card;
	private Button btn_tijiao;
	private MyTitleView titleview;
	private String userId;
	private CardAuth cardAuth;
	private int card_status;
	private int cust_state;
	
	/**
	 * Request codes passed to VelviZoHttp.postHttp; handler switches on msg.what to tell each
	 * reply apart, and also handles 404 with a connection-failure toast.
	 */
	private final int GETAUTHINFO = 1;
	private final int SAVAAUTHINFO = 2;
	private final int UPLOADIMG = 4;
	/**
	 * Full-size card image URL, with any "small_" removed; empty means no card yet, which blocks
	 * submit and makes tapping the card open the picker instead of the viewer.
	 */
	private String card_path;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_auth_card);
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, so the request sees the userId read in init.
		initAuthInfo();
		
	}
	
	@Override
	public void initView(){
		super.initView();
		titleview = (MyTitleView) findViewById(R.id.titleview);
		titleview.getTv_title().setText("提交证明材料");
		
		img_bianji = (ImageView) findViewById(R.id.img_bianji);
		img_user = (ImageView) findViewById(R.id.img_user);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_zhiwei = (TextView) findViewById(R.id.tv_zhiwei);
		tv_compname = (TextView) findViewById(R.id.tv_compname);
		iv_card = (ImageView) findViewById(R.id.iv_card);
		tv_xuanze = (TextView) findViewById(R.id.tv_xuanze);
		btn_tijiao = (Button) findViewById(R.id.btn_tijiao);
		
		titleview.getBack().setOnClickListener(this);
		iv_card.setOnClickListener(this);
		img_bianji.setOnClickListener(this);
		tv_xuanze.setOnClickListener(this);
		btn_tijiao.setOnClickListener(this);
	}
	
	@Override
	public void init(){
		super.init();
		// userId goes into every request; cust_state only decides the extra flag passed to the
		// edit screen.
		userId = SharedPreferencesUtil.readUserId(context);
		cust_state = SharedPreferencesUtil.readCustState(context);
	}
	
	private void initAuthInfo(){
		// Without a connection no dialog is shown and no request is sent, only an error toast.
		if (VelviZoUtil.IsHaveInternet(context)) {
			dialog.show();
			String url = "http://app.grainmarket.example/website-mg/userinfo/showCardInfo.do";
			RequestParams params = new RequestParams(url);
			params.addBodyParameter("userId", userId);
			VelviZoHttp.postHttp(handler, params, GETAUTHINFO,2);
		} else {
			VelviZoUtil.getErroToast(context);
		}
	}
	
	private void setCardAuthInfo(CardAuth cardAuth){
		card_status = cardAuth.getCard_status();
		// Status 1 or 2 hides both submit and the choose-image link so the card can't be
		// resubmitted; any other value, such as 0, shows them again, which matters because a
		// reload after editing calls this again.
		if(card_status == 1 || card_status == 2){
			btn_tijiao.setVisibility(View.GONE);
			tv_xuanze.setVisibility(View.GONE);
		}else{
			btn_tijiao.setVisibility(View.VISIBLE);
			tv_xuanze.setVisibility(View.VISIBLE);
		}
		// Each field is set only when the server value is non-empty, so the layout's default text
		// stays otherwise.
		if(!StringUtils.isEmpty(cardAuth.getContact_name())){
			tv_name.setText(cardAuth.getContact_name());
		}
		if(!StringUtils.isEmpty(cardAuth.getCompany_position())){
			tv_zhiwei.setText(cardAuth.getCompany_position());
		}
		if(!StringUtils.isEmpty(cardAuth.getCust_name())){
			tv_compname.setText(cardAuth.getCust_name());
		}
		if(!StringUtils.isEmpty(cardAuth.getPerson_img())){
			ImageLoader.getInstance().displayImage(cardAuth.getPerson_img(), img_user);
		}
		if(!StringUtils.isEmpty(cardAuth.getCard_path())){
			card_path = cardAuth.getCard_path();
			// Removes every "small_" in the URL, so ".../small_a.jpg" becomes ".../a.jpg" and the
			// full-size image is shown and later submitted.
			card_path = card_path.replace("small_", "");
			ImageLoader.getInstance().displayImage(card_path, iv_card);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_tijiao://提交
			// When the button carries the completion label, tapping it only closes the screen.
			if(btn_tijiao.getText().toString().equals("完成")){
				finish();
				return;
			}
			if (StringUtils.isEmpty(card_path)) {
				VelviZoUtil.getToast(context, "请上传名片图片");
				return;
			}
			savaAuthInfo();
			break;
		case R.id.img_bianji://编辑
			Intent intent_userinfo = new Intent(context,RegisterUserInfoActivity.class);
			intent_userinfo.putExtra("flag", 1);
			// Customer states 1 and 6 add the isCompNameUp extra; request code 2 makes
			// onActivityResult reload the card info when the editor returns result 10.
			if(cust_state == 1 || cust_state == 6){
				intent_userinfo.putExtra("isCompNameUp", 1);
			}
			startActivityForResult(intent_userinfo, 2);
			break;
		case R.id.iv_card://名片
			// With no card yet, the card image acts as a picker; once a path exists, it opens the
			// large-image viewer with that URL instead.
			if(StringUtils.isEmpty(card_path)){
				Intent intent_tupian = new Intent(context,XuanZeTuPianActivity.class);
				startActivityForResult(intent_tupian, 1);
				return;
			}
			
			Intent intent = new Intent(context, ScanBigImageActivity.class);
			intent.putExtra("imageUrl", card_path);
			context.startActivity(intent);
			break;
		case R.id.tv_xuanze://选择图片
			Intent intent_tupian = new Intent(context,XuanZeTuPianActivity.class);
			startActivityForResult(intent_tupian, 1);
			break;
		default:
			break;
		}
	}
	
	private void savaAuthInfo(){
		if (VelviZoUtil.IsHaveInternet(context)) {
			dialog.show();
			String url = "http://app.grainmarket.example/website-mg/userinfo/cardRz.do";
			RequestParams params = new RequestParams(url);
			params.addBodyParameter("user_id", userId);
			// Sent under user_id here, while the load request uses userId; onClick has already
			// rejected an empty card_path.
			params.addBodyParameter("card_path", "" + card_path);
			VelviZoHttp.postHttp(handler, params, SAVAAUTHINFO,2);
		} else {
			VelviZoUtil.getErroToast(context);
		}
	}
	
	/**
	 * Created on the main thread during field initialization, so replies are handled there and can
	 * touch views; msg.obj is the raw response text.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = (String) msg.obj;
			switch (msg.what) {
			case GETAUTHINFO:
				if(dialog!=null&&dialog.isShowing()){dialog.dismiss();}
				try {
					BaseBean<CardAuth> baseBean = gson.fromJson(result,new TypeToken<BaseBean<CardAuth>>(){}.getType());
					// Code 0 means success; otherwise the server message is toasted if present,
					// and any parse failure gives a connection-failure toast.
					if(baseBean!=null&&baseBean.getCode()==0){
						cardAuth = baseBean.getContent();
						if(cardAuth!=null){
							setCardAuthInfo(cardAuth);
						}
					}else if(!StringUtils.isEmpty(baseBean.getMsg())){
						VelviZoUtil.getToast(context, baseBean.getMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
					VelviZoUtil.getToast(context, "服务器连接失败");
				}
				break;
			case SAVAAUTHINFO:
				if(dialog!=null&&dialog.isShowing()){dialog.dismiss();}
				try{
					BaseBean baseBean = gson.fromJson(result,BaseBean.class);
					if(baseBean!=null && baseBean.getCode() == 0){
						// On success, card state 1 is saved locally before the completion screen
						// opens and this one finishes, so Back does not return here.
						SharedPreferencesUtil.writeCardState(1,context);
						Intent intent = new Intent(context,AuthenticationCompleteActivity.class);
						startActivity(intent);
						finish();
					}else if(!StringUtils.isEmpty(baseBean.getMsg())){
						VelviZoUtil.getToast(context, baseBean.getMsg());
					}
				}catch(Exception e){
					e.printStackTrace();
					VelviZoUtil.getToast(context, "保存失败");
				}
				break;
			case UPLOADIMG:
				if(dialog!=null&&dialog.isShowing()){dialog.dismiss();}
				try {
					UpLoadImgBean uploadImgBean = gson.fromJson(result,UpLoadImgBean.class);
					// Only the first returned file's URL is used; an empty or missing file list
					// counts as a failed upload.
					if(uploadImgBean!=null&&uploadImgBean.getFiles()!=null&&uploadImgBean.getFiles().size()>0){
						card_path = uploadImgBean.getFiles().get(0).getUrl();
						card_path = card_path.replace("small_", "");
						ImageLoader.getInstance().displayImage(card_path, iv_card);
						System.out.println();
					}else{
						VelviZoUtil.getToast(context, "上传图片失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					VelviZoUtil.getToast(context, "上传图片失败");
				}
				break;
			case 404:
				if(dialog!=null&&dialog.isShowing()){dialog.dismiss();}
				VelviZoUtil.getToast(context, "服务器连接失败");
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker reports a chosen image with result code 10 and the local file path in the
		// imagePath extra.
		if(requestCode == 1 && resultCode == 10){
			String local_image = data.getStringExtra("imagePath");
			if(!StringUtils.isEmpty(local_image)){
				try {
					uploadImage(local_image);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if(requestCode == 2 && resultCode == 10){
			initAuthInfo();
		}
	}
	
	private void uploadImage(String path){
		if (VelviZoUtil.IsHaveInternet(context)) {
			dialog.show();
			setBitmap(path);
		} else {
			VelviZoUtil.getErroToast(context);
		}
	}
	
	/**
	 * Receives the decoded bitmap from setBitmap's worker thread; a null bitmap ends the upload
	 * with a toast and dismisses the dialog uploadImage opened.
	 */
	Handler mhandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Bitmap bitmap = (Bitmap)msg.obj;
			if (bitmap == null) {
				if(dialog!=null&&dialog.isShowing()){dialog.dismiss();}
				VelviZoUtil.getToast(context, "上传图片失败");
				return;
			}
			String url = "http://web.grainmarket.example/web/upload/uploadApp.do";
			RequestParams params = new RequestParams(url);
			// 40-second connect timeout; the bitmap is sent as a compressed JPEG stream in
			// multipart field fileupload, with model 0.
			params.setConnectTimeout(40000);
			InputStream input = VelviZoUtil.compressImage(bitmap);
			params.addBodyParameter("fileupload", input, "image/jpeg", "test.jpg");
			params.addBodyParameter("model", "0");
			VelviZoHttp.postHttp(handler, params, UPLOADIMG,2);
			if (bitmap.isRecycled()) {
				System.gc();
			}
		};
	};

	public void setBitmap(final String path) {
		// Decoding and rotation run off the main thread; the result goes back through mhandler,
		// which ignores msg.what.
		new Thread(new Runnable() {
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = BitmapCache.revitionBigImageSize(path);
				} catch (IOException e) {
					e.printStackTrace();
				}
				int degree = VelviZoUtil.readPictureDegree(path);
				// Rotates by the degree VelviZoUtil.readPictureDegree returns for the same path
				// before the image is handed on for upload.
				bitmap = VelviZoUtil.rotaingImage(bitmap, degree);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = bitmap;
				mhandler.sendMessage(msg);
			}
		}).start();
	}
	
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			handler.sendEmptyMessageDelayed(3, 2000);
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics session tracking; the onResume and onPause calls must stay paired.
		MobclickAgent.onResume(this); 
	}

	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this); 
	}

}
