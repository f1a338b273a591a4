/*
 * Gives subclasses a two-step setup: onCreateView makes the loading dialog and returns the view
 * built by initView, and initData runs later, once the host activity exists.
 */
package com.velvizo.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.velvizo.utils.VelviZoUtil;

/**
 * Base of the app's fragments: initView() builds the view, initData() fills it once the
 * activity is there.
 */
public abstract class BaseFragment extends Fragment {

	public View view;
	public Gson gson = new Gson();
	public Dialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Created before initView so a subclass can already use dialog while building its view.
		dialog = VelviZoUtil.createLoadingDialog(getActivity());
		view = initView();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// initData waits until here, so it can rely on both the built view and an attached
		// activity.
		super.onActivityCreated(savedInstanceState);
		initData();
	}

	public abstract View initView();

	public void initData() {
	}
}
