package com.pritano.droid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabHost;

/**
 * The tab host type MineFragment keeps a field of.
 */
public class MyTabHost extends TabHost {

	public MyTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
