/*
 * Banner adapter for a Gallery of salon posters that can be scrolled almost without end. getCount
 * reports Integer.MAX_VALUE, and getItem folds each position back onto the first imageNumber
 * salons. Callers must therefore set imageNumber through setImageNumber once data is loaded; until
 * then every position yields null. Each cell is a bare ImageView sized destWidth by destHeight and
 * stretched to fit.
 */
package com.pritano.droid.find;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.base.Proto;
import com.pritano.droid.data.AbstractBoxAdapter;
import com.pritano.droid.util.Util;

public class PosterAdapter extends AbstractBoxAdapter<Proto.Salon> {
	private final int destWidth;
	private int destHeight;
	private final BaseApplication application;
	private int imageNumber = 0;
	
	public PosterAdapter(Context context, BaseApplication application, int destWidth, int destHeight) {
		super(context);
		this.application = application;
		this.destWidth = destWidth;
		this.destHeight = destHeight;
	}


	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}
	
	public void setImageNumber(int imageNumber) {
		this.imageNumber = imageNumber;
	}
	
	public void setDestHeight(int destHeight) {
		this.destHeight = destHeight;
	}
	
	public int getImageNumber() {
		return imageNumber;
	}

	@Override
	public Proto.Salon getItem(int position) {
		if (imageNumber == 0)
			return null;
		else if (position == 0)
			return super.getItem(position);
		else {
			// Wraps the position: with imageNumber 3, position 7 maps to salon 1 and position 9
			// maps to salon 0.
			int realPos = position%imageNumber;
			return super.getItem(realPos);
		}
	}

	@Override
	public long getItemId(int position) {
		// Every position reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null || !Util.isSameClass(convertView.getTag(), ViewHolder.class)) {
			convertView = new ImageView(context);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Proto.Salon salon = getItem(position);
		if (salon != null) {
			Proto.Image image = listBox.getDataStore().getImageByKey(salon.getBanner());
			if (image != null) {
				// Loads the poster from the image's base URL. If the store has no image for the
				// banner key, the placeholder is shown instead.
				application.displayImage(image.getUrlBase(), holder.posterView, R.drawable.loading_pic, null);
			} else
				holder.posterView.setImageResource(R.drawable.loading_pic);
		}
		// Layout params are set on each bind, so a new destHeight from setDestHeight applies to
		// each cell the next time it is bound.
		convertView.setLayoutParams(new Gallery.LayoutParams(destWidth, destHeight));
		((ImageView) convertView).setScaleType(ImageView.ScaleType.FIT_XY);
		
		holder.posterView.setTag(salon);
		return convertView;
	}
	
	private class ViewHolder {
		ImageView posterView;

		ViewHolder(View convertView) {
			posterView = (ImageView) convertView;
		}
	}
}
