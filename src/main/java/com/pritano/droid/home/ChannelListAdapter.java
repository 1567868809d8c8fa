/*
 * Binds channel rows on top of AbstractBoxAdapter. It uses the superclass's view whenever one is
 * returned, and otherwise inflates or reuses a channel_item row through a ViewHolder. Two flags
 * shape the output: isMyFollow caps the list at five rows, and isHot hides the new-topic icon and
 * controls the last row's divider. The new-topic icon also depends on ChannelHistoryDao, the same
 * history store that ChannelFragment writes to when a channel is opened.
 */
package com.pritano.droid.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.base.Proto.Channel;
import com.pritano.droid.data.AbstractBoxAdapter;
import com.pritano.droid.database.ChannelHistoryDao;
import com.pritano.droid.util.Util;

public class ChannelListAdapter extends AbstractBoxAdapter<Channel> {

	private Context context;

	private BaseApplication application;

	private ChannelHistoryDao dao;

	private boolean isMyFollow;

	private boolean isHot;

	public ChannelListAdapter(Context context, View loadTip, View noMoreTip,
			BaseApplication application, boolean isMyFollow, boolean isHot) {
		super(context, loadTip, noMoreTip);
		this.application = application;
		this.context = context;
		dao = new ChannelHistoryDao(context);
		this.isMyFollow = isMyFollow;
		this.isHot = isHot;

	}

	@Override
	public int getCount() {

		// Caps only lists longer than five rows. For example, 8 followed channels show 5 rows,
		// while 3 defer to the superclass count.
		if (isMyFollow && listBox != null && listBox.size() > 5) {
			return 5;
		} else {
			return super.getCount();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View superView = super.getView(position, convertView, parent);

		if (null != superView) {

			return superView;

		} else {

			ViewHolder holder;
			// A recycled view whose tag isn't a ViewHolder, such as one the superclass built, is
			// replaced by a fresh channel row rather than rebound.
			if (null == convertView
					|| (null != convertView && !Util.isSameClass(
							convertView.getTag(), ViewHolder.class))) {

				convertView = LayoutInflater.from(context).inflate(
						R.layout.channel_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.assignData(position);
			return convertView;
		}
	}

	public class ViewHolder {
		private ImageView arenaIconIV;

		private ImageView channelIconIV;

		private ImageView newTopicIV;

		private TextView channelNameTV;

		private TextView newPostCountTV;

		private TextView browseCountTV;

		private TextView totalPostTV;

		private View dividerLine;

		ViewHolder(View root) {
			arenaIconIV = (ImageView) root.findViewById(R.id.arena_icon_iv);
			channelIconIV = (ImageView) root
					.findViewById(R.id.channel_icon_iv);
			newTopicIV = (ImageView) root.findViewById(R.id.new_topic_icon);
			channelNameTV = (TextView) root.findViewById(R.id.channel_name_tv);
			newPostCountTV = (TextView) root
					.findViewById(R.id.new_post_count_tv);
			browseCountTV = (TextView) root.findViewById(R.id.browse_num_tv);
			totalPostTV = (TextView) root.findViewById(R.id.pic_num_tv);
			dividerLine = root.findViewById(R.id.divider_line);
		}

		public void assignData(final int position) {

			Channel channel = ChannelListAdapter.this.getItem(position);

			if (null != channel) {

				channelNameTV.setText(channel.getName());

				// Only the "event" type shows the arena icon. The icon is hidden again for other
				// types because recycled rows may still show it.
				if (channel.getType().equals("event")) {
					arenaIconIV.setVisibility(View.VISIBLE);
				} else {
					arenaIconIV.setVisibility(View.GONE);
				}

				browseCountTV.setText(channel.getTotalVisitorsCount() + "");

				totalPostTV.setText("" + channel.getTotalPostsCount());

				// The icon key is resolved through the box's data store to a base URL, with
				// R.drawable.logo as the placeholder image.
				if (null != channel.getIcon()) {
					application.displayImage(
							listBox.getDataStore()
									.getImageByKey(channel.getIcon())
									.getUrlBase(), channelIconIV,
							R.drawable.logo, null);
				}

				// The new-topic icon appears only outside the hot list, for a channel flagged new
				// that isn't yet in the history store. In every other case a count badge appears
				// when the update count is above zero.
				if (isHot || !channel.getIsNew()
						|| dao.fetchIsExistByCode(channel.getId())) {
					newTopicIV.setVisibility(View.GONE);

					if (channel.getPostUpdateCount() > 0) {
						newPostCountTV.setVisibility(View.VISIBLE);
						newPostCountTV.setText(channel.getPostUpdateCount()
								+ "");
					} else {
						newPostCountTV.setVisibility(View.GONE);
					}

				} else {
					newTopicIV.setVisibility(View.VISIBLE);
					newPostCountTV.setVisibility(View.GONE);
				}

				if (isHot) {
					// In the hot list the last row's divider is made invisible, which keeps its
					// space. Other lists leave the divider as the layout sets it.
					if (position == listBox.size() - 1) {
						dividerLine.setVisibility(View.INVISIBLE);
					} else {
						dividerLine.setVisibility(View.VISIBLE);
					}
				}

			}

		}

	}

}
