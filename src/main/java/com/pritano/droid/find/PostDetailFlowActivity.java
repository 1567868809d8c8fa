/*
 * Pager of post details that the user swipes through. The post and user id arrays from the intent
 * go to the page adapter, and the pager opens at the intent's position, or at 0 when none is
 * given.
 */
package com.pritano.droid.find;

import android.support.v4.view.ViewPager;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseFragmentActivity;

/**
 * 帖子流：左右滑动浏览帖子详情。extras: long[] "postIds", long[] "userIds", int "position"
 */
public class PostDetailFlowActivity extends BaseFragmentActivity {

	private ViewPager viewPager;

	@Override
	public void finish() {
		// overridePendingTransition goes right after finish so it replaces the closing animation
		// with the slide to the right.
		super.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	protected int getResouceId() {
		return R.layout.activity_post_detail_flow;
	}

	@Override
	protected void initView() {
		// initView runs during onCreate, so this sets the opening slide from the left.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		viewPager = (ViewPager) findViewById(R.id.post_detail_viewpager);
	}

	@Override
	protected void initData() {
		long[] postIds = getIntent().getLongArrayExtra("postIds");
		long[] userIds = getIntent().getLongArrayExtra("userIds");
		viewPager.setAdapter(new FindDetailPageAdapter(getSupportFragmentManager(), postIds, userIds));
		viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
	}

	@Override
	protected void initListener() {
	}
}
