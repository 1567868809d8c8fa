/*
 * Callback for a like tap, given the post and its list position.
 */
package com.pritano.droid.home;

import com.pritano.droid.base.Proto;

/**
 * 喜欢按钮接口
 * 
 */
public interface OnLikeClickListener {

	void onLikeClick(int position, Proto.Post post);
}
