/*
 * A bottom dialog fragment that lets the user take a photo with the camera or pick one from the
 * gallery, then passes a resized image file to a PhotoChosenListener. onCreate records the screen
 * size as the bound for compression, and onCreateView wires the two option rows and a
 * touch-to-dismiss on the root view. onClick starts the matching activity for a result, and
 * onActivityResult compresses the returned image and calls the listener. photoFile carries the
 * camera's target file from onClick to onActivityResult, so the result depends on the same
 * instance that started the capture.
 */
package com.pritano.droid.widget;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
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

public class PhotoSourceCompatDialog extends DialogFragment implements View.OnClickListener {

    private static final String IMAGE_MIME_TYPE = "image/*";
    private static final int IMAGE_QUALITY = 100;
    private static final int ACTION_CODE_CAMERA = 101;
    private static final int ACTION_CODE_GALLERY = 102;

    private LinearLayout cameraLayout;
    private LinearLayout galleryLayout;

    private PhotoChosenListener listener;

    private BaseApplication app;
    private File photoFile;

    /**
     * Fallback bounds for compression. onCreate replaces them with the display's pixel size, for
     * example 1080 by 1920 on such a screen.
     */
    private int maxWidth = 480;
    private int maxHeight = 800;

    /**
     * Optional. Without a listener the image is still compressed, but no one is told.
     */
    public void setListener(PhotoChosenListener photoChosenListener) {
        listener = photoChosenListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host application to extend BaseApplication, which supplies the
        // photo paths and the storage check used below.
        app = (BaseApplication) getActivity().getApplication();
        setStyle(STYLE_NO_FRAME, R.style.AnimBottom);

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        maxWidth = dm.widthPixels;
        maxHeight = dm.heightPixels;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_source_dialog, container, false);

        cameraLayout = (LinearLayout) view.findViewById(R.id.photo_dialog_camera_ll);
        galleryLayout = (LinearLayout) view.findViewById(R.id.photo_dialog_gallery_ll);

        cameraLayout.setOnClickListener(this);
        galleryLayout.setOnClickListener(this);

        // Any touch that reaches the root view dismisses the fragment. The clickable rows consume
        // their own touches, so only touches outside them get here.
        view.setOnTouchListener(new PhotoSourceCompatTouchListener(this));

        return view;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.photo_dialog_camera_ll:
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera app writes its picture into this file through EXTRA_OUTPUT, so the
                // field must keep the file until the result arrives.
                photoFile = app.genePhotoFile();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                startActivityForResult(intent, ACTION_CODE_CAMERA);
                break;
            case R.id.photo_dialog_gallery_ll:
                // Picks among external-storage images; the chosen content Uri comes back as the
                // data of the result Intent.
                intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_MIME_TYPE);
                startActivityForResult(intent, ACTION_CODE_GALLERY);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ACTION_CODE_CAMERA:
                // Only OK results are processed. A cancelled capture falls through to break, and
                // the dialog is dismissed.
                if (resultCode == Activity.RESULT_OK) {
                    // If storage is unavailable, the method returns before the final dismiss and
                    // the dialog stays open.
                    if (app.isSdAvailable()) {
                        try {
                            // Compresses photoFile itself at quality 100 within the screen bounds.
                            // A null result or a FileNotFoundException skips the listener, but the
                            // dialog still closes.
                            if (ImageUtils.compressImageFile(photoFile, IMAGE_QUALITY, maxWidth, maxHeight) != null)
                                if (listener != null)
                                    listener.onPhotoChosen(photoFile.getPath(), false);
                        }catch (FileNotFoundException ex) {
                            Logger.errorWithCaller(ex.getMessage());
                        }
                    }else
                        return;
                }
                break;
            case ACTION_CODE_GALLERY:
                if (resultCode == Activity.RESULT_OK) {
                    if (app.isSdAvailable()) {
                        if (data != null) {
                            // The compressed copy goes to a fresh random temp path, so the picked
                            // original stays where it is.
                            String tempFilePath = app.geneRandomTempPhotoFilePath();
                            try {
                                Uri selectedImageUri = data.getData();
                                // Resolve the picked image's file path from the media store
                                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                                Cursor cursor = getActivity().getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
                                String originFilePath = null;
                                if (cursor != null) {
                                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                    // If the DATA column is missing, getColumnIndex gives -1, and
                                    // an empty cursor fails moveToFirst; either way originFilePath
                                    // stays null.
                                    if (cursor.moveToFirst() && columnIndex >= 0)
                                        originFilePath = cursor.getString(columnIndex);
                                    cursor.close();
                                }
                                // The listener gets the original path and the temp path, with
                                // needDelete false, and only when both paths are non-null.
                                if (ImageUtils.compressImagePathScaled(originFilePath, tempFilePath, IMAGE_QUALITY, maxWidth, maxHeight) != null)
                                    if (listener != null && originFilePath != null && tempFilePath != null)
                                        listener.onPhotoChosen(originFilePath, tempFilePath, false);
                            }catch (FileNotFoundException ex) {
                                Logger.errorWithCaller(ex.getMessage());
                            }
                        }
                    }else
                        return;
                }
                break;
        }
        // Reached after every request code, handled or unknown, except when storage is
        // unavailable.
        getDialog().dismiss();
    }

    public static interface PhotoChosenListener {
        void onPhotoChosen(String originFilePath, String tempFilePath, boolean needDelete);

        void onPhotoChosen(String tempFilePath, boolean needDelete);
    }

}
