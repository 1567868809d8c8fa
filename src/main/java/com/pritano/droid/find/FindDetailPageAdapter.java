/*
 * Supplies one page per post to a fragment-state pager, building each page as a detail fragment
 * from the post id and user id at the same index of two parallel arrays.
 */
package com.pritano.droid.find;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pritano.droid.find.detail.FindDetailFragment;

public class FindDetailPageAdapter extends FragmentStatePagerAdapter {

	private long[] postIds;
	private long[] userIds;

	public FindDetailPageAdapter(FragmentManager fm, long[] postIds, long[] userIds) {
		super(fm);
		this.postIds = postIds;
		this.userIds = userIds;
	}

	@Override
	public int getCount() {
		// The page count comes from postIds alone, so userIds must be at least as long.
		return postIds.length;
	}

	@Override
	public Fragment getItem(int position) {
		return FindDetailFragment.newInstance(true, postIds[position],
				userIds[position]);
	}
}
