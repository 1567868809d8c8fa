/*
 * Keeps the fragment's current banner position and its navigation points in step with the item
 * selected in the banner view.
 */
package com.pritano.droid.find;

import android.view.View;
import android.widget.AdapterView;

class BannerItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final FindFragment fragment;

    BannerItemSelectedListener(FindFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is stored as bannerCount and any other position is stored unchanged; for
        // example, with bannerCount 3, position 0 stores 3 and position 2 stores 2.
        fragment.currentPosition = position == 0 ? fragment.bannerCount : position;
        fragment.updateNavPoints(fragment.currentPosition);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
