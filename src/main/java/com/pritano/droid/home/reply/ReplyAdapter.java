/*
 * List adapter that shows replies as comment_list_item rows, one per Proto.Reply held in the base
 * adapter's box. getView defers to the base class first and only builds or recycles a ViewHolder
 * row when the base returns null. The holder fills in the text, time, sender name and avatar from
 * the shared DataStore, then picks the separator and shadow for the row. Row listeners open the
 * sender's profile on an avatar tap; after a confirmation prompt, the comment icon starts
 * ReportActivity for the reply with request code 128.
 */
package com.pritano.droid.home.reply;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.base.Proto;
import com.pritano.droid.data.AbstractBoxAdapter;
import com.pritano.droid.data.DataStore;
import com.pritano.droid.home.more.ReportActivity;
import com.pritano.droid.mine.MineActivity;
import com.pritano.droid.util.Util;
import com.pritano.droid.widget.PromptDialog;

public class ReplyAdapter extends AbstractBoxAdapter<Proto.Reply> {
	private final Activity activity;
	private final BaseApplication application;

	public ReplyAdapter(Activity activity, BaseApplication application, View emptyView, View noMoreView) {
		super(activity, emptyView, noMoreView);
		this.activity = activity;
		this.application = application;
	}

	/**
	 * Exposes the store behind listBox, which rows use to resolve users by id and photos by key.
	 */
	public DataStore getDataStore() {
		return listBox.getDataStore();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A non-null view from the base class, which was given the empty and no-more views in the
		// constructor, is returned unchanged.
		View specialView = super.getView(position, convertView, parent);
		if (specialView == null) {
			ViewHolder holder;
			// A recycled view is reused only when its tag is a ViewHolder; any other view is
			// replaced by a freshly inflated row.
			if (convertView == null || !Util.isSameClass(convertView.getTag(), ViewHolder.class)) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.comment_list_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.assignData(position);
			holder.assignListener(position);

			// Rows are inflated with a null parent, so list layout params are set here: full
			// width, with height wrapping the content.
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			return convertView;
		} else {
			return specialView;
		}
	}

	/**
	 * Caches a row's child views so a recycled row can be rebound without new lookups; lineIV and
	 * rootRl are null-checked before each use.
	 */
	private class ViewHolder {
		ImageView avaterIV;
		TextView avaterTV;
		TextView contentTV;
		TextView timeTV;
		ImageView commentIV;

		private ImageView lineIV;

		private RelativeLayout rootRl;

		/**
		 * Position most recently bound by assignData.
		 */
		int position;

		ViewHolder(View root) {
			avaterIV = (ImageView) root.findViewById(R.id.comment_item_avater_iv);
			avaterTV = (TextView) root.findViewById(R.id.comment_list_name_tv);
			timeTV = (TextView) root.findViewById(R.id.comment_time_tv);
			contentTV = (TextView) root.findViewById(R.id.comment_comments_tv);

			commentIV = (ImageView) root.findViewById(R.id.comment_reply_iv);
			lineIV = (ImageView) root.findViewById(R.id.comment_spaceline_v);
			rootRl = (RelativeLayout) root.findViewById(R.id.reply_item_root_rl);

		}

		public void assignData(int position) {
			this.position = position;

			Proto.Reply reply = getItem(position);
			if (reply != null) {
				String replyStr = reply.getDesc();

				// When the reply targets a user known to the store, the text becomes the reply
				// label, then that user's nickname and ": ", then the text; an unknown user leaves
				// the plain text.
				if (reply.hasReplytoUid()) {
					Proto.User user = listBox.getDataStore().getUserById(reply.getReplytoUid());
					if (user != null) {
						replyStr = context.getString(R.string.notification_type_reply) + user.getNickname() + ": "
								+ replyStr;
					}
				}

				contentTV.setText(replyStr);
				timeTV.setText(Util.formatFriendlyTime(reply.getTimestamp()));

				Proto.User sender = listBox.getDataStore().getUserById(reply.getUid());
				// Reset first, so a recycled row does not keep the previous reply's avatar when
				// the sender or the photo is missing.
				avaterIV.setImageResource(R.drawable.default_avatar);
				if (sender != null) {
					avaterTV.setText(sender.getNickname());

					Proto.Photo avatar = listBox.getDataStore().getPhotoByKey(sender.getPhotoKey());

					if (avatar != null) {

						application.displayImage(avatar, Proto.Photo.ImageType.AVATAR, avaterIV,
								R.drawable.default_avatar);
					}

				}

			}

			// The last reply row gets a white separator and the bottom shadow. While the no-more
			// footer shows, that row is second from last in getCount(); with getCount() of 7 it is
			// position 5. Otherwise it is the last entity, listBox.size() - 1.
			if (isNoMoreViewVisible()) {
				if (position == getCount() - 2) {
					if (lineIV != null) {
						lineIV.setBackgroundColor(context.getResources().getColor(R.color.white));
					}
					if (rootRl != null) {
						rootRl.setBackgroundResource(R.drawable.detail_shadow_down);
					}

				} else {

					if (lineIV != null) {
						lineIV.setBackgroundColor(context.getResources().getColor(R.color.space_line1));
					}
					if (rootRl != null) {
						rootRl.setBackgroundResource(R.drawable.detail_shadow_middle);
					}

				}
			} else {
				if (position == listBox.size() - 1) {
					if (lineIV != null) {
						lineIV.setBackgroundColor(context.getResources().getColor(R.color.white));
					}
					if (rootRl != null) {
						rootRl.setBackgroundResource(R.drawable.detail_shadow_down);
					}

				} else {
					if (lineIV != null) {
						lineIV.setBackgroundColor(context.getResources().getColor(R.color.space_line1));
					}
					if (rootRl != null) {
						rootRl.setBackgroundResource(R.drawable.detail_shadow_middle);
					}
				}
			}

		}

		/**
		 * Listeners are replaced on every bind, so a recycled row acts on the position it now
		 * shows; each click rereads the item and does nothing if it is null.
		 */
		public void assignListener(final int position) {
			avaterIV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Proto.Reply reply = getItem(position);
					if (reply != null) {
						Proto.User user = listBox.getDataStore().getUserById(reply.getUid());
						if (user != null) {
							Intent intent = new Intent(context, MineActivity.class);
							// The profile screen receives the sender's uid under the "uid" extra.
							intent.putExtra("uid", user.getUid());
							context.startActivity(intent);
						}
					}
				}
			});

			commentIV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final Proto.Reply reply = getItem(position);
					if (reply != null) {
						final PromptDialog dialog = new PromptDialog(activity, R.style.ProgressHUD);

						// Confirm dismisses the prompt and starts ReportActivity for this reply's
						// rid with category "reply" and request code 128; cancel only dismisses
						// the prompt.
						dialog.showDouble(R.string.report_reply, new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								dialog.dismiss();

								ReportActivity.startForResult(activity, 128, reply.getRid(), "reply");
							}

						}, R.string.confirm, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						}, R.string.cancel);
					}
				}
			});

		}

	}

}
