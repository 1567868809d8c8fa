package com.pritano.droid.base;

import android.content.Context;
import android.os.Environment;

/**
 * Directories the app writes to, all under <external storage>/<package name>.
 */
public class FileDir {

	private static String getBaseDir(Context context) {
		return Environment.getExternalStorageDirectory() + "/" + context.getPackageName();
	}

	// 拍照和临时图片的目录
	public static String getCameraPhotoDir(Context context) {
		return getBaseDir(context) + "/camera";
	}

	// 多图动画解压的目录
	public static String getMultiImageBaseDir(BaseApplication app, String name) {
		return getBaseDir(app) + "/" + name;
	}

}
