package com.velvizo.xiangceutil;

import java.io.Serializable;

/**
 * One picture of the device's media store: its id and the path of its file.
 */
public class ImageItem implements Serializable {

	public String imageId;
	public String imagePath;
}
