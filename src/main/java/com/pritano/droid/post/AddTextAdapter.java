/*
 * List adapter over a caller-owned list of texts in which at most one row, the one at
 * selectPosition, shows its selection mark. setSelectPosition moves the mark and redraws the rows.
 */
package com.pritano.droid.post;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritano.droid.R;

import java.util.ArrayList;

/**
 * Rows of default texts for AddTextActivity; the picked row shows its mark.
 */
public class AddTextAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<String> moods;
	/**
	 * -1 matches no row, so every mark stays hidden until a row is picked.
	 */
	private int selectPosition = -1;

	final class ViewHolder {
		TextView textTV;
		ImageView selectedIV;
	}

	public AddTextAdapter(Context context, ArrayList<String> moods) {
		this.context = context;
		this.moods = moods;
	}

	public void setSelectPosition(int position) {
		this.selectPosition = position;
		// Redraws the visible rows, so the old row loses its mark and the new one shows it.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return moods != null ? moods.size() : 0;
	}

	@Override
	public String getItem(int position) {
		return moods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.mood_list_item, parent, false);
			holder = new ViewHolder();
			holder.textTV = (TextView) convertView.findViewById(R.id.mood_list_item_text_tv);
			holder.selectedIV = (ImageView) convertView.findViewById(R.id.mood_list_item_selected_iv);
			// The holder is kept in the tag so a recycled row skips findViewById.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textTV.setText(moods.get(position));
		// Both cases are set because a recycled row may still show the mark from the row it showed
		// before.
		holder.selectedIV.setVisibility(selectPosition == position ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
