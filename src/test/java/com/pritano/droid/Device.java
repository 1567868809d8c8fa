package com.pritano.droid;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Shadows, named in robolectric.properties, where Robolectric's defaults are not what a device
 * does and the app depends on it.
 */
public final class Device {

	private Device() {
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
