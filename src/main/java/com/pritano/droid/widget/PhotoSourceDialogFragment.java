/*
 * Shows a frameless bottom dialog offering camera or gallery, starts the matching activity, and
 * turns its result into a compressed image file for OnPhotoReadyListener. The camera path writes
 * to a file from baseApp.genePhotoFile, compresses it in place and reports that file. The gallery
 * path looks up the picked image's file path, writes a scaled copy to a temporary path and reports
 * both. Request codes 101 and 102 link onClick to onActivityResult, and cameraFile carries the
 * output file between them.
 */
package com.pritano.droid.widget;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.base.Logger;
import com.pritano.droid.image.ImageUtils;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 选择照片源（相机或图库）
 */
public class PhotoSourceDialogFragment extends DialogFragment implements View.OnClickListener {

	/** 默认图片压缩质量（0-100） */
	private static final int JPEG_QUALITY = 85;
	/** 支持的类型 */
	private static final String IMAGE_MIME_TYPE = "image/*";
	
	/** 点击后返回照片的监听器 */
	private OnPhotoReadyListener listener;
	
	/**
	 * The hosting application must be a BaseApplication, since onCreate casts it.
	 */
	private BaseApplication baseApp;
	
	private LinearLayout cameraLayout;
	private LinearLayout galleryLayout;
	
	/** 最大值的宽度，选取的图片将被压缩缩放至此宽度，单位px */
	private int maxWidth = 480;
	/** 最大值的高度，选取的图片将被压缩缩放至此高度，单位px */
	private int maxHeight = 800;
	
	/**
	 * Set when the camera is launched and read when request 101 returns.
	 */
	private File cameraFile;
	
	/**
	 * 设置选择结果监听器
	 * @param listener 选择结果监听器
	 */
	public void setOnPhotoReadyListener(OnPhotoReadyListener listener) {
		this.listener = listener;
	}
	

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseApp = (BaseApplication) getActivity().getApplication();

		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AnimBottom);

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		// The screen's pixel size replaces the 480 by 800 defaults as the compression bound.
		maxWidth = dm.widthPixels;
		maxHeight = dm.heightPixels;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.photo_source_dialog, container, false);
		cameraLayout = (LinearLayout) contentView.findViewById(R.id.photo_dialog_camera_ll);
		galleryLayout = (LinearLayout) contentView.findViewById(R.id.photo_dialog_gallery_ll);

		cameraLayout.setOnClickListener(this);
		galleryLayout.setOnClickListener(this);

		// Touches released above the pop_layout panel dismiss the dialog.
		contentView.setOnTouchListener(new DismissOnTouchListener(this));
		return contentView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_dialog_camera_ll:
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			cameraFile = baseApp.genePhotoFile();
			// EXTRA_OUTPUT asks the camera app to write the captured image into cameraFile.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
			startActivityForResult(intent, 101);
			break;
		case R.id.photo_dialog_gallery_ll:
			Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, null);
			photoPickerIntent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					IMAGE_MIME_TYPE);
			startActivityForResult(photoPickerIntent, 102);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 101:
			// A cancelled or failed capture skips processing but still reaches the dismiss below.
			if (resultCode == Activity.RESULT_OK) {
				if (baseApp.isSdAvailable()) {
					try {
						// A non-null result counts as success; on FileNotFoundException the error
						// is logged, the listener is not called, and the dialog still closes.
						if (ImageUtils.compressImageFile(cameraFile, JPEG_QUALITY, maxWidth, maxHeight) != null) {
							if (listener != null) {
								listener.onCameraPhotoReady("file://" + cameraFile.getPath(), false);
							}
						}
					} catch (FileNotFoundException e) {
						Logger.errorWithCaller(e.getMessage());
					}
				} else {
					// Returning here skips the dismiss, so the dialog stays open when storage is
					// unavailable.
					return;
				}

			}
			break;
		case 102:
			if (resultCode == Activity.RESULT_OK) {
				if (baseApp.isSdAvailable()) {
					if (data != null) {
						String tempImagePath = baseApp.geneRandomTempPhotoFilePath();
						try {
							Uri selectedImage = data.getData();
							String[] filePathColumn = { MediaStore.Images.Media.DATA };

							Cursor cursor = getActivity().getContentResolver().query(
									selectedImage, filePathColumn, null, null, null);
							String picturePath = null;
							// picturePath stays null when the query returns no cursor, no rows
							// or no DATA column.
							if (cursor != null) {
								if (cursor.moveToFirst()) {
									int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
									if (columnIndex >= 0) {
										picturePath = cursor.getString(columnIndex);
									}
								}
								cursor.close();
							}

							// Only a non-null compression result leads to a callback.
							if (ImageUtils.compressImagePathScaled(picturePath,
									tempImagePath, JPEG_QUALITY, maxWidth, maxHeight) != null) {
								// Both paths must be non-null, so an item with no DATA path
								// produces no callback.
								if (listener != null && picturePath != null && tempImagePath != null) {
									listener.onPickPhotoReady("file://" + picturePath, "file://" + tempImagePath, false);
								}
							}

						} catch (FileNotFoundException e) {
							Logger.errorWithCaller(e.getMessage());
						}
					}

				} else {
					return;
				}
			}
			break;
		}

		// 调用结束就关闭对话框
		this.getDialog().dismiss();
	}

	/**
	 * 选取照片结果回调
	 */
	public interface OnPhotoReadyListener {
		/**
		 * 选取了照片回调
		 *
		 * @param originImagePath 选取照片的源路径（可能是相册文件的路径）
		 * @param picturePath 选取照片存放新路径（处理后的图片会保存在的路径）
		 */
		public void onPickPhotoReady(String originImagePath, String picturePath, boolean isFolder);

		/**
		 * 拍摄了照片回调
		 *
		 * @param newImagePath 拍摄照片存放的路径
		 */
		public void onCameraPhotoReady(String newImagePath, boolean isFolder);
	}

}
