/*
 * Tracks page changes in the profile photo pager: each selection updates the activity's indicator
 * and schedules the page being left to return to scale 1 after 250 ms.
 */
package com.pritano.droid.mine;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import uk.co.senab.photoview.PhotoView;

class PhotoPageListener implements ViewPager.OnPageChangeListener {

    final ViewpProfileActivity activity;

    PhotoPageListener(ViewpProfileActivity activity) {
        this.activity = activity;
        this.currentPage = this.activity.currentIndex;
    }

    private void resetScale(PhotoView view) {
        if (view != null) {
            new Handler(Looper.getMainLooper()).postDelayed(new PhotoScaleResetTask(this, view), 250);
        }
    }

    /**
     * Index of the page shown before the latest selection; seeded from activity.currentIndex so
     * the first swipe resets the page the viewer started on.
     */
    private int currentPage;

    @Override
    public void onPageScrolled(int i, float v, int i2) {
    }

    @Override
    public void onPageSelected(int i) {
        activity.updateIndicator(i);
        resetScale((PhotoView) activity.adapter.photoViews.get(currentPage));
        currentPage = i;
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

}
