/*
 * Shows albums as history poster rows, each with a cover, a title and a description. getView first
 * asks the base adapter for a view and returns that view unchanged if there is one. Otherwise it
 * reuses a recycled row whose tag is a ViewHolder, or inflates a new row, and then binds the album
 * at that position. The cover height is scaled to the screen width from the album's cover size.
 * The cover listener fades an image in only the first time its URL finishes loading.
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
import com.pritano.droid.base.Proto.Album;
import com.pritano.droid.base.Proto.Image;
import com.pritano.droid.data.AbstractBoxAdapter;
import com.pritano.droid.image.AppUtils;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class HistoryPosterAdapter extends AbstractBoxAdapter<Album> implements View.OnClickListener {

	protected ImageLoadingListener coverLoadingListener = new CoverLoadingListener();
	private final BaseFragment parentFragment;
	private final BaseApplication baseApp;

	public HistoryPosterAdapter(BaseFragment parentFragment, BaseApplication baseApp,
                                View emptyItemView, View footerView) {
		super(parentFragment.getActivity(), emptyItemView, footerView);
		this.parentFragment = parentFragment;
		this.baseApp = baseApp;
	}

	private static class CoverLoadingListener extends SimpleImageLoadingListener {

		/**
		 * The list is static and synchronized, so URLs recorded by any instance on any thread
		 * count. It gains one entry for each new URL and is not cleared in this code.
		 */
		static final List<String> loadedUrls = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// The first completed load of a URL fades in over 500 ms; later loads of the same
				// URL appear without the animation.
				boolean firstDisplay = !loadedUrls.contains(uri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					loadedUrls.add(uri);
				}
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		if (v != null) {
			convertView = v;
		} else {
			ViewHolder holder = null;
			// Any other recycled view, including one whose tag is not a ViewHolder, is replaced by
			// a freshly inflated item row.
			if (convertView == null
					|| (convertView != null && !AppUtils.isSameClass(convertView.getTag(),
							com.pritano.droid.find.activities.HistoryPosterAdapter.ViewHolder.class))) {
				LayoutInflater inflater = LayoutInflater.from(this.context);
                convertView = inflater.inflate(R.layout.find_history_activity_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// For every new or reused row, bind runs before reset.
			holder.bind(position);
			holder.reset(position);
		}

		return convertView;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	/**
	 * Looks up the three child views once for each inflated row, so rebinding a recycled row needs
	 * no further findViewById calls.
	 */
	private class ViewHolder {

		ImageView coverImage;
        TextView titleTv;
        TextView descTv;

		ViewHolder(View root) {
            coverImage = (ImageView) root.findViewById(R.id.find_history_activity_iv);
            titleTv = (TextView) root.findViewById(R.id.find_history_activity_title_tv);
            descTv = (TextView) root.findViewById(R.id.find_history_activity_desc_tv);
		}

		public void bind(int position) {
			Album aa = getItem(position);
			// A null item returns early, so a recycled row keeps the cover, title and description
			// it showed before.
			if (aa == null) {
				return;
			}
			// bind image
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) coverImage.getLayoutParams();
            // The cover keeps its aspect ratio at full screen width; for example, screenWidth 1080
            // with a 600x400 cover gives a height of 1080*400/600 = 720.
            params.height = (int) (parentFragment.screenWidth * aa.getCoverHeight() / aa.getCoverWidth());
            coverImage.setLayoutParams(params);
			// When the store has no image for the cover id, no image request is made and the
			// cover is cleared.
			Image albumCover = items.getStore().getImage(aa.getCover());
			if (albumCover != null) {
				// Shows the loading_pic drawable while the cover loads, and passes no loading
				// listener.
				baseApp.displayImageWithLoadingResAndListener(albumCover.getUrlBase(), coverImage,
                        R.drawable.loading_pic, null);
			} else {
				coverImage.setImageDrawable(null);
			}
            titleTv.setText(aa.getTitle());
            descTv.setText(aa.getDesc());
		}

		public void reset(int position) {
		}
	}

}
