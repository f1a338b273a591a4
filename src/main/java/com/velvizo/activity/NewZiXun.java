/*
 * Loads the trade-name list from the server, then builds two linked tab bars: one over a pager of
 * nine channel fragments, and one over the trade names with a "全部" entry prepended. initView reads
 * the starting positions from the intent and sends the request. init builds the channel fragments
 * and their adapter. The handler parses the reply and builds both indicators, so the reply must
 * arrive after init has created tabFragmentPagerAdapter. Choosing a trade stores its id, passes it
 * to zixunPinZhong when one is set, posts it as a sticky EventBus message and refreshes the
 * channel pages.
 */
package com.velvizo.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.velvizo.R;
import com.velvizo.an.qiang.Zixun0Fragment;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.MsgBean;
import com.velvizo.bean.PinZhongBean;
import com.velvizo.home.TabFragmentPagerAdapter;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.ExamplePagerAdapter;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.xutils.http.RequestParams;

public class NewZiXun extends BaseActivity{
	private MagicIndicator magicIndicator1;
	private MagicIndicator magicIndicator2;
	private ViewPager viewPager;
	private ViewPager viewPager2;
	/**
	 * Both start from the intent extras "index2" and "positionId", defaulting to 0. vp1Index then
	 * follows the channel page the user selects, and vp2Index can be overwritten by a biaoqian
	 * match on trade names.
	 */
	private int vp1Index;
	private int vp2Index;
	private String biaoqian;
	private String home;
	private CommonNavigator mCommonNavigator;
	private CommonNavigatorAdapter commonNavigatorAdapter;
	private Animation animation;
	private ImageView zx_return;
	private ExamplePagerAdapter mExamplePagerAdapter;
	/**
	 * Holds the server's trades with the empty-id "全部" entry at index 0. pinzhongList holds their
	 * names in the same order, so an index from the second indicator selects the same trade in
	 * both lists.
	 */
	private List<PinZhongBean>pinzhong;
	/**
	 * Must equal the what code passed to VelviZoHttp.postHttp (1), or the reply falls through the
	 * switch.
	 */
	private final int PINZHONG=1;
	private TabFragmentPagerAdapter tabFragmentPagerAdapter;
	
	private List<Fragment> fragments;
	/**
	 * Set from outside through the setter. When it is null, trade changes skip it and only post
	 * the EventBus message.
	 */
	private ZixunPinZhong zixunPinZhong;
	public ZixunPinZhong getZixunPinZhong() {
		return zixunPinZhong;
	}
	public void setZixunPinZhong(ZixunPinZhong zixunPinZhong) {
		this.zixunPinZhong = zixunPinZhong;
	}
	public String getPinzhongId() {
		return pinzhongId;
	}

	public void setPinzhongId(String pinzhongId) {
		this.pinzhongId = pinzhongId;
	}

	private String pinzhongId;
	private float beforeX;
	
	/**
	 * The forward reference to CHANNELS works because static fields are initialised before any
	 * instance field. Copying into an ArrayList gives a list that, unlike the Arrays.asList view,
	 * can change size.
	 */
	private List<String> mDataList=new ArrayList<>(Arrays.asList(CHANNELS));
    private static final String[] CHANNELS = new String[]{"全部", "港口信息", "行业要闻", "价格行情","分析预测","政策导向","期货市场","国内动态","国际动态"};	
    private List<String> pinzhongList=new ArrayList<>();
    
