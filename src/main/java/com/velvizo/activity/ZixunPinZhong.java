/*
 * Callback contract for passing a selected tradename id as a string.
 */
package com.velvizo.activity;

/**
 * 资讯列表品种
 *
 */
public interface ZixunPinZhong {

    public void setPinZhong(String pinId);
}
