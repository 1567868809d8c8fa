/*
 * Hosts a FindChopFragment for one chop, passing it the chop id the activity was started with and
 * showing the title in the bar. Callers open it through one of the startForResult helpers, which
 * put the chop_id and title extras that initData reads back. Slide animations are set on entry in
 * initView and on exit in finish.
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
import com.pritano.droid.base.Proto;
import com.pritano.droid.util.SmartBarUtils;
import com.umeng.analytics.MobclickAgent;

public class FindChopActivity extends BaseFragmentActivity implements View.OnClickListener{
	private Button backBtn;
	private TextView titleTV;
	private long chopId;//话题详情
	private String title;
	private Proto.Chop chop;
	FindChopFragment findChopFragment;
	// Fragment管理器
	private FragmentManager fragmentManager;
	// fragment事务
	private FragmentTransaction fragmentTransaction;

	/**
	 * Starts the screen from an activity, so the result returns to that activity's
	 * onActivityResult under requestCode.
	 */
	public static void startForResult(Activity activity, int requestCode , long chopId , String title) {
        Intent i = new Intent(activity, FindChopActivity.class);
        i.putExtra("chop_id", chopId);
        i.putExtra("title", title);
        activity.startActivityForResult(i, requestCode);
    }
	/**
	 * Puts the same extras, but starts through the fragment so the result is delivered to the
	 * fragment.
	 */
	public static void startForResult(Fragment fragment, int requestCode, long chopId , String title) {
        Intent i = new Intent(fragment.getActivity(), FindChopActivity.class);
        i.putExtra("chop_id", chopId);
        i.putExtra("title", title);
        fragment.startActivityForResult(i, requestCode);
    }
	@Override
	public void finish() {
        super.finish();

        // Must follow super.finish() so the slide-right animation replaces the default exit
        // transition.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
	@Override
	protected int getResouceId() {
		return R.layout.layout_common1;
	}

	@Override
	protected void initView() {
		 overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		 backBtn = (Button) findViewById(R.id.normal_title_left_btn);
		 titleTV = (TextView) findViewById(R.id.normal_title_tv);
	}

	@Override
	protected void initData() {
		MobclickAgent.onEvent(FindChopActivity.this, "enter_chop_detail");
		// When this util reports tabs shown at the bottom, the title back button is hidden.
		if(SmartBarUtils.findActionBarTabsShowAtBottom()){
			backBtn.setVisibility(View.GONE);
		}

		//获取参数
		chopId = getIntent().getLongExtra("chop_id", -1L);
		title = getIntent().getStringExtra("title");
		if(titleTV != null){
			titleTV.setText(title);
		}
		//注册fragment
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		// 将fragment添加到R.id.root_ll里面
		findChopFragment = new FindChopFragment();
		// The tag "find_two" lets the fragment manager find this fragment later. The arguments are
		// set before the transaction is committed so the fragment's initData can read chop_id.
		fragmentTransaction.add(R.id.root_ll, findChopFragment, "find_two");
		//将话题信息传递给fragment
		Bundle bundle = new Bundle();
		bundle.putLong("chop_id",chopId);
		findChopFragment.setArguments(bundle);
		// 提交改变
		fragmentTransaction.commit();
	}


	@Override
	protected void initListener() {
		backBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.normal_title_left_btn:
			finish();
			break;
		default:
			break;
		}
	}


}
