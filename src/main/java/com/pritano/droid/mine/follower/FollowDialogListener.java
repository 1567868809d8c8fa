/*
 * Receives a chosen photo path and opens CropActivity on it from the follower activity, passing
 * the path as the "path" extra. Both overloads behave the same: the extra string argument and the
 * checkPoseablity flag are ignored, and a null, empty or whitespace-only path starts nothing.
 */
package com.pritano.droid.mine.follower;

import android.content.Intent;

import com.pritano.droid.post.CropActivity;
import com.pritano.droid.widget.PhotoSourceDialog2;

class FollowDialogListener implements PhotoSourceDialog2.PhotoChosenCallback {

    final FollowerActivity activity;

    FollowDialogListener(FollowerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPhotoChosen(String s, String path, boolean checkPoseablity) {
        if (path != null && !path.trim().isEmpty()) {
            Intent intent = new Intent(activity, CropActivity.class);
            intent.putExtra("path", path);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onPhotoChosen(String path, boolean checkPoseablity) {
        if (path != null && !path.trim().isEmpty()) {
            Intent intent = new Intent(activity, CropActivity.class);
            intent.putExtra("path", path);
            activity.startActivity(intent);
        }
    }
}
