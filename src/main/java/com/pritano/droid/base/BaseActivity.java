/*
 * Base class for the app's activities. onCreate hides the title bar, stores the context, the
 * application and the screen size in pixels, then sets the subclass's layout and calls initView,
 * initData and initListener in that order. Every showToast overload ends in one private method
 * that shows a centred custom toast, then cancels it a second later and re-enables an optional
 * view.
 */
package com.pritano.droid.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.pritano.droid.R;

/**
 * 所有activity的基类，继承自FragmentActivity:
 * <p>
 * 1.提供一些基础的系统变量，screenWidth, screenHeight等
 * <p>
 * 2.按顺序调用initView, initData, initListener
 * <p>
 * 3.显示Toast
 */
public abstract class BaseActivity extends FragmentActivity {

	// 一些UI上的数据
	public int screenWidth;
	public int screenHeight;

	// 当前上下文
	public Context context;

	public BaseApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView below, since Android refuses window features once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.context = this;
		// This cast throws unless the running Application is a BaseApplication.
		this.application = (BaseApplication) getApplication();

		// 获取手机系统参数
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		// Views exist before data and listeners use them.
		setContentView(getResouceId());
		initView();
		initData(savedInstanceState);
		initListener();
	}

	// 得到本页面的layout id
	protected abstract int getResouceId();

	// 初始化view对象
	protected abstract void initView();

	// 初始化数据
	protected abstract void initData(Bundle savedInstanceState);

	// 为view对象初始化监听器
	protected abstract void initListener();

	public BaseApplication getBaseApplication() {
		return application;
	}

	/*
	 * 显示Toast，用于消息显示。
	 */
	public void showToast(int content) {
		// content is a string resource id, resolved through getString.
		showToast(getString(content), null);
	}

	/*
	 * 显示Toast，toast消失时view重新可用。
	 */
	public void showToast(int content, View viewToEnable) {
		showToast(getString(content), viewToEnable);
	}

	public void showToast(String content) {
		showToast(content, null);
	}

	private void showToast(CharSequence content, final View viewToEnable) {
		View toastView = getLayoutInflater().inflate(R.layout.toast, null);
		TextView tv = (TextView) toastView.findViewById(R.id.message);
		tv.setText(content);
		final Toast toast = new Toast(this);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(toastView);
		toast.show();
		// After 1000 ms on the main thread the toast is cancelled, shorter than LENGTH_SHORT, and
		// only then is viewToEnable turned back on.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				toast.cancel();
				if (viewToEnable != null) {
					viewToEnable.setEnabled(true);
				}
			}
		}, 1000);
	}

}
