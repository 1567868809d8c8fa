/*
 * Runs once the banner text is laid out: it hides the fold toggle when the description fits in one
 * to three lines, then caps it at three. The count must be read first, since the cap would hide
 * longer text.
 */
package com.pritano.droid.find;

import android.view.View;

class CheckBannerLinesTask implements Runnable {
    final TopicStreamFragment fragment;

    CheckBannerLinesTask(TopicStreamFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        int lines = fragment.bannerDescView.getLineCount();
        if (lines > 0 && lines <= 3) {
            fragment.bannerFoldView.setVisibility(View.GONE);
        }
        fragment.bannerDescView.setMaxLines(3);
    }
}
