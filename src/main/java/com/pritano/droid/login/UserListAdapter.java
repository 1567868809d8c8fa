/*
 * List adapter that shows one nickname row per Proto.User, built on AbstractBoxAdapter. The base
 * class supplies the progress and empty-state views. getView first lets the base class answer, and
 * otherwise inflates or recycles a row, then binds the user at that position through a ViewHolder
 * stored in the view's tag.
 */
package com.pritano.droid.login;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseActivity;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.base.Proto;
import com.pritano.droid.data.AbstractBoxAdapter;
import com.pritano.droid.image.AppUtils;

public class UserListAdapter extends AbstractBoxAdapter<Proto.User> implements
		View.OnClickListener {

	private final BaseActivity activity;

	private final BaseApplication application;

	private final ViewHolder holder = null;

	private final int selectedPosition = -1;

	public UserListAdapter(BaseActivity context,
			BaseApplication application,
			View progressBarFrame, View emptyListTextView) {

		super(context, progressBarFrame, emptyListTextView);
		this.activity = context;

		this.application = application;

	}

	private class ViewHolder {
		TextView nicknameView;

		ViewHolder(View view) {
			nicknameView = (TextView) view
					.findViewById(R.id.mood_list_item_text_tv);
		}

		public void bind(int position) {
			Proto.User user = getItem(position);
			nicknameView.setText(user.getNickname());
		}

		public void reset(int pos) {

		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base adapter returns a non-null view for rows it draws itself, and that view is
		// returned unchanged.
		final View progress = super.getView(position, convertView, parent);
		if (progress != null) {
			return progress;
		}
		ViewHolder holder = null;
		// A recycled view is reused only if its tag is a ViewHolder. Any other convertView is
		// replaced with a freshly inflated row.
		if (convertView == null
				|| !AppUtils.isSameClass(convertView.getTag(),
						ViewHolder.class)) {
			// Inflated with a null parent, so the root layout parameters from the XML are not
			// applied against the list.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.test_user_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// bind looks up the user with getItem, so the position must be valid in the adapter's
		// current data.
		holder.bind(position);

		holder.reset(position);

		return convertView;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			default:
			{
				break;
			}
		}
	}


}
