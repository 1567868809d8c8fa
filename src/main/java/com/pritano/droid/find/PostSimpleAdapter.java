/*
 * Shows post covers as thumbnails, each opening the post's detail screen when tapped. The posts
 * and the DataStore used to resolve cover keys come in through the constructor. getView recycles
 * or inflates a cell, then ViewHolder binds the cover and attaches a click listener for that
 * position. AnimateFirstDisplayListener is an image-loading listener that fades an image in only
 * the first time its URI finishes loading.
 */
package com.pritano.droid.find;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.base.Proto;
import com.pritano.droid.data.DataStore;
import com.pritano.droid.find.detail.FindDetailActivity;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PostSimpleAdapter extends BaseAdapter {

	private List<Proto.Post> posts;
	protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private BaseApplication application;
	private Context context;
	private DataStore dataStore;

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so the record of already shown URIs is shared by every
		 * instance. The shown code only ever adds to it.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// A URI seen before is shown without the 500 ms fade, so scrolling back over a
				// cover does not replay the animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	public PostSimpleAdapter(BaseApplication application, Context ctx, List<Proto.Post> posts, DataStore dataStore) {
		super();
		this.application = application;
		this.context = ctx;
		this.posts = posts;
		this.dataStore = dataStore;
	}

	@Override
	public int getCount() {
		return posts == null ? 0 : posts.size();
	}

	@Override
	public Proto.Post getItem(int positoion) {
		return posts == null ? null : posts.get(positoion);
	}

	@Override
	public long getItemId(int position) {
		// Uses the post's own id, or -1 when there is no list.
		return posts == null ? -1 : posts.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.cover_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.assignData(position);
		// The listener is reattached on every bind because a recycled cell may still carry a
		// listener for a different position.
		holder.assignListener(position);
		return convertView;
	}

	private class ViewHolder {
		ImageView coverIV;

		ViewHolder(View convertView) {
			coverIV = (ImageView) convertView.findViewById(R.id.cover_item_iv);
		}

		public void assignData(int position) {
			String cover = posts.get(position).getCover();
			Proto.Photo photo = dataStore.getPhotoByKey(cover);
			if (photo != null) {
				application.displayImage(photo, Proto.Photo.ImageType.THUMB, coverIV, R.drawable.loading_pic_180);
			}
		}

		public void assignListener(final int position) {
			coverIV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Records an analytics event before opening the detail screen.
					MobclickAgent.onEvent(context, "click_topic_grid");
					Proto.Post post = PostSimpleAdapter.this.getItem(position);
					Intent intent = new Intent(context, FindDetailActivity.class);
					// The detail screen receives the post's box encoded by the DataStore, plus a
					// "from" marker naming this adapter.
					intent.putExtra("PostBox", dataStore.getEncodedPostBoxOfPost(post.getId()));
					intent.putExtra("from", "postSimple");
					context.startActivity(intent);
				}
			});

		}
	}
}
