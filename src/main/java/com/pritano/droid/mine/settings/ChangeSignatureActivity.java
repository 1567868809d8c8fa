/*
 * Edits the user's introduction text. The user arrives as protobuf bytes in the launch intent, and
 * its introduction prefills the input. Saving sends the value only when it has changed and is not
 * empty, as an "introduction" field in a JSON profile update for the logged-on user.
 * saveSignatureHandler does the checks, submitSignature sends the JSON built by createJson and
 * setJsonValue, and on success the trimmed text goes back to the caller under SIGNATURE_KEY with
 * RESULT_OK. originalSignature is the baseline for both the unchanged check and the
 * empty-introduction warning.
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

public class ChangeSignatureActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra that holds the Proto.User bytes written by startForResult and parsed in
     * initData.
     */
    public static final String INTENT_KEY_USER = "post";
    /**
     * Used both as the instance-state key and as the result-intent extra that carries the saved
     * text back to the caller.
     */
    public static final String SIGNATURE_KEY = "signature";

    private Button backBtn;
    private TextView titleTV;
    private Button submitBtn;
    private LinearLayout emptyWarningLL;
    EditText signatureET;
    private PromptDialog promptDialog;
    private Proto.User user;
    /**
     * Introduction of the passed user; it stays null when no user bytes arrive or parsing fails.
     */
    private String originalSignature;
    private String currentSignature;

    public static void startForResult(BaseActivity activity, int requestCode, Proto.User user) {
        Intent intent = new Intent(activity, ChangeSignatureActivity.class);
        // A null user adds no extra, so initData leaves originalSignature null and shows the empty
        // warning.
        if (user != null) {
            intent.putExtra(INTENT_KEY_USER, user.toByteArray());
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        setSignatureState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Relies on initView having found the field; this trimmed text is what setSignatureState
        // puts back.
        outState.putString(SIGNATURE_KEY, signatureET.getText().toString().trim());
    }

    @Override
    protected int getResouceId() {
        return R.layout.activity_change_signature;
    }

    @Override
    protected void initView() {
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        signatureET = (EditText) findViewById(R.id.change_signature_conten_et);
        submitBtn = (Button) findViewById(R.id.normal_title_right_btn);
        backBtn = (Button) findViewById(R.id.normal_title_left_btn);
        titleTV = (TextView) findViewById(R.id.normal_title_tv);
        emptyWarningLL = (LinearLayout) findViewById(R.id.change_signature_warning_ll);

        // Focus is requested at once, but the keyboard is shown 200 ms later on the timer's
        // thread. The timer cancels itself after that single run.
        signatureET.setFocusable(true);
        signatureET.setFocusableInTouchMode(true);
        signatureET.requestFocus();

        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) signatureET.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(signatureET, 0);
                timer.cancel();
            }
        }, 200);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (titleTV != null) {
            titleTV.setText(getString(R.string.change_signature_title));
        }
        if (submitBtn != null) {
            submitBtn.setText(getString(R.string.save));
        }
        byte[] userByte = null;
        Intent i = getIntent();
        Bundle extras = i.getExtras();
        if (extras != null) {
            userByte = extras.getByteArray(INTENT_KEY_USER);
        }

        if (userByte != null) {
            try {
                // A parse failure is only logged; user stays null, so the field is not prefilled
                // and originalSignature stays null.
                user = Proto.User.parseFrom(userByte);
            } catch (InvalidProtocolBufferException e) {
                Clog.e(e.getMessage());
            }

            if (signatureET != null && user != null) {
                originalSignature = user.getIntroduction();
                // A fresh start prefills the introduction with the cursor at its end. After
                // recreation the saved text is used instead of the original.
                if (savedInstanceState == null) {
                    if (!originalSignature.isEmpty()) {
                        signatureET.setText(originalSignature);
                        signatureET.setSelection(signatureET.getText().length());
                    }
                } else {
                    setSignatureState(savedInstanceState);
                }

            }
        }

        // The warning is hidden only when originalSignature is non-null and non-empty. No user, or
        // an introduction of "", shows it.
        if (originalSignature != null && (originalSignature == null || !originalSignature.isEmpty())) {
            emptyWarningLL.setVisibility(View.GONE);
        } else {
            emptyWarningLL.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListener() {
        if (backBtn != null) {
            backBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        submitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveSignatureHandler();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Trimmed input equal to originalSignature closes the screen without any request; for example,
     * original "hello" and typed " hello " finish at once. Otherwise it checks the network, then
     * refuses empty text, then submits.
     */
    void saveSignatureHandler() {
        if (promptDialog == null) {
            promptDialog = new PromptDialog(this, R.style.ProgressHUD);
        }
        String signatureContent = signatureET.getText().toString().trim();
        if (signatureContent.equals(originalSignature)) {
            finish();
            return;
        }
        if (Proto.NetworkType.NO_NETWORK == Util.getNetworkType(this)) {
            promptDialog.showSingle(R.string.network_interrupt_content);
        } else {
            if (signatureContent.isEmpty()) {
                promptDialog.showSingle(R.string.change_signature_empty);
            } else {
                submitSignature(signatureContent);
            }
        }

    }

    private void submitSignature(String signature) {
        if (promptDialog == null) {
            promptDialog = new PromptDialog(this, R.style.ProgressHUD);
        }
        // The update targets the logged-on user's id, not an id taken from the user passed in the
        // intent.
        CupClient client = application.getClient();
        // This is reached only with non-empty text that differs from originalSignature, which is
        // the old value createJson compares against. The JSON therefore carries the introduction
        // key unless a JSONException occurs.
        JSONObject personalProfile = createJson();
        client.updatePersonalProfile(client.getLoggedOnUserId(), personalProfile,
                new ProtoResponseHandler.StatusResponseHandler() {

                    @Override
                    protected void processResponse() {
                        if (getResponse().getSuccess()) {
                            showToast(R.string.change_signature_success);
                            Intent dataIntent = new Intent();
                            // The result text is read from the field again when the response
                            // arrives, trimmed the same way as the submitted value.
                            dataIntent.putExtra(SIGNATURE_KEY,
                                    signatureET.getText().toString().trim());
                            setResult(RESULT_OK, dataIntent);
                            finish();
                        } else {
                            triggerError("Failed to update personal profile");
                        }
                    }

                    @Override
                    protected void processError(VolleyError error) {
                        promptDialog.showSingle(R.string.change_signature_failed);
                        Clog.e(error.getMessage());
                    }
                });
    }

    /**
     * Builds a JSON object that holds only changed profile keys, here just "introduction". It
     * returns null when the field is missing, when the value is unchanged, or when a JSONException
     * occurs.
     */
    private JSONObject createJson() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            if (signatureET == null) {
                return null;
            }
            if (!setJsonValue(json, "introduction", user == null ? null : user.getIntroduction(), signatureET.getText() == null ? "" : signatureET
                    .getText().toString().trim())) {
                json = null;
            }
        } catch (JSONException e) {
            Clog.e(e.getMessage());
            return null;
        }
        return json;
    }

    // 如果oldValue和newValue都为空或者相等的时候,不把改属性对到json中
    // 没有变化，找到是false；变化了，找到是true
    private boolean setJsonValue(JSONObject json, String key, String oldValue, String newValue)
            throws JSONException {
        boolean changed = false;
        // Traced: old null and new "" counts as both empty, so nothing is added and it returns
        // false. Old "a" and new "b" puts "introduction":"b" and returns true.
        if ((Strings.isNullOrEmpty(newValue) && Strings.isNullOrEmpty(oldValue))
                || newValue.equals(oldValue)) {
            ;
        } else {
            json.put(key, newValue);
            changed = true;
        }
        return changed;
    }

    /**
     * Also records the restored text in currentSignature and moves the cursor to the end so typing
     * continues after it.
     */
    private void setSignatureState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            currentSignature = savedInstanceState.getString(SIGNATURE_KEY);
            if (signatureET != null) {
                signatureET.setText(currentSignature);
                signatureET.setSelection(signatureET.getText().length());
            }
        }
    }

}