	@Override
	public void initView() {
		super.initView();
		setContentView(R.layout.newzixun);
		magicIndicator1 = (MagicIndicator) findViewById(R.id.indicatory_one);
		magicIndicator2 = (MagicIndicator) findViewById(R.id.indicatory_two);
		zx_return=(ImageView) findViewById(R.id.newzixun_return);
		viewPager=(ViewPager) findViewById(R.id.zx_vp);
		viewPager2=(ViewPager) findViewById(R.id.zx_vp2);
		vp1Index=getIntent().getIntExtra("index2", 0);
		vp2Index=getIntent().getIntExtra("positionId", 0);
		biaoqian=getIntent().getStringExtra("biaoqian");
		home=getIntent().getStringExtra("home");
		// The request is asynchronous, so neither indicator exists until the handler receives the
		// reply.
		pinzhong();
		zx_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private void pinzhong() {
		if (VelviZoUtil.IsHaveInternet(context)) {
			RequestParams params = new RequestParams("http://app.grainmarket.example/website-mg/shopinfo/getalltradename.do");
			VelviZoHttp.postHttp(handler, params, 1, 2);
		} else {
			VelviZoUtil.getErroToast(context);
		}
	}
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The reply body arrives as a String in msg.obj.
			String result=(String) msg.obj;
			switch (msg.what) {
			case PINZHONG:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// A JSON parse error is caught and printed, and both indicators stay unbuilt.
				try {
					BaseBean<List<PinZhongBean>> myUserBean = gson.fromJson(result,new TypeToken<BaseBean<List<PinZhongBean>>>() {}.getType());
					if (myUserBean != null) {
						if (myUserBean.getCode() == 0) {
							pinzhong = myUserBean.getContent();
							// If the content is null or empty, no "全部" entry is added and
							// pinzhongList stays empty, but both indicators are still built
							// because that call sits outside this check.
							if (pinzhong!=null&&pinzhong.size()>0) {
								PinZhongBean pinZhongBean = new PinZhongBean();
								pinZhongBean.setTradename_id("");
								pinZhongBean.setTradename("全部");
								// Inserting at 0 shifts every server entry up by one. For example,
								// 3 server trades become 4 entries, and index 0 is "全部" with id
								// "".
								pinzhong.add(0, pinZhongBean);
								for (int i = 0; i < pinzhong.size(); i++) {
									pinzhongList.add(pinzhong.get(i).getTradename());
								}
							}
							// initMagicIndicator8 runs first, so its notifyDataSetChanged reaches
							// tabFragmentPagerAdapter before initMagicIndicator9 attaches that
							// adapter to viewPager.
							initMagicIndicator8();
							initMagicIndicator9();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			}
		};
	};
	
	@Override
	public void init() {
		super.init();
		fragments=new ArrayList<>();
		// Creates one Zixun0Fragment per channel title, keeping fragment i in line with title i.
		for(int i=0;i<mDataList.size();i++){
			String classId="";
			// i + 172 is added as ints before the string concatenation. So i=1 gives "173", i=8
			// gives "180", and the first channel keeps an empty classId.
			if (i > 0) {
				classId = i + 172 + "";
			}
			Zixun0Fragment zixun0Fragment=new Zixun0Fragment(this,classId);
			fragments.add(zixun0Fragment);
		}
		tabFragmentPagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragments, mDataList);
		// Moves from the view's own position to an absolute offset of 10 px on x and 2 px on y
		// over 500 ms. setFillAfter keeps the view at the end position.
		animation = new TranslateAnimation(  
	            Animation.RELATIVE_TO_SELF, 0,  
	            //toXType  
	            Animation.ABSOLUTE, 10,  
	            //fromYType  
	            Animation.RELATIVE_TO_SELF, 0,  
	            //toYType  
	            Animation.ABSOLUTE,2);  
	            animation.setDuration(500);  
	            animation.setFillAfter(true);  
	}

	private void initMagicIndicator9() {
        viewPager.setAdapter(tabFragmentPagerAdapter);   
        magicIndicator1.setBackgroundColor(Color.WHITE);       
        CommonNavigator commonNavigator = new CommonNavigator(this);         
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {          
            @Override
            public int getCount() {
                return mDataList == null ? 0 : mDataList.size();
            }                          
            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // The title colour shifts between the normal and selected colours in step with the
                // pager scroll.
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setNormalColor(Color.parseColor("#333333"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#45A0FE"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						viewPager.setCurrentItem(index);
					}
				});
                return simplePagerTitleView;
            }
            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(Color.parseColor("#45A0FE"));
                return indicator;
            }
        });
        magicIndicator1.setNavigator(commonNavigator);
        // Scroll events are forwarded to the indicator by hand instead of through
        // ViewPagerHelper.bind, so that the selected page can also be recorded in vp1Index.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				magicIndicator1.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
			@Override
			public void onPageSelected(int position) {
				magicIndicator1.onPageSelected(position);
				vp1Index=position;
			}
			@Override
			public void onPageScrollStateChanged(int state) {
				magicIndicator1.onPageScrollStateChanged(state);
			}
		});
		// The mapped label is compared with the channel titles. The titles are all different, so
		// at most one page matches.
		String bq = VelviZoUtil.getClassName(biaoqian);
		if (!StringUtils.isEmpty(bq)) {
			for (int i = 0; i < mDataList.size(); i++) {
				if (bq.equals(mDataList.get(i))) {
					viewPager.setCurrentItem(i);
					vp1Index = i;
				}
			}
		}
		// When home is empty, the page is set again from vp1Index. After a biaoqian match that is
		// the matched index; otherwise it is the intent's index2, so index2=4 with no match opens
		// page 4. When home is set, only a biaoqian match moves the page.
		if (vp1Index <= mDataList.size()) {
			if (StringUtils.isEmpty(home)) {
				viewPager.setCurrentItem(vp1Index);
			}
		}
    }
	
	//商品的指示器
    private void initMagicIndicator8() {
        // The pager is filled with the trade names only. The trade ids are read from pinzhong by
        // the same index.
        mExamplePagerAdapter = new ExamplePagerAdapter(pinzhongList);
        viewPager2.setAdapter(mExamplePagerAdapter);        
        magicIndicator2.setBackgroundColor(Color.parseColor("#f4f4f4"));     
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setSkimOver(true);
        int m=UIUtil.getScreenWidth(this);
        int n=m/6;		
        commonNavigator.setRightPadding(132);
        commonNavigator.setLeftPadding(32);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return pinzhongList == null ? 0 : pinzhongList.size();
            }
            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                // ClipPagerTitleView draws the part of the text covered by the selection in the
                // clip colour. This marks the chosen trade, because getIndicator returns null and
                // no line indicator is drawn.
                clipPagerTitleView.setText(pinzhongList.get(index));
                clipPagerTitleView.setPadding(25, 28, 25, 28);
                clipPagerTitleView.setTextColor(Color.parseColor("#005696"));
                clipPagerTitleView.setClipColor(Color.parseColor("#45A0FE"));
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						viewPager2.setCurrentItem(index);
						// The index is also valid in pinzhong, because pinzhongList was built from
						// it in the same order.
						setPinzhongId(pinzhong.get(index).getTradename_id());
						if (zixunPinZhong!=null) {
							zixunPinZhong.setPinZhong(pinzhong.get(index).getTradename_id());
						}
						// A sticky post keeps the latest id, so subscribers that register after
						// this still receive it.
						EventBus.getDefault().postSticky(new MsgBean("listid", pinzhong.get(index).getTradename_id()));
						tabFragmentPagerAdapter.notifyDataSetChanged();
					}
				});
                return clipPagerTitleView;
            }
            @Override
            public IPagerIndicator getIndicator(Context context) {
                return null;
            }
        });
        magicIndicator2.setNavigator(commonNavigator);
        // Links viewPager2's page events to magicIndicator2. The first indicator is linked by hand
        // instead.
        ViewPagerHelper.bind(magicIndicator2, viewPager2);
        // Here biaoqian is matched against trade names, while initMagicIndicator9 matches it
        // through VelviZoUtil.getClassName against channel titles. The last match wins.
        if (!StringUtils.isEmpty(biaoqian)) {
			for (int i = 0; i < pinzhong.size(); i++) {
				if (biaoqian.equals(pinzhong.get(i).getTradename())) {
					viewPager2.setCurrentItem(i);
					vp2Index = i;
				}
			}
		}	
		// This guard skips an out-of-range position: with 5 entries, positionId 7 selects nothing
		// and publishes no id. Position 0 selects "全部" and publishes an empty id.
		if (vp2Index <pinzhong.size()) {
			if (StringUtils.isEmpty(home)) {
				viewPager2.setCurrentItem(vp2Index);
				// Repeats the same steps as a title click, so the starting trade reaches the
				// listener, the EventBus subscribers and the fragments.
				setPinzhongId(pinzhong.get(vp2Index).getTradename_id());
				if (zixunPinZhong!=null) {
					zixunPinZhong.setPinZhong(pinzhong.get(vp2Index).getTradename_id());
				}
				//把品种id传出去
				EventBus.getDefault().postSticky(new MsgBean("listid", pinzhong.get(vp2Index).getTradename_id()));
				tabFragmentPagerAdapter.notifyDataSetChanged();
			}
		}
    }
}
