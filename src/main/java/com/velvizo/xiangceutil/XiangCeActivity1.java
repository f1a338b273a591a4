/*
 * Album picker entry screen: loads image buckets through AlbumHelper, shows them in a grid, and
 * opens a single-pick or multi-pick screen depending on the "isSigle" extra. Results from those
 * screens are forwarded to this screen's caller through setResult, with the same payload keys. The
 * static superImage list is the shared multi-selection, which XiangCe_DuoXuanActivity adds to and
 * removes from, and it is cleared here in onDestroy. init uses gridView, which initView assigns,
 * so initView must run first.
 */
package com.velvizo.xiangceutil;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.velvizo.R;
import com.velvizo.activity.BaseActivity;
import com.velvizo.utils.StringUtils;
import com.velvizo.view.MyTitleView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class XiangCeActivity1 extends BaseActivity implements View.OnClickListener {

	/**
	 * Shared selection of image paths, which lives across activities; it is emptied both in
	 * onDestroy and by the multi-pick done button.
	 */
	public static List<String> superImage = new ArrayList<String>();
	public static final String EXTRA_IMAGE_LIST = "imagelist";
	/**
	 * Static bitmap decoded from a drawable each time init runs, replacing any earlier one.
	 */
	public static Bitmap bimap;

	List<ImageBucket> dataList;
	GridView gridView;
	ImageBucketAdapter adapter;// 自定义的适配器
	AlbumHelper helper;

	private MyTitleView titleView;
	/**
	 * Mode from the caller: 0 opens single pick (request 3), 1 opens single pick then crop
	 * (request 2), 3 opens multi pick (request 4); any other value ignores taps.
	 */
	private int isSigle = 0;
	/**
	 * isSize is the count of images the caller already has, passed on to multi pick so it can cap
	 * the total.
	 */
	private int maxNum, isSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate because findViewById in initView returns null
		// until a layout exists.
		setContentView(R.layout.activity_xiangceactivity1);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		super.initView();
		titleView = (MyTitleView) findViewById(R.id.titleview);
		titleView.getTv_title().setText("相册");
		gridView = (GridView) findViewById(R.id.gridview);

		titleView.getBack().setOnClickListener(this);
	}

	@Override
	public void init() {
		super.init();
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		Log.e("拿取图片：", "" + helper);
		// Missing extras default to 0, so the default mode is single pick returning a path.
		isSigle = getIntent().getIntExtra("isSigle", 0);
		maxNum = getIntent().getIntExtra("maxNum", 0);
		isSize = getIntent().getIntExtra("size", 0);

		dataList = helper.getImagesBucketList(true);

		Log.e("相册图片;", "" + dataList);

		bimap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused);

		adapter = new ImageBucketAdapter(this,dataList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (isSigle == 0) {
					Intent intent = new Intent(XiangCeActivity1.this, XiangCe_DanXuanActivity.class);
					// The bucket's image list travels as a Serializable extra, which the child
					// screen reads back under EXTRA_IMAGE_LIST.
					intent.putExtra(EXTRA_IMAGE_LIST, (Serializable) dataList.get(position).imageList);
					intent.putExtra("flag", isSigle);
					startActivityForResult(intent, 3);
				} else if (isSigle == 1) {
					Intent intent = new Intent(XiangCeActivity1.this, XiangCe_DanXuanActivity.class);
					intent.putExtra(EXTRA_IMAGE_LIST, (Serializable) dataList.get(position).imageList);
					intent.putExtra("flag", isSigle);
					startActivityForResult(intent, 2);

				} else if (isSigle == 3) {
					Intent intent = new Intent(XiangCeActivity1.this, XiangCe_DuoXuanActivity.class);
					intent.putExtra(EXTRA_IMAGE_LIST, (Serializable) dataList.get(position).imageList);
					intent.putExtra("flag", isSigle);
					intent.putExtra("size", isSize);
					startActivityForResult(intent, 4);
				}

			}
		});
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing here keeps a later picker session from starting with old selections.
		superImage.clear();

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Finishing without setResult, when a child returns an empty path, null bytes or a null list,
	 * makes the caller see RESULT_CANCELED.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 1 && resultCode == 10) {
			finish();
		}
		// Result 20 is what XiangCe_DanXuanActivity sends after cropping; the bytes are forwarded
		// as result 10.
		if (requestCode == 2 && resultCode == 20) {
			byte[] b = data.getByteArrayExtra("bitmap");
			if (b != null) {
				// The launching intent is reused as the result, so the caller's original extras
				// come back alongside the new payload.
				Intent intent = getIntent();
				intent.putExtra("bitmap", b);
				setResult(10, intent);
				finish();
			} else {
				finish();
			}
		}
		if (requestCode == 3 && resultCode == 10) {
			String path = data.getStringExtra("imagePath");
			if (!StringUtils.isEmpty(path)) {
				Intent intent = getIntent();
				intent.putExtra("imagePath", path);
				setResult(10, intent);
				finish();
			} else {
				finish();
			}
		}
		if (requestCode == 4 && resultCode == 10) {
			String path = data.getStringExtra("imagePath");
			if (!StringUtils.isEmpty(path)) {
				Intent intent = getIntent();
				intent.putExtra("imagePath", path);
				setResult(10, intent);
				finish();
			} else {
				finish();
			}
		}
		// Result 15 carries the multi-pick path list under "tupian", which is forwarded unchanged
		// with the same code.
		if (requestCode == 4 && resultCode == 15) {
			ArrayList<String> list = data.getStringArrayListExtra("tupian");
			if (list != null) {
				Intent intent = getIntent();
				intent.putStringArrayListExtra("tupian", list);
				setResult(15, intent);
				finish();
			} else {
				finish();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics session tracking needs onResume and onPause calls in pairs.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
