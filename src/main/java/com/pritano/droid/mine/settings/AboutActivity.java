/*
 * Shows the app's version name and lets the user open the contact page, the agreement page or the
 * guide, or go back. initData and initListener use the views that initView finds, so they depend
 * on initView running first. The screen slides in from the left on opening and slides out to the
 * right on finish.
 */
package com.pritano.droid.mine.settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseActivity;
import com.pritano.droid.base.Clog;
import com.pritano.droid.splash.GuideActivity;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private Button backBtn;
    private TextView titleTV;
    private TextView versionTV;
    private RelativeLayout contactRL;
    private RelativeLayout agreementRL;
    private RelativeLayout guideRL;

    /**
     * Opens this screen for a result under reqCode; no result is set here, so the caller receives
     * the default result when it closes.
     */
    public static void startForResult(final BaseActivity activity, final int reqCode) {
        final Intent intent = new Intent(activity, AboutActivity.class);
        activity.startActivityForResult(intent, reqCode);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the closing slide goes right, the reverse of the entrance set
        // in initView.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    protected int getResouceId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
        // Entrance slide-left animation for this screen.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        backBtn = (Button) findViewById(R.id.normal_title_left_btn);
        titleTV = (TextView) findViewById(R.id.new_v_commen_title);
        versionTV = (TextView) findViewById(R.id.tv_version_in_about);
        agreementRL = (RelativeLayout) findViewById(R.id.about_agreement_rl);
        contactRL = (RelativeLayout) findViewById(R.id.about_contact_rl);
        guideRL = (RelativeLayout) findViewById(R.id.about_guide_rl);
    }

    @Override
    protected void initData(final Bundle savedInstanceState) {
        if (titleTV != null) {
            titleTV.setText(R.string.setting_about_pritano);
        }
        // For example, a versionName of 1.2.0 displays as V1.2.0, and an unknown version leaves
        // just V.
        final String versionStr = AboutActivity.getAppVersionName(this);
        versionTV.setText("V" + versionStr);
    }

    @Override
    protected void initListener() {
        backBtn.setOnClickListener(this);
        agreementRL.setOnClickListener(this);
        contactRL.setOnClickListener(this);
        guideRL.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.about_contact_rl:
                ContactActivity.start(this);
                break;

            case R.id.about_agreement_rl:
                AgreementActivity.start(this);
                break;

            case R.id.about_guide_rl:
                final Intent intent = new Intent(this, GuideActivity.class);
                // The flag is passed as the string false, not as a boolean.
                intent.putExtra("is_from_splash", "false");
                startActivity(intent);
                break;

            // The title bar's left button acts as back.
            case R.id.normal_title_left_btn:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Return current application's version name, or an empty string if unknown.
     */
    public static String getAppVersionName(final Context context) {
        // Starts empty so that an exception from the package lookup falls through to an empty
        // result.
        String versionName = "";
        try {
            // ---get the package info---
            final PackageManager pm = context.getPackageManager();
            // Flags of 0 request only the basic package info, which includes versionName.
            final PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (final Exception e) {
            Clog.e(e.getMessage());
        }
        return versionName;
    }

}
