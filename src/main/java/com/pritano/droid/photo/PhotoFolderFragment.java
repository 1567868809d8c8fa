/*
 * Lists the device gallery's image folders, each with its name, photo count and newest photo as
 * cover. The host activity is cast to OnPageLodingClickListener at attach, and a tap on a row
 * passes that folder's photo list to it. The folders are built once per onCreateView, from one
 * MediaStore query.
 */
package com.pritano.droid.photo;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pritano.droid.R;
import com.pritano.droid.photo.bean.PhotoInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The gallery's folders, newest photo first; tapping a folder hands its photos to the activity.
 */
public class PhotoFolderFragment extends Fragment {

	public interface OnPageLodingClickListener {
		void onPageLodingClickListener(List<PhotoInfo> list);
	}

	private OnPageLodingClickListener onPageLodingClickListener;

	private final List<String> folderNames = new ArrayList<String>();
	private final List<List<PhotoInfo>> folders = new ArrayList<List<PhotoInfo>>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement OnPageLodingClickListener, or this cast throws when the
		// fragment is attached.
		onPageLodingClickListener = (OnPageLodingClickListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_photofolder, container, false);
		ListView listView = (ListView) view.findViewById(R.id.listView);
		// The query runs here, on the thread creating the view, and fills both lists before the
		// adapter first reads them.
		loadFolders();
		listView.setAdapter(new FolderAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions match folders because folderNames and folders are filled in the
				// same order.
				onPageLodingClickListener.onPageLodingClickListener(folders.get(position));
			}
		});
		return view;
	}

	/**
	 * Groups the gallery's photos by folder name, in the order of their newest photo.
	 */
	private void loadFolders() {
		folderNames.clear();
		folders.clear();
		String[] columns = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cursor = getActivity().getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " desc");
		// With no cursor both lists stay empty and the list shows no rows.
		if (cursor == null) {
			return;
		}
		LinkedHashMap<String, List<PhotoInfo>> map = new LinkedHashMap<String, List<PhotoInfo>>();
		while (cursor.moveToNext()) {
			String path = cursor.getString(0);
			String bucket = cursor.getString(1);
			// For rows (a/1.jpg, "Camera"), (b/2.jpg, "Shots"), (a/3.jpg, "Camera") the map
			// becomes Camera: [1.jpg, 3.jpg], Shots: [2.jpg].
			List<PhotoInfo> list = map.get(bucket);
			if (list == null) {
				list = new ArrayList<PhotoInfo>();
				map.put(bucket, list);
			}
			list.add(new PhotoInfo(path));
		}
		cursor.close();
		// keySet and values iterate in the same order, so folderNames at index i names the photos
		// in folders at index i.
		folderNames.addAll(map.keySet());
		folders.addAll(map.values());
	}

	private class FolderAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return folders.size();
		}

		@Override
		public List<PhotoInfo> getItem(int position) {
			return folders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photofolder, parent, false);
			}
			List<PhotoInfo> list = folders.get(position);
			((TextView) convertView.findViewById(R.id.info)).setText(folderNames.get(position));
			((TextView) convertView.findViewById(R.id.num)).setText(String.valueOf(list.size()));
			ImageLoader.getInstance().displayImage("file://" + list.get(0).getPath_absolute(),
					(ImageView) convertView.findViewById(R.id.imageView));
			return convertView;
		}
	}
}
