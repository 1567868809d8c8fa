/*
 * Adapter for a row of liker avatars, capped at a set number of cells. The constructor and
 * updateListView take both the user list and the DataStore used to resolve each user's photo key.
 * getView binds each recycled or newly inflated cell through ViewHolder.
 */
package com.pritano.droid.find;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.base.Proto;
import com.pritano.droid.data.DataStore;

import java.util.List;

public class LikesAdapter extends BaseAdapter {
	private List<Proto.User> list = null;
	private final Context context;
	private BaseApplication application;
	private DataStore dataStore;
	private final int screenWidth;
	private int maxDisplayNumber = 0;
	
	public LikesAdapter(Context context, BaseApplication application, List<Proto.User> lisit, DataStore dataStore, int width, int displayNum) {
		super();
		this.context = context;
		this.application = application;
		this.list = lisit;
		this.dataStore = dataStore;
		this.screenWidth = width;
		this.maxDisplayNumber = displayNum;
	}

	public void updateListView(List<Proto.User> lisit, DataStore dataStore) {
		this.list = lisit;
		this.dataStore = dataStore;
		// List and store are replaced together before notifying, so the redraw resolves photo keys
		// against the store that came with the new list.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Shows at most maxDisplayNumber users. With 12 users and a cap of 8 it returns 8, with 5
		// users it returns 5, and a null list gives 0.
		return list == null ? 0 : (list.size()<maxDisplayNumber? list.size() : maxDisplayNumber);
	}

	@Override
	public Proto.User getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.like_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.assignData(position);
		holder.assignListener(position);
		return convertView;
	}

	private class ViewHolder {
		ImageView likeIV;

		ViewHolder(View convertView) {
			likeIV = (ImageView) convertView.findViewById(R.id.like_item_iv);
		}

		public void assignData(int position) {
			Proto.User user = list.get(position);
			if (user != null) {
				Proto.Photo photo = dataStore.getPhotoByKey(user.getPhotoKey());
				// When the store has no photo for the user's key, the default avatar is set so a
				// recycled cell does not keep another user's picture.
				if (photo != null) {
					application.displayImage(photo, Proto.Photo.ImageType.AVATAR, likeIV, R.drawable.default_avatar);
				} else {
					likeIV.setImageResource(R.drawable.default_avatar);
				}
			}
		}
		
		public void assignListener(final int position) {
		}

	}

}
