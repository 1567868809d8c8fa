/*
 * A bottom dialog fragment built on the framework DialogFragment that offers camera or gallery as
 * the photo source and reports a resized file through PhotoChosenCallback. onClick starts the
 * capture or the picker for a result, and onActivityResult compresses the image within the screen
 * bounds found in onCreate, notifies the callback and closes the dialog. The camera path stores
 * its target in photoFile between those two calls.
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

public class PhotoSourceDialog2 extends DialogFragment implements View.OnClickListener {

    private static final String IMAGE_MIME_TYPE = "image/*";
    private static final int IMAGE_QUALITY = 100;
    private static final int ACTION_CODE_CAMERA = 101;
    private static final int ACTION_CODE_GALLERY = 102;

    private LinearLayout cameraLayout;
    private LinearLayout galleryLayout;

    private PhotoChosenCallback listener;

    private BaseApplication app;
    private File photoFile;

    /**
     * Defaults that onCreate overwrites with the display's width and height in pixels before any
     * compression runs.
     */
    private int maxWidth = 480;
    private int maxHeight = 800;

    /**
     * May stay null, in which case results are processed silently.
     */
    public void setListener(PhotoChosenCallback photoChosenListener) {
        listener = photoChosenListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host application must be a BaseApplication, which provides the file paths and the
        // storage check.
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

        // A touch on the root view, outside the rows that consume their own clicks, closes the
        // fragment.
        view.setOnTouchListener(new PhotoSourceTouchListener(this));

        return view;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.photo_dialog_camera_ll:
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // A new target file per capture. The camera app writes into it through
                // EXTRA_OUTPUT.
                photoFile = app.genePhotoFile();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                startActivityForResult(intent, ACTION_CODE_CAMERA);
                break;
            case R.id.photo_dialog_gallery_ll:
                // ACTION_PICK over external images; the picked item's content Uri arrives in the
                // result's data.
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
                // A non-OK result skips processing but still reaches the final dismiss.
                if (resultCode == Activity.RESULT_OK) {
                    // Returning here skips the dismiss, so the dialog stays up when storage is
                    // unavailable.
                    if (app.isSdAvailable()) {
                        try {
                            // Compresses the captured file in place at quality 100. On a null
                            // result or FileNotFoundException, the callback is not called.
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
                            // The scaled copy is written to a new random temp path, leaving the
                            // picked original untouched.
                            String tempFilePath = app.geneRandomTempPhotoFilePath();
                            try {
                                Uri selectedImageUri = data.getData();
                                // Resolve the picked image's file path from the media store
                                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                                Cursor cursor = getActivity().getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
                                String originFilePath = null;
                                if (cursor != null) {
                                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                    // getColumnIndex returns -1 when the DATA column is absent. In
                                    // that case, or with an empty cursor, originFilePath stays
                                    // null.
                                    if (cursor.moveToFirst() && columnIndex != -1)
                                        originFilePath = cursor.getString(columnIndex);
                                    cursor.close();
                                }
                                // The callback is called only after a successful compression and
                                // with both paths non-null; needDelete is false.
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
        // Closes the dialog for every request code, including unknown ones, unless an earlier
        // return was taken.
        getDialog().dismiss();
    }

    public static interface PhotoChosenCallback {
        void onPhotoChosen(String originFilePath, String tempFilePath, boolean needDelete);

        void onPhotoChosen(String tempFilePath, boolean needDelete);
    }

}
