/*
 * Wraps a list of UpLoadImg entries; the getter returns the stored list itself, and it is null
 * until set.
 */
package com.velvizo.bean;

import java.util.List;

public class UpLoadImgBean {

	private List<UpLoadImg> files;

	public List<UpLoadImg> getFiles() {
		return files;
	}

	public void setFiles(List<UpLoadImg> files) {
		this.files = files;
	}
}
