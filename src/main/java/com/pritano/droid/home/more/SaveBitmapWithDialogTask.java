/*
 * Saves a bitmap to the gallery, closes the progress dialog and reports the outcome in a toast.
 * Each path dismisses the dialog first and then posts one toast runnable to a main-looper Handler,
 * so the toast is built on the UI thread whichever thread runs this task. A null bitmap or null
 * insert result picks the fail toast, success picks the success toast, and an exception picks the
 * error toast.
 */
package com.pritano.droid.home.more;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.pritano.droid.base.Logger;
import com.pritano.droid.image.ImageUtils;
import com.pritano.droid.widget.ProgressHudDialog;

import java.io.File;

class SaveBitmapWithDialogTask implements Runnable {
	
	private final Bitmap bitmap;
	private final Activity activity;
	private final ProgressHudDialog progressDialog; 
	
	SaveBitmapWithDialogTask(Bitmap bitmap, Activity activity, ProgressHudDialog progressDialog) {
		this.bitmap = bitmap;
		this.activity = activity;
		this.progressDialog = progressDialog;
	}
	
	@Override
	public void run() {
		try {
			if (this.bitmap != null) {
				String url = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, "", "");
				if (url == null) {
					//保存图片出错处理
					progressDialog.dismiss();
					new Handler(Looper.getMainLooper()).post(new SaveBitmapFailToast(this, activity));
				} else {
					// The content URI is mapped to a real file path for the scan broadcast; a null
					// path makes new File throw, which ends in the catch and the error toast.
					String filePath = ImageUtils.getRealPathFromUri(activity, Uri.parse(url));
					Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					File file = new File(filePath);
					Uri contentUri = Uri.fromFile(file);
					mediaScanIntent.setData(contentUri);
					activity.sendBroadcast(mediaScanIntent);
					progressDialog.dismiss();
					new Handler(Looper.getMainLooper()).post(new SaveBitmapSuccessToast(this, activity));
				}
				
			} else {
				progressDialog.dismiss();
				new Handler(Looper.getMainLooper()).post(new SaveBitmapFailToast(this, activity));
			}
		} catch (Exception e) {
			//保存过程出错处理
			progressDialog.dismiss();
			new Handler(Looper.getMainLooper()).post(new SaveBitmapErrorToast(this, activity));
			// Only the exception message is logged, not the stack trace.
			Logger.errorWithCaller(e.getMessage());
		}
	}
}
