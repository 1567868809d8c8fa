/*
 * Binds each reply notification to a list row: the replier's nickname and avatar, the reply text,
 * a friendly timestamp, the cover of the post it belongs to and whether it answered the user's
 * post or one of their replies. Users, photos and posts are looked up by id in the DataStore of
 * listBox, which AbstractBoxAdapter holds. getView lets the base class supply its special rows,
 * such as the empty or no-more views, before building a normal row. Taps on the avatar open
 * MineActivity for that user, and taps on the cover open FindDetailActivity with the encoded post
 * box.
 */
package com.pritano.droid.message;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.base.BaseFragment;
import com.pritano.droid.base.Proto;
import com.pritano.droid.data.AbstractBoxAdapter;
import com.pritano.droid.data.DataStore;
import com.pritano.droid.find.detail.FindDetailActivity;
import com.pritano.droid.mine.MineActivity;
import com.pritano.droid.util.Util;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ReplyListAdapter extends AbstractBoxAdapter<Proto.Reply> implements View.OnClickListener{

	private final BaseFragment fragment;
	private final BaseApplication application;
	private final ViewHolder clickedViewHolder = null;
	private final int clickedPos = -1;
	protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * Caches a row's child views and is stored as the row's tag, so recycled rows skip
	 * findViewById.
	 */
	private class ViewHolder{
		private final ImageView replyAvaterIV;
		private final TextView replyAvaterTV;
		private final TextView replyContentTV;
		private final TextView replyTimeTV;
		private final ImageView yourPostCoverIV;
		private final TextView replyPostOrReplyTV;
		/**
		 * Adapter position most recently bound to this row.
		 */
		int position;

		ViewHolder(View root){
			replyAvaterIV = (ImageView) root.findViewById(R.id.reply_item_avater_iv);
			replyAvaterTV = (TextView) root.findViewById(R.id.reply_list_name_tv);
			replyContentTV = (TextView) root.findViewById(R.id.reply_comments_tv);
			replyTimeTV = (TextView) root.findViewById(R.id.reply_time_tv);
			yourPostCoverIV = (ImageView) root.findViewById(R.id.reply_cover_iv);
			replyPostOrReplyTV = (TextView) root.findViewById(R.id.reply_yourpost_tv);
		}

		public void assignData(int pos){
			position = pos;
			Proto.Reply reply = getItem(pos);
			if(reply != null){
				if(reply.hasDesc()){
					replyContentTV.setText(reply.getDesc());	
				}
				if(reply.hasTimestamp()){
					replyTimeTV.setText(Util.formatFriendlyTime(reply.getTimestamp()));
				}
				Proto.User user = listBox.getDataStore().getUserById(reply.getUid());
				if(user != null){
					if(user.hasNickname()){
						replyAvaterTV.setText(user.getNickname());
					}
					if(user.hasPhotoKey()){
						Proto.Photo photo = listBox.getDataStore().getPhotoByKey(user.getPhotoKey());
						if (photo != null) {
							application.displayImage(photo, Proto.Photo.ImageType.AVATAR,replyAvaterIV, R.drawable.default_avatar);
						}
					}
				} 
				Proto.Post post = null;
				// The post id is a decimal string; an empty one leaves post null and the row shows
				// the deleted image.
				if(!(reply.getPid().isEmpty())){
					post = listBox.getDataStore().getPostById(Long.valueOf(reply.getPid()));
				}

				if(post != null){
					// The placeholder is set before the cover loads, so a recycled row does not
					// briefly show the previous row's cover.
					yourPostCoverIV.setImageResource(R.drawable.loading_pic_180);
					if(post.hasCover()){
						Proto.Photo photo = listBox.getDataStore().getPhotoByKey(post.getCover());
						if (photo != null) {
							application.displayImage(photo, Proto.Photo.ImageType.DISPLAY,yourPostCoverIV, R.drawable.loading_pic_180);
						}
					}
				} else {
					yourPostCoverIV.setImageResource(R.drawable.delete_image);
					//item被删除
				}

				// Only the events "reply" and "replyTo" set the label; any other value leaves
				// whatever text the row already had.
				if(reply.hasEvent() && reply.getEvent().equals("reply")){
					replyPostOrReplyTV.setText(context.getString(R.string.message_reply_your_post));
				} else if(reply.hasEvent() && reply.getEvent().equals("replyTo")){
					replyPostOrReplyTV.setText(context.getString(R.string.message_reply_your_reply));
					Proto.Reply replyTo = listBox.getDataStore().getReplyByReplyId(reply.getReplytoId());
				} 
			}
		}

		/**
		 * Listeners are rebuilt on each bind and capture pos, so a recycled row acts on its
		 * current item.
		 */
		public void assignListener(final int pos){
			replyAvaterIV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Proto.Reply reply = getItem(pos);
					if(reply != null){
						Proto.User user = listBox.getDataStore().getUserById(reply.getUid());
						if(user != null){
							Intent intent = new Intent(fragment.getActivity(),MineActivity.class);
							intent.putExtra("uid", user.getUid());
							// Started from the hosting activity with request code 126, so the
							// result goes to the activity.
							fragment.getActivity().startActivityForResult(intent,126);
						}
					}
				}
			});

			yourPostCoverIV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Records an analytics event for the tap before any checks, so the event
					// counts even when the post cannot be opened.
					MobclickAgent.onEvent(context, "click_message_photo");
					Proto.Reply reply = getItem(pos);
					if(reply == null || reply.getPid().isEmpty()){
						return;
					} else {
						Proto.Post post = listBox.getDataStore().getPostById(Long.valueOf(reply.getPid()));
						if(post == null){
							return;
						} else {
							DataStore dataStore = listBox.getDataStore();
							Intent intent = new Intent(context, FindDetailActivity.class);
							// The detail screen receives the encoded post box of this post and the
							// marker "postSimple" under "from".
							intent.putExtra("PostBox",dataStore.getEncodedPostBoxOfPost(post.getId()));
							intent.putExtra("from", "postSimple");
							context.startActivity(intent);
						}
					}
					
				}
			});
		}

		public int getPosition() {
			return position;
		}
	}

	/**
	 * Fades an image in the first time its URI finishes loading; later loads of the same URI
	 * appear without animation.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * Static and synchronized, so every instance shares one record of displayed URIs; contains
		 * scans the linked list one entry at a time.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
	public ReplyListAdapter(BaseFragment fragment, BaseApplication application,
			View emptyView, View noMoreView) {
		super(fragment.getActivity(), emptyView, noMoreView);
		this.fragment = fragment;
		this.application = application;
	}
	
	public DataStore getDataStore(){
		return listBox.getDataStore();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A non-null view from the base class is one of its special rows and is returned as is.
		View specialView = super.getView(position, convertView, parent);
		if (specialView != null) {
			return specialView;
		} else {
			View view = null;
			ViewHolder viewHolder = null;
			// A recycled view is reused only if its tag is a ViewHolder; special rows carry other
			// tags, so a fresh item_reply row is inflated instead.
			if (convertView != null && (convertView == null || Util.isSameClass(convertView.getTag(), ViewHolder.class))) {
				viewHolder = (ViewHolder) convertView.getTag();
				view = convertView;
			} else {
				view = LayoutInflater.from(context).inflate(R.layout.item_reply, null);
				viewHolder = new ViewHolder(view);
				view.setTag(viewHolder);
			}

			viewHolder.assignData(position);
			viewHolder.assignListener(position);
			return view;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		default:
			break;
		}
	}

}
