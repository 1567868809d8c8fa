package com.pritano.droid.home;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.pritano.droid.mine.ScrollTabHolder;
import com.pritano.droid.mine.ScrollTabHolderFragment;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;

import java.util.ArrayList;

/**
 * Pager adapter over a caller-owned fragment list. Pages that are ScrollTabHolders are kept by
 * position for getScrollTabHolders, and handed the listener set by setTabHolderScrollingContent.
 */
public class MyPagerAdapter extends FragmentPagerAdapter {

	private final ArrayList<Fragment> fragments;
	private final SparseArrayCompat<ScrollTabHolder> scrollTabHolders = new SparseArrayCompat<ScrollTabHolder>();
	private ScrollTabHolder listener;
	private ViewPager viewPager;

	public MyPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	/**
	 * Until this is called, instantiateItem only returns super's result.
	 */
	public void setViewPage(ViewPager viewPager, Context context) {
		this.viewPager = viewPager;
	}

	public void setTabHolderScrollingContent(ScrollTabHolder listener) {
		this.listener = listener;
	}

	public SparseArrayCompat<ScrollTabHolder> getScrollTabHolders() {
		return scrollTabHolders;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object obj = super.instantiateItem(container, position);
		// A JazzyViewPager animates its pages only once it knows which object sits where.
		if (viewPager instanceof JazzyViewPager) {
			((JazzyViewPager) viewPager).setObjectForPosition(obj, position);
		}
		return obj;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = fragments.get(position);
		if (fragment instanceof ScrollTabHolder) {
			scrollTabHolders.put(position, (ScrollTabHolder) fragment);
			if (listener != null && fragment instanceof ScrollTabHolderFragment) {
				((ScrollTabHolderFragment) fragment).setScrollTabHolder(listener);
			}
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
