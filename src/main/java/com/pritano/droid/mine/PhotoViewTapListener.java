/*
 * Finishes the activity that owns the photo pager adapter whenever a is invoked, ignoring the view
 * and the x and y arguments.
 */
package com.pritano.droid.mine;

import android.view.View;

class PhotoViewTapListener implements uk.co.senab.photoview.d.d_2 {

    final ViewpProfileActivity.PhotoPagerAdapter activity;

    PhotoViewTapListener(ViewpProfileActivity.PhotoPagerAdapter activity) {
        this.activity = activity;
    }

    @Override
    public void a(View view, float x, float y) {
        this.activity.outer.finish();
    }
}
