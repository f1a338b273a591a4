/*
 * Fragment subclass whose initView returns null and whose initData does nothing.
 */
package com.velvizo.fragment;

import android.view.View;

import com.velvizo.activity.BaseFragment;

public class KehuFragment extends BaseFragment{
    @Override
    public View initView() {
        return null;
    }

    @Override
    public void initData() {

    }
}
