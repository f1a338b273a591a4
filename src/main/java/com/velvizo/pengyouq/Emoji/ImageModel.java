/*
 * Plain holder pairing a position flag, an icon drawable and a selection state.
 */
package com.velvizo.pengyouq.Emoji;

import android.graphics.drawable.Drawable;

public class ImageModel {

	public String flag = null; //图片位置
	public Drawable icon = null;  //图标
	public boolean isSelected = false; //是否选择 
	
}
