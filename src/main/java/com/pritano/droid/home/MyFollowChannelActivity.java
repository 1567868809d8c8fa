/*
 * Hosts MyFollowChannelFragment inside root_ll and passes it the logged-on user's id as the "uid"
 * argument. It sets the title, closes when the back button is tapped, and plays slide animations
 * when it opens and on every finish() call.
 */
package com.pritano.droid.home;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseFragmentActivity;

public class MyFollowChannelActivity extends BaseFragmentActivity implements
		OnClickListener {

	private LinearLayout rootLL;

	private Button backBtn;

	private TextView titleTV;

	private FragmentManager fragmentManager;

	private FragmentTransaction fragmentTransaction;

	private MyFollowChannelFragment myFollowChannelFragment;

	private String FOLLOW_CHANNEL = "follow_channel";

	@Override
	protected int getResouceId() {
		return R.layout.activity_my_follow_channel;
	}

	@Override
	protected void initView() {
		// Applies the enter transition while the views are being set up.
		this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		backBtn = (Button) findViewById(R.id.normal_title_left_btn);
		titleTV = (TextView) findViewById(R.id.new_v_commen_title);
	}

	@Override
	protected void initData() {
		titleTV.setText(R.string.my_follow_topic);
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		myFollowChannelFragment = new MyFollowChannelFragment();
		fragmentTransaction.add(R.id.root_ll, myFollowChannelFragment,
				FOLLOW_CHANNEL);

		// The arguments are set before commit so the fragment finds uid when it is created.
		Bundle bundle = new Bundle();
		bundle.putLong("uid", application.getClient().getLoggedOnUserId());
		myFollowChannelFragment.setArguments(bundle);

		fragmentTransaction.commit();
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

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish() so this exit animation replaces the default one on every
		// path that closes the screen through finish().
		this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
