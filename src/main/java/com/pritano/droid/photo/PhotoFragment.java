/*
 * Grid of one folder's photos, taken from the "list" argument as a PhotoSerializable. The host
 * activity is cast to OnPhotoSelectClickListener at attach, and a tap passes the photo, its
 * position and the tapped cell's on-screen bounds to it.
 */
package com.pritano.droid.photo;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pritano.droid.R;
import com.pritano.droid.photo.bean.PhotoInfo;
import com.pritano.droid.photo.bean.PhotoSerializable;

import java.util.List;

/**
 * The photos of one folder ("list" argument); tapping one hands it and its place on screen to the
 * activity.
 */
public class PhotoFragment extends Fragment {

	public interface OnPhotoSelectClickListener {
		void onPhotoSelectClickListener(PhotoInfo photoInfo, int position, Rect rect);
	}

	private OnPhotoSelectClickListener onPhotoSelectClickListener;
	private GridView gridView;
	private List<PhotoInfo> list;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement OnPhotoSelectClickListener, or this cast throws when
		// the fragment is attached.
		onPhotoSelectClickListener = (OnPhotoSelectClickListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_photoselect, container, false);
		gridView = (GridView) view.findViewById(R.id.gridview);
		// The arguments must hold a PhotoSerializable under "list"; it is read before the adapter
		// is set because the adapter reads this list.
		list = ((PhotoSerializable) getArguments().getSerializable("list")).getList();
		gridView.setAdapter(new PhotoAdapter());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Rect rect = new Rect();
				// getGlobalVisibleRect fills rect with the visible part of the tapped cell in
				// root-view coordinates.
				view.getGlobalVisibleRect(rect);
				onPhotoSelectClickListener.onPhotoSelectClickListener(list.get(position), position, rect);
			}
		});
		return view;
	}

	/**
	 * Plays the grid's entry again, when the crop screen comes back without a result.
	 */
	public void showAnim() {
		// gridView is null until onCreateView has run, so a call before then does nothing.
		if (gridView != null) {
			gridView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_in));
		}
	}

	private class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public PhotoInfo getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selectphoto, parent, false);
			}
			// The image is set on every call, recycled cells included, so a reused cell always
			// shows the photo at its current position.
			ImageLoader.getInstance().displayImage("file://" + list.get(position).getPath_absolute(),
					(ImageView) convertView.findViewById(R.id.imageView));
			return convertView;
		}
	}
}
