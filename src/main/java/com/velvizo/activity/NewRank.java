/*
 * This screen lets the user pick a quality grade for a food item, fill in or adjust quality
 * figures, and publish the result as a sticky EventBus MsgBean. onCreate registers for events,
 * initView binds views and click listeners, and init reads the intent extras, prefills fields,
 * highlights any given grade and calls screenItem. screenItem sets foodId from the food name and
 * chooses which rows and grade buttons show. Grade clicks load preset figures into the shared
 * rankbean and show them. Publish reads the fields back into rankbean and posts it. onEvent fills
 * the two picker fields from MsgBean events.
 */
package com.velvizo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvizo.R;
import com.velvizo.bean.MsgBean;
import com.velvizo.bean.RankBean;
import com.velvizo.utils.VelviZoUtil;

import de.greenrobot.event.EventBus;

// 品质界面聊天品质信息界面
@SuppressWarnings("deprecation")
public class NewRank extends BaseActivity implements View.OnClickListener {
	/**
	 * Application context, used to start the two picker screens and to show toasts.
	 */
	private Context context;
	private ImageView iv_return;// 返回按钮
	private TextView no1, no2, no3, no4, no5, no;// 品质等级点击
	private EditText sf, bwsl, rz, zz, mb, szqw, miaosu, // 水分和一些基本信息
			crude_ash, crude_protein, crude_fiber,
			urea_enzyme_activity, urea_enzyme_activity_back,
			protein_solubility, protein_solubility_back;
	// 两个点击事件，打开其他界面选择
	private TextView is_powder, now_state;
	// 没有品质等级时切换的布局
	private LinearLayout ll13, ll14;
	private LinearLayout rank_ll1, rank_ll2, rank_ll3, rank_ll4, rank_ll5,
			rank_ll6, rank_ll7, rank_ll8, rank_ll9, rank_ll10, rank_ll11,
			rank_ll12, rank_ll13;// 布局，按食材显示需要的项
	private TextView open;
	/**
	 * Food code set only by screenItem: 11, 22 or 33 for the three matched foods and 44 for any
	 * other name. Grade presets and the publish rule branch on it.
	 */
	private int foodId;
	private int index;// -1代表没选；0代表等外，1..5代表等级
	/**
	 * Grade label sent as the message text on publish. init sets the full label, grade clicks set
	 * a short one, and for foodId 44 publish replaces it with the description.
	 */
	private String rank;
	/**
	 * Single bean shared by presets, show and publish. Presets write into it, and publish
	 * overwrites its fields from the views before posting it.
	 */
	private RankBean rankbean;
	/**
	 * Taken from the "enterid" extra with default 0. Only the value 1 makes entermsg "新等级".
	 */
	private int enterid;
	private String entermsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sticky registration also delivers the last sticky MsgBean already posted to onEvent.
		EventBus.getDefault().registerSticky(this);
		initView();
		init();
	}

	@Override
	public void initView() {
		// The layout must be set before any findViewById below, or every lookup returns null.
		setContentView(R.layout.newrank);
		this.context = getApplicationContext();
		no1 = (TextView) findViewById(R.id.rank_no1);
		no2 = (TextView) findViewById(R.id.rank_no2);
		no3 = (TextView) findViewById(R.id.rank_no3);
		no4 = (TextView) findViewById(R.id.rank_no4);
		no5 = (TextView) findViewById(R.id.rank_no5);
		no = (TextView) findViewById(R.id.rank_no);
		miaosu = (EditText) findViewById(R.id.rank_miaoshu);
		iv_return = (ImageView) findViewById(R.id.alter_return);
		open = (TextView) findViewById(R.id.newrank_publish);
		sf = (EditText) findViewById(R.id.rank_sf);
		bwsl = (EditText) findViewById(R.id.rank_bwsl);
		rz = (EditText) findViewById(R.id.rank_rz);
		zz = (EditText) findViewById(R.id.rank_zz);
		mb = (EditText) findViewById(R.id.rank_mb);
		szqw = (EditText) findViewById(R.id.rank_szqw);
		ll13 = (LinearLayout) findViewById(R.id.rankno13);
		ll14 = (LinearLayout) findViewById(R.id.rankno14);
		// 所有的linearlayout
		rank_ll1 = (LinearLayout) findViewById(R.id.rank_ll1);
		rank_ll2 = (LinearLayout) findViewById(R.id.rank_ll2);
		rank_ll3 = (LinearLayout) findViewById(R.id.rank_ll3);
		rank_ll4 = (LinearLayout) findViewById(R.id.rank_ll4);
		rank_ll5 = (LinearLayout) findViewById(R.id.rank_ll5);
		rank_ll6 = (LinearLayout) findViewById(R.id.rank_ll6);
		rank_ll7 = (LinearLayout) findViewById(R.id.rank_ll7);
		rank_ll8 = (LinearLayout) findViewById(R.id.rank_ll8);
		rank_ll9 = (LinearLayout) findViewById(R.id.rank_ll9);
		rank_ll10 = (LinearLayout) findViewById(R.id.rank_ll10);
		rank_ll11 = (LinearLayout) findViewById(R.id.rank_ll11);
		rank_ll12 = (LinearLayout) findViewById(R.id.rank_ll12);
		rank_ll13 = (LinearLayout) findViewById(R.id.rank_ll13);
		// 所有的edittext
		crude_ash = (EditText) findViewById(R.id.rank_crude_ash);
		crude_protein = (EditText) findViewById(R.id.rank_crude_protein);
		crude_fiber = (EditText) findViewById(R.id.rank_crude_fiber);
		urea_enzyme_activity = (EditText) findViewById(R.id.urea_enzyme_activity);
		urea_enzyme_activity_back = (EditText) findViewById(R.id.urea_enzyme_activity_back);
		protein_solubility = (EditText) findViewById(R.id.protein_solubility);
		protein_solubility_back = (EditText) findViewById(R.id.protein_solubility_back);
		is_powder = (TextView) findViewById(R.id.rank_is_powder);
		now_state = (TextView) findViewById(R.id.rank_now_state);
		// 等级的点击事件
		no1.setOnClickListener(this);
		no2.setOnClickListener(this);
		no3.setOnClickListener(this);
		no4.setOnClickListener(this);
		no5.setOnClickListener(this);
		iv_return.setOnClickListener(this);
		no.setOnClickListener(this);
		open.setOnClickListener(this);
		// The value picked on YesAndNo lands here through onEvent when a MsgBean with id "是否含粉"
		// arrives.
		is_powder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, YesAndNo.class));
			}
		});
		// onEvent writes into this field when a MsgBean with id "麸皮片状" arrives.
		now_state.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, DouboSize.class));
			}
		});
	}

	// 初始化数据
	@Override
	public void init() {
		// Applied to the twelve numeric fields; szqw and miaosu are left out.
		VelviZoUtil.setPricePoint(sf);
		VelviZoUtil.setPricePoint(bwsl);
		VelviZoUtil.setPricePoint(rz);
		VelviZoUtil.setPricePoint(zz);
		VelviZoUtil.setPricePoint(mb);
		VelviZoUtil.setPricePoint(crude_ash);
		VelviZoUtil.setPricePoint(crude_fiber);
		VelviZoUtil.setPricePoint(crude_protein);
		VelviZoUtil.setPricePoint(urea_enzyme_activity);
		VelviZoUtil.setPricePoint(urea_enzyme_activity_back);
		VelviZoUtil.setPricePoint(protein_solubility);
		VelviZoUtil.setPricePoint(protein_solubility_back);
		rankbean = new RankBean();
		Intent intent = getIntent();
		// screenItem calls contains on this value, so the "rankname" extra must be present.
		String str = intent.getStringExtra("rankname"); // 传食材信息过来
		enterid = intent.getIntExtra("enterid", 0);
		String remark = intent.getStringExtra("remark");// 备注描述
		index = intent.getIntExtra("index", -1);
		// Maps the incoming index to a full label, for example index 2 gives "国标二等粮". Any value
		// outside 0..5, including the default -1, gives "其他".
		switch (index) {
		case 0:
			rank = "国标等外粮";
			break;
		case 1:
			rank = "国标一等粮";
			break;
		case 2:
			rank = "国标二等粮";
			break;
		case 3:
			rank = "国标三等粮";
			break;
		case 4:
			rank = "国标四等粮";
			break;
		case 5:
			rank = "国标五等粮";
			break;
		default:
			rank = "其他";
			break;
		}
		RankBean rb = (RankBean) intent.getSerializableExtra("rankbean");
		// Prefills the figures only when a bean came in, a grade is set and the food is not "其他".
		// Otherwise only the remark is put into the description.
		if (null == rb || index == -1 || "其他".equals(str)) {
			miaosu.setText(remark);
		} else {
			bwsl.setText(rb.getBwsl());
			mb.setText(rb.getMb());
			rz.setText(rb.getRz());
			sf.setText(rb.getSf());
			szqw.setText(rb.getSzqw());
			zz.setText(rb.getZz());
			crude_ash.setText(rb.getCrude_ash());
			crude_protein.setText(rb.getCrude_protein());
			crude_fiber.setText(rb.getCrude_fiber());
			urea_enzyme_activity_back.setText(rb
					.getUrea_enzyme_activity_back());
			urea_enzyme_activity.setText(rb.getUrea_enzyme_activity());
			protein_solubility.setText(rb.getProtein_solubility());
			protein_solubility_back.setText(rb.getProtein_solubility_back());
			is_powder.setText(rb.getIs_powder());
			now_state.setText(rb.getNow_state());
		}

		// Highlights the incoming grade. Index -1 or any value above 5 matches no case, so nothing
		// is highlighted.
		switch (index) {

		case 0:
			no.setTextColor(Color.parseColor("#56ccc8"));
			no.setBackgroundResource(R.drawable.rankbackground);
			break;
		case 1:
			no1.setTextColor(Color.parseColor("#56ccc8"));
			no1.setBackgroundResource(R.drawable.rankbackground);
			break;
		case 2:
			no2.setTextColor(Color.parseColor("#56ccc8"));
			no2.setBackgroundResource(R.drawable.rankbackground);
			break;
		case 3:
			no3.setTextColor(Color.parseColor("#56ccc8"));
			no3.setBackgroundResource(R.drawable.rankbackground);
			break;
		case 4:
			no4.setTextColor(Color.parseColor("#56ccc8"));
			no4.setBackgroundResource(R.drawable.rankbackground);
			break;
		case 5:
			no5.setTextColor(Color.parseColor("#56ccc8"));
			no5.setBackgroundResource(R.drawable.rankbackground);
			break;
		}
		entermsg = enterid == 1 ? "新等级" : "等级";
		// Runs last because it decides row visibility from the same food name.
		screenItem(str);
	}

	// 当食材为玉米时，显示出那几个，豆粕时显示几个，麸皮时显示几个，其他时隐藏等级布局并显示描述
	private void screenItem(String str) {
		// Checks run in order, so a name holding two keywords takes the first match. For example
		// "玉米麸皮" gives foodId 11.
		if (str.contains("玉米")) {
			foodId = 11;
			rank_ll1.setVisibility(View.VISIBLE);
			rank_ll2.setVisibility(View.VISIBLE);
			rank_ll3.setVisibility(View.VISIBLE);
			rank_ll4.setVisibility(View.VISIBLE);
			rank_ll5.setVisibility(View.VISIBLE);
			rank_ll6.setVisibility(View.VISIBLE);
		} else if (str.contains("麸皮")) {
			foodId = 22;
			rank_ll1.setVisibility(View.VISIBLE);
			rank_ll7.setVisibility(View.VISIBLE);
			rank_ll8.setVisibility(View.VISIBLE);
			rank_ll9.setVisibility(View.VISIBLE);
			rank_ll12.setVisibility(View.VISIBLE);
			rank_ll13.setVisibility(View.VISIBLE);
			// Bran keeps only grade buttons 1 to 3.
			no4.setVisibility(View.GONE);
			no5.setVisibility(View.GONE);
			no.setVisibility(View.GONE);
		} else if (str.contains("豆粕")) {
			foodId = 33;
			rank_ll1.setVisibility(View.VISIBLE);
			rank_ll7.setVisibility(View.VISIBLE);
			rank_ll8.setVisibility(View.VISIBLE);
			rank_ll9.setVisibility(View.VISIBLE);
			rank_ll10.setVisibility(View.VISIBLE);
			rank_ll11.setVisibility(View.VISIBLE);
			// Soybean meal keeps only grade buttons 1 and 2.
			no3.setVisibility(View.GONE);
			no4.setVisibility(View.GONE);
			no5.setVisibility(View.GONE);
			no.setVisibility(View.GONE);
		} else {
			// INVISIBLE hides the grade area but keeps its space, and ll14 shows the description
			// area used on publish.
			foodId = 44;
			ll13.setVisibility(View.INVISIBLE);
			ll14.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Writes all fifteen bean fields back into the views, including fields in hidden rows.
	 */
	private void show(RankBean rankbean) {
		sf.setText(rankbean.getSf());
		bwsl.setText(rankbean.getBwsl());
		rz.setText(rankbean.getRz());
		zz.setText(rankbean.getZz());
		mb.setText(rankbean.getMb());
		szqw.setText(rankbean.getSzqw());
		crude_ash.setText(rankbean.getCrude_ash());
		crude_protein.setText(rankbean.getCrude_protein());
		crude_fiber.setText(rankbean.getCrude_fiber());
		urea_enzyme_activity.setText(rankbean.getUrea_enzyme_activity());
		urea_enzyme_activity_back.setText(rankbean
				.getUrea_enzyme_activity_back());
		protein_solubility_back.setText(rankbean.getProtein_solubility_back());
		protein_solubility.setText(rankbean.getProtein_solubility());
		is_powder.setText(rankbean.getIs_powder());
		now_state.setText(rankbean.getNow_state());

	}

	@Override
	public void onClick(View v) {
		// Clears the highlight on every click, including return and publish. The grade cases below
		// then re-highlight the tapped button.
		deleteBackground();
		switch (v.getId()) {
		case R.id.alter_return:
			// Removes every sticky event on the default bus before closing, not only those from
			// this screen.
			EventBus.getDefault().removeAllStickyEvents();
			finish();
			break;
		case R.id.newrank_publish:
			// Publish first copies each trimmed field into rankbean, whichever food is shown.
			rankbean.setSf(sf.getText().toString().trim());
			rankbean.setBwsl(bwsl.getText().toString().trim());
			rankbean.setRz(rz.getText().toString().trim());
			rankbean.setZz(zz.getText().toString().trim());
			rankbean.setMb(mb.getText().toString().trim());
			rankbean.setSzqw(szqw.getText().toString().trim());
			rankbean.setCrude_ash(crude_ash.getText().toString().trim());
			rankbean.setCrude_protein(crude_protein.getText().toString().trim());
			rankbean.setCrude_fiber(crude_fiber.getText().toString().trim());
			rankbean.setUrea_enzyme_activity(urea_enzyme_activity.getText()
					.toString().trim());
			rankbean.setUrea_enzyme_activity_back(urea_enzyme_activity_back
					.getText().toString().trim());
			rankbean.setProtein_solubility(protein_solubility.getText()
					.toString().trim());
			rankbean.setProtein_solubility_back(protein_solubility_back
					.getText().toString().trim());
			rankbean.setIs_powder(is_powder.getText().toString().trim());
			rankbean.setNow_state(now_state.getText().toString().trim());
			// A graded food publishes only when a grade is held (index not -1). foodId
			// 44 (food with no grade table) publishes the description instead.
			if (index != -1 || foodId == 44) {
				// Graded foods send the grade index as a string. For example index 3 is sent as
				// "3" with the short label "三等粮".
				if (foodId != 44) {
					MsgBean mb = new MsgBean(entermsg, rank, index + "");
					mb.setRankBean(rankbean);
					EventBus.getDefault().postSticky(mb);
				} else {
					// For foodId 44 the description replaces rank and becomes the message text.
					rank = miaosu.getText().toString().trim();
					if (rank.isEmpty()) {
						VelviZoUtil.getToast(context, "不能发布空消息，请填写信息");
						// Leaves the switch before finish, so the screen stays open for the user
						// to type a description.
						break;
					} else {
						MsgBean mb = new MsgBean(entermsg, rank, "-1"); // 没有品质等级时发布描述
						EventBus.getDefault().postSticky(mb);
					}
				}
				// Reached only after a post, so the screen closes only when something was
				// published.
				finish();
			} else {
				VelviZoUtil.getToast(context, "请选择等级");
			}
			break;
		// 等外 is hidden for bran and soybean meal, so this preset is reached only for corn or when
		// the grade area shows for other foods.
		case R.id.rank_no:
			rank = "等外粮";
			index = 0;
			no.setTextColor(Color.parseColor("#56ccc8"));
			no.setBackgroundResource(R.drawable.rankbackground);
			// Same six-value preset form as the corn grades. Only the third value differs across
			// grades: 720, 685, 650, 620, 590 for grades 1 to 5 and 500 here.
			rankbean.setRankbean("14", "2", "500", "1", "2", "正常");
			show(rankbean);
			break;
		case R.id.rank_no1:
			index = 1;
			rank = "一等粮";
			no1.setTextColor(Color.parseColor("#56ccc8"));
			no1.setBackgroundResource(R.drawable.rankbackground);
			// The preset depends on foodId. For foodId 44 none is loaded and show writes back
			// whatever rankbean holds.
			if (foodId == 11) {
				rankbean.setRankbean("14", "2", "720", "1", "2", "正常");
			} else if (foodId == 33) {
				// Soybean meal presets set eight values and bran presets set six. The trailing
				// values are empty strings.
				rankbean.setDoubo("12", "14", "7", "7", "", "", "", "");
			} else if (foodId == 22) {
				rankbean.setFupi("14", "15", "5.9", "8.9", "", "");
			}
			show(rankbean);
			break;
		case R.id.rank_no2:
			rank = "二等粮";
			index = 2;
			no2.setTextColor(Color.parseColor("#56ccc8"));
			no2.setBackgroundResource(R.drawable.rankbackground);
			if (foodId == 11) {
				rankbean.setRankbean("14", "2", "685", "1", "2", "正常");
			} else if (foodId == 33) {
				rankbean.setDoubo("13", "14", "7", "7", "", "", "", "");
			} else if (foodId == 22) {
				rankbean.setFupi("14", "13", "5.9", "9.9", "", "");
			}
			show(rankbean);
			break;
		case R.id.rank_no3:
			rank = "三等粮";
			index = 3;
			no3.setTextColor(Color.parseColor("#56ccc8"));
			no3.setBackgroundResource(R.drawable.rankbackground);
			// No soybean meal preset here, since screenItem hides this button for foodId 33.
			if (foodId == 11) {
				rankbean.setRankbean("14", "2", "650", "1", "2", "正常");
			} else if (foodId == 22) {
				rankbean.setFupi("14", "11", "5.9", "10.9", "", "");
			}
			show(rankbean);
			break;
		case R.id.rank_no4:
			rank = "四等粮";
			index = 4;
			no4.setTextColor(Color.parseColor("#56ccc8"));
			no4.setBackgroundResource(R.drawable.rankbackground);
			// No foodId check, since grades 4 and 5 are hidden for bran and soybean meal.
			rankbean.setRankbean("14", "2", "620", "1", "2", "正常");
			show(rankbean);
			break;
		case R.id.rank_no5:
			rank = "五等粮";
			index = 5;
			no5.setTextColor(Color.parseColor("#56ccc8"));
			no5.setBackgroundResource(R.drawable.rankbackground);
			rankbean.setRankbean("14", "2", "590", "1", "2", "正常");
			show(rankbean);
			break;
		}
	}

	/**
	 * Found by EventBus through its onEvent name. MsgBean ids other than the two matched here are
	 * ignored.
	 */
	public void onEvent(MsgBean msg) {
		if ("是否含粉".equals(msg.getId())) {
			is_powder.setTextColor(Color.parseColor("#56ccc8"));
			is_powder.setText(msg.getMsg());
		} else if ("麸皮片状".equals(msg.getId())) {
			now_state.setTextColor(Color.parseColor("#56ccc8"));
			now_state.setText(msg.getMsg());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Registration ends here and is renewed in onRestart.
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Registering as sticky again on return delivers the latest sticky MsgBean. A value posted
		// while this screen was stopped reaches onEvent this way.
		EventBus.getDefault().registerSticky(this);
	}

	/**
	 * Resets all six grade buttons to no background and grey text before a click applies its own
	 * highlight.
	 */
	private void deleteBackground() {
		no1.setBackgroundResource(0);
		no1.setTextColor(Color.parseColor("#333333"));
		no2.setBackgroundResource(0);
		no2.setTextColor(Color.parseColor("#333333"));
		no3.setBackgroundResource(0);
		no3.setTextColor(Color.parseColor("#333333"));
		no4.setBackgroundResource(0);
		no4.setTextColor(Color.parseColor("#333333"));
		no5.setBackgroundResource(0);
		no5.setTextColor(Color.parseColor("#333333"));
		no.setBackgroundResource(0);
		no.setTextColor(Color.parseColor("#333333"));
	}

}
