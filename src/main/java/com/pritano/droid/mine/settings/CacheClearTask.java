/*
 * Clears the settings screen's cache on a background thread, optionally behind a waiting HUD.
 * onPreExecute shows the HUD only when showResult is set. doInBackground repeatedly clears and
 * rechecks the size, keeping any exception in error. onPostExecute hands the outcome to
 * CacheClearCallback after a 500 ms delay.
 */
package com.pritano.droid.mine.settings;

import android.os.AsyncTask;
import android.os.Handler;

import com.pritano.droid.R;
import com.pritano.droid.base.Logger;
import com.pritano.droid.widget.ProgressHudDialog;

class CacheClearTask extends AsyncTask<Void, Void, Void> {
     final SettingActivity activity;
    private final boolean clearExternal;
    Exception error = null;
    ProgressHudDialog progressDialog;
    int maxAttempts = 3;
    int attempts = 0;
    private final boolean showResult;

    CacheClearTask(SettingActivity activity, boolean showResult, boolean clearExternal) {
        this.activity = activity;
        
        this.showResult = showResult;
        this.clearExternal = clearExternal;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // Keep clearing until the reported size is zero or the attempts run out
            while (!activity.calculateCacheSize().equals("0 MB") && this.attempts <= this.maxAttempts) {
                this.attempts++;
                activity.clearCache(clearExternal);
            }
        } catch (Exception e) {
            Logger.errorWithCaller(e.getMessage());
            // An exception ends the loop early, and the stored error makes the callback show the
            // failure toast.
            this.error = e;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        new Handler().postDelayed(new CacheClearCallback(this, showResult), 500);
    }

    @Override
    protected void onPreExecute() {
        if (showResult) {
            this.progressDialog = ProgressHudDialog.showHud(activity, activity.getString(R.string.waiting));
        }
    }
}
