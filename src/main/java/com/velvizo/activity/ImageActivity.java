/*
 * Shows one image full screen and hands the caller back an index when the button is pressed.
 * initView reads the "image" URL and "index" extras from the launching intent, loads the image
 * into the zoomable photo view through the shared ImageLoader, and keeps the index. The button's
 * click returns that index.
 */
package com.velvizo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.hyphenate.easeui.widget.photoview.EasePhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.velvizo.R;

/**
 * 显示单张图片的界面
 * 
 */
public class ImageActivity extends BaseActivity implements View.OnClickListener {
	private Button btn;
	private EasePhotoView photoView;
	private ImageView iv;

	private Bitmap bitmap;
	private DisplayImageOptions options;
	private String url;
	private Intent intent;
	private int imageIndex;

	@Override
	public void init() {
		super.init();
	}

	@Override
	public void initView() {
		super.initView();
		setContentView(R.layout.imageactivity);
		// The same resource id is used for the loading, empty-URI and failure placeholders, and
		// ImageScaleType.NONE decodes the image without downscaling.
		options = this.getImageOptions(0);
		photoView = (EasePhotoView) findViewById(R.id.img_iv);
		photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		btn = (Button)findViewById(R.id.img_btn);

		intent = this.getIntent();
        if (intent != null) {
            url = intent.getStringExtra("image");
            // Removes every "small_" from the URL before loading, so "a/small_x.jpg" loads
            // "a/x.jpg".
            url=url.replace("small_","");
            ImageLoader.getInstance().displayImage(url, photoView,options);
            imageIndex=intent.getIntExtra("index",0);
        }
        btn.setOnClickListener(this);
	}
	/**
	 * Builds options with memory and disk caching and EXIF orientation handling.
	 */
	private DisplayImageOptions getImageOptions(int imageResId) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()

		.showImageOnLoading(imageResId) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(imageResId) // 设置图片Uri为空或是错误的时候显示的图片
				.cacheOnDisc(true).showImageOnFail(imageResId) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true).imageScaleType(ImageScaleType.NONE)
				.cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565) // 设置为RGB565比起默认的ARGB_8888要节省一半的内存
				.build();

		return options;
	}
	@Override
	public void onClick(View v) {
		// Reuses the launching intent and writes back the index it was given, unchanged. The
		// caller reads it along with result code 10.
		intent.putExtra("index",imageIndex);
        setResult(10,intent);
        finish();
	}

}
