package com.velvizo.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's folder on the SD card, where taken, cropped and saved pictures are written.
 */
public class FileUtils {

	private String SDPATH;

	public FileUtils() {
		SDPATH = Environment.getExternalStorageDirectory() + "/velvizo/";
		new File(SDPATH).mkdirs();
	}

	public String getSDPATH() {
		return SDPATH;
	}

	/** Writes the bitmap as a JPEG named fileName into the app's folder. */
	public File saveFile(String fileName, Bitmap bitmap) throws IOException {
		File file = new File(SDPATH, fileName);
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} finally {
			out.close();
		}
		return file;
	}
}
