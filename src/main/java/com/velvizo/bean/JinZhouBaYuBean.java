package com.velvizo.bean;

import com.velvizo.an.HuaBeiBean;

/**
 * A company row of a price list: HuaBeiBean under the name the customer-price screens use.
 */
public class JinZhouBaYuBean extends HuaBeiBean {
}
