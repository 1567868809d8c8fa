/*
 * Downloads a bitmap from the given path with ImageUtils.downloadBitmap, inserts it into the
 * gallery through MediaStore, and broadcasts a media-scanner request for the stored file. Nothing
 * is shown to the user: a null bitmap or a null insert result stops quietly, and any exception,
 * including one from the download, is only logged.
 */
package com.pritano.droid.home.more;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.pritano.droid.base.Logger;
import com.pritano.droid.image.ImageUtils;

import java.io.File;

class SaveImageFromPathTask implements Runnable {
	
	private final String imagePath;
	private final Activity activity; 
	
	SaveImageFromPathTask(String imagePath, Activity activity) {
		this.imagePath = imagePath;
		this.activity = activity;
	}
	
	@Override
	public void run() {
		try {
			Bitmap bitmap = ImageUtils.downloadBitmap(this.imagePath);
			if (bitmap != null ) {
				String url = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, "", "");
				if (url != null) {
					// The insert returns a content URI, but the scan intent needs a file URI, so
					// the real path is looked up first.
					String filePath = ImageUtils.getRealPathFromUri(activity, Uri.parse(url));
					Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					File file = new File(filePath);
					Uri contentUri = Uri.fromFile(file);
					mediaScanIntent.setData(contentUri);
					activity.sendBroadcast(mediaScanIntent);
				} 
			}
		} catch (Exception e) {
			Logger.errorWithCaller(e.getMessage());
		}
	}
}
