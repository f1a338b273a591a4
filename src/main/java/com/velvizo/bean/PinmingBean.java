package com.velvizo.bean;

/**
 * A trade name (品名) with its id, as the trade-name list replies it: the same record as PinZhongBean.
 */
public class PinmingBean extends PinZhongBean {
}
