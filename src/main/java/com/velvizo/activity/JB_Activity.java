/*
 * Holds two tabbed port lists, one fragment per tab, and gates publishing on the user's
 * verification state. init builds the fragment and title lists in matching order, attaches them to
 * the ViewPager, picks the opening tab from the "enter_jb" extra, and then links the TabLayout.
 * Both publish controls send the same user-info request with code 5. Its handler opens PublishCust
 * only when cust_state equals 1, and otherwise shows the authorization dialog.
 */
package com.velvizo.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.velvizo.R;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.User;
import com.velvizo.fragment.j_b.BaYu_Fragment;
import com.velvizo.fragment.j_b.JinZhou_Fragment;
import com.velvizo.home.TabFragmentPagerAdapter;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 锦州港和鲅鱼圈港列表
 * 
 */
public class JB_Activity extends BaseActivity implements View.OnClickListener {

	private ImageView jb_return;
	private Button jb_publishcust;
	private TabLayout tabLayout;
	private ViewPager jb_vp;
	private JinZhou_Fragment jinZhou_fragment;
	private BaYu_Fragment baYu_fragment;
	/**
	 * The fragments and tab titles are matched by position, so both lists must be added to in the
	 * same order.
	 */
	private List<Fragment> list;
	private List<String> biaoqian;
	private TabFragmentPagerAdapter tabFragmentPagerAdapter;

	private String user_id;
	private TextView dibu_fabu;

	@Override
	public void initView() {
		super.initView();
		setContentView(R.layout.activity_jb);
		tabLayout = (TabLayout) findViewById(R.id.jb_tablayout);
		jb_vp = (ViewPager) findViewById(R.id.jb_vp);
		jb_return = (ImageView) findViewById(R.id.jb_return);
		jb_publishcust = (Button) findViewById(R.id.publishcust);
		dibu_fabu=(TextView)findViewById(R.id.dibu_fabu);

		dibu_fabu.setOnClickListener(this);
		jb_return.setOnClickListener(this);
		jb_publishcust.setOnClickListener(this);
	}

	@Override
	public void init() {
		super.init();
		user_id=SharedPreferencesUtil.readUserId(context);
		biaoqian = new ArrayList<String>();
		list = new ArrayList<Fragment>();
		biaoqian.add("锦州港");
		biaoqian.add("鲅鱼圈港");
		jinZhou_fragment = new JinZhou_Fragment();
		baYu_fragment = new BaYu_Fragment();
		
		list.add(jinZhou_fragment);
		list.add(baYu_fragment);
		tabFragmentPagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), list, biaoqian);
		jb_vp.setAdapter(tabFragmentPagerAdapter);
		
		Intent intent = getIntent();
		if(intent!=null){
			String str = intent.getStringExtra("enter_jb");
			// "1" opens the first tab and "2" the second. A missing or other value leaves the
			// pager on its default first page.
			if("1".equals(str)){
				jb_vp.setCurrentItem(0);
			}else if("2".equals(str)){
				jb_vp.setCurrentItem(1);
			}
		}
		// Called after the adapter and the current item are set, so the tabs take their titles
		// from the adapter and highlight the chosen page.
		tabLayout.setupWithViewPager(jb_vp);
	}
	
	private void initUserInfo(int requestCode) {
		RequestParams params = new RequestParams("http://app.grain-trade.example/website-mg/userinfo/showPersonAll.do");
		params.addBodyParameter("userId", user_id);

		VelviZoHttp.postHttp(this.handler, params, requestCode, 2);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jb_return://  返回页面
			finish();
			break;
		case R.id.publishcust://  跳转到发布页面
			// Publishing is never opened directly. It waits for the user-info response under code
			// 5.
			initUserInfo(5);
			break;
		case R.id.dibu_fabu://  跳转到发布页面
			initUserInfo(5);
			break;

		default:
			break;
		}
	}
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = (String) msg.obj;
			switch (msg.what) {
			case 5:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					BaseBean<User> user_baseBean = gson.fromJson(result, new TypeToken<BaseBean<User>>() {
					}.getType());

					if (user_baseBean != null && user_baseBean.getCode() == 0) {
						User user = user_baseBean.getContent();
						if (user != null) {
							// A cust_state of exactly 1 opens the publish screen. Any other value
							// shows the authorization dialog with both status values. Failed
							// parsing or a null user does nothing beyond printing the error.
							if (user.getCust_state()==1) {
								startActivity(new Intent(context,PublishCust.class));
							}else{
								VelviZoUtil.showAuthDialog(context,user.getCust_state(),user.getCard_status());
							}
						}
					} else {
						if (user_baseBean != null && !StringUtils.isEmpty(user_baseBean.getMsg()))  VelviZoUtil.getToast(context, user_baseBean.getMsg());
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			}
		};
	};
}
