package com.pritano.droid.mine.settings;

import android.content.Intent;

import com.pritano.droid.post.CropActivity;
import com.pritano.droid.widget.PhotoSourceDialog;

class ImageSelectListener implements PhotoSourceDialog.PhotoSelectListener {
              final SettingActivity activity;

    ImageSelectListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPhotoCaptured(String imagePath, boolean noCrop) {
        if (imagePath == null || imagePath.trim().isEmpty()) {
            return;
        }
        if (imagePath.startsWith("file://")) {
            imagePath = imagePath.substring("file://".length());
        }
        Intent intent = new Intent(activity, CropActivity.class);
        intent.putExtra("path", imagePath);
        intent.putExtra("use_profile", true);
        // The crop result comes back to the activity's onActivityResult under request code 138.
        activity.startActivityForResult(intent, 138);
    }

    @Override
    public void onPhotoPicked(String sourcePath, String imagePath, boolean noCrop) {
        // Only imagePath is used here; sourcePath and noCrop are ignored, so the crop screen opens
        // for every usable path.
        if (imagePath == null || imagePath.trim().isEmpty()) {
            return;
        }
        if (imagePath.startsWith("file://")) {
            imagePath = imagePath.substring("file://".length());
        }
        Intent intent = new Intent(activity, CropActivity.class);
        intent.putExtra("path", imagePath);
        intent.putExtra("use_profile", true);
        activity.startActivityForResult(intent, 138);
    }
}
