package com.pritano.droid.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.pritano.droid.base.Proto;
import com.pritano.droid.image.ImageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.UUID;

/**
 * Photo urls, compression, capture and saving. Most of the work is done by image.ImageUtils.
 */
public class PhotoUtil {

	/**
	 * Joins urlBase and the type's path with no separator added, e.g. "http://img/" + "a_d.jpg".
	 */
	public static String buildUri(Proto.Photo photo, Proto.Photo.ImageType type) {
		// ImageUtils knows every type but the preview.
		if (type == Proto.Photo.ImageType.PREVIEW) {
			return photo.getUrlBase() + photo.getPreview();
		}
		return ImageUtils.getImageUrl(photo, type);
	}

	/**
	 * Scales the file down to about width x height, turns it upright and overwrites it. Returns
	 * the file, or null on failure.
	 */
	public static File compressImage(File file, int quality, int width, int height)
			throws FileNotFoundException {
		return ImageUtils.compressImageFile(file, quality, width, height);
	}

	/**
	 * Same as above, but writes the result to desPath and returns that path.
	 */
	public static String compressImage(String srcPath, String desPath, int quality, int width,
			int height) throws FileNotFoundException {
		return ImageUtils.compressImagePathScaled(srcPath, desPath, quality, width, height);
	}

	/**
	 * Returns filePath, or null when nothing was written.
	 */
	public static String saveBitmapAndCompress(Bitmap bitmap, String filePath, int quality)
			throws FileNotFoundException {
		return ImageUtils.saveBitmapToFile(bitmap, filePath, quality);
	}

	// The view must already be laid out.
	public static Bitmap getBitmapFromView(View view) {
		return ImageUtils.captureView(view);
	}

	/**
	 * Draws top onto base at (left, top), in place, so base must be mutable.
	 */
	public static Bitmap mergeBitmap(Bitmap base, Bitmap top, int left, int topOffset) {
		Canvas canvas = new Canvas(base);
		canvas.drawBitmap(top, left, topOffset, null);
		return base;
	}

	// Blocking download; returns null on failure.
	public static Bitmap urlToBitmap(String url) {
		return ImageUtils.downloadBitmap(url);
	}

	/**
	 * Saves the bitmap as a JPEG with a random name in the public pictures directory. Returns the
	 * path, or null on failure.
	 */
	public static String saveToLocal(Context context, Bitmap bitmap) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		String path = dir + "/" + UUID.randomUUID().toString() + ".jpg";
		return ImageUtils.saveBitmap(bitmap, path) ? path : null;
	}

	/**
	 * The file path a content uri stands for, or null when it cannot be resolved.
	 */
	public static String getFilePathByContentResolver(Context context, Uri uri) {
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

}
