package com.velvizo.bean;

/**
 * 待验证的同事：用户信息，cust_state 为验证状态（0/6 待指正，1 已通过，2 已拒绝）。
 */
public class TongShi extends User {
}
