/*
 * Lets a user view, edit and save the product varieties and areas they supply and purchase. On
 * create it posts the user id, and the Handler parses the reply, splitting varieties by
 * varieties_type and areas by sale_type (1 purchase, 2 supply) into four lists shown in four tag
 * clouds. Tapping a section opens a chooser activity with that list, and onActivityResult swaps in
 * the returned list and refreshes its adapter. The save button checks that each side has both
 * varieties and areas and sends both as JSON arrays. It then stores the returned user fields in
 * shared preferences and either returns result 10 or moves on to AuthenticationActivity2,
 * depending on the flag extra.
 */
package com.velvizo.activity;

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
import com.velvizo.bean.SubmitVarieties;
import com.velvizo.bean.SubmitVarietiesArea;
import com.velvizo.bean.User;
import com.velvizo.bean.VarietiesArea;
import com.velvizo.bean.VarietiesBean;
import com.velvizo.bean.VarietiesInfo;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.MyTitleView;
import com.velvizo.view.TagCloudLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * Each tappable view wired in initView routes to onClick below, which dispatches on the view id.
 */
public class JingYingCommodityActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout ll_gongying_info;
	private LinearLayout ll_gongying_area;
	private LinearLayout ll_caigou_info;
	private LinearLayout ll_caigou_area;
	private TagCloudLayout tag_gongying_info;
	private TagCloudLayout tag_gongying_area;
	private TagCloudLayout tag_caigou_info;
	private TagCloudLayout tag_caigou_area;
	private Button btn_baocun;
	private MyTitleView titleview;
	//供应信息
	private List<VarietiesInfo> gongyingInfos;
	//采购信息
	private List<VarietiesInfo> caigouInfos;
	//供应区域
	private List<VarietiesArea> gongyingAreas;
	//采购区域
	private List<VarietiesArea> caigouAreas;
	//供应信息适配器
	private VarietiesInfoAdapter adapter_gongying_info;
	//采购信息适配器
	private VarietiesInfoAdapter adapter_caigou_info;
	//供应区域适配器
	private VarietiesAreaAdapter adapter_gongying_area;
	//采购区域适配器
	private VarietiesAreaAdapter adapter_caigou_area;
	/**
	 * Read from shared preferences in init and sent with both the load and the save request.
	 */
	private String userId;
	private int flag;//是从那个页面跳转过来的

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate. initVarietiesInfo runs last because it uses
		// userId, context and dialog, so those must already be set.
		setContentView(R.layout.activity_jingying_commodity);
		super.onCreate(savedInstanceState);
		initVarietiesInfo();
	}
	
	@Override
	public void initView() {
		super.initView();
		titleview=(MyTitleView) findViewById(R.id.titleview);
		titleview.getTv_title().setText("经营品种");
		ll_gongying_info=(LinearLayout) findViewById(R.id.ll_gongying_info);
		ll_gongying_area=(LinearLayout) findViewById(R.id.ll_gongying_area);
		ll_caigou_info=(LinearLayout) findViewById(R.id.ll_caigou_info);
		ll_caigou_area=(LinearLayout) findViewById(R.id.ll_caigou_area);
		
		tag_gongying_info=(TagCloudLayout) findViewById(R.id.tag_gongying_info);
		tag_gongying_area=(TagCloudLayout) findViewById(R.id.tag_gongying_area);
		tag_caigou_info=(TagCloudLayout) findViewById(R.id.tag_caigou_info);
		tag_caigou_area=(TagCloudLayout) findViewById(R.id.tag_caigou_area);
		
		btn_baocun=(Button) findViewById(R.id.btn_baocun);
		// The back button, the four section rows and the save button all share this activity as
		// their click listener.
		titleview.getBack().setOnClickListener(this);
		ll_gongying_info.setOnClickListener(this);
		ll_gongying_area.setOnClickListener(this);
		ll_caigou_info.setOnClickListener(this);
		ll_caigou_area.setOnClickListener(this);
		btn_baocun.setOnClickListener(this);
		
	}

	@Override
	public void init() {
		super.init();
		// Defaults to 0 when the extra is missing, so any caller that does not pass 1 gets the
		// registration path: no back button, the layout's own button text, and
		// AuthenticationActivity2 after saving.
		flag=getIntent().getIntExtra("flag", 0);
		if(flag==1){
			titleview.getBack().setVisibility(View.VISIBLE);
			btn_baocun.setText("保存");
		}else {
			titleview.getBack().setVisibility(View.GONE);
		}
		userId=SharedPreferencesUtil.readUserId(context);
		// The four lists start empty here. setVarietiesInfo adds to them, onActivityResult
		// replaces them, and isTianXieAll and the submit builders read them.
		gongyingInfos = new ArrayList<VarietiesInfo>();
		caigouInfos = new ArrayList<VarietiesInfo>();
		gongyingAreas = new ArrayList<VarietiesArea>();
		caigouAreas = new ArrayList<VarietiesArea>();
	}

	/**
	 * Message what codes passed to VelviZoHttp.postHttp and matched in handleMessage; 404 marks a
	 * failed connection.
	 */
	private final int GETVARINFO = 1;
	private final int SAVAVARINFO = 2;

	/**
	 * Receives the raw reply string in msg.obj for each request. Every branch dismisses the
	 * progress dialog first, so it does not stay up after a reply.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = (String) msg.obj;
			switch (msg.what) {

			// 网络出错
			case 404:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				VelviZoUtil.getToast(context, "服务器连接失败");
				break;
				
			case GETVARINFO:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					// Code 0 means success. A null bean shows a generic failure toast, and any
					// other code shows the server message only if it is non-empty. A parse
					// exception is handled like a null bean.
					BaseBean<VarietiesBean> baseBean = gson.fromJson(result,
							new TypeToken<BaseBean<VarietiesBean>>() {
							}.getType());
					if (baseBean != null && baseBean.getCode() == 0) {
						VarietiesBean varietiesBean = baseBean
								.getContent();
						if(varietiesBean!=null){
							setVarietiesInfo(varietiesBean);
						}
					} else if (baseBean == null) {
						VelviZoUtil.getToast(context, "加载失败");
					} else {
						if (!StringUtils.isEmpty(baseBean.getMsg())) {
							VelviZoUtil.getToast(context,
									baseBean.getMsg());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					VelviZoUtil.getToast(context, "加载失败");
				}

				break;
			case SAVAVARINFO:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					BaseBean<User> myUserBean = gson.fromJson(result,
							new TypeToken<BaseBean<User>>() {
							}.getType());
					if (myUserBean != null && myUserBean.getCode() == 0) {
						User user = myUserBean.getContent();
						if (user != null) {
							// Each of the four user fields is written back even when absent, as an
							// empty string, so a value cached by an earlier save does not survive
							// a save that cleared it.
							if (!StringUtils.isEmpty(user.getAreaBuy())) {
								SharedPreferencesUtil.writeAreaBuy(user.getAreaBuy(), context);
							}else {
								SharedPreferencesUtil.writeAreaBuy("", context);
							}
							if (!StringUtils.isEmpty(user.getAreaSale())) {
								SharedPreferencesUtil.writeAreaSale(user.getAreaSale(), context);
							}else {
								SharedPreferencesUtil.writeAreaSale("", context);
							}
							if (user.getListBuy()!=null && user.getListBuy().size()>0) {
								// The lists are kept in preferences as JSON text rather than as
								// objects.
								SharedPreferencesUtil.writeListBuy(gson.toJson(user.getListBuy()), context);
							}else {
								SharedPreferencesUtil.writeListBuy("", context);
							}
							if (user.getListSale()!=null && user.getListSale().size()>0) {
								SharedPreferencesUtil.writeListSale(gson.toJson(user.getListSale() ), context);
							}else {
								SharedPreferencesUtil.writeListSale("", context);
							}
							
							// With flag 1, result code 10 goes to the caller and this screen
							// closes. Otherwise the user moves on to the verification screen, and
							// this activity stays in the back stack because finish is not called.
							if(flag==1){//设置
								setResult(10);
								finish();
							}else {//注册
								//审核信息
								Intent intent = new Intent(context, AuthenticationActivity2.class);
								startActivity(intent);
							}
							
						}
						
					} else if (myUserBean == null) {
						VelviZoUtil.getToast(context, "保存失败");
					} else {
						if (!StringUtils.isEmpty(myUserBean.getMsg())) {
							VelviZoUtil.getToast(context,myUserBean.getMsg());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					VelviZoUtil.getToast(context, "保存失败");
				}

				break;
			default:
				break;
			}
		}
	};

	private void initVarietiesInfo() {
		// The dialog is shown before posting and dismissed in handleMessage. With no connection
		// only an error toast appears, and the tag clouds stay as laid out.
		if (VelviZoUtil.IsHaveInternet(context)) {
				dialog.show();
				RequestParams params = new RequestParams("http://api.example/website-mg/varieties/selectByUserId.do");
				params.addBodyParameter("userId", userId);
				VelviZoHttp.postHttp(handler, params, GETVARINFO, 2);
		} else {
			VelviZoUtil.getErroToast(context);
		}
	}
	
	private void setVarietiesInfo(VarietiesBean varietiesBean){
		List<VarietiesInfo> varietiesInfos = varietiesBean.getVarieties();
		List<VarietiesArea> varietiesAreas = varietiesBean.getAreas();
		//筛选出采购信息与供应信息
		if(varietiesInfos!=null && varietiesInfos.size()>0){
			for(int i=0;i<varietiesInfos.size();i++){
				// Entries whose type is neither 1 nor 2 are dropped. For example, types [1,2,2]
				// give one purchase entry and two supply entries.
				if(varietiesInfos.get(i).getVarieties_type()==1){
					caigouInfos.add(varietiesInfos.get(i));
				}else if(varietiesInfos.get(i).getVarieties_type()==2){
					gongyingInfos.add(varietiesInfos.get(i));
				}
			}
		}
		//筛选出采购区域和供应区域
		if(varietiesAreas!=null&& varietiesAreas.size()>0){
			for(int i=0;i<varietiesAreas.size();i++){
				if(varietiesAreas.get(i).getSale_type()==1){
					caigouAreas.add(varietiesAreas.get(i));
				}else if(varietiesAreas.get(i).getSale_type()==2){
					gongyingAreas.add(varietiesAreas.get(i));
				}
			}
		}
		//显示数据
		if(gongyingInfos.size()>0){
			tag_gongying_info.setVisibility(View.VISIBLE);
			adapter_gongying_info = new VarietiesInfoAdapter(context, gongyingInfos);
			tag_gongying_info.setAdapter(adapter_gongying_info);
		}
		if(caigouInfos.size()>0){
			tag_caigou_info.setVisibility(View.VISIBLE);
			adapter_caigou_info = new VarietiesInfoAdapter(context, caigouInfos);
			tag_caigou_info.setAdapter(adapter_caigou_info);
		}
		if(gongyingAreas.size()>0){
			tag_gongying_area.setVisibility(View.VISIBLE);
			adapter_gongying_area = new VarietiesAreaAdapter(context, gongyingAreas);
			tag_gongying_area.setAdapter(adapter_gongying_area);
		}
		if(caigouAreas.size()>0){
			tag_caigou_area.setVisibility(View.VISIBLE);
			adapter_caigou_area = new VarietiesAreaAdapter(context, caigouAreas);
			tag_caigou_area.setAdapter(adapter_caigou_area);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.btn_baocun:
				// Result 2 only arises on the registration path with nothing selected, and it
				// skips the save request entirely. Result 1 means a toast was already shown or
				// there is nothing to save.
				int result = isTianXieAll();
				if (result==2) {//跳到审核资料完成信息
					Intent intent1 = new Intent(context, AuthenticationActivity2.class);
					startActivity(intent1);
					return;
				} else if (result==0) {
					//需要提交的供应品种和采购品种
					String content=getSubmitInfo();
					//需要提交的供应区域和采购区域
					String content1=getSubmitArea();
					savaVarietiesInfo(content,content1);
				} else {
					return;
				}
				break;
			case R.id.ll_gongying_info:
				Intent intent = new Intent(context, ChoiceVarietiesActivity.class);
				// The current list goes to the chooser as a Serializable extra; the cast needs the
				// list's runtime class to be serializable, which holds for the ArrayLists made in
				// init. Request codes 1 to 4 tell the four sections apart in onActivityResult, and
				// varietiesType carries the 2 supply / 1 purchase code.
				intent.putExtra("varList", (Serializable)gongyingInfos);
				intent.putExtra("varietiesType", 2);
				startActivityForResult(intent, 1);
				break;
			case R.id.ll_caigou_info:
				Intent intent2 = new Intent(context, ChoiceVarietiesActivity.class);
				intent2.putExtra("varList", (Serializable)caigouInfos);
				intent2.putExtra("varietiesType", 1);
				startActivityForResult(intent2, 2);
				break;
			case R.id.ll_gongying_area:
				Intent intent3=new Intent(context,ChoiceVarietiesAreaActivity.class);
				intent3.putExtra("varList", (Serializable)gongyingAreas);
				intent3.putExtra("varietiesType", 2);
				startActivityForResult(intent3, 3);
				break;
			case R.id.ll_caigou_area:
				Intent intent4=new Intent(context,ChoiceVarietiesAreaActivity.class);
				intent4.putExtra("varList", (Serializable)caigouAreas);
				intent4.putExtra("varietiesType", 1);
				startActivityForResult(intent4, 4);
				break;
			default:
				break;
		}
	}
	
	/**
	 * 封装需要提交的品种信息
	 */
	private String getSubmitInfo(){
		// Flattens both lists into one JSON array, supply entries first, each keeping its own
		// varieties_type so the array still tells the two apart. Two supply and one purchase entry
		// give a three-element array; two empty lists give "[]".
		List<SubmitVarieties> linshiInfo=new ArrayList<SubmitVarieties>();
		if (gongyingInfos != null && gongyingInfos.size() > 0) {
			for (int i = 0; i < gongyingInfos.size(); i++) {
				SubmitVarieties var = new SubmitVarieties();
				var.setVarietiesType(gongyingInfos.get(i).getVarieties_type());
				var.setGrainTypeId(gongyingInfos.get(i).getGrain_type_id());
				linshiInfo.add(var);
			}
		}
		if (caigouInfos != null && caigouInfos.size() > 0) {
			for (int i = 0; i < caigouInfos.size(); i++) {
				SubmitVarieties var = new SubmitVarieties();
				var.setVarietiesType(caigouInfos.get(i).getVarieties_type());
				var.setGrainTypeId(caigouInfos.get(i).getGrain_type_id());
				linshiInfo.add(var);
			}
		}
		String content = gson.toJson(linshiInfo);
		return content;
	}
	/**
	 * 封装需要提交的地区信息
	 */
	private String getSubmitArea(){
		// Works like getSubmitInfo but for areas, carrying sale_type and area_id in each entry.
		List<SubmitVarietiesArea> linshiInfo2=new ArrayList<SubmitVarietiesArea>();
		if (gongyingAreas != null && gongyingAreas.size() > 0) {
			for (int i = 0; i < gongyingAreas.size(); i++) {
				SubmitVarietiesArea var = new SubmitVarietiesArea();
				var.setSaleType(gongyingAreas.get(i).getSale_type());
				var.setAreaId(gongyingAreas.get(i).getArea_id());
				linshiInfo2.add(var);
			}
		}
		if (caigouAreas != null && caigouAreas.size() > 0) {
			for (int i = 0; i < caigouAreas.size(); i++) {
				SubmitVarietiesArea var = new SubmitVarietiesArea();
				var.setSaleType(caigouAreas.get(i).getSale_type());
				var.setAreaId(caigouAreas.get(i).getArea_id());
				linshiInfo2.add(var);
			}
		}
		String content = gson.toJson(linshiInfo2);
		return content;
	}
	/**
	 * 判断是否填写完所有的品种以及区域信息
	 * @return 0 全部填完，1 未填完或无需提交，2 跳到审核信息
	 */
	private int isTianXieAll(){
		// Checks run in order and the first mismatch wins: a side with varieties but no areas, or
		// with areas but no varieties, shows a toast and returns 1. For example, two supply
		// varieties with no supply areas stop at the first check even if the purchase side is also
		// incomplete. Both sides empty returns 1 under flag 1 and 2 otherwise. Any other mix,
		// including one side complete and the other empty, returns 0.
		if ((gongyingInfos.size() > 0)
				&& (gongyingAreas.size() == 0)) {
			VelviZoUtil.getToast(context, "请选择销售区域");
			return 1;
		}else if ((gongyingInfos.size() == 0)
				&& (gongyingAreas.size() > 0)) {
			VelviZoUtil.getToast(context, "请选择销售商品");
			return 1;
		}else if ((caigouInfos.size() > 0)
				&& (caigouAreas.size() == 0)) {
			VelviZoUtil.getToast(context, "请选择采购区域");
			return 1;
		}else if ((caigouInfos.size() == 0)
				&& (caigouAreas.size() > 0)) {
			VelviZoUtil.getToast(context, "请选择采购商品");
			return 1;
		}else if((gongyingAreas.size() == 0)
				&& (gongyingInfos.size() == 0) && (caigouAreas.size() == 0)
				&& (caigouInfos.size() == 0)){
			if(flag==1){
				return 1;
			}else {
				return 2;
			}
		} else {
			return 0;
		}
	}
	//保存品种信息
	private void savaVarietiesInfo(String content,String content1){
		// Both JSON strings and the user id go in the request body, and the reply comes back to
		// handleMessage as SAVAVARINFO.
		if (VelviZoUtil.IsHaveInternet(context)) {
			dialog.show();
			RequestParams params = new RequestParams("http://api.example/website-mg/varieties/insert1.do");
			params.addBodyParameter("content", content);
			params.addBodyParameter("content1", content1);
			params.addBodyParameter("userId", userId);
			VelviZoHttp.postHttp(handler, params, SAVAVARINFO, 2);
		} else {
			VelviZoUtil.getErroToast(context);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 10 marks a chooser returning a selection; any other code leaves the list
		// untouched. The returned list replaces the field outright, so later submits send the
		// chooser's selection. A null or empty list hides the tag cloud.
		if (requestCode == 1 && resultCode == 10) {
			gongyingInfos = (List<VarietiesInfo>) data
					.getSerializableExtra("varList");
			if (gongyingInfos != null && gongyingInfos.size() > 0) {
				tag_gongying_info.setVisibility(View.VISIBLE);
				// The adapter is created on first use, because setVarietiesInfo builds one only
				// for a non-empty list. Later results reuse it through setData.
				if (adapter_gongying_info == null) {
					adapter_gongying_info = new VarietiesInfoAdapter(
							context, gongyingInfos);
					tag_gongying_info.setAdapter(adapter_gongying_info);
				} else {
					adapter_gongying_info.setData(gongyingInfos);
					adapter_gongying_info.notifyDataSetChanged();
				}
			} else {
				tag_gongying_info.setVisibility(View.GONE);
			}
		}
		if (requestCode == 2 && resultCode == 10) {
			caigouInfos = (List<VarietiesInfo>) data
					.getSerializableExtra("varList");
			if (caigouInfos != null && caigouInfos.size() > 0) {
				tag_caigou_info.setVisibility(View.VISIBLE);
				if (adapter_caigou_info == null) {
					adapter_caigou_info = new VarietiesInfoAdapter(
							context, caigouInfos);
					tag_caigou_info.setAdapter(adapter_caigou_info);
				} else {
					adapter_caigou_info.setData(caigouInfos);
					adapter_caigou_info.notifyDataSetChanged();
				}
			} else {
				tag_caigou_info.setVisibility(View.GONE);
			}
		}
		// The area branches follow the same pattern as the variety branches above.
		if (requestCode == 3 && resultCode == 10) {
			gongyingAreas = (List<VarietiesArea>) data.getSerializableExtra("varList");
			if (gongyingAreas != null && gongyingAreas.size() > 0) {
				tag_gongying_area.setVisibility(View.VISIBLE);
				if (adapter_gongying_area == null) {
					adapter_gongying_area = new VarietiesAreaAdapter(context, gongyingAreas);
					tag_gongying_area.setAdapter(adapter_gongying_area);
				} else {
					adapter_gongying_area.setData(gongyingAreas);
					adapter_gongying_area.notifyDataSetChanged();
				}
			} else {
				tag_gongying_area.setVisibility(View.GONE);
			}
		}
		if (requestCode == 4 && resultCode == 10) {
			caigouAreas = (List<VarietiesArea>)data.getSerializableExtra("varList");
			if (caigouAreas != null && caigouAreas.size() > 0) {
				tag_caigou_area.setVisibility(View.VISIBLE);
				if (adapter_caigou_area == null) {
					adapter_caigou_area = new VarietiesAreaAdapter(context, caigouAreas);
					tag_caigou_area.setAdapter(adapter_caigou_area);
				} else {
					adapter_caigou_area.setData(caigouAreas);
					adapter_caigou_area.notifyDataSetChanged();
				}
			} else {
				tag_caigou_area.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
    public void onResume() {
        super.onResume();
        // Pairs with the call in onPause so the analytics library records this screen's session.
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
