/*
 * Lets the user replace their password. It checks the network and the two typed fields, then
 * fetches a captcha token and sends the old password, the new password and that token in a change
 * request. The save button and any editor action on the new-password field both lead to
 * savePasswordHandler. Its nested callbacks start the change request only from inside the captcha
 * success callback. The promptDialog field is shared between those callbacks and finish, which
 * dismisses and clears it. Typed field text is carried through instance-state saves under the
 * bundle keys.
 */
package com.pritano.droid.mine.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.BaseActivity;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoResponseHandler;
import com.pritano.droid.util.Util;
import com.pritano.droid.widget.PromptDialog;

/**
 * 更改密码
 */
public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Bundle keys for the typed fields; onSaveInstanceState and setInputPasswordState use
     * KEY_ORIGINAL_PASSWORD and KEY_NEW_PASSWORD.
     */
    private static final String KEY_ORIGINAL_PASSWORD = "original_password";
    private static final String KEY_NEW_PASSWORD = "new_password";
    private static final String KEY_CONFIRM_PASSWORD = "confirm_password";
    /**
     * New passwords shorter than this are refused before any request is made. For example, "abc12"
     * (5 characters) gets the minimum-length prompt, while "abc123" goes on to the captcha step;
     * the old password has no length check.
     */
    private static final int Miminum_Password_Length = 6;

    private Button backBtn;
    private TextView titleTV;
    private Button saveBtn;
    private EditText originalEdit;
    private EditText newEdit;
    /**
     * Recreated on every save attempt and set to null in finish; the change-request error callback
     * tests it for null before showing anything.
     */
    private PromptDialog promptDialog;

    /**
     * Starts this screen for a result without extras; no setResult call is made in this class.
     */
    public static void startForResult(BaseActivity activity, int requestCode) {
        Intent i = new Intent(activity, ChangePwdActivity.class);
        activity.startActivityForResult(i, requestCode);
    }

    @Override
    public void finish() {
        super.finish();
        // The dialog is dismissed and dropped after the activity is marked finishing, then the
        // right-slide animation mirrors the left slide played in initView.
        if (promptDialog != null) {
            promptDialog.dismiss();
            promptDialog = null;
        }
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after the base restore, so the bundle's saved text is what ends up in both fields.
        setInputPasswordState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (originalEdit != null) {
            // Values are trimmed when saved, so leading or trailing spaces in a typed password are
            // not restored.
            outState.putString(KEY_ORIGINAL_PASSWORD, originalEdit.getText().toString().trim());
        }
        if (newEdit != null) {
            outState.putString(KEY_NEW_PASSWORD, newEdit.getText().toString().trim());
        }
    }

    @Override
    protected int getResouceId() {
        return R.layout.activity_change_pwd;
    }

    @Override
    protected void initView() {
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        saveBtn = (Button) findViewById(R.id.normal_title_right_btn);
        // Whatever their id names, the code uses originalEdit as the current-password input and
        // newEdit as the new-password input.
        originalEdit = (EditText) findViewById(R.id.setting_nick_tv);
        newEdit = (EditText) findViewById(R.id.setting_signature_tv);
        backBtn = (Button) findViewById(R.id.normal_title_left_btn);
        titleTV = (TextView) findViewById(R.id.normal_title_tv);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (saveBtn != null) {
            saveBtn.setText(getString(R.string.save));
        }
        if (titleTV != null) {
            titleTV.setText(getString(R.string.change_pwd_title));
        }
        // Fills the fields from the bundle during data setup; onRestoreInstanceState writes the
        // same values again.
        if (savedInstanceState != null) {
            setInputPasswordState(savedInstanceState);
        }
    }

    @Override
    protected void initListener() {
        backBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        newEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Submits on any editor action, whatever its action id. Returning false leaves the
                // event unconsumed, so default editor handling still runs.
                savePasswordHandler();
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.normal_title_left_btn:
                finish();
                break;
            case R.id.normal_title_right_btn:
                savePasswordHandler();
                break;
        }
    }

    /**
     * Runs its checks in order: network, then empty fields, then new-password length. It shows one
     * prompt and stops at the first failure, and only when all checks pass does it start the
     * two-step request.
     */
    void savePasswordHandler() {

        // A fresh dialog on each call replaces the reference, so finish dismisses only the latest
        // one.
        promptDialog = new PromptDialog(this, R.style.ProgressHUD);
        // Passwords are read untrimmed, so spaces count toward the length check and are sent
        // exactly as typed.
        final String oldPwd = originalEdit.getText().toString();
        final String newPwd = newEdit.getText().toString();

        if (Proto.NetworkType.NO_NETWORK == Util.getNetworkType(this)) {
            promptDialog.showSingle(R.string.network_interrupt_content);
        } else {
            if (oldPwd.isEmpty() || newPwd.isEmpty()) {
                promptDialog.showSingle(R.string.change_pwd_empty);
            } else if (newPwd.length() < Miminum_Password_Length) {
                promptDialog.showSingle(R.string.change_pwd_mimimum_length, newEdit);
            } else {
                // The change request needs a captcha token, so it is sent only from the captcha
                // success callback. A captcha failure shows the generic failure prompt and sends
                // nothing.
                application.getClient().getCaptcha(
                        new ProtoResponseHandler.CaptchaResponseHandler() {

                            @Override
                            protected void processError(VolleyError error) {
                                if (promptDialog != null) {
                                    promptDialog.showSingle(R.string.change_pwd_failed);
                                }
                            }

                            @Override
                            protected void processCaptcha(Object challenge, String challengeToken) {
                                // Only the token from the captcha response is forwarded; the
                                // challenge object is not used, and the third argument is an empty
                                // string.
                                application.getClient().changePassword(oldPwd, newPwd, "",
                                        challengeToken, new ProtoResponseHandler.StatusResponseHandler() {

                                            @Override
                                            protected void processResponse() {
                                                // On success a toast is shown and finish closes the
                                                // screen and its dialog. A response without the
                                                // success flag is handed to triggerError instead.
                                                if (getResponse().getSuccess()) {
                                                    showToast(R.string.change_pwd_success);
                                                    finish();
                                                } else {
                                                    triggerError("Unexpected response");
                                                }
                                            }

                                            @Override
                                            protected void processError(VolleyError error) {
                                                // After finish has run the dialog is null, so errors
                                                // that arrive once the screen has closed are
                                                // dropped.
                                                if (promptDialog == null) {
                                                    return;
                                                }
                                                // 401 means the original password was wrong
                                                if (error.networkResponse != null
                                                        && 401 == error.networkResponse.statusCode) {
                                                    promptDialog.showSingle(R.string.change_pwd_incorrect);
                                                } else {
                                                    promptDialog.showSingle(R.string.change_pwd_failed);
                                                }
                                            }
                                        });
                            }
                        });
            }
        }
    }

    /**
     * Only the original-password field gets its cursor moved to the end; a key missing from the
     * bundle makes getString return null.
     */
    private void setInputPasswordState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (originalEdit != null) {
                originalEdit.setText(savedInstanceState.getString(KEY_ORIGINAL_PASSWORD));
                originalEdit.setSelection(originalEdit.getText().length());
            }
            if (newEdit != null) {
                newEdit.setText(savedInstanceState.getString(KEY_NEW_PASSWORD));
            }
        }
    }
}
