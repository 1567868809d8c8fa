/*
 * Shows the signup agreement screen, a layout whose title bar title comes from a string resource
 * and whose left button closes the screen. initData and initListener use the views that initView
 * looks up, so initView must run before both.
 */
package com.pritano.droid.splash;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseActivity;

public class AgreementActivity extends BaseActivity {

	private TextView titleView;
	private Button backButton;

	@Override
    protected int getResouceId() {
    	return R.layout.agreement;
    }

    @Override
    protected void initView() {
		// Sets the entry transition as the screen opens. finish below sets the matching exit
		// transition.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		titleView = (TextView) findViewById(R.id.normal_title_tv);
		backButton = (Button) findViewById(R.id.normal_title_left_btn);
    }

	@Override
	protected void initData(final Bundle savedInstanceState) {
		titleView.setText(getString(R.string.signup_agreement));
	}

	@Override
	protected void initListener() {
		backButton.setOnClickListener(new AgreementClickListener(this));
	}
	
    /**
     * Any BaseActivity can open this screen with a plain intent that carries no extras.
     */
    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, AgreementActivity.class);
        activity.startActivity(intent);
    }
	
	@Override
	public void finish() {
		super.finish();
		// This must follow super.finish() so that this slide replaces the default exit transition.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
