/*
 * Full-screen photo pager opened with a list of photos and a start index, both passed through the
 * intent, the photos as Base64 strings that are decoded back into Photo messages. Each page is a
 * zoomable view that closes the screen on tap. The first visit to a page loads the avatar-sized
 * image and then the display image, while later visits load only the display image. A page-change
 * listener updates the "n / total" text and resets the zoom of the page being left.
 */
package com.pritano.droid.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseActivity;
import com.pritano.droid.base.Proto;
import com.pritano.droid.util.ProtoUtil;
import com.pritano.droid.widget.ProgressHUD;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ViewpProfileActivity extends BaseActivity {

	/**
	 * Intent extra keys shared by start and initData.
	 */
	private static final String INENT_KEY_PHOTOS = "photos";
	private static final String INENT_KEY_CURRENT_PHOTO = "current-photo";
	private ViewPager viewPager;
	private TextView indicatorTxt;
	private TextView failHintTxt;

	private PhotoPagerAdapter photoPagerAdapter;

	private int startPos;
	/**
	 * Count of encoded photos, used as the total in the indicator.
	 */
	private int photoNum;

	/**
	 * Photo messages travel as a String array of Base64 encodings, which initData turns back into
	 * Photo objects with ProtoUtil.
	 */
	public static void start(Context context, List<Proto.Photo> photos,
			int currentPhoto) {
		Intent intent = new Intent(context, ViewpProfileActivity.class);
		intent.putExtra(INENT_KEY_CURRENT_PHOTO, currentPhoto);
		List<String> encodedPhotos = ProtoUtil.encodeBase64(photos);
		intent.putExtra(INENT_KEY_PHOTOS,
				encodedPhotos.toArray(new String[0]));
		context.startActivity(intent);
	}

	@Override
	protected int getResouceId() {
		return R.layout.view_photo;
	}

	@Override
	protected void initView() {
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		viewPager = (ViewPager) findViewById(R.id.view_photo_pager);
		indicatorTxt = (TextView) findViewById(R.id.view_photo_indicator);
		failHintTxt = (TextView) findViewById(R.id.view_photo_fail_hint);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		Bundle bundle = getIntent().getExtras();
		String[] encodesPhotos = bundle.getStringArray(INENT_KEY_PHOTOS);
		photoNum = encodesPhotos.length;
		startPos = bundle.getInt(INENT_KEY_CURRENT_PHOTO);
		List<Proto.Photo> photos = ProtoUtil.decodeBase64(Arrays.asList(encodesPhotos),
				Proto.Photo.getDefaultInstance());
		photoPagerAdapter = new PhotoPagerAdapter(photos);
		viewPager.setAdapter(photoPagerAdapter);
		// The start page is set after the adapter and its indicator is set directly; for example,
		// startPos 2 with 5 photos shows "3 / 5".
		viewPager.setCurrentItem(startPos);
		updateIndicator(startPos);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	protected void initListener() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Starts at startPos so that the first page change resets the zoom of the opening
			// page.
			private int lastPos = startPos;

			@Override
			public void onPageSelected(int position) {
				updateIndicator(position);
				// reset scale for last page
				PhotoView photoView = photoPagerAdapter.photoViews.get(lastPos);
				setMinScale(photoView);
				lastPos = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			private void setMinScale(final PhotoView photoView) {
				if (photoView != null) {
					// The scale reset runs on the main thread 250 ms after the page change.
					Handler handler = new Handler(Looper.getMainLooper());
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							photoView.setScale(1.0f);
						}
					}, 250);
				}
			}

		});
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	private void updateIndicator(int pos) {
		// Positions are zero-based, so one is added for display.
		indicatorTxt.setText(String.format("%d / %d", pos + 1, photoNum));
	}

	private class PhotoPagerAdapter extends PagerAdapter {

		/**
		 * One slot per photo, null until instantiateItem first builds that page. A non-null slot
		 * marks a page as seen, and the listener looks up the view to reset here.
		 */
		private final List<PhotoView> photoViews = new ArrayList<PhotoView>();
		private final List<Proto.Photo> photos;

		public PhotoPagerAdapter(List<Proto.Photo> photos) {
			this.photos = photos;
			for (int i = 0; i < photos.size(); i++) {
				photoViews.add(null);
			}
		}

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public PhotoView instantiateItem(ViewGroup container, int position) {
			// Read before the slot is overwritten below, so it reflects only earlier visits.
			boolean hasInstantiated = photoViews.get(position) != null;
			// A new view is built on every visit and replaces the one stored in the slot.
			PhotoView photoView = new PhotoView(container.getContext());
			photoViews.set(position, photoView);
			photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View view, float x, float y) {
					finish();
				}
			});

			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			Proto.Photo photo = photos.get(position);
			// first time this page is shown: load the avatar-sized image, then the display image with a progress dialog
			if (!hasInstantiated) {
				application.displayImage(photo, Proto.Photo.ImageType.AVATAR,
						photoView, R.drawable.loading_pic);
				// The DISPLAY image without a placeholder, this time driving the progress
				// dialog. Revisits load DISPLAY directly, with no dialog.
				application.displayImage(photo, Proto.Photo.ImageType.DISPLAY,
						photoView, -1, new ImageLoadingListener() {

							// Created when loading starts and dismissed by each of the other three
							// callbacks.
							private ProgressHUD dialog;

							@Override
							public void onLoadingStarted(String imageUri, View view) {
								dialog = ProgressHUD.show(ViewpProfileActivity.this,
										getString(R.string.loading));
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								dialog.dismiss();
								failHintTxt.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								dialog.dismiss();
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
								dialog.dismiss();
							}
						});
			} else {
				application.displayImage(photo, Proto.Photo.ImageType.DISPLAY, photoView);
			}
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only the view is removed; its slot in photoViews keeps it, so a revisit counts as
			// already instantiated.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

}
