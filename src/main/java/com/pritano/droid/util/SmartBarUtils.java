/*
 * Reports through reflection whether the platform ActionBar declares setTabsShowAtBottom(boolean),
 * answering false when the lookup throws NoSuchMethodException.
 */
package com.pritano.droid.util;

import android.app.ActionBar;

/**
 * 魅族SmartBar：系统的ActionBar有setTabsShowAtBottom时，返回键在底栏上
 */
public class SmartBarUtils {

	public static boolean findActionBarTabsShowAtBottom() {
		try {
			ActionBar.class.getMethod("setTabsShowAtBottom", boolean.class);
			return true;
		} catch (NoSuchMethodException e) {
			return false;
		}
	}
}
