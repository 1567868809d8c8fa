package com.pritano.droid.base;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;

/**
 * Robolectric runs this in place of BaseApplication (its "Test" + name rule): the app itself, on
 * a device that reports free memory, which BaseApplication sizes its image caches from (Robolectric
 * reports none, and a cache of size 0 throws).
 */
public class TestBaseApplication extends BaseApplication {

	@Override
	public void onCreate() {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		info.availMem = 512L << 20;
		info.totalMem = 2048L << 20;
		shadowOf((ActivityManager) getSystemService(ACTIVITY_SERVICE)).setMemoryInfo(info);
		super.onCreate();
	}
}
