/*
 * Stand-in for the Hyphenate chat client's PathUtil (a chat service, see EMClient): the folders
 * where the signed-in user's chat files (pictures, voice, video, files) are kept.
 */
package com.hyphenate.util;

import android.content.Context;

import java.io.File;

public class PathUtil {

	private static final PathUtil INSTANCE = new PathUtil();

	private File base = new File(System.getProperty("java.io.tmpdir"), "chat");

	public static PathUtil getInstance() {
		return INSTANCE;
	}

	/** Puts the folders under the app's files, one set per user. */
	public void initDirs(String appKey, String userName, Context context) {
		base = new File(context.getFilesDir(), "chat/" + userName);
	}

	private File dir(String name) {
		File dir = new File(base, name);
		dir.mkdirs();
		return dir;
	}

	public File getImagePath() {
		return dir("image");
	}

	public File getVoicePath() {
		return dir("voice");
	}

	public File getVideoPath() {
		return dir("video");
	}

	public File getFilePath() {
		return dir("file");
	}
}
