/*
 * Binds album items from the box adapter's list to grid cells that show each album's title and
 * cover image. getView first lets the superclass supply a view for the position, and only when
 * that is null does it reuse or inflate a cell and bind it through a ViewHolder kept in the view's
 * tag. The cover is looked up by key in the list box's data store and loaded through the
 * application's image display call. A nested listener fades in an image the first time its URI
 * finishes loading, using a list of seen URIs shared by every instance.
 */
package com.pritano.droid.find;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseActivity;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.base.Proto;
import com.pritano.droid.data.AbstractBoxAdapter;
import com.pritano.droid.util.Util;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FindGridTwoAdapter extends AbstractBoxAdapter<Proto.Album> implements
		View.OnClickListener {
	private final BaseActivity activity;
	private final BaseApplication application;
	private final ViewHolder clickedViewHolder = null;
	private final int clickedPos = -1;

    protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	public FindGridTwoAdapter(BaseActivity activity,
			BaseApplication application, View emptyView, View noMoreDataView) {
		super(activity, emptyView, noMoreDataView);
		this.activity = activity;
		this.application = application;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// A non-null result means the superclass handles this position itself (it was given the
		// empty and no-more-data views), so no holder binding happens.
		View specialView = super.getView(pos, convertView, parent);
		if (specialView != null) {
			return specialView;
		}

		ViewHolder holder;
		// A recycled view is reused only when Util.isSameClass accepts its tag as a ViewHolder;
		// otherwise a fresh cell is inflated, so a view recycled from a special row is not cast to
		// a holder.
		if (convertView != null
				&& (convertView == null || Util.isSameClass(
						convertView.getTag(), ViewHolder.class))) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.find_grid_two_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		holder.assignData(pos);
		holder.assignListener(pos);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	private class ViewHolder {
		TextView findTV;
		ImageView findIV;

		int position;

		ViewHolder(View parent) {
			this.findTV = (TextView) parent
					.findViewById(R.id.find_grid_two_item_tv);
			this.findIV = (ImageView) parent
					.findViewById(R.id.find_grid_two_item_iv);
		}

		/**
		 * Records the position and fills the cell; a null item leaves the title and image from the
		 * cell's previous use in place, since neither is reset.
		 */
		public void assignData(int pos) {
			this.position = pos;
			final Proto.Album album = getItem(pos);
			
			if (album != null) {
				findTV.setText(album.getTitle());
				// The album holds only a cover key, and the image record comes from the list box's
				// data store; a missing record clears the image so a recycled cell does not keep
				// another album's cover.
				Proto.Image image = listBox.getDataStore().getImageByKey(album.getCover());
				if (image != null) {
					application.displayImage(image.getUrlBase(), findIV, R.drawable.loading_pic, null);
				} else {
					findIV.setImageDrawable(null);
				}
			}
		}

		public void assignListener(int pos) {
		}
	}
    /**
     * Fades in an image only the first time its URI completes loading; later loads of the same URI
     * show without animation.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized, so the seen URIs are shared by every listener instance and
         * across threads, and nothing here ever removes an entry.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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
}
