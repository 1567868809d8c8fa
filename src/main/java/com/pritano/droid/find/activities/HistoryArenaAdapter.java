/*
 * Supplies the rows for a list of Proto.Arena items. Each row shows a cover image stretched to the
 * fragment's screen width, with the arena's name and introduction beneath it. getView first lets
 * the base adapter return a view of its own. Otherwise it reuses or inflates a row layout and
 * fills it through a ViewHolder. The cover is looked up by key in the list box's data store and
 * then loaded by the application.
 */
package com.pritano.droid.find.activities;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.base.BaseFragment;
import com.pritano.droid.base.Proto;
import com.pritano.droid.data.AbstractBoxAdapter;
import com.pritano.droid.util.Util;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class HistoryArenaAdapter extends AbstractBoxAdapter<Proto.Arena>
		implements View.OnClickListener {

	protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * Fades an image in only the first time its URI finishes loading; later loads of the same URI
	 * appear without animation.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so the set of URIs already shown is shared by every listener instance. It is
		 * wrapped in a synchronized list so concurrent callbacks can add to it.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	private final BaseApplication application;
	private final BaseFragment fragment;

	public HistoryArenaAdapter(BaseFragment fragment,
			BaseApplication application, View emptyView, View noMoreView) {
		super(fragment.getActivity(), emptyView, noMoreView);
		this.fragment = fragment;
		this.application = application;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A non-null result means the base adapter supplied this row itself, so it is returned
		// untouched.
		View specialView = super.getView(position, convertView, parent);
		if (specialView == null) {
			ViewHolder holder = null;
			// A recycled view is reused only when its tag is this adapter's ViewHolder; a null
			// view, or a view tagged with anything else, gets a freshly inflated row.
			if (convertView == null
					|| (convertView != null && !Util.isSameClass(
							convertView.getTag(), ViewHolder.class))) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.find_history_activity_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.assignData(position);
			holder.assignListener(position);
			return convertView;
		}
		return specialView;
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	private class ViewHolder {
		ImageView posterIV;
		TextView posterTitleTV;
		TextView posterDescTV;

		ViewHolder(View root) {
			posterIV = (ImageView) root
					.findViewById(R.id.find_history_activity_iv);
			posterTitleTV = (TextView) root
					.findViewById(R.id.find_history_activity_title_tv);
			posterDescTV = (TextView) root
					.findViewById(R.id.find_history_activity_desc_tv);
		}

		public void assignData(int position) {
			Proto.Arena arena = getItem(position);
			if (arena != null) {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) posterIV
						.getLayoutParams();
				// The image height keeps the cover's aspect ratio at full screen width. For
				// example, a width of 1080 and a 600x400 cover give 1080 * 400 / 600 = 720.
				int w = fragment.screenWidth;
				int realHeight = (int) ((w * arena.getCoverHeight()) / arena
						.getCoverWidth());
				layoutParams.height = realHeight;
				posterIV.setLayoutParams(layoutParams);
				Proto.Image coverImage = listBox.getDataStore().getImageByKey(arena.getCover());
				// Clearing the image when no cover is found stops a recycled row from still
				// showing the previous arena's picture.
				if (coverImage != null) {
					application.displayImage(coverImage.getUrlBase(),
							posterIV, R.drawable.loading_pic, null);
				} else {
					posterIV.setImageDrawable(null);
				}

				posterTitleTV.setText(arena.getName());
				posterDescTV.setText(arena.getIntroduction());
			}
		}

		public void assignListener(int position) {
		}

	}
}
