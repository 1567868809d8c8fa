/*
 * Receives the photo picked in the source dialog and opens the crop screen on it. The file path
 * goes in the "path" extra, and the tab fragment starts the activity.
 */
package com.pritano.droid;

import android.content.Intent;

import com.pritano.droid.post.CropActivity;
import com.pritano.droid.widget.PhotoSourceCompatDialog;

class PhotoPickerCallback implements PhotoSourceCompatDialog.PhotoChosenListener {
    PhotoPickerCallback(TabBarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPhotoChosen(String path, boolean isOOM) {
        // A null or blank path means nothing usable was chosen, so no crop screen is started.
        if (path == null || path.trim().isEmpty()) {
            return;
        }

        Intent intent = new Intent(fragment.getActivity(), CropActivity.class);
        intent.putExtra("path", path);
        fragment.startActivity(intent);
    }

    @Override
    public void onPhotoChosen(String path, String thumbPath, boolean isOOM) {
        // In this variant the thumbnail path, not the full path, is cropped, and only the
        // thumbnail path is checked for being blank.
        if (thumbPath == null || thumbPath.trim().isEmpty()) {
            return;
        }

        Intent intent = new Intent(fragment.getActivity(), CropActivity.class);
        intent.putExtra("path", thumbPath);
        fragment.startActivity(intent);
    }

    final TabBarFragment fragment;
}
