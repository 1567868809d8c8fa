/*
 * Click handler that forwards each click to the tab fragment's postClickHandler, which decides
 * what happens next.
 */
package com.pritano.droid;

import android.view.View;

class ShowPhotoPickerClickListener implements View.OnClickListener {
    ShowPhotoPickerClickListener(TabBarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.postClickHandler();
    }

    final TabBarFragment fragment;
}
