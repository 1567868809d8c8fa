/*
 * Base for fragments: onCreateView fills the shared context, application and screen-size fields
 * and the inflated rootView, then runs the subclass hooks initView, initData and initListener in
 * that order, so each hook can rely on the one before it. A network observer, if one is set, is
 * registered with the application only between onResume and onPause.
 */
package com.pritano.droid.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Observer;

/**
 * 所有fragment的基类：在onCreateView中加载getResouceId()的布局到rootView，然后按顺序调用
 * initView, initData, initListener。
 */
public abstract class BaseFragment extends Fragment {

	// 一些UI上的数据
	public int screenWidth;
	public int screenHeight;

	public Context context;

	public BaseApplication application;

	protected View rootView;

	// 监听网络状况的observer
	private Observer networkObserver = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		application = (BaseApplication) getActivity().getApplication();

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself; subclasses look up their views through rootView inside initView.
		rootView = inflater.inflate(getResouceId(), container, false);
		initView();
		initData(savedInstanceState);
		initListener();
		return rootView;
	}

	// 得到本页面的layout id
	protected abstract int getResouceId();

	// 初始化view对象
	protected abstract void initView();

	// 初始化数据
	protected abstract void initData(Bundle savedInstanceState);

	// 为view对象初始化监听器
	protected abstract void initListener();

	@Override
	public void onResume() {
		super.onResume();
		// The observer given to setNetworkObserver is registered only while the fragment is
		// resumed and is removed again in onPause.
		if (networkObserver != null) {
			application.addNetworkObserver(networkObserver);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (networkObserver != null) {
			application.deleteNetworkObserver(networkObserver);
		}
	}

	/**
	 * Takes effect at the next onResume; onPause removes whichever observer is held at that
	 * moment.
	 */
	public void setNetworkObserver(Observer observer) {
		this.networkObserver = observer;
	}

}
