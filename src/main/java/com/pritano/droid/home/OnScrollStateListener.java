/*
 * Callbacks for scroll events: reaching the bottom, scrolling up, and stopping.
 */
package com.pritano.droid.home;

/**
 * 时间线滚动监听接口
 * 
 */
public interface OnScrollStateListener {

	/**
	 * 滚动到底部
	 */
	void onScrollToBottom();

	void onScrollToUp();
	
	void onScrollStop();
}
