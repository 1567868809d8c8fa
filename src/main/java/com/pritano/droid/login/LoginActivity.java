/*
 * Shows a sign-in screen that prefills the last saved email, checks the network and the input, and
 * then signs in through the application's client in two steps: it fetches a captcha token and then
 * calls login with the trimmed email, the typed password and that token. The outcome goes back to
 * the caller through setResult: RESULT_CANCELED from the back button, or RESULT_OK with a
 * "Back_Home" extra after a successful login. signinHandler reads the text boxes found in initView
 * and toggles signinLL, so a second submit is blocked while a request is running. A list of test
 * users backed by TestUserAdapter lets a single tap fill both boxes and sign in.
 */
package com.pritano.droid.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.BaseActivity;
import com.pritano.droid.base.BaseFragment;
import com.pritano.droid.base.Clog;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.CupClient;
import com.pritano.droid.client.LoginResponseHandler;
import com.pritano.droid.client.ProtoResponseHandler;
import com.pritano.droid.util.Util;
import com.pritano.droid.widget.PromptDialog;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

public class LoginActivity extends BaseActivity {
    private Button backBtn;
    private LinearLayout signinLL;
    EditText emailBox;
    EditText passwordBox;

    private TextView titleTV;
    private TextView resetPwdTV;

    private ListView userLV;

    /**
     * Created once in initData and reused afterwards. The item click listener reads users from it
     * by position.
     */
    TestUserAdapter userAdapter;

    @Override
    protected int getResouceId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        // Plays the left-push enter animation. The finish() override plays the matching right-push
        // exit.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

        backBtn = (Button) findViewById(R.id.normal_title_left_btn);
        signinLL = (LinearLayout) findViewById(R.id.login_signin_btn);
        emailBox = (EditText) findViewById(R.id.login_nick);
        passwordBox = (EditText) findViewById(R.id.login_password);

        titleTV = (TextView) findViewById(R.id.normal_title_tv);
        resetPwdTV = (TextView) findViewById(R.id.login_reset_pwd_tv);

        userLV = (ListView) findViewById(R.id.login_default_user_lv);

        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

        // Warns straight away when there is no network. signinHandler checks again on each attempt
        // because the state can change.
        if (Proto.NetworkType.NO_NETWORK == Util.getNetworkType(this)) {
            new PromptDialog(this, R.style.ProgressHUD).showSingle(R.string.network_interrupt_content);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        titleTV.setText(getString(R.string.login));

        //将账号显示到文本框上
        SharedPreferences settings = getSharedPreferences("local_account_info", MODE_PRIVATE);
        String email = settings.getString("email", "");
        emailBox.setText(email);

        // The guard keeps an existing adapter and its loaded users if initData runs again. Null
        // empty and no-more views are passed.
        if (null == userAdapter) {
            userAdapter = new TestUserAdapter(this, application, null, null);
        }
        userLV.setAdapter(userAdapter);
    }

