/*
 * Loads the picture whose path comes as extra "bitmap", reduced by BitmapCache and passed through
 * VelviZoUtil.rotaingImage, and shows it; confirming cuts out the centred square, limits it to
 * MAX_SIZE and hands it back both as JPEG bytes and as the path of a saved file.
 */
package com.velvizo.xiangceutil;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.velvizo.R;
import com.velvizo.activity.BaseActivity;
import com.velvizo.utils.FileUtils;
import com.velvizo.utils.VelviZoUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Crops the picture whose path comes as "bitmap" to the square in its middle. "使用" returns the
 * square as JPEG bytes ("bitmap") and the path of the file it was saved to ("imgpath").
 */
public class ClipImageActivity extends BaseActivity implements View.OnClickListener {

	/** The longest side of the cropped picture. */
	private static final int MAX_SIZE = 500;

	private ImageView iv_clip;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_clip_image);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		super.initView();
		iv_clip = (ImageView) findViewById(R.id.iv_clip);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
		findViewById(R.id.tv_ok).setOnClickListener(this);
	}

	@Override
	public void init() {
		super.init();
		String path = getIntent().getStringExtra("bitmap");
		// Any failure, such as a missing file or one that does not decode, ends in the toast and
		// finish, so the screen closes instead of showing nothing.
		try {
			bitmap = BitmapCache.revitionBigImageSize(path);
			bitmap = VelviZoUtil.rotaingImage(bitmap, VelviZoUtil.readPictureDegree(path));
		} catch (Exception e) {
			bitmap = null;
		}
		if (bitmap == null) {
			VelviZoUtil.getToast(context, "此图片不存在，请重新选择");
			finish();
			return;
		}
		iv_clip.setImageBitmap(bitmap);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_ok:
			int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
			// A square of the shorter side, centred: an 800x600 picture gives side 600 at x 100, y
			// 0, which is then scaled to 500x500.
			Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
					(bitmap.getHeight() - side) / 2, side, side);
			if (side > MAX_SIZE) {
				square = Bitmap.createScaledBitmap(square, MAX_SIZE, MAX_SIZE, true);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			square.compress(Bitmap.CompressFormat.JPEG, 90, out);
			Intent intent = new Intent();
			intent.putExtra("bitmap", out.toByteArray());
			// If saving fails, the result still carries the bytes, only without "imgpath".
			try {
				File file = new FileUtils().saveFile("clip_" + System.currentTimeMillis() + ".jpg", square);
				intent.putExtra("imgpath", file.getAbsolutePath());
			} catch (Exception e) {
				e.printStackTrace();
			}
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.tv_cancel:
			finish();
			break;
		}
	}
}
