/*
 * Adapter that shows albums in a grid, each cell a title and a picture. createItemView reuses a
 * recycled cell only when its tag is a GridItemHolder; otherwise it inflates find_list_item and
 * tags the new cell with a new holder. The holder then binds the album at that position, taking
 * the picture from the adapter's item store and showing it through the application's image loader.
 * GridImageLoadListener fades in a URL only on its first completed load.
 */
package com.pritano.droid.find;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.base.BaseFragment;
import com.pritano.droid.base.Proto;
import com.pritano.droid.data.AbstractBoxGridAdapter;
import com.pritano.droid.image.AppUtils;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 * 发现页面，相册的话题列表,使用Grid列表方式展示
 *
 */
public class FindAlbumGridAdapter 
	extends AbstractBoxGridAdapter<Proto.Album>
	implements View.OnClickListener{
	
	private final BaseFragment fragment;
	private final BaseApplication application;
	private final GridItemHolder emptyHolder = null;
	private final int selectedPosition = -1;
	/**
	 * Each adapter makes its own listener object, but every one of them shares the static
	 * shownUrls record.
	 */
	protected ImageLoadingListener imageLoadingListener = new GridImageLoadListener();
	
	public FindAlbumGridAdapter(
			final BaseFragment fragment,
			final BaseApplication application,
			final View emptyView,
			final View endView) {
		super(fragment.getActivity(), emptyView, endView);
		this.fragment = fragment;
		this.application = application;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		default:
			break;
		}
	}

	@Override
	protected View createItemView(int position, View view, final ViewGroup parent) {
		GridItemHolder itemHolder;
		// A recycled view whose tag is not a GridItemHolder is never cast; a fresh cell is
		// inflated instead.
		if (view == null
			|| (view != null
			&& !AppUtils.isSameClass(view.getTag(), GridItemHolder.class))) {
			view = LayoutInflater.from(context).inflate(R.layout.find_list_item, null);
			itemHolder = new GridItemHolder(view);
			view.setTag(itemHolder);
		} else {
			itemHolder = (GridItemHolder) view.getTag();
		}
		
		itemHolder.bind(position);
		// bindExtras is empty here, so bind does all the work.
		itemHolder.bindExtras(position);
		
		return view;
	}
	
	private class GridItemHolder{
		int position;
		ImageView coverView;
		TextView titleView;
		
		GridItemHolder(final View view){
			titleView = (TextView) view.findViewById(R.id.find_item_tv);
			coverView = (ImageView) view.findViewById(R.id.find_item_iv);
		}
		
		public void bind(int position) {
			this.position = position;
			
			Proto.Album album = getItem(position);
			
			// When the position has no album, nothing in the cell is set.
			if(album != null){
				titleView.setText(album.getTitle());
				// The case image is preferred. The cover image is looked up only when the store
				// has no image for the case id. With neither, the cover view is cleared.
				Proto.Image coverImage = items.getStore().getImage(album.getCase());
				if(coverImage == null){
					coverImage = items.getStore().getImage(album.getCover());
				}
				if(coverImage != null) {
					// loading_pic shows until the download finishes; no listener is passed for
					// this display.
					application.displayImageWithLoadingResAndListener(
							coverImage.getUrlBase(), coverView, R.drawable.loading_pic, null);
				} else {
					// Clearing keeps a recycled cell from showing the picture of the album it
					// displayed before.
					coverView.setImageDrawable(null);
				}
				
			}
		}
		
		public void bindExtras(int position) {
		}
		
	}
	
	private static class GridImageLoadListener extends SimpleImageLoadingListener {

		/**
		 * Static, so every instance of this listener shares one record of URLs already faded in.
		 */
		static final List<String> shownUrls = Collections.synchronizedList(new LinkedList<String>());
		
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if(loadedImage != null){
				ImageView imageView = (ImageView) view;
				
				// Example: the first completed load of URL u finds no entry, fades in over 500 ms
				// and stores u; a later load of u finds it and appears at once.
				boolean firstDisplay = !shownUrls.contains(imageUri);
				if(firstDisplay){
					FadeInBitmapDisplayer.animate(imageView, 500);
					shownUrls.add(imageUri);
				}
			}
		}
	}
}
