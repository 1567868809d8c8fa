/*
 * Shows a contact screen with a mail address and a website taken from string resources, and checks
 * outgoing mail or web intents so that a link with no app to handle it shows a one-button dialog
 * instead of launching. initData uses the mail and website views without a null check, so initView
 * must have found them first.
 */
package com.pritano.droid.mine.settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseActivity;
import com.pritano.droid.widget.AlertButtonDialog;

import java.util.List;

public class ContactActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Opens this screen from any context, with no extras passed.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, ContactActivity.class));
    }

    private Button backButton;
    private TextView titleView;

    private TextView mailView;
    private TextView websiteView;

    /**
     * Every intent started from this activity comes through here. The match is a substring test on
     * the intent's string form, so an intent whose text contains "mailto" or the website string is
     * checked against installed activities first.
     */
    @Override
    public void startActivity(Intent intent) {
        AlertButtonDialog progressDialog = new AlertButtonDialog(this, R.style.ProgressHUD);
        if (intent.toString().indexOf("mailto") != -1) {
            List<ResolveInfo> emailList = getPackageManager().queryIntentActivities(intent, 0);
            // When no activity can handle the mail intent, the prompt is shown, the mail row's
            // background is set back to white, and nothing is launched.
            if (null == emailList || 0 == emailList.size()) {
                progressDialog.showSingleButtonDismiss(R.string.no_email_prompt);
                mailView.setBackgroundResource(R.color.white);
                return;
            }
        }

        if (intent.toString().indexOf(getString(R.string.app_website)) != -1) {
            // Runs the same check for the website link, showing the browser prompt if nothing can
            // open it.
            List<ResolveInfo> emailList = getPackageManager().queryIntentActivities(intent, 0);
            if (null == emailList || 0 == emailList.size()) {
                progressDialog.showSingleButtonDismiss(R.string.no_browser_prompt);
                return;
            }
        }
        // Reached when neither pattern matches or when a handler exists.
        super.startActivity(intent);
    };

    @Override
    public void finish() {
        super.finish();
        // Slides the screen out to the right, matching the slide-in set on entry in initView.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    protected int getResouceId() {
        return R.layout.activity_contact;
    }

    @Override
    protected void initView() {
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        backButton = (Button) findViewById(R.id.normal_title_left_btn);
        titleView = (TextView) findViewById(R.id.normal_title_tv);

        mailView = (TextView) findViewById(R.id.contact_pritano_mail_tv);
        websiteView = (TextView) findViewById(R.id.contact_cunpaiweb_tv);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (null != titleView) {
            titleView.setText(getString(R.string.contact_way));
        }
        mailView.setText(getString(R.string.app_mail));
        websiteView.setText(getString(R.string.app_website));
    }

    @Override
    protected void initListener() {
        // The back button may be missing from the layout, so the listener is attached only when it
        // was found.
        if (null != backButton) {
            backButton.setOnClickListener(new CloseContactListener(this));
        }
    }

    /**
     * This implementation does nothing with clicks.
     */
    @Override
    public void onClick(View v) {
    }

}
