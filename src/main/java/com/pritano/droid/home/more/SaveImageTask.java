/*
 * Runs on a worker thread to save an image from a URL. It downloads the bitmap, inserts it into
 * the MediaStore and broadcasts a media scan for the resulting file. It then dismisses the
 * progress dialog and posts a success or failure toast runnable to the main looper.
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

class SaveImageTask implements Runnable {
  private final Activity activity;
  private final String url;
  private final ProgressHudDialog progressDialog;

  SaveImageTask(String url, Activity activity, ProgressHudDialog progressDialog) {
    this.url = url;
    this.activity = activity;
    this.progressDialog = progressDialog;
  }

  @Override
  public void run() {
    Bitmap bitmap = null;
    try {
      bitmap = ImageUtils.downloadBitmap(url);
      if (bitmap == null) {
        progressDialog.dismiss();
        // Toast runnables go through a main-looper Handler because run executes on the thread
        // started by saveImage.
        new Handler(Looper.getMainLooper()).post(new SaveFailToastOnE(this, activity));
        return;
      }
      // insertImage returns the new content URI as a string, or null when the insert fails, which
      // takes the failure branch.
      String urlStr = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, "", "");
      if (urlStr == null) {
        progressDialog.dismiss();
        new Handler(Looper.getMainLooper()).post(new SaveFailToastOnE(this, activity));
      } else {
        String filePath = ImageUtils.getRealPathFromUri(activity, Uri.parse(urlStr));
        // 给图库发通知
        Intent intent2 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent2.setData(Uri.fromFile(new File(filePath)));
        activity.sendBroadcast(intent2);
        progressDialog.dismiss();
        new Handler(Looper.getMainLooper()).post(new SaveSuccessToastOnE(this, activity));
      }
    } catch (Exception e) {
      progressDialog.dismiss();
      new Handler(Looper.getMainLooper()).post(new SaveFailToastOnEAlt(this, activity));
      Logger.errorWithCaller(e.getMessage());
    }
  }
}
