/*
 * Hosts a post list filtered either by a label or by an album, under a title bar with a back
 * button. Callers start it for a result through the static helpers, which put either a "label"
 * extra or "album_id" plus "title" extras into the intent. initData checks the label first and
 * falls back to the album id and title when it is absent, then adds a FindLabelFragment to root_ll
 * with arguments carrying only the chosen key. initData relies on initView having already found
 * the title view, and opening and closing use paired slide animations.
 */
package com.pritano.droid.find;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseFragmentActivity;

public class FindLabelActivity extends BaseFragmentActivity implements
		View.OnClickListener{
	private TextView titleTV;
	private Button backBtn;
		
	private FragmentManager manager;
	private FragmentTransaction transaction;
	
	private String label;
	private String title;
    private long albumId;
	 
	
	/**
	 * Label variant: the started screen shows the label as its title and lists that label's posts.
	 */
	public static void startForResult(Activity activity, int requestCode,
			String label) {
		Intent intent = new Intent(activity, FindLabelActivity.class);
		intent.putExtra("label", label);
		activity.startActivityForResult(intent, requestCode);
	}
	
	public static void startForResult(Fragment fragment, int requestCode,
			String label) {
		Intent intent = new Intent(fragment.getActivity(), FindLabelActivity.class);
		intent.putExtra("label", label);
		fragment.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Album variant: the title extra only fills the bar, and the fragment receives just the album
	 * id.
	 */
	public static void startForResult(Fragment fragment, int requestCode,
			long albumId, String title) {
		Intent intent = new Intent(fragment.getActivity(), FindLabelActivity.class);
		intent.putExtra("album_id", albumId);
		intent.putExtra("title", title);
		fragment.startActivityForResult(intent, requestCode);
	}
	
	public static void startForResult(Activity activity, int requestCode,
			long albumId, String title) {
		Intent intent = new Intent(activity, FindLabelActivity.class);
		intent.putExtra("album_id", albumId);
		intent.putExtra("title", title);
		activity.startActivityForResult(intent, requestCode);
	} 

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish so the closing slide replaces the default exit transition.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	@Override
	protected int getResouceId() {
		return R.layout.layout_common1;
	}

	@Override
	protected void initView() {
		// Entry slide, mirroring the exit slide that finish applies.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		
		backBtn = (Button) findViewById(R.id.normal_title_left_btn);
		titleTV = (TextView) findViewById(R.id.normal_title_tv);
	}
	
	@Override
	protected void initData() {
		label = getIntent().getStringExtra("label");
		if (label != null) {
			titleTV.setText(label);
		} else {
			// Defaults to -1 when the extra is missing, and that value is then passed on to the
			// fragment as the album id.
			albumId = getIntent().getLongExtra("album_id", -1);
			title = getIntent().getStringExtra("title");
			titleTV.setText(title);
			
		}
		
		manager = getSupportFragmentManager();
		
		transaction = manager.beginTransaction();
		FindLabelFragment findLabelFragment = new FindLabelFragment();
		transaction.add(R.id.root_ll, findLabelFragment, "find_label");
		
		Bundle bundle = new Bundle();
		// Only one key goes into the arguments, because the fragment treats a missing label as
		// album mode.
		if (label != null) {
			bundle.putString("label", label);
		} else {
			bundle.putLong("album_id", albumId);
		}
		findLabelFragment.setArguments(bundle);
		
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
		default:
			break;
		}
	}
}
