/*
 * Screen showing the sign-up agreement under a titled bar, opened through start and closed by its
 * back button.
 */
package com.pritano.droid.mine.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseActivity;

public class AgreementActivity extends BaseActivity implements View.OnClickListener {

	private Button backButton;
	private TextView titleView;

	public static void start(BaseActivity context) {
		Intent intent = new Intent(context, AgreementActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void finish() {
		super.finish();
		// The push-right exit animation is set right after super.finish() so that it applies to
		// this closing.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	protected int getResouceId() {
		return R.layout.activity_agreement;
	}

	@Override
	protected void initView() {
		// The push-left entry animation is set while the views are first set up.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		backButton = (Button) this.findViewById(R.id.normal_title_left_btn);
		titleView = (TextView) this.findViewById(R.id.normal_title_tv);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The title is set only if the layout has a title view, while the back button is used
		// without a check, so the layout must contain it.
		if (titleView != null) {
			titleView.setText(R.string.signup_agreement);
		}
	}

	@Override
	protected void initListener() {
		backButton.setOnClickListener(this);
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
