package com.velvizo.pengyouq;

import java.util.List;

/**
 * One page of food-circle posts, the content of FoodCircle/selectFoodCircle.
 */
public class Lybean {

	private List<LiangyouBean> list;

	public List<LiangyouBean> getList() {
		return list;
	}
}
