/*
 * Rejects a click that comes less than 500 ms after the last accepted one, using one timestamp
 * shared by all callers.
 */
package com.pritano.droid.util;

public class FastClickTools {

	// 两次点击按钮之间的点击间隔不能少于500毫秒
	private static final long threshold = 500;
	private static long lastClickTime;

	/**
	 * Returns true for a click that comes too fast, and only accepted clicks move lastClickTime.
	 * Three calls at t, t+300 and t+600 ms give false, true, false.
	 */
	public static boolean ifFastClick() {
		long current = System.currentTimeMillis();
		boolean timeEnough = (current - lastClickTime) >= threshold;
		boolean result = false;
		if (timeEnough) {
			lastClickTime = current;
		} else {
			result = true;
		}
		return result;
	}
}
