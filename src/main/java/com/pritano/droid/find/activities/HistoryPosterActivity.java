/*
 * Hosts a HistoryPosterFragment under a title bar whose left button closes the screen. The base
 * activity's hooks split the setup: getResouceId supplies the layout, initView looks up the title
 * views, initData sets the title and adds the fragment, and initListener wires the back button.
 * initData and initListener both use views found in initView, so initView must run first. The
 * screen slides in from the left on entry and out to the right on finish.
 */
package com.pritano.droid.find.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseFragmentActivity;

public class HistoryPosterActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private Button backBtn;
	private TextView titleTV;

	private FragmentManager manager;
	private FragmentTransaction transaction;

	public static void start(Activity activity) {
		Intent intent = new Intent(activity, HistoryPosterActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * The intent is built from the fragment's host activity but started through the fragment
	 * itself.
	 */
	public static void start(Fragment fragment) {
		Intent intent = new Intent(fragment.getActivity(),
				HistoryPosterActivity.class);
		fragment.startActivity(intent);
	}

	@Override
	public void finish() {
		super.finish();
		// The animation is applied after super.finish(), so leaving by the back button or by any
		// other finish() call uses the same slide-out.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	protected int getResouceId() {
		return R.layout.layout_common1;
	}

	@Override
	protected void initView() {
		// Applying the transition here gives the screen its slide-in animation during setup.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		backBtn = (Button) findViewById(R.id.normal_title_left_btn);
		titleTV = (TextView) findViewById(R.id.normal_title_tv);
	}

	@Override
	protected void initData() {
		titleTV.setText(getResources().getString(
				R.string.find_history_activities));

		manager = getSupportFragmentManager();
		transaction = manager.beginTransaction();
		HistoryPosterFragment fragment = new HistoryPosterFragment();
		// The fragment goes into root_ll of layout_common1, under a tag that can be used to look
		// it up again.
		transaction.add(R.id.root_ll, fragment,
				"find_history_activities");
		transaction.commit();
	}

	@Override
	protected void initListener() {
		backBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.normal_title_left_btn:
			finish();
			break;
		}

	}

}
