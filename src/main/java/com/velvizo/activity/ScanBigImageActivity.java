/*
 * Shows one image full screen from the URL in the "imageUrl" extra, loading it through the shared
 * ImageLoader into a zoomable photo view. The screen closes on a tap, or at once when no URL is
 * given. Resume and pause are reported to MobclickAgent analytics.
 */
package com.velvizo.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.hyphenate.easeui.widget.photoview.EasePhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.velvizo.R;
import com.velvizo.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

public class ScanBigImageActivity extends BaseActivity {

	private EasePhotoView photoview;
	private DisplayImageOptions options;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_scan_bigimage);
		super.onCreate(savedInstanceState);

	}
	@Override
	public void init() {
		super.init();
		
		photoview = (EasePhotoView) findViewById(R.id.photoview);
		// The same drawable is shown while loading, for an empty URI and when loading fails.
		options = getImageOptions(R.drawable.register_touxiang);
		
		String imageUrl = getIntent().getStringExtra("imageUrl");
		if (StringUtils.isEmpty(imageUrl)) {
			finish();
		} else {
			// Removes every "small_" occurrence to request the full-size file, so "small_a.jpg"
			// becomes "a.jpg".
			if (imageUrl.contains("small_")) {
				imageUrl = imageUrl.replace("small_", "");
			}
			ImageLoader.getInstance().displayImage(imageUrl, photoview,
					options);
			photoview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}
	private DisplayImageOptions getImageOptions(int res) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(res) // 默认加载图片
				.showImageForEmptyUri(res) // url为空时显示的图片
				.cacheOnDisc(true) // 是否缓存到硬盘
				.showImageOnFail(res) // 加载失败时显示的图片
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.NONE) // 缩放类型
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565) // 色彩模式
				.build();
		return options;
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
