/*
 * Grid adapter that always reports six cells, each a square cover image one third of the screen
 * wide. Like HotRecommendAdapter, it first lets AbstractBoxAdapter supply a view. Otherwise it
 * recycles or inflates a cell, sizes and clears its image, and binds the post from getItem through
 * ViewHolder.
 */
package com.pritano.droid.find;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.base.Proto;
import com.pritano.droid.data.AbstractBoxAdapter;
import com.pritano.droid.util.Util;

public class NewPostGridAdapter extends AbstractBoxAdapter<Proto.Post> {
	private int width;
	private BaseApplication application;
	
	public NewPostGridAdapter(Context context, View emptyView, View noMoreView, BaseApplication application) {
		super(context, emptyView, noMoreView);
		this.application = application;
	}

	@Override
	public int getCount() {
		// Fixed at six whatever the box holds. Positions without a post keep the loading
		// placeholder, because assignData skips a null post.
		return 6;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		if (view == null) {
			ViewHolder holder;
			// Only views tagged with this adapter's ViewHolder are reused; any other view is
			// replaced by a new inflated cell.
			if (convertView == null || !Util.isSameClass(convertView.getTag(), ViewHolder.class)) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_grid, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	        int screenWidth = wm.getDefaultDisplay().getWidth();
	        // Integer division: a 1080-pixel screen gives 360, and a 1081-pixel one also gives
	        // 360. The same value is used for width and height.
	        this.width = screenWidth /3;
	        ViewGroup.LayoutParams p = holder.image.getLayoutParams();  
	        p.width = width; 
	        p.height = width;
	        holder.image.setLayoutParams(p);
			holder.image.setImageResource(R.drawable.loading_pic);
			holder.assignData(position);
			view = convertView;
		}
		return view;
	}
	
	public class ViewHolder {
		public ImageView image;

		public ViewHolder(View convertView) {
			image = (ImageView) convertView.findViewById(R.id.imageView);
		}

		public void assignData(int position) {
			Proto.Post post = NewPostGridAdapter.this.getItem(position);
			if (post != null) {
				application.displayImage(listBox.getDataStore().getPhotoByKey(post.getCover()), Proto.Photo.ImageType.DISPLAY, image,
						R.drawable.loading_pic);
			}
		}

	}

}
