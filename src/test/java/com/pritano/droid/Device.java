package com.pritano.droid;

import android.app.ActivityManager;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Shadows, named in robolectric.properties, where Robolectric's defaults are not what a device
 * does and the app depends on it.
 */
public final class Device {

	private Device() {
	}

	/**
	 * A device's ActivityManager reports the memory it has free; Robolectric's reports none, and
	 * BaseApplication sizes its caches from it (an LruCache of size 0 throws).
	 */
	@Implements(ActivityManager.class)
	public static class Memory extends ShadowActivityManager {

		@Implementation
		@Override
		protected void getMemoryInfo(ActivityManager.MemoryInfo outInfo) {
			super.getMemoryInfo(outInfo);
			if (outInfo.availMem == 0) {
				outInfo.availMem = 512L << 20;
				outInfo.totalMem = 2048L << 20;
			}
		}
	}

	/**
	 * The framework's own TabHost: Robolectric's default shadow keeps tabs in a list of its own,
	 * puts the indicators outside the TabWidget and finds the TabWidget only through the activity,
	 * so TabBarFragment's getTabWidget() before attachment answers null.
	 */
	@Implements(TabHost.class)
	public static class Tabs extends ShadowViewGroup {
	}

	/** The framework's own TabSpec, which the real TabHost reads. */
	@Implements(TabHost.TabSpec.class)
	public static class TabSpecs {
	}
}
