package com.velvizo.bean;

import java.util.List;

/**
 * The pictures left after viewing them (Pv_imageview), posted on EventBus under the id "图片".
 */
public class ImageBean {

	private String id;
	private List<String> list;

	public ImageBean(String id, List<String> list) {
		this.id = id;
		this.list = list;
	}

	public String getId() {
		return id;
	}

	public List<String> getList() {
		return list;
	}
}
