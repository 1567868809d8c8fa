/*
 * Callback with no arguments, fired on a post click.
 */
package com.pritano.droid.home;

/**
 * 时间线点击回调接口
 * 
 */
public interface OnPostClickListener {
	
	void onPostClick();
}
