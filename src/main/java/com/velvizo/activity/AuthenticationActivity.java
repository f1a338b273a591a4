/*
 * Shows a swipeable gallery of three verification choices (company papers, business card,
 * customer-service help) and drives one action button from whichever item is selected. Company and
 * card review states are read from SharedPreferencesUtil in init and again in each onResume, which
 * rebuilds the three gallery entries and refreshes the adapter. The selection listener stores the
 * position in index, and onClick uses it to open the company upload screen, the card screen or the
 * dialer. When the company state is not 1, a rules dialog is shown and a handler message closes it
 * five seconds later.
 */
package com.velvizo.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvizo.R;
import com.velvizo.bean.AuthenticationContent;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.view.GalleryFlow;
import com.velvizo.view.MyTitleView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AuthenticationActivity extends BaseActivity implements View.OnClickListener {
	private MyTitleView titleview;
	private TextView tv_auth,tv_guize,tv_xuanze_name,tv_renzheng;
	private GalleryFlow gallery;
	private Button btn_xuanze;
	private LinearLayout ll_wait;
	private List<AuthenticationContent> list;
	private AuthenticationAdapter adapter;
	/**
	 * index is the gallery position last reported by the selection listener (0 company, 1 card, 2
	 * help) and is 0 until the first callback; companyStatus and cardStatus mirror the stored
	 * states; flag is the launch extra.
	 */
	private int index,companyStatus,cardStatus,flag;
	/**
	 * A negative spacing makes neighbouring gallery items overlap by 20 pixels.
	 */
	private final int GALLERY_SPACING = -20;
	private String userId;
	public String renzheng;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_authentication);
		super.onCreate(savedInstanceState);
		renzheng=getIntent().getStringExtra("renzheng");
		// The waiting panel is made visible only when the renzheng extra is present, and it shows
		// that text; tapping the panel goes to MainActivity with flag 4.
		if(renzheng!=null){
			tv_renzheng.setText(renzheng);
			ll_wait.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void initView() {
		super.initView();
		titleview = (MyTitleView) findViewById(R.id.titleview);
		titleview.getTv_title().setText("认证身份");
		tv_auth = (TextView) findViewById(R.id.tv_auth);
		tv_guize = (TextView) findViewById(R.id.tv_guize);
		tv_xuanze_name = (TextView) findViewById(R.id.tv_xuanze_name);
		tv_renzheng = (TextView) findViewById(R.id.tv_renzheng);
		btn_xuanze = (Button) findViewById(R.id.btn_xuanze);
		gallery = (GalleryFlow) findViewById(R.id.gallery);
		ll_wait=(LinearLayout) findViewById(R.id.ll_wait);
		titleview.getBack().setOnClickListener(this);
		titleview.getTv_right_image().setOnClickListener(this);
		tv_auth.setOnClickListener(this);
		tv_guize.setOnClickListener(this);
		btn_xuanze.setOnClickListener(this);
		ll_wait.setOnClickListener(this);
	}
	@Override
	public void init() {
		super.init();
		list=new ArrayList<AuthenticationContent>();
		// With flag 1 the back arrow is shown and the right title hidden. With any other value
		// (default 0) there is no back arrow, so the right image, which opens MainActivity with
		// flag 4, is the way out.
		flag = getIntent().getIntExtra("flag", 0);
		if(flag==1){
			titleview.getBack().setVisibility(View.VISIBLE);
			titleview.getTv_right_title().setVisibility(View.GONE);
		}else{
			titleview.getBack().setVisibility(View.GONE);
			titleview.getTv_right_image().setVisibility(View.VISIBLE);
			titleview.getTv_right_image().setImageResource(R.drawable.chat_myinfo);
		}
		userId=SharedPreferencesUtil.readUserId(context);
		companyStatus=SharedPreferencesUtil.readCustState(context);
		cardStatus=SharedPreferencesUtil.readCardState(context);
		// State 1 is the approved company state in onResume's mapping. For every other state the
		// rules dialog opens and the runnable arranges its automatic close.
		if(companyStatus!=1){
			guizeDialog();
			// The runnable only queues message 3 with a 5000 ms delay, so the dialog closes about
			// five seconds after this post unless the user closes it first.
			handler.post(runnable);
		}
		gallery.setSpacing(GALLERY_SPACING);
		gallery.setOnItemSelectedListener(listener);
		// Tapping an item opens the enlarged image screen and passes the gallery position as
		// index.
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, AuthenticationBigImageActivity.class);
				intent.putExtra("index", position);
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Both states are re-read on every resume, so the labels follow any state stored while
		// another screen was on top.
		companyStatus=SharedPreferencesUtil.readCustState(context);
		cardStatus=SharedPreferencesUtil.readCardState(context);
		AuthenticationContent content=new AuthenticationContent();
		content.setTitle("企业认证");
		// Company codes are 0 not submitted, 1 approved, 2 rejected and 6 under review. Codes 1
		// and 6 make the button a view action and the others a pick-image action. Any other code
		// leaves the entry's content unset.
		if(companyStatus==0){
			content.setContent("企业三证或三证合一（未提交）");
			// The button is relabelled only when this entry is the selected one, so it stays in
			// step with the current gallery item.
			if(index==0){
				btn_xuanze.setText("选择图片");
			}
		}else if(companyStatus==1){
			content.setContent("企业三证或三证合一（通过）");
			if(index==0){
				btn_xuanze.setText("查看");
			}
		}else if(companyStatus==2){
			content.setContent("企业三证或三证合一（被拒绝）");
			if(index==0){
				btn_xuanze.setText("选择图片");
			}
		}else if(companyStatus==6){
			content.setContent("企业三证或三证合一（认证中）");
			if(index==0){
				btn_xuanze.setText("查看");
			}
		}
		content.setImg(R.drawable.auth_zhizhao_xiao);
		AuthenticationContent content2=new AuthenticationContent();
		content2.setTitle("名片认证");
		// Card codes use a different order from company codes: 0 not submitted, 1 under review, 2
		// approved, 3 rejected. Codes 1 and 2 offer viewing.
		if(cardStatus==0){
			content2.setContent("名片（未提交）");
			if(index==1){
				btn_xuanze.setText("选择图片");
			}
		}else if(cardStatus==1){
			content2.setContent("名片（认证中）");
			if(index==1){
				btn_xuanze.setText("查看");
			}
		}else if(cardStatus==2){
			content2.setContent("名片（通过）");
			if(index==1){
				btn_xuanze.setText("查看");
			}
		}else if(cardStatus==3){
			content2.setContent("名片（被拒绝）");
			if(index==1){
				btn_xuanze.setText("选择图片");
			}
		}
		content2.setImg(R.drawable.auth_card_xiao);
		AuthenticationContent content3=new AuthenticationContent();
		content3.setTitle("客服帮助");
		content3.setContent("客服帮助");
		content3.setImg(R.drawable.auth_kehu_xiao);
		if (index == 2) {
			btn_xuanze.setText("联系客服");
		}
		// The same list instance is cleared and refilled each time. The first resume creates the
		// adapter, and later resumes push the list through setData and notifyDataSetChanged.
		list.clear();
		list.add(content);
		list.add(content2);
		list.add(content3);
		if(adapter==null){
			adapter=new AuthenticationAdapter(context, list);
			gallery.setAdapter(adapter);
		}else{
			adapter.setData(list);
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tv_right_image:
			Intent intent = new Intent(context,MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("flag", 4);
			context.startActivity(intent);
			break;
		case R.id.btn_xuanze:
			// Only the company upload is started for a result (request code 2); the card screen is
			// started plainly. The help item opens the dialer with a fixed number, and ACTION_DIAL
			// needs no call permission.
			if (index == 0) {
				Intent intent2 = new Intent(context,AuthCompany_SanZheng.class);
				startActivityForResult(intent2, 2);
			} else if (index == 1) {
				Intent intent2 = new Intent(context,AuthCardActivity.class);
				startActivity(intent2);
			} else if(index==2){
				Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:01234567890"));  
				callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(callIntent);  
			}
			break;
		case R.id.tv_auth:
			authBenfitDialog();
			break;
		case R.id.tv_guize:
			guizeDialog();
			break;
		// This does the same navigation as the right title image: MainActivity is brought forward
		// with CLEAR_TOP and receives flag 4.
		case R.id.ll_wait:
			Intent intent1 = new Intent(context,MainActivity.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent1.putExtra("flag", 4);
			context.startActivity(intent1);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Removing every callback and message drops a pending five-second close, and the dialog is
		// dismissed here so it does not outlive the activity.
		handler.removeCallbacksAndMessages(null);
		if (tishiDialog != null && tishiDialog.isShowing()) {
			tishiDialog.dismiss();
		}
		super.onDestroy();
	}
	

	// 认证福利提示框
	private void authBenfitDialog() {
		final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
		dialog.setContentView(R.layout.dialog_auth_benfit);
		Button btn_zhidao = (Button) dialog.findViewById(R.id.btn_zhidao);
		btn_zhidao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	/**
	 * Each call builds a new dialog and stores it in tishiDialog, so the handler and onDestroy
	 * only close the latest one. If the rules are reopened from tv_guize, the still-pending timer
	 * also closes that dialog.
	 */
	private void guizeDialog(){
		tishiDialog = new Dialog(this, R.style.MyDialogStyle);
		tishiDialog.setContentView(R.layout.dialog_guize);
		TextView tv_ok = (TextView) tishiDialog.findViewById(R.id.tv_ok);
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				tishiDialog.dismiss();
			}
		});
		tishiDialog.setCanceledOnTouchOutside(true);
		tishiDialog.show();
	}
	Dialog tishiDialog;
	// 5秒后关闭规则提示框
	Runnable runnable=new Runnable() {
		@Override
		public void run() {
			handler.sendEmptyMessageDelayed(3, 5000);
		}
	};
	/**
	 * The listener records the selected position in index and relabels the hint and the button. It
	 * is the only place index changes, so onClick and onResume act on the item last reported here.
	 */
	AdapterView.OnItemSelectedListener listener=new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			switch (position) {
			case 0:
				index=0;
				tv_xuanze_name.setText("（您选择提交营业执照）");
				// Same view-or-pick split as onResume: company 1 or 6 and card 1 or 2 have
				// something to view, and every other state offers image picking.
				if(companyStatus==1||companyStatus==6){
					btn_xuanze.setText("查看");
				}else{
					btn_xuanze.setText("选择图片");
				}
				break;
			case 1:
				index=1;
				tv_xuanze_name.setText("（您选择提交名片）");
				if(cardStatus==1||cardStatus==2){
					btn_xuanze.setText("查看");
				}else{
					btn_xuanze.setText("选择图片");
				}
				break;
			case 2:
				index=2;
				tv_xuanze_name.setText("（您选择客服帮助认证）");	
				btn_xuanze.setText("联系客服");			
				break;
			default:
				break;
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	/**
	 * Only message 3, which the runnable sends, is handled here; it closes the rules dialog if it
	 * is still showing.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = (String) msg.obj;
			switch (msg.what) {
			case 3:
				if (tishiDialog != null && tishiDialog.isShowing()) {
					tishiDialog.dismiss();
				}
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * The JavascriptInterface annotation makes clickIknow callable from page script in a WebView
	 * this object is added to, and calling it finishes the enclosing activity.
	 */
	public class JavaScriptInterface {
		Context mContext;

		public JavaScriptInterface(Context c) {
			mContext = c;
		}
		@JavascriptInterface
		public void clickIknow() {
			AuthenticationActivity.this.finish();
		}
	}

}
