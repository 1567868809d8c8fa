/*
 * Grid adapter over a box of albums, where each cell shows the album title and an image looked up
 * in the list box's data store. getItemView reuses a recycled cell's ViewHolder when its tag holds
 * one, and the holder then binds the cell to the current position.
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
import com.pritano.droid.util.Util;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FindGridAdapter extends AbstractBoxGridAdapter<Proto.Album> implements View.OnClickListener{

	private final BaseFragment fragment;
	private final BaseApplication application;
	private final ViewHolder clickedViewHolder = null;
	private final int clickedPos = -1;
	
	
	public FindGridAdapter(BaseFragment fragment,BaseApplication application, View emptyView, View noMoreView  ) {
		super(fragment.getActivity(), emptyView, noMoreView); 
		this.fragment = fragment;
		this.application = application;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		FindGridAdapter.ViewHolder holder;
		// Inflate a new row unless the recycled view already holds a ViewHolder
		if (convertView == null || !Util.isSameClass(convertView.getTag(), FindGridAdapter.ViewHolder.class)) {
			convertView = LayoutInflater.from(context).inflate(R.layout.find_list_item, null);
			holder = new FindGridAdapter.ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (FindGridAdapter.ViewHolder) convertView.getTag();
		}
		holder.assignData(position);
		holder.assignListener(position);
		
		return convertView;
	}
	protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Fades an image in over 500 ms only the first time its URI finishes loading; the list of
	 * shown URIs is static and synchronized, so every adapter instance shares it and it grows with
	 * each new URI.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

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
	/**
	 * Holds one cell's title and image views and the position the cell was last bound to.
	 */
	private class ViewHolder {
		TextView findTV;
		ImageView findIV;
	
		int position;

		ViewHolder(View root) {
			findTV = (TextView) root.findViewById(R.id.find_item_tv);
			findIV = (ImageView) root.findViewById(R.id.find_item_iv);
		}

		public void assignData(int position) {
			
			this.position = position;
			
			Proto.Album album = getItem(position);
			if (album != null) {

				this.findTV.setText(album.getTitle());
				// The image stored under the album's case key is preferred, and the cover key is
				// used when that lookup returns null.
				Proto.Image image = listBox.getDataStore().getImageByKey(album.getCase()) ;
		
				if (image == null){
					image = listBox.getDataStore().getImageByKey(album.getCover()) ;
				}
				
				
				if (image != null ){
					application.displayImage(image.getUrlBase(), findIV, R.drawable.loading_pic, null);				
				} else {
					// Clearing the image keeps a recycled cell from still showing the previous
					// album's picture.
					findIV.setImageDrawable(null);
				}	
			}
		}
		public void assignListener(int position) {
			
			
			
		}

	}

}