    @Override
    protected void initListener() {
        passwordBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 点击键盘上的搜索键
                signinHandler();
                return false;
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back reports RESULT_CANCELED so the caller can tell it apart from a successful
                // login, which sets RESULT_OK.
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        signinLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                signinHandler();
                // The analytics event is logged on every click, even when signinHandler stops at
                // validation.
                MobclickAgent.onEvent(LoginActivity.this, "self_login");
            }
        });

        resetPwdTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens password reset with request code 112. onActivityResult only forwards to
                // super, so the result is not acted on here.
                FindPwdActivity.startForResult(LoginActivity.this, 112);
            }
        });

        // The keyboard action signs in only while the button is enabled, so a request already in
        // flight is not sent twice. Returning false leaves the editor's default handling of the
        // action in place.
        passwordBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (signinLL.isEnabled()) {
                    signinHandler();
                }
                return false;
            }
        });

        userLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                // A tap copies that test user's email and password into the boxes and signs in at
                // once, going through the same validation as a manual attempt.
                Proto.User user = userAdapter.getItem(position);

                emailBox.setText(user.getEmail());
                passwordBox.setText(user.getPassword());

                signinHandler();
            }
        });
    }

    /**
     * Both overloads use startActivityForResult, so the result arrives in the caller's
     * onActivityResult with requestType as the request code. The fragment overload routes the
     * result to the fragment rather than to its activity.
     */
    public static void startForResult(BaseActivity activity, int requestType) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivityForResult(intent, requestType);
    }

    public static void startForResult(BaseFragment fragment, int requestType) {
        Intent intent = new Intent(fragment.getActivity(), LoginActivity.class);
        fragment.startActivityForResult(intent, requestType);
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so every exit path, including back and a successful login,
        // uses the right-push exit animation.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Login hander
     */
    void signinHandler() {
        final CupClient client = application.getClient();
        final String email = emailBox.getText().toString();
        final String password = passwordBox.getText().toString();
        // One dialog serves every message of this attempt, including those shown later from the
        // network callbacks.
        final PromptDialog dialog = new PromptDialog(this, R.style.ProgressHUD);
        // Checks run in this order: network, then an email that is blank after trimming, then an
        // empty password. The password is not trimmed, so "   " counts as input. For example, an
        // email of "  " shows login_input_name with emailBox passed to the dialog.
        if (Proto.NetworkType.NO_NETWORK == Util.getNetworkType(this)) {
            dialog.showSingle(R.string.network_interrupt_content);
        } else if (email.trim().length() == 0) {
            dialog.showSingle(R.string.login_input_name, emailBox);
        } else if (password.length() == 0) {
            dialog.showSingle(R.string.login_input_pwd, passwordBox);
        } else {
            // Disabled before any network work. It is re-enabled by the captcha error path or by
            // the button on a login-failure dialog. On success the activity finishes instead.
            signinLL.setEnabled(false);
            // The captcha is fetched first only for its token, which login needs. The captcha
            // object itself is not used here.
            client.getCaptcha(new ProtoResponseHandler.CaptchaResponseHandler() {
                @Override
                protected void processError(VolleyError error) {
                    signinLL.setEnabled(true);
                    Clog.w("Get captcha failed with error " + error);
                    error.printStackTrace();
                    dialog.showSingle(R.string.api_error_network);
                }

                @Override
                protected void processCaptcha(Object captcha, String token) {
                    // The email is trimmed here just as in validation. The password is sent
                    // exactly as typed.
                    client.login(email.trim(), password, "", token,
                            new LoginResponseHandler() {

                                @Override
                                protected void loginFailure(int statusCode) {
                                    Clog.w("Login failed with statusCode " + statusCode);
                                    // Maps the status code to a message: 401 shows
                                    // login_incorrect, 402 shows login_captcha_incorrect, 400
                                    // shows api_error_unknown, and any other code shows
                                    // api_error_network. Each dialog's button re-enables sign-in
                                    // and dismisses the dialog. The isFinishing check keeps a
                                    // dialog from being shown on a closing activity.
                                    switch (statusCode) {
                                        case 401:
                                            if (!isFinishing())
                                                dialog.showSingle(R.string.login_incorrect,
                                                        new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                signinLL.setEnabled(true);
                                                                dialog.dismiss();
                                                            }
                                                        });
                                            break;
                                        case 402:
                                            if (!isFinishing())
                                                dialog.showSingle(R.string.login_captcha_incorrect,
                                                        new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                signinLL.setEnabled(true);
                                                                dialog.dismiss();
                                                            }
                                                        });
                                            break;

                                        case 400:
                                            if (!isFinishing())
                                                dialog.showSingle(R.string.api_error_unknown,
                                                        new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                signinLL.setEnabled(true);
                                                                dialog.dismiss();
                                                            }
                                                        });
                                            break;
                                        default:
                                            if (!isFinishing())
                                                dialog.showSingle(R.string.api_error_network,
                                                        new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                signinLL.setEnabled(true);
                                                                dialog.dismiss();
                                                            }
                                                        });
                                    }
                                }

                                @Override
                                protected void loginSuccess() {
                                    //保存帐号; the password is not kept
                                    SharedPreferences settings = getSharedPreferences("local_account_info", MODE_PRIVATE);
                                    if (settings != null) {
                                        SharedPreferences.Editor editor = settings.edit();
                                        // This stores the raw box text, not the trimmed value sent
                                        // to login, so leading or trailing spaces come back in the
                                        // box next time.
                                        editor.putString("email", email);
                                        editor.remove("password");
                                        editor.commit();
                                    }

                                    Intent intent = new Intent();
                                    // The extra is the string "true", not a boolean, so readers
                                    // must use getStringExtra.
                                    intent.putExtra("Back_Home", "true");
                                    setResult(RESULT_OK, intent);

                                    if (null != application) {
                                        // Flags refreshObservable so that screens observing it
                                        // reload their data now that a user is signed in.
                                        application.refreshObservable.setNeedRefresh(true);
                                    }

                                    //注册小米推送服务
                                    String alias = String.valueOf(application.getClient().getLoggedOnUserId());
                                    MiPushClient.setAlias(LoginActivity.this, alias, null);

                                    // Called last so the result set above is the one delivered to
                                    // the caller.
                                    finish();
                                }
                            });
                }
            });
        }
    }

    /**
     * Loads test users through the client into userAdapter. On success the handler's userBox, when
     * non-null, is handed over as a REFRESH load with true as the third argument. On error the
     * adapter is put into its failure state and redrawn.
     */
    private void getDummyUsers() {
        application.getClient().getDummyUsers(new ProtoResponseHandler.GetUsersHandler() {

            @Override
            protected void onFinish() {
                super.onFinish();
            }

            @Override
            protected void processResponse() {
                if (null != userBox) {
                    userAdapter.onDataLoaded(userBox, Proto.LoadType.REFRESH, true);
                }
            }

            @Override
            protected void processError(VolleyError error) {
                userAdapter.onLoadFailed();
                userAdapter.notifyDataSetChanged();
            }
        });
    }
}
