/*
 * Lets the logged-on user edit their nickname, starting from a user passed in as serialized proto
 * bytes, and returns the new name to the caller. Saving validates locally first: unchanged,
 * network, empty, then length from 3 to 10. It then asks the server whether the name is available
 * and, only if it is, sends a profile update with the changed nickname. On success the trimmed
 * nickname goes back under NICK_KEY with RESULT_OK. Server rejections become prompts or, for a
 * taken name, an inline warning. The typed text survives recreation through saved instance state.
 */
package com.pritano.droid.mine.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.BaseActivity;
import com.pritano.droid.base.Clog;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.CupClient;
import com.pritano.droid.client.ProtoResponseHandler;
import com.pritano.droid.util.Util;
import com.pritano.droid.widget.PromptDialog;
import com.google.common.base.Strings;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeNickActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The key string is post, so callers and initData must both use this constant.
     */
    public final static String INTENT_KEY_USER = "post";
    /**
     * Key for the trimmed nickname, used both in saved state and in the result intent.
     */
    public static final String NICK_KEY = "nick";
    private Button backBtn;
    private Button submitBtn;
    private TextView titleTV;
    EditText nickNamET;
    private Proto.User user;
    /**
     * Nickname of the passed user; saving an unchanged name just closes the screen. It stays null
     * when no user was passed.
     */
    private String originalNick;
    private PromptDialog promptDialog;
    private String currentNick;
    private LinearLayout accupiedLL;

    public static void startForResult(final BaseActivity activity, final int reqCode,
            final Proto.User user) {
        final Intent intent = new Intent(activity, ChangeNickActivity.class);
        // Without a user no extra is put, and initData leaves the field empty.
        if (user != null) {
            intent.putExtra(INTENT_KEY_USER, user.toByteArray());
        }
        activity.startActivityForResult(intent, reqCode);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        setNickState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // The text is saved trimmed, so restored text loses leading and trailing spaces.
        outState.putString(NICK_KEY, nickNamET.getText().toString().trim());
    }

    @Override
    protected int getResouceId() {
        return R.layout.activity_change_nick;
    }

    @Override
    protected void initView() {
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        nickNamET = (EditText) findViewById(R.id.change_signature_conten_et);
        submitBtn = (Button) findViewById(R.id.normal_title_right_btn);
        backBtn = (Button) findViewById(R.id.normal_title_left_btn);
        titleTV = (TextView) findViewById(R.id.normal_title_tv);
        accupiedLL = (LinearLayout) findViewById(R.id.change_nick_warning_ll);

        // Set focus to user name EditText and pop up key board automatically.
        nickNamET.setFocusable(true);
        nickNamET.setFocusableInTouchMode(true);
        nickNamET.requestFocus();
        // The keyboard is requested 200 ms later on the timer's thread, giving the view time to
        // take focus; the timer cancels itself after its single run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                final InputMethodManager inputManager = (InputMethodManager) nickNamET
                        .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(nickNamET, 0);
                timer.cancel();
            }
        }, 200);
    }

    @Override
    protected void initData(final Bundle savedInstanceState) {
        if (titleTV != null) {
            titleTV.setText(getString(R.string.change_nick_title));
        }
        if (submitBtn != null) {
            submitBtn.setText(getString(R.string.save));
        }

        final Intent intent = getIntent();
        final Bundle extras = intent.getExtras();
        byte[] userByte = null;

        if (extras != null) {
            userByte = extras.getByteArray(INTENT_KEY_USER);
        }

        if (userByte != null) {
            try {
                // On a parse failure user stays null, and the early return below leaves the field
                // empty.
                user = Proto.User.parseFrom(userByte);
            } catch (final InvalidProtocolBufferException e) {
                Clog.e(e.getMessage());
            }

            if (nickNamET == null || user == null) {
                return;
            }
            originalNick = user.getNickname();
            // On first creation the original nickname is filled in with the cursor at the end; on
            // recreation the saved text is used instead.
            if (savedInstanceState == null) {
                if (!originalNick.isEmpty()) {
                    nickNamET.setText(originalNick);
                    nickNamET.setSelection(nickNamET.getText().length());
                }
            } else {
                setNickState(savedInstanceState);
            }
        }
    }

    @Override
    protected void initListener() {
        if (backBtn != null) {
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    finish();
                }
            });
        }

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                saveNickNameHandler();
            }
        });
    }

    @Override
    public void onClick(final View v) {
    }

    /**
     * Checks run in order and the first match wins: an unchanged name closes without a request
     * even when offline, then come the network, empty and length checks. For example, " ab " trims
     * to ab, length 2, so the too-short prompt shows, while abc passes every local check and goes
     * to the server.
     */
    void saveNickNameHandler() {
        // Clears any taken-name warning left from a previous attempt.
        accupiedLL.setVisibility(View.GONE);
        if (promptDialog == null) {
            promptDialog = new PromptDialog(this, R.style.ProgressHUD);
        }

        final String nickname = nickNamET.getText().toString().trim();
        if (nickname.equals(originalNick)) {
            finish();
        } else if (Proto.NetworkType.NO_NETWORK == Util.getNetworkType(this)) {
            promptDialog.showSingle(R.string.network_interrupt_content);
        } else if (nickname.isEmpty()) {
            promptDialog.showSingle(R.string.input_nick_tips);
        } else if (nickname.length() < 3) {
            promptDialog.showSingle(R.string.signup_nick_too_short);
        } else if (nickname.length() > 10) {
            promptDialog.showSingle(R.string.signup_nick_too_long);
        } else { // Use network to check if it's valid
            submitNickName(nickname);
        }
    }

    /**
     * Sends two chained requests: the availability check must report the name available before the
     * profile update is sent, and the update uses the logged-on user's id.
     */
    private void submitNickName(final String nickname) {
        if (promptDialog == null) {
            promptDialog = new PromptDialog(this, R.style.ProgressHUD);
        }

        final CupClient client = application.getClient();
        client.checkAccountAvailability(nickname,
                new ProtoResponseHandler.CheckAccountAvailabilityResponseHandler() {
                    @Override
                    protected void processResponse() {
                        final Proto.CheckAccountAvailabilityResponse response = getResponse();
                        if (response.getAvailable()) {
                            // createJson returns null when the trimmed text equals originalNick, a
                            // case saveNickNameHandler has already ruled out before this point.
                            final JSONObject json = createJson();
                            client.updatePersonalProfile(
                                    client.getLoggedOnUserId(), json,
                                    new ProtoResponseHandler.StatusResponseHandler() {
                                        @Override
                                        protected void processResponse() {
                                            if (getResponse().getSuccess()) {
                                                showToast(R.string.change_nick_success);
                                                final Intent intent = new Intent();
                                                // The result carries the text read again from the
                                                // field when the reply arrives.
                                                intent.putExtra(
                                                        NICK_KEY,
                                                        nickNamET.getText()
                                                                .toString().trim());
                                                setResult(RESULT_OK, intent);
                                                finish();
                                            } else {
                                                triggerError("Failed to update personal profile");
                                            }
                                        }

                                        @Override
                                        protected void processError(
                                                final VolleyError error) {
                                            promptDialog
                                                    .showSingle(R.string.change_nick_failed);
                                        }
                                    });
                        } else {
                            // Each rejection reason maps to its own prompt tied to the edit field;
                            // OCCUPIED shows the inline warning instead, and any other reason
                            // shows nothing.
                            final Proto.CheckAccountAvailabilityResponse.Reason reason = response.getReason();
                            if (Proto.CheckAccountAvailabilityResponse.Reason.TOO_SHORT.equals(reason)) {
                                promptDialog.showSingle(
                                        R.string.signup_nick_too_short_from_server,
                                        nickNamET);
                            } else if (Proto.CheckAccountAvailabilityResponse.Reason.TOO_LONG.equals(reason)) {
                                promptDialog.showSingle(
                                        R.string.signup_nick_too_long_from_server,
                                        nickNamET);
                            } else if (Proto.CheckAccountAvailabilityResponse.Reason.INVALID_CHAR.equals(reason)) {
                                promptDialog.showSingle(
                                        R.string.signup_nick_invalid, nickNamET);
                            } else if (Proto.CheckAccountAvailabilityResponse.Reason.OCCUPIED.equals(reason)) {
                                accupiedLL.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    protected void processError(final VolleyError error) {
                        // A failed availability check is logged and the user sees a failure prompt.
                        Clog.e(error.getMessage());
                        promptDialog.showSingle(R.string.change_nick_failed);
                    }
                });
    }

    /**
     * Builds the update body holding only the nickname key, or returns null if the field is
     * unchanged or a JSON error occurs.
     */
    private JSONObject createJson() {
        try {
            final JSONObject json = new JSONObject();
            if (setJsonValue(json, "nickname", originalNick, nickNamET
                    .getText().toString().trim())) {
                return json;
            } else {
                return null;
            }
        } catch (final JSONException e) {
            Clog.e(e.getMessage());
            return null;
        }
    }

    /**
     * Puts newValue under key and returns true only when it differs from oldValue; an empty new
     * value with a null or empty old value also counts as no change. For example, old abc and new
     * abcd puts nickname=abcd and returns true.
     */
    private boolean setJsonValue(final JSONObject json, final String key,
            final String oldValue, final CharSequence newValue)
            throws JSONException {
        if (newValue.length() == 0 && Strings.isNullOrEmpty(oldValue)) {
            // Skip it
        } else if (newValue.equals(oldValue)) {
            // Skip it
        } else {
            json.put(key, newValue);
            return true;
        }

        return false;
    }

    /**
     * Restores the saved nickname into the field with the cursor at the end. It is called from
     * onRestoreInstanceState and from initData, and a null bundle leaves the field unchanged.
     */
    private void setNickState(final Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            currentNick = savedInstanceState.getString(NICK_KEY);
            if (nickNamET != null) {
                nickNamET.setText(currentNick);
                nickNamET.setSelection(nickNamET.getText().length());
            }
        }
    }
}
