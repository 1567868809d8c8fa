/*
 * Collects free-text feedback and submits it. After a network check, trimmed text of at least
 * three characters is sent with submitFeedback, and a successful response shows a toast and closes
 * the screen. All submit logic lives in the click listener set up in initListener, which shares
 * one PromptDialog created there for every prompt. The input is focused at once and the keyboard
 * is raised shortly after the view is built. Its text is carried through instance-state saves
 * under KEY_CONTENT.
 */
package com.pritano.droid.mine.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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

import java.util.Timer;
import java.util.TimerTask;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private static final String KEY_CONTENT = "content";

    private Button backBtn;
    private TextView titleTV;
    private Button submitBtn;
    EditText contentEdit;

    /**
     * Starts the screen for a result; this class never sets result data.
     */
    public static void startForResult(BaseActivity activity, int requestCode) {
        Intent i = new Intent(activity, FeedbackActivity.class);
        activity.startActivityForResult(i, requestCode);
    }

    @Override
    public void finish() {
        // Closing always slides right, mirroring the left slide played in initView.
        super.finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        setContentState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Trimmed text is saved, so surrounding whitespace is lost on recreation.
        outState.putString(KEY_CONTENT, contentEdit.getText().toString().trim());
    }

    @Override
    protected int getResouceId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

        contentEdit = (EditText) findViewById(R.id.feedback_content_et);
        submitBtn = (Button) findViewById(R.id.normal_title_right_btn);
        backBtn = (Button) findViewById(R.id.normal_title_left_btn);
        titleTV = (TextView) findViewById(R.id.normal_title_tv);

        contentEdit.setFocusable(true);
        contentEdit.setFocusableInTouchMode(true);
        contentEdit.requestFocus();

        // The keyboard request runs once, 200 ms later on the timer's thread, and the timer then
        // cancels itself.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) contentEdit.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(contentEdit, 0);
                timer.cancel();
            }
        }, 200);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (titleTV != null) {
            titleTV.setText(getString(R.string.setting_feedback));
        }
        if (submitBtn != null) {
            submitBtn.setText(getString(R.string.submit));
        }
        // Content is restored here and again in onRestoreInstanceState, with the same saved text
        // both times.
        if (savedInstanceState != null) {
            setContentState(savedInstanceState);
        }
    }

    @Override
    protected void initListener() {
        // Built once and captured by the submit listener and its error callback, so every submit
        // attempt reuses this one dialog.
        final PromptDialog dialog = new PromptDialog(this, R.style.ProgressHUD);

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
                if (Proto.NetworkType.NO_NETWORK == Util.getNetworkType(FeedbackActivity.this)) {
                    dialog.showSingle(R.string.network_interrupt_content);
                } else {
                    String content = contentEdit.getText().toString().trim();
                    // The minimum is three characters after trimming. For example, "  hi " becomes
                    // "hi" (2) and is refused, while "bug" is sent.
                    if (content.length() < 3) {
                        dialog.showSingle(R.string.feedback_short);
                    } else {
                        application.getClient().submitFeedback(content,
                                new ProtoResponseHandler.StatusResponseHandler() {

                                    @Override
                                    protected void processResponse() {
                                        if (getResponse().getSuccess()) {
                                            showToast(getString(R.string.feedback_success));
                                            finish();
                                        } else {
                                            // A reply without the success flag is passed to
                                            // triggerError instead of closing the screen.
                                            triggerError("Unexpected response");
                                        }
                                    }

                                    @Override
                                    protected void processError(VolleyError error) {
                                        // Any request error shows the generic network message,
                                        // whatever its status code.
                                        dialog.showSingle(R.string.api_error_network);
                                    }
                                });
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    private void setContentState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Moves the cursor to the end of the restored text so typing continues after it.
            contentEdit.setText(savedInstanceState.getString(KEY_CONTENT));
            contentEdit.setSelection(contentEdit.getText().length());
        }
    }
}
