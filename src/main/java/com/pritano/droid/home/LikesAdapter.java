/*
 * Shows a row of avatars for the users who liked something, given as a list of user ids. Each id
 * is resolved through a DataStore to a User and then to its avatar Photo. getCount caps the row at
 * maxDisplayNumber. updateListView swaps in a new id list and store together, then asks the view
 * to redraw.
 */
package com.pritano.droid.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.base.Proto.Photo;
import com.pritano.droid.base.Proto.User;
import com.pritano.droid.data.DataStore;

import java.util.List;

public class LikesAdapter extends BaseAdapter {
	private final Context context;
	private BaseApplication application;
	private DataStore dataStore;
	private List<Long> list = null;
	private final int screenWidth;
	private int maxDisplayNumber = 0;

	public LikesAdapter(Context context, BaseApplication application,
			List<Long> list, DataStore dataStore, int screenWidth, int maxNum) {
		this.context = context;
		this.application = application;
		this.list = list;
		this.dataStore = dataStore;
		this.screenWidth = screenWidth;
		this.maxDisplayNumber = maxNum;
	}

	public void updateListView(List<Long> like, DataStore dataStore) {
		this.list = like;
		this.dataStore = dataStore;
		this.notifyDataSetChanged();
	}

	public int getCount() {
		if (null == list) {
			return 0;
		}
		// Shows the smaller of the list size and maxDisplayNumber. For example, 12 likers with a
		// cap of 8 give 8 cells, and a cap of 0 shows none.
		return list.size() < maxDisplayNumber ? list.size() : maxDisplayNumber;
	}

	public Long getItem(int position) {
		return null == list ? null : list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Inflates a cell only when no recycled view is offered. A recycled view is expected to
		// carry the ViewHolder tag set here.
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.like_item, null);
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

		ViewHolder(View root) {
			likeIV = (ImageView) root.findViewById(R.id.like_item_iv);
		}

		public void assignData(final int position) {
			Long uid = list.get(position);
			// A null id, store, user or photo shows the default avatar.
			likeIV.setImageResource(R.drawable.default_avatar);
			// Because the default is set first, a recycled cell never keeps the previous user's
			// avatar when a lookup comes up empty.
			if (null != uid && null != dataStore) {
				User user = dataStore.getUserById(uid);
				if (null != user) {
					Photo avatar = dataStore.getPhotoByKey(user.getPhotoKey());
					if (null != avatar) {
						application.displayImage(avatar,
								Photo.ImageType.AVATAR, likeIV,
								R.drawable.default_avatar);
					}
				}
			}

		}

		public void assignListener(final int position) {

		}
	}

}
