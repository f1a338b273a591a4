package com.velvizo.xiangceutil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;

/**
 * Decoding of large pictures at a reduced size, so that several fit in memory.
 */
public class BitmapCache {

	/** The picture at path, halved until neither side exceeds 1000 pixels. */
	public static Bitmap revitionBigImageSize(String path) throws IOException {
		if (!new File(path).isFile()) {
			throw new IOException("no file " + path);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			throw new IOException("not a picture: " + path);
		}
		int sample = 1;
		while ((options.outWidth / sample) > 1000 || (options.outHeight / sample) > 1000) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
