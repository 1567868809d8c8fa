/*
 * Collects an email and a password, checks them locally, then runs a chain of network calls:
 * captcha, signup, a second captcha, login, and finally opening RegisterTwoActivity with request
 * code 111. The next button is disabled while the chain runs. It is enabled again only when the
 * first captcha request or the signup request fails. When the second screen replies with Back_Home
 * "true", this screen passes that same result on to its own caller and closes.
 */
package com.pritano.droid.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.BaseActivity;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.base.BaseFragment;
import com.pritano.droid.base.Clog;
import com.pritano.droid.client.CupClient;
import com.pritano.droid.client.LoginResponseHandler;
import com.pritano.droid.client.ProtoResponseHandler;
import com.pritano.droid.mine.settings.AgreementActivity;
import com.pritano.droid.widget.PromptDialog;
import com.umeng.analytics.MobclickAgent;

public class RegisterOneActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Inclusive bounds on the trimmed password: 6 to 16 characters pass, so a 5-character password
	 * gets the too-short prompt and a 17-character one gets the too-long prompt.
	 */
	public static final int MIN_PASSWORD_LENGTH = 6;
	public static final int MAX_PASSWORD_LENGTH = 16;

	private Button backBtn;
	private TextView titleTv;
	private LinearLayout finishLL;
	private EditText nickBox;
	private EditText passwordBox;
	private TextView agreementTV;
	
	/**
	 * The result comes back to the caller's onActivityResult under the given requestCode; the
	 * overload below does the same for a fragment.
	 */
	public static void startForResult(BaseActivity activity, int requestCode) {
		Intent intent = new Intent(activity, RegisterOneActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}
	
	public static void startForResult(BaseFragment fragment, int requestCode) {
		Intent intent = new Intent(fragment.getActivity(), RegisterOneActivity.class);
		fragment.startActivityForResult(intent, requestCode);
	}

	@Override
	protected int getResouceId() {
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		return R.layout.activity_register_one;
	}

	@Override
	public void finish() {
		super.finish();
		// The exit animation is set after super.finish so it replaces the default one on every
		// close path, including the back button and forwarding the result.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	protected void initView() {
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		backBtn = (Button) findViewById(R.id.normal_title_left_btn);
		titleTv = (TextView) findViewById(R.id.normal_title_tv);
		finishLL = (LinearLayout) findViewById(R.id.register_one_next_ll);
		nickBox = (EditText) findViewById(R.id.register_one_emai_et);
		passwordBox = (EditText) findViewById(R.id.register_one_pwd_et);
		agreementTV = (TextView) findViewById(R.id.register_one_termof_service_tv);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		titleTv.setText(getResources().getString(R.string.register_title));
	}

	@Override
	protected void initListener() {
		backBtn.setOnClickListener(this);
		finishLL.setOnClickListener(this);
		agreementTV.setOnClickListener(this);
		passwordBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// This runs on every editor action, whatever the actionId. Returning false leaves
				// the default keyboard handling in place. Signup starts only while the next button
				// is enabled.
				if (finishLL.isEnabled()) {
					signUpHandler();
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.register_one_termof_service_tv:
			AgreementActivity.start(this);
			break;
		case R.id.register_one_next_ll:
			// The analytics event is logged on every tap, even when validation then rejects the
			// input.
			MobclickAgent.onEvent(this, "self_register");
			signUpHandler();
			break;
		case R.id.normal_title_left_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 111 is the request code that loginSuccess uses to launch RegisterTwoActivity.
		case 111:
			// Only a RESULT_OK reply whose Back_Home extra is "true" closes this screen, and it
			// re-sends that extra so its own caller can close as well.
			if ((resultCode == RESULT_OK) && data != null) {
				String back_home = data.getStringExtra("Back_Home");
				if (back_home.equals("true")) {
					Intent intent = new Intent();
					intent.putExtra("Back_Home", "true");
					setResult(RESULT_OK, intent);
					finish();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in a fixed order: email empty, then password empty, too short, too long. The
	 * first failure shows a prompt tied to the offending box and returns before any network call.
	 */
	void signUpHandler() {
		final CupClient client = ((BaseApplication) getApplication()).getClient();
		final PromptDialog dialog = new PromptDialog(context, R.style.ProgressHUD);
		// Both values are trimmed, so a password typed as "  abcdef  " counts as 6 characters.
		final String email = nickBox.getText().toString().trim();
		final String password = passwordBox.getText().toString().trim();
		if (email.length() == 0) {
			dialog.showSingle(R.string.signup_input_email, nickBox);
			return;
		}
		if (password.length() == 0) {
			dialog.showSingle(R.string.signup_input_pwd, passwordBox);
			return;
		} else if (password.length() < MIN_PASSWORD_LENGTH) {
			dialog.showSingle(R.string.signup_pwd_too_short, passwordBox);
			return;
		} else if (password.length() > MAX_PASSWORD_LENGTH) {
			dialog.showSingle(R.string.signup_pwd_too_long, passwordBox);
			return;
		}
		// The button is disabled before any request so repeated taps or editor actions cannot
		// start a second chain; only the two error handlers below turn it back on.
		finishLL.setEnabled(false);
		// fetch a captcha token before signing up
		client.getCaptcha(new ProtoResponseHandler.CaptchaResponseHandler() {
			
			@Override
			protected void processError(VolleyError error) {
				finishLL.setEnabled(true);
				Clog.w("Get captcha failed with error " + error);
				dialog.showSingle(R.string.api_error_network);
			}
			
			@Override
			protected void processCaptcha(Object response, String captcha) {
				// The captcha from the first response is passed to signup, with an empty string as
				// the third argument.
				getBaseApplication().getClient()
					.signup(email, password, "", captcha, new ProtoResponseHandler.SignupResponseHandler() {
						@Override
						protected void processError(VolleyError error) {
							finishLL.setEnabled(true);
							if (error.networkResponse != null) {
								// Status codes map to prompts: 400 gives the generic tip, 402 a
								// rejected captcha, and 409 an email already taken. Any other
								// code, or an error with no HTTP response, shows the network
								// error.
								switch (error.networkResponse.statusCode) {
								case 400:
									dialog.showSingle(R.string.reset_400_error_tips);
									break;
								case 402:
									dialog.showSingle(R.string.signup_captcha_incorrect);
									break;
								case 409:
									dialog.showSingle(R.string.signup_nick_occupied);
									break;
								default:
									dialog.showSingle(R.string.api_error_network);
								}
							} else {
								dialog.showSingle(R.string.api_error_network);
							}
						}
						
						@Override
						protected void processResponse() {
							// if user registered, must log in immediately,
							// to log in safely, captcha needed, so must get captcha again
							client.getCaptcha(new ProtoResponseHandler.CaptchaResponseHandler() {
								
								@Override
								protected void processError(VolleyError error) {
									Clog.w("Get captcha failed with error " + error);
									// Signup has already succeeded here, so a failure closes the
									// screen with RESULT_CANCELED instead of prompting and
									// re-enabling the button.
									setResult(RESULT_CANCELED);
									finish();
								}
								
								@Override
								protected void processCaptcha(Object response, String captcha) {
									client.login(email, password, "", captcha, 
											new LoginResponseHandler() {
										
										@Override
										protected void loginFailure(int errorCode) {
											Clog.w("Login failed with code: " + errorCode);
											setResult(RESULT_CANCELED);
											finish();
										}
										
										@Override
										protected void loginSuccess() {
											// RESULT_OK is set but this screen stays open; it
											// closes later in onActivityResult when
											// RegisterTwoActivity returns Back_Home "true".
											setResult(RESULT_OK);
											Intent intent = new Intent(RegisterOneActivity.this, RegisterTwoActivity.class);
											startActivityForResult(intent, 111);
										}
									});
								}
							});
						}
					});	
			}
		});
	}
}
