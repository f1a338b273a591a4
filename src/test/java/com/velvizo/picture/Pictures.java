package com.velvizo.picture;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Shared by the picture tests: picture files as a camera or the device would leave them, and
 * handing a screen's result back to the screen that started it.
 */
final class Pictures {

	private Pictures() {
	}

	/** A w x h JPEG's bytes. */
	static byte[] jpeg(int w, int h) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", out);
		return out.toByteArray();
	}

	/** A w x h JPEG on the SD card, at the relative path given. */
	static String file(String path, int w, int h) throws IOException {
		File file = new File(Environment.getExternalStorageDirectory(), path);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(jpeg(w, h));
		out.close();
		return file.getAbsolutePath();
	}

	/** Hands the finished child's result to the parent, as for the request that started it. */
	static void passBack(Activity parent, Intent started, Activity child) {
		shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}
}
