/*
 * Saves a bitmap into the system gallery through MediaStore, then broadcasts a media-scanner
 * request for the file behind the returned content URI. A null bitmap or a null insert result ends
 * with nothing done, and any exception is only logged, so the caller gets no signal either way.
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

class SaveBitmapTask implements Runnable {
	
	private final Bitmap bitmap;
	private final Activity activity; 
	
	SaveBitmapTask(Bitmap bitmap, Activity activity) {
		this.bitmap = bitmap;
		this.activity = activity;
	}
	
	@Override
	public void run() {
		try {
			if (this.bitmap != null) {
				String url = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, "", "");
				if (url != null) {
					// The content URI is turned into a file path because the scan intent is given
					// a file URI; a null path makes new File throw, and the catch below handles
					// that.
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
