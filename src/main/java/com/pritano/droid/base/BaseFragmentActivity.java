package com.pritano.droid.base;

import android.os.Bundle;

/**
 * BaseActivity for pages that host support fragments: the same fields and steps, with an
 * initData that takes no state. Being a BaseActivity too, fragments may cast their host to it.
 */
public abstract class BaseFragmentActivity extends BaseActivity {

	@Override
	protected void initData(Bundle savedInstanceState) {
		initData();
	}

	// 初始化数据
	protected abstract void initData();

}
