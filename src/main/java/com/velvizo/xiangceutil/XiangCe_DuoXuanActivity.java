/*
 * Multi-select grid for one album bucket. Toggled paths are stored in the static
 * XiangCeActivity1.superImage list rather than in this activity. The total is capped at 9,
 * counting isSize images the caller already holds. The done button returns a copy of the selection
 * as "tupian" with result 15, then clears the shared list. The button label shows the running
 * count out of 9 after every tap.
 */
package com.velvizo.xiangceutil;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.velvizo.R;
import com.velvizo.activity.BaseActivity;
import com.velvizo.view.MyTitleView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class XiangCe_DuoXuanActivity extends BaseActivity {

	public static final String EXTRA_IMAGE_LIST = "imagelist";

	private Context context;

	/** 头部returnView */
	private ImageView returnView;

	/** 标题duoxuanText */
	private Button duoxuanText;

	List<ImageItem> dataList;
	GridView gridView;
	XiangCe_DuoXuanAdapter adapter;// 自定义的适配器
	AlbumHelper helper;

	/**
	 * isSize comes from the "size" extra and defaults to 0.
	 */
	private int flag, isSize;

	/** 标题titleView */
	private MyTitleView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_xiangce_duoxuan);
		context = this;
		super.onCreate(savedInstanceState);

	}

	@Override
	public void initView() {
		super.initView();

		gridView = (GridView) findViewById(R.id.duoxuan_gridview);
		// A transparent selector hides the grid's built-in tap highlight.
		gridView.setSelector(new ColorDrawable(0));
		returnView = (ImageView) findViewById(R.id.duoxuan_return);
		duoxuanText = (Button) findViewById(R.id.duoxuan_text);

		returnView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		duoxuanText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = getIntent();
				// The list is copied because the shared one is cleared right after, and the result
				// must keep the paths.
				intent.putStringArrayListExtra("tupian", new ArrayList<String>(XiangCeActivity1.superImage));
				setResult(15, intent);
				finish();
				// finish only schedules teardown, so this clear still runs and resets the
				// selection for the next session.
				XiangCeActivity1.superImage.clear();

			}
		});

	}

	@Override
	public void init() {
		super.init();
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());

		dataList = (List<ImageItem>) getIntent().getSerializableExtra(EXTRA_IMAGE_LIST);
		flag = getIntent().getIntExtra("flag", 0);
		isSize = getIntent().getIntExtra("size",0);
		// The int sum is computed before string concatenation: 2 selected with isSize 3 gives
		// "5/9完成".
		duoxuanText.setText(XiangCeActivity1.superImage.size() + isSize + "/9完成");

		// The adapter also gets isSize and the done button.
		adapter = new XiangCe_DuoXuanAdapter(this, dataList,isSize,duoxuanText);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				ImageItem item = dataList.get(position);

				// Tapping a selected path removes it. An unselected path is added only while the
				// count is below 9 - isSize: with isSize 7, at most 2 can be added, and with
				// isSize 9 or more, none.
				if (XiangCeActivity1.superImage.contains(item.imagePath)) {
					XiangCeActivity1.superImage.remove(item.imagePath);
				} else if (XiangCeActivity1.superImage.size() < (9-isSize)) {
					XiangCeActivity1.superImage.add(item.imagePath);
				}

				// The grid is redrawn so each cell reflects the updated shared selection.
				adapter.notifyDataSetChanged();
				duoxuanText.setText(XiangCeActivity1.superImage.size() + isSize + "/9完成");
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			if (requestCode == 2) {
				// If a request-2 result carries bytes, they are relayed as result 20; without
				// bytes, the screen finishes with no result.
				byte[] b = data.getByteArrayExtra("bitmap");
				if (b != null) {
					Intent intent = getIntent();
					intent.putExtra("bitmap", b);
					setResult(20, intent);
					finish();
				} else {
					finish();
				}
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause for Umeng session tracking.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
