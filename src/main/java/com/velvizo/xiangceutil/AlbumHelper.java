/*
 * Queries the media store for all external pictures, newest first, groups the rows into albums by
 * bucket id, and keeps the result for later calls. getHelper hands out one shared instance, and
 * init must have given it a ContentResolver before the first read.
 */
package com.velvizo.xiangceutil;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's pictures from the media store and groups them by album, newest first.
 */
public class AlbumHelper {

	private static AlbumHelper instance;
	private ContentResolver cr;
	private List<ImageBucket> bucketList;

	private AlbumHelper() {
	}

	public static synchronized AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		cr = context.getContentResolver();
	}

	/** The albums; refresh reads the media store again instead of the last list. */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (bucketList != null && !refresh) {
			return bucketList;
		}
		// LinkedHashMap keeps albums in order of first appearance, so the album holding the newest
		// picture comes first and each album's list starts with its own newest picture.
		Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves the map empty, and that empty list is kept and returned.
		if (cur != null) {
			try {
				while (cur.moveToNext()) {
					String bucketId = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
					ImageBucket bucket = buckets.get(bucketId);
					// An album is only created together with its first picture, so no album's list
					// is empty.
					if (bucket == null) {
						bucket = new ImageBucket();
						bucket.bucketName = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
						bucket.imageList = new ArrayList<ImageItem>();
						buckets.put(bucketId, bucket);
					}
					ImageItem item = new ImageItem();
					item.imageId = cur.getString(cur.getColumnIndex(MediaStore.Images.Media._ID));
					item.imagePath = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.DATA));
					bucket.imageList.add(item);
				}
			} finally {
				cur.close();
			}
		}
		bucketList = new ArrayList<ImageBucket>(buckets.values());
		return bucketList;
	}
}
