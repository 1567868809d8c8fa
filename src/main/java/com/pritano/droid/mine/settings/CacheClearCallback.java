/*
 * Finishes a cache clear: when asked, it dismisses the progress dialog and toasts success or
 * failure depending on the task's recorded error, then refreshes the shown cache size.
 */
package com.pritano.droid.mine.settings;

import com.pritano.droid.R;

class CacheClearCallback implements Runnable 
{
              final CacheClearTask task;
    private final boolean showToast;

    CacheClearCallback(CacheClearTask task, boolean showToast) {
        this.task = task;
        
        this.showToast = showToast;

    }

    @Override
    public void run() {
        // The task creates its dialog only when its showResult flag is true, and it passes that
        // same flag here, so the dialog exists inside this branch.
        if (showToast) {
            this.task.progressDialog.dismiss();
            if (this.task.error == null) {
                this.task.activity.showToast(R.string.cache_clear_successful, this.task.activity.clearCacheLayout);
            } else {
                this.task.activity.showToast(R.string.cache_clear_failure, this.task.activity.clearCacheLayout);
            }
        }
        // This runs whether or not a toast was shown, so the label shows what is left even after a
        // failed clear.
        this.task.activity.cacheSize = this.task.activity.calculateCacheSize();
        this.task.activity.cleanupText.setText(this.task.activity.cacheSize);
    }
}
