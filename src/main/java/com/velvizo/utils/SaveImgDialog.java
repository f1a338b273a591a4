/*
 * Save loads url through the shared ImageLoader and writes the bitmap with FileUtils.saveFile,
 * then shows a toast with either the saved path or "保存失败". Cancel only closes the dialog.
 */
package com.velvizo.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.velvizo.R;

import java.io.File;

/**
 * Offers to save the picture at url into the app's folder on the SD card, as name.jpg.
 */
public class SaveImgDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private String url;
	private String name;

	public SaveImgDialog(Context context, String url, String name) {
		super(context);
		this.context = context;
		this.url = url;
		this.name = name;
		setContentView(R.layout.dialog_save_img);
		findViewById(R.id.tv_save).setOnClickListener(this);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dismissed first for both buttons; the load goes on after the dialog is gone, so the
		// toasts use the stored context.
		dismiss();
		if (v.getId() != R.id.tv_save) {
			return;
		}
		ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				try {
					// The FileUtils constructor creates the folder, and FileOutputStream replaces
					// any existing name.jpg.
					File file = new FileUtils().saveFile(name + ".jpg", loadedImage);
					VelviZoUtil.getToast(context, "图片已保存至" + file.getAbsolutePath());
				} catch (Exception e) {
					VelviZoUtil.getToast(context, "保存失败");
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// A failed load shows the same message as a failed write.
				VelviZoUtil.getToast(context, "保存失败");
			}
		});
	}
}
