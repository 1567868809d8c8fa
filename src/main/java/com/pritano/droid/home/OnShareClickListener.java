/*
 * Callback for a share tap, given the post and a DataStore for its related data.
 */
package com.pritano.droid.home;

import com.pritano.droid.base.Proto;
import com.pritano.droid.data.DataStore;

/**
 * 时间线分享按钮接口
 * 
 */
public interface OnShareClickListener {
	
	void onShareClick(Proto.Post post, DataStore dataStore);

}
