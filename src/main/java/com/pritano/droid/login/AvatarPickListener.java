package com.pritano.droid.login;

import android.content.Intent;

import com.pritano.droid.post.CropActivity;
import com.pritano.droid.widget.PhotoSourceDialog;

class AvatarPickListener implements PhotoSourceDialog.PhotoSelectListener {
	final RegisterTwoActivity activity;

	AvatarPickListener(RegisterTwoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPhotoPicked(String url, String path, boolean showCaption) {

		if (path != null && !path.trim().isEmpty()) {
			if (path.startsWith("file://")) {
				path = path.substring("file://".length());
			}
			Intent intent = new Intent(activity,
					CropActivity.class);
			intent.putExtra("path", path);
			intent.putExtra("use_profile", true);
			// The cropped result comes back through this activity's onActivityResult under request
			// code 138.
			activity.startActivityForResult(intent, 138);

		}
	}

	@Override
	public void onPhotoCaptured(String path, boolean showCaption) {

		// Same handling as onPhotoPicked, so a camera capture follows the same crop path as a
		// gallery pick.
		if (path != null && !path.trim().isEmpty()) {
			if (path.startsWith("file://")) {
				path = path.substring("file://".length());
			}
			Intent intent = new Intent(activity,
					CropActivity.class);
			intent.putExtra("path", path);
			intent.putExtra("use_profile", true);
			activity.startActivityForResult(intent, 138);

		}

	}
}
