package com.velvizo.xiangceutil;

import java.util.List;

/**
 * One album (folder) of the device's pictures.
 */
public class ImageBucket {

	public String bucketName;
	public List<ImageItem> imageList;
}
