/*
 * Holds a single integer, editOrderNum, behind a plain getter and setter.
 */
package com.velvizo.an;

public class CuanCanBean {
	private int editOrderNum;

	public int getEditOrderNum() {
		return editOrderNum;
	}

	public void setEditOrderNum(int editOrderNum) {
		this.editOrderNum = editOrderNum;
	}
	
}
