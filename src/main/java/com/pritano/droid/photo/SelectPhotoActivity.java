/*
 * Lets the user pick one image, either from a gallery shown in two fragments or from the camera,
 * then compresses it to a file and hands the path to CropActivity. PhotoFolderFragment reports a
 * chosen folder through onPageLodingClickListener, which swaps in a PhotoFragment. PhotoFragment
 * reports a tapped photo through onPhotoSelectClickListener, which compresses the photo on a
 * worker thread and posts the outcome to the handler on the main thread. The handler then starts
 * CropActivity with request 138. The camera path launches a capture with request 101 into
 * cameraFile and follows the same handler route. The channelId and ownerId from the launching
 * intent are passed unchanged to CropActivity.
 */
package com.pritano.droid.photo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.base.BaseFragmentActivity;
import com.pritano.droid.base.Clog;
import com.pritano.droid.photo.bean.PhotoInfo;
import com.pritano.droid.photo.bean.PhotoSerializable;
import com.pritano.droid.photo.util.CheckImageLoaderConfiguration;
import com.pritano.droid.post.CropActivity;
import com.pritano.droid.util.PhotoUtil;
import com.pritano.droid.widget.ProgressHUD;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public class SelectPhotoActivity extends BaseFragmentActivity implements
		PhotoFolderFragment.OnPageLodingClickListener, PhotoFragment.OnPhotoSelectClickListener {

	/**
	 * Quality argument passed to every PhotoUtil.compressImage call in this class.
	 */
	private static final int QUALITY_FACTOR = 100;
	/**
	 * Public static and mutable; every compressImage call here passes the current width and
	 * height.
	 */
	public static int width = 720;
	public static int height = 1080;

	// 0 while the folder list is shown, 1 while a folder's photos are shown
	private int backInt = 0;
	private RelativeLayout titleRelativeLayout;
	private Button btnback, btnright;
	private TextView title;

	private BaseApplication application;

	private RelativeLayout takePhotoLL;
	/**
	 * Read from the "count" extra (default 0) and passed only in the arguments of each new
	 * PhotoFragment.
	 */
	private int count;

	private PhotoFolderFragment photoFolderFragment;
	PhotoFragment photoFragment;
	private FragmentManager manager;

	/**
	 * Set just before the camera is launched and read again on the worker thread once request 101
	 * returns.
	 */
	private File cameraFile;

	private String channelId;

	private long ownerId;

	/**
	 * Bounds reported for the last tapped photo; only the gallery route forwards them to
	 * CropActivity.
	 */
	Rect rect;

	/**
	 * Values of Message.what that the handler below switches on.
	 */
	final private int GALLERY_SUCC = 1, SELECT_ERR = 2, CAMERA_SUCC = 3,
			TOO_LARGE_ERR = 4;

	/**
	 * A single progress dialog, created on first use and shown again later; each handler case
	 * dismisses it.
	 */
	ProgressHUD dialog;
	
	int x, y;

	@Override
	public void finish() {
		super.finish();
		// The exit animation must follow super.finish() to replace the default transition.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

		// Every exit through finish() resets the shared post-entry state on the application
		// object.
		application.postEnterType = BaseApplication.PostEnterType.COMMON;
		application.enterId = null;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// Request 101 comes from the camera button; results other than RESULT_OK, or no SD card,
		// do nothing.
		case 101:
			// Take photo
			if (resultCode == Activity.RESULT_OK
					&& application.isSdAvailable()) {
				try {
					if (dialog == null) {
						dialog = ProgressHUD.show(this,
								getString(R.string.waiting));
					} else {
						dialog.show();
					}
					// Compression runs off the main thread, and the outcome returns through the
					// handler so the UI changes happen on the main thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								if (PhotoUtil.compressImage(cameraFile,
										QUALITY_FACTOR, width, height) != null) {

									Message msg = new Message();
									msg.what = CAMERA_SUCC;
									Bundle bundle = new Bundle();
									// The path of the camera file itself is forwarded as the
									// result.
									bundle.putString("des", cameraFile.getPath());
									msg.setData(bundle);
									handler.sendMessage(msg);
								} else {
									handler.sendEmptyMessage(SELECT_ERR);
								}
							} catch (FileNotFoundException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(SELECT_ERR);
							}
						}
					}).start();
				} catch (Exception ex) {
					Clog.e(ex.getMessage());
				}
			}
			break;
		// Unlike the other routes, this one compresses on the main thread, shows no dialog, and
		// starts CropActivity without a request code, so request 138 never reports back for it.
		case 102:
			// Select Photo

			if (resultCode == Activity.RESULT_OK
					&& application.isSdAvailable()) {
				if (data != null) {
					String desPath = application.geneRandomTempPhotoFilePath();

					try {
						Uri selectedImage = data.getData();
						String[] filePathColumn = { MediaStore.Images.Media.DATA };
						String picturePath = null;

						if (selectedImage != null) {
							// Resolves the content Uri to a file path through the MediaStore DATA
							// column.
							Cursor cursor = getContentResolver().query(
									selectedImage, filePathColumn, null, null,
									null);
							if (cursor != null) {
								int columnIndex = cursor
										.getColumnIndex(filePathColumn[0]);
								// An empty cursor or a missing column (index -1) leaves
								// picturePath null.
								if (cursor.moveToFirst() && columnIndex >= 0)
									picturePath = cursor.getString(columnIndex);
								cursor.close();
							}

							if (PhotoUtil.compressImage(
									picturePath, desPath, QUALITY_FACTOR,
									width, height) != null) {
								if (desPath != null && !desPath.trim().isEmpty()) {
									Intent intent = new Intent(this,
											CropActivity.class);
									intent.putExtra("path", desPath);
									startActivity(intent);
								}

							}
						}

					} catch (FileNotFoundException ex) {
						Clog.e(ex.getMessage());
					}

				}
			}
			break;
		// Request 138 is CropActivity's result: "Back_Home" set to "true" passes the same result
		// to this activity's caller and closes it, while a RESULT_OK with no data replays the
		// photo grid animation.
		case 138:
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					if (data.getStringExtra("Back_Home").equals("true")) {
						Intent intent = new Intent();
						intent.putExtra("Back_Home", "true");
						setResult(Activity.RESULT_OK, intent);
						finish();
					}

				}else {
					if (photoFragment != null) {
						photoFragment.showAnim();
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		CheckImageLoaderConfiguration.checkImageLoaderConfiguration(this);
	}

	@Override
	public void onPageLodingClickListener(List<PhotoInfo> list) {
		manager.beginTransaction();
		photoFragment = new PhotoFragment();
		Bundle args = new Bundle();
		PhotoSerializable photoSerializable = new PhotoSerializable();
		// Clears any earlier selection flags on these PhotoInfo objects before they are handed to
		// the new fragment.
		for (PhotoInfo photoInfo : list) {
			photoInfo.setChoose(false);
		}
		photoSerializable.setList(list);
		args.putInt("count", count);
		args.putSerializable("list", photoSerializable);
		photoFragment.setArguments(args);

		// The folder fragment is hidden in its own transaction, then the photo fragment is added
		// with a slide-in animation and a back-stack entry.
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.hide(photoFolderFragment).commit();

		transaction = manager.beginTransaction();
		transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
		transaction.add(R.id.body, photoFragment);
		transaction.addToBackStack(null);
		transaction.commit();
		// Goes from 0 to 1, which switches the back key and back button to return to the folder
		// list.
		backInt++;
	}

	@Override
	public void onPhotoSelectClickListener(final PhotoInfo photoInfo, int position,
			Rect rect) {
		// A missing source file only shows a toast; no dialog or thread is started.
		if (new File(photoInfo.getPath_absolute()).exists()) {
			if (dialog == null) {
				dialog = ProgressHUD.show(this, getString(R.string.waiting));
			} else {
				dialog.show();
			}

			// If desPath is null, the worker thread skips compression and posts SELECT_ERR.
			final String desPath = application.geneRandomTempPhotoFilePath();
			// Kept on the activity so the handler can forward it once the worker thread finishes.
			this.rect = rect;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						if (desPath != null && PhotoUtil.compressImage(
								photoInfo.getPath_absolute(), desPath, QUALITY_FACTOR,
								width, height) != null) {
							Message msg = new Message();
							msg.what = GALLERY_SUCC;
							Bundle bundle = new Bundle();
							bundle.putString("des", desPath);
							msg.setData(bundle);
							handler.sendMessage(msg);
						} else {
							handler.sendEmptyMessage(SELECT_ERR);
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(SELECT_ERR);
					}
				}
			}).start();
		} else {
			Toast.makeText(SelectPhotoActivity.this, R.string.select_photo_err,
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With backInt 0 the activity closes; with 1 the folder list is shown again; any other
		// value also closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && backInt == 0) {
			finish();
		} else if (keyCode == KeyEvent.KEYCODE_BACK && backInt == 1) {
			backInt--;
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.setCustomAnimations(R.anim.push_right_in,
					R.anim.push_right_out);
			transaction.show(photoFolderFragment).commit();
			// Pops every back-stack entry above the one with id 0, removing the photo fragment
			// while keeping the folder fragment.
			manager.popBackStack(0, 0);
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	@Override
	protected int getResouceId() {
		return R.layout.activity_selectphoto;
	}

	@Override
	protected void initView() {
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	protected void initData() {
		channelId = getIntent().getStringExtra("channelId");
		ownerId = getIntent().getLongExtra("ownerId", 0);

		btnback = (Button) findViewById(R.id.normal_title_left_btn);
		btnright = (Button) findViewById(R.id.normal_title_right_btn);
		title = (TextView) findViewById(R.id.normal_title_tv);
		takePhotoLL = (RelativeLayout) findViewById(R.id.take_pic_l);
		titleRelativeLayout = (RelativeLayout) findViewById(R.id.activity_select_title);

		btnright.setVisibility(View.INVISIBLE);

		Display display = getWindowManager().getDefaultDisplay();
		// Fills the DisplayMetrics object returned by BaseApplication.getDisplayMetrics with this
		// display's values.
		DisplayMetrics displayMetrics = BaseApplication.getDisplayMetrics();
		display.getMetrics(displayMetrics);

		// Later callbacks and finish() use application, so it has to be assigned here.
		application = (BaseApplication) getApplication();
		// A missing "count" extra leaves count at 0.
		count = getIntent().getIntExtra("count", 0);
		manager = getSupportFragmentManager();

		title.setText("从相册选择");

		photoFolderFragment = new PhotoFolderFragment();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.setCustomAnimations(R.anim.push_left_in, R.anim.post_left_out);
		transaction.add(R.id.body, photoFolderFragment);
		// The folder fragment's own back-stack entry is the base that popBackStack(0, 0) returns
		// to.
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	protected void initListener() {
		takePhotoLL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(SelectPhotoActivity.this, "post_click_camera");

				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);

				// The camera writes its full-size image to this file through EXTRA_OUTPUT, and the
				// result comes back as request 101.
				cameraFile = application.genePhotoFile();
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(cameraFile));
				startActivityForResult(intent, 101);

			}
		});

		btnback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same two-level navigation as the back key, except that with backInt above 1 this
				// button does nothing.
				if (backInt == 0) {
					finish();
				} else if (backInt == 1) {
					backInt--;
					FragmentTransaction transaction = manager
							.beginTransaction();
					transaction.setCustomAnimations(R.anim.push_right_in,
							R.anim.push_right_out);
					transaction.show(photoFolderFragment).commit();
					manager.popBackStack(0, 0);
				}
			}
		});
	}

	/**
	 * Created as a field on the main thread, so its messages, and the activity starts and toasts
	 * they trigger, run on the main looper.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GALLERY_SUCC:
				Intent intent = new Intent(SelectPhotoActivity.this,
						CropActivity.class);
				intent.putExtra("path", msg.getData().getString("des"));
				intent.putExtra("rect", rect);
				intent.putExtra("channelId", channelId);
				intent.putExtra("ownerId", ownerId);
				// Both success cases use request 138, so CropActivity's result comes back to
				// onActivityResult.
				startActivityForResult(intent, 138);

				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			case SELECT_ERR:
				Toast.makeText(SelectPhotoActivity.this,
						R.string.select_photo_err, Toast.LENGTH_SHORT).show();
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			case CAMERA_SUCC:
				// Unlike GALLERY_SUCC, this sends no rect, because a camera shot has no tapped
				// thumbnail.
				Intent tointent = new Intent(SelectPhotoActivity.this,
						CropActivity.class);
				tointent.putExtra("path", msg.getData().getString("des"));
				tointent.putExtra("channelId", channelId);
				tointent.putExtra("ownerId", ownerId);
				startActivityForResult(tointent,138);

				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			// Shows the "too large" message and dismisses the dialog, like the other error case.
			case TOO_LARGE_ERR:
				Toast.makeText(SelectPhotoActivity.this, R.string.pic_too_large,
						Toast.LENGTH_SHORT).show();
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			}
		}
	};
}
