/*
 * Handles a password reset. The user types an email address and taps confirm, which checks for a
 * network and for non-empty input, disables the confirm button, fetches a captcha token, and sends
 * a findPassword request with that token. Success shows a toast, returns RESULT_OK and closes.
 * Every failure shows a PromptDialog and enables the button again, either at once or when the
 * dialog is tapped, so no second request can start from the button while one is pending.
 */
package com.pritano.droid.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.BaseActivity;
import com.pritano.droid.base.BaseFragment;
import com.pritano.droid.base.Clog;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.CupClient;
import com.pritano.droid.client.ProtoResponseHandler;
import com.pritano.droid.util.Util;
import com.pritano.droid.widget.PromptDialog;

public class FindPwdActivity extends BaseActivity implements OnClickListener {

	EditText resetET;
	private LinearLayout certainLL;
	private PromptDialog promptDialog;
	private TextView titleTV;
	private Button backBtn;
	private Handler uiHandler;

	public static void startForResult(BaseActivity act, int request) {
		Intent intent = new Intent(act, FindPwdActivity.class);
		act.startActivityForResult(intent, request);
	}

	public static void startForResult(BaseFragment frag, int request) {
		Intent intent = new Intent(frag.getActivity(), FindPwdActivity.class);
		frag.startActivityForResult(intent, request);
	}

	@Override
	public void finish() {
		super.finish();
		// Applied right after super.finish() so this exit slides out, mirroring the slide-in set
		// in initView.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// show the soft keyboard shortly after the screen appears
		new Handler().postDelayed(new Runnable() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) resetET
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(resetET, 0);
			}
		}, 200);
	}

	@Override
	protected int getResouceId() {
		return R.layout.activity_reset_pwd;
	}

	@Override
	protected void initView() {
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		backBtn = (Button) findViewById(R.id.normal_title_left_btn);
		titleTV = (TextView) findViewById(R.id.normal_title_tv);
		resetET = (EditText) findViewById(R.id.reset_nick_et);
		certainLL = (LinearLayout) findViewById(R.id.reset_certain_ll);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		titleTV.setText(getString(R.string.reset_pwd_title));
		uiHandler = new Handler();
	}

	@Override
	protected void initListener() {
		backBtn.setOnClickListener(this);
		certainLL.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.normal_title_left_btn:
			finish();
			break;
		case R.id.reset_certain_ll:
			requestResetPassword();
			break;
		}

	}

	private void requestResetPassword() {
		// Created on first use, then reused by later attempts and by every callback below.
		if (promptDialog == null) {
			promptDialog = new PromptDialog(this, R.style.ProgressHUD);
		}
		final CupClient client = application.getClient();
		// The network check comes before reading the field, so with no connection the user sees
		// that message even if the field is empty.
		if (Proto.NetworkType.NO_NETWORK == Util.getNetworkType(this)) {
			promptDialog.showSingle(R.string.network_interrupt_content);
			return;
		}

		// trim() makes a whitespace-only entry count as empty.
		final String email = resetET.getText().toString().trim();
		if (email == null || (email != null && email.isEmpty())) {
			promptDialog.showSingle(R.string.login_input_name, resetET);
			return;
		}
		// The button is disabled before the first request so repeated taps cannot start parallel
		// requests. Each error path below enables it again; success leaves it disabled because the
		// screen closes.
		certainLL.setEnabled(false);
		client.getCaptcha(new ProtoResponseHandler.CaptchaResponseHandler() {

			@Override
			protected void processError(VolleyError exception) {
				certainLL.setEnabled(true);
				Clog.e("Get captcha failed with error " + exception);
				promptDialog.showSingle(R.string.api_error_network);
			}

			@Override
			protected void processCaptcha(Object captcha, final String token) {
				// Only the token from the captcha step is forwarded, along with the email and an
				// empty string.
				client.findPassword(email, "", token,
						new ProtoResponseHandler.StatusResponseHandler() {
					@Override
					protected void processResponse() {
						showToast(R.string.send_sucess);
						setResult(Activity.RESULT_OK);
						finish();
					}

					@Override
					protected void processError(VolleyError exception) {
						Clog.e("reset password failture: " + exception.getMessage());
						// Volley sets networkResponse only when the server answered with an HTTP
						// status. A timeout or lost connection leaves it null and goes to the else
						// branch, which enables the button immediately.
						if(exception.networkResponse != null){
							final int statCode = exception.networkResponse.statusCode;
							// 402 shows reset_402_error_tips, 404 reset_400_error_tips, 500
							// reset_500_error_tips, and any other status api_error_network. In
							// each case the button comes back only when the dialog is tapped.
							switch(statCode){
								case 402:
									promptDialog.showSingle(R.string.reset_402_error_tips, new OnClickListener() {

										@Override
										public void onClick(View v) {
											certainLL.setEnabled(true);
											promptDialog.dismiss();
										}
									});
										break;
								case 404:
									promptDialog.showSingle(R.string.reset_400_error_tips, new OnClickListener() {

										@Override
										public void onClick(View v) {
											certainLL.setEnabled(true);
											promptDialog.dismiss();
										}
									});
										break;
								case 500:
									promptDialog.showSingle(R.string.reset_500_error_tips, new OnClickListener() {

										@Override
										public void onClick(View v) {
											certainLL.setEnabled(true);
											promptDialog.dismiss();
										}
									});
										break;
										
								default:promptDialog.showSingle(R.string.api_error_network, new OnClickListener() {

									@Override
									public void onClick(View v) {
										certainLL.setEnabled(true);
										promptDialog.dismiss();
									}
								});
							}
						} else {
							certainLL.setEnabled(true);
							promptDialog.showSingle(R.string.api_error_network);
						}
					}
				});
			}
		});
	}
}
