/*
 * Shows a progress HUD over the pager adapter's outer activity while an image load runs, and
 * closes it when the load fails, completes or is cancelled; a failure also reveals the activity's
 * failHint view.
 */
package com.pritano.droid.mine;

import android.graphics.Bitmap;
import android.view.View;

import com.pritano.droid.R;
import com.pritano.droid.widget.ProgressHudDialog;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

class AvatarLoadingListener implements ImageLoadingListener {

    final ViewpProfileActivity.PhotoPagerAdapter activity;

    AvatarLoadingListener(ViewpProfileActivity.PhotoPagerAdapter activity) {
        this.activity = activity;
    }

    /**
     * Set only in onLoadingStarted; each end callback dismisses it, so they rely on the start
     * callback having run first on this instance.
     */
    private ProgressHudDialog loadingDialog;

    @Override
    public void onLoadingStarted(String s, View view) {
        this.loadingDialog = ProgressHudDialog.showHud(this.activity.outer, this.activity.outer.getString(R.string.loading));
    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {
        this.loadingDialog.dismiss();
        this.activity.outer.failHint.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        this.loadingDialog.dismiss();
    }

    @Override
    public void onLoadingCancelled(String s, View view) {
        this.loadingDialog.dismiss();
    }
}
