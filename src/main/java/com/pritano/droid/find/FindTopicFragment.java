/*
 * Shows the posts of one topic in a pull-to-refresh list whose first row is a banner built from
 * the topic, followed by the posts from a PostListAdapter. initView inflates the views, initData
 * reads the topic id from the arguments, builds the composite adapter, starts the first load and
 * registers with three application observables, and onDestroy unregisters them. Every load goes
 * through doRefreshPosts, which requests one page of the topic's posts and releases a
 * CallbackLatch when the request finishes, so callers can stop the refresh spinner in
 * latch.onFinish. hasMore and afterId carry paging state between pulls, and update patches single
 * posts in place when replies or likes change on other screens.
 */
package com.pritano.droid.find;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.RefreshObservable;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.base.BaseFragment;
import com.pritano.droid.base.CallbackLatch;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoResponseHandler;
import com.pritano.droid.data.DataStore;
import com.pritano.droid.data.PostBox;
import com.pritano.droid.find.detail.DataObservable;
import com.pritano.droid.find.detail.FindDetailClass;
import com.pritano.droid.home.PostListAdapter;
import com.pritano.droid.home.ReplyClass;
import com.pritano.droid.home.ReplyObservable;
import com.pritano.droid.home.SharePopView;
import com.pritano.droid.photo.SelectPhotoActivity;
import com.pritano.droid.util.DisplayUtil;
import com.pritano.droid.widget.CompositeAdapter;
import com.pritano.droid.widget.ProgressHUD;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class FindTopicFragment extends BaseFragment implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener, Observer {

	/**
	 * Tags the compose flow started from the bottom bar so onActivityResult can recognise its
	 * result.
	 */
	private static final int TOPIC_POST_COMPOSE_REQUEST_CODE = 142;

	private PostListAdapter findAdapter;
	private PostBox postBox;
	private PullToRefreshListView findPTR;
	private CompositeAdapter compositeAdapter;
	private View bannerView;
	private ImageView textFoldIV, backToTopIV;
	/**
	 * True while the description is clamped to three lines; changeFoldState flips it on each tap
	 * of the fold icon.
	 */
	private boolean isFoldState = true;
	private DataStore dataStore;
	private Proto.Topic topic;
	private long topicId;
	private TextView descTV;
	/**
	 * Paging state from the last response: hasMore gates pull-up loads, and afterId is the cursor
	 * sent with BOTTOM_LOAD_MORE requests.
	 */
	private boolean hasMore;
	private Long afterId = null;
	ProgressHUD dialog;
	private View noMoreView;
	private LinearLayout bottomTopicLL;
	private RelativeLayout sharePopRL;
	private SharePopView sharePopView;

	/**
	 * Must run after initView and initData, because it fills the banner inflated in initView and
	 * notifies the adapter created in initData.
	 */
	public void setTopic(Proto.Topic topic, DataStore dataStore) {
		this.topic = topic;
		this.dataStore = dataStore;
		if (this.topic != null) {
			assignBannerView(topic, bannerView, dataStore);
			compositeAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected int getResouceId() {

		return R.layout.layout_stream;
	}

	@Override
	protected void initView() {
		findPTR = (PullToRefreshListView) rootView
				.findViewById(R.id.stream_plv);
		// Inflated without a parent so it can be wrapped as the first row of the composite adapter
		// in initData.
		bannerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.banner_topic_common, null);
		textFoldIV = (ImageView) bannerView.findViewById(R.id.banner_fold_iv);
		backToTopIV = (ImageView) rootView
				.findViewById(R.id.stream_backtotop_iv);
		bottomTopicLL = (LinearLayout) rootView
				.findViewById(R.id.stream_bottom_ll);
		sharePopRL = (RelativeLayout) rootView
				.findViewById(R.id.share_pop_root_rl);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		if (bundle != null) {
			topicId = bundle.getLong("topic_id");
		}
		// The adapters are built only once, so if the view is rebuilt, the loaded posts and the
		// banner row are reused instead of being recreated.
		if (compositeAdapter == null) {
			compositeAdapter = new CompositeAdapter();
			// Added before the post adapter, so composite row 0 is always the banner and the posts
			// follow it.
			compositeAdapter.addAdapter(new CompositeAdapter.SimpleViewAdapter(bannerView));
			View emptyView = LayoutInflater.from(context).inflate(
					R.layout.empty_view_common_other, null);
			noMoreView = LayoutInflater.from(getActivity()).inflate(
					R.layout.empty_text_view, null);
			TextView noMoreText = (TextView) noMoreView
					.findViewById(R.id.empty_text_tv);
			noMoreText.setText(getString(R.string.no_more_item));
			RelativeLayout.LayoutParams layoutaPrams = (RelativeLayout.LayoutParams) noMoreText
					.getLayoutParams();
			// Default height of the footer shown when no more posts exist; assignBannerView raises
			// it to 105dp when the bottom join bar is visible.
			layoutaPrams.height = DisplayUtil.dp2px(context, 60);
			noMoreText.setLayoutParams(layoutaPrams);
			findAdapter = new PostListAdapter(this, application, emptyView,
					noMoreView, FindDetailClass.FindTopicFragment);
			findAdapter.setTagClickSwitch(true);
			findAdapter.setStyleSwitch(false);
			compositeAdapter.addAdapter(findAdapter);
		}
		findPTR.setAdapter(compositeAdapter);
		findPTR.setOnRefreshListener(this);
		findPTR.setOnItemClickListener(this);
		// initLoad only fetches when postBox is still null, so a rebuilt view does not repeat the
		// first load.
		initLoad();
		application.refreshObservable.addObserver(this);
		application.replyObservable.addObserver(this);
		application.dataObservable.addObserver(this);
		sharePopView = new SharePopView(sharePopRL, application);
	}

	@Override
	protected void initListener() {
		findPTR.setOnScrollListener(this);
		textFoldIV.setOnClickListener(this);
		backToTopIV.setOnClickListener(this);
		bottomTopicLL.setOnClickListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case TOPIC_POST_COMPOSE_REQUEST_CODE:

			// After a successful post to this topic, shows the share popup and reloads from the
			// first page.
			if (resultCode == Activity.RESULT_OK) {
				sharePopView.setViewVisible(true);
				onPullDownToRefresh(null);
			}
			break;

		default:
			break;
		}
	}

	private void initLoad() {
		// The progress dialog is shown only for this first load and is dismissed by the callback
		// once the latch releases.
		if (postBox == null) {
			if (dialog == null) {
				dialog = ProgressHUD.show(getActivity(),
						getString(R.string.waiting));
			}
			onInitLoad(Proto.LoadType.REFRESH, new Runnable() {

				@Override
				public void run() {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}

				}
			});
		}
	}

	private void onInitLoad(Proto.LoadType loadType, final Runnable callback) {
		CallbackLatch latch = null;
		if (callback != null) {
			// A count of one matches the single request that doDoRefreshPosts issues per call.
			latch = CallbackLatch.create(1, 50);
		} else {
			latch = CallbackLatch.create(1, 50);
		}

		doRefreshPosts(loadType, latch);
		latch.onFinish(new Runnable() {

			@Override
			public void run() {
				findPTR.onRefreshComplete();
				if (callback != null) {
					callback.run();
				}

			}
		});
	}

	/**
	 * A load-more call when the last response had no further page releases the latch at once, so
	 * the spinner stops without a network request; a REFRESH call sends a null cursor to start
	 * from the first page.
	 */
	private void doRefreshPosts(final Proto.LoadType loadType, final CallbackLatch latch) {
		if (Proto.LoadType.BOTTOM_LOAD_MORE == loadType && !hasMore) {
			latch.countDown();
		} else {
			application
					.getClient()
					.getPostsOfTopic(
							loadType == Proto.LoadType.BOTTOM_LOAD_MORE ? afterId
									: null,
							topicId,
							new ProtoResponseHandler.GetPostsHandler() {

								@Override
								protected void onFinish() {
									super.onFinish();

										// Releasing the latch here runs the onFinish callbacks
										// that end the pull-to-refresh animation.
										latch.countDown();
								}

								@Override
								protected void processResponse() {
									// Storing the box also marks the first load as done for
									// initLoad; a null box skips the adapter update and leaves
									// hasMore and afterId unchanged.
									postBox = getPostBox();
									if (postBox != null) {
									hasMore = getResponse().getHasMore();
									afterId = getResponse().getNextCursor();
									// The last argument is true when the server reports no further
									// page.
									findAdapter
											.onDataLoaded(
													postBox,
													loadType,!hasMore);
									}

								}
								@Override
								protected void processError(VolleyError error) {
									findAdapter.onLoadFailed();
									findAdapter.notifyDataSetChanged();
								}
							});
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.stream_backtotop_iv:
			if (findPTR != null) {
				// Jumping to row 2 first keeps the smooth scroll short, however far down the list
				// the user has scrolled.
				findPTR.getRefreshableView().setSelection(2);
				findPTR.getRefreshableView().smoothScrollToPosition(0);
			}
			break;
		case R.id.banner_fold_iv:
			// Passes the current state; changeFoldState inverts it and stores the result.
			changeFoldState(isFoldState);
			break;
		case R.id.stream_bottom_ll:
		
			if (application != null) {
				// The target topic is stored on the application for the photo and compose flow,
				// and the result comes back through onActivityResult with
				// TOPIC_POST_COMPOSE_REQUEST_CODE.
				application.postEnterType = BaseApplication.PostEnterType.TOPIC;
				application.enterId = topicId;
				MobclickAgent.onEvent(rootView.getContext(), "join_topic");
				startActivityForResult(
						new Intent(getActivity(), SelectPhotoActivity.class),
						TOPIC_POST_COMPOSE_REQUEST_CODE);
			}

			break;
		default:
			break;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		application.refreshObservable.deleteObserver(this);
		application.replyObservable.deleteObserver(this);
		application.dataObservable.deleteObserver(this);

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The back-to-top button appears once more than ten rows are scrolled past; the isShown
		// checks make the 400ms fade run only on a change of state, not on every scroll event.
		if (firstVisibleItem > 10) {

			if (!backToTopIV.isShown()) {
				AlphaAnimation anim = new AlphaAnimation(0, 1);
				anim.setDuration(400);
				backToTopIV.startAnimation(anim);
			}
			backToTopIV.setVisibility(View.VISIBLE);
		} else {
			if (backToTopIV.isShown()) {
				AlphaAnimation anim = new AlphaAnimation(1, 0);
				anim.setDuration(400);
				backToTopIV.startAnimation(anim);
			}
			backToTopIV.setVisibility(View.GONE);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Same reload as the first load but without the progress dialog; it is also triggered by
		// update and onActivityResult with a null view.
		CallbackLatch latch = CallbackLatch.create(1, 50);
		doRefreshPosts(Proto.LoadType.REFRESH, latch);
		latch.onFinish(new Runnable() {

			@Override
			public void run() {
				findPTR.onRefreshComplete();
			}
		});
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// When hasMore is false, doRefreshPosts releases the latch immediately, so the pull-up
		// gesture just ends.
		CallbackLatch latch = CallbackLatch.create(1, 50);
		doRefreshPosts(Proto.LoadType.BOTTOM_LOAD_MORE, latch);
		latch.onFinish(new Runnable() {

			@Override
			public void run() {
				findPTR.onRefreshComplete();
			}
		});
	}

	/**
	 * 组装头部
	 * 
	 * @param topic
	 * @param bannerView
	 * @param dataStore
	 */
	private void assignBannerView(Proto.Topic topic, View bannerView,
			DataStore dataStore) {
		// The banner height is scaled to the screen width so the image keeps its aspect ratio,
		// e.g. a 1080 px wide screen and a 750x500 image give 1080*500/750 = 720 px.
		if (topic != null && bannerView != null) {
			ImageView bgIV = (ImageView) bannerView
					.findViewById(R.id.banner_bg_iv);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bgIV
					.getLayoutParams();
			lp.height = (int) (screenWidth * topic.getBgImageHeight() / topic
					.getBgImageWidth());
			bgIV.setLayoutParams(lp);
			if (bgIV != null) {
				// The image is looked up by key in the given DataStore; if there is no entry, the
				// image view keeps no picture.
				Proto.Image image = dataStore.getImageByKey(topic.getBgImage());
				if (image != null) {
					application.displayImage(image.getUrlBase(), bgIV,
							R.drawable.loading_pic);
				}
			}
			descTV = (TextView) bannerView.findViewById(R.id.banner_desc_tv);
			if (descTV != null) {
				// The four leading spaces indent the first line of the introduction.
				descTV.setText("    " + topic.getIntroduction());
			}

			// Delayed so the TextView has been laid out and getLineCount reflects wrapped lines;
			// the fold icon is hidden when the text fits in three lines, and the text then starts
			// clamped, matching isFoldState being true.
			bannerView.postDelayed(new Runnable() {

				@Override
				public void run() {
					int lineNumbers = descTV.getLineCount();
					if (lineNumbers > 0) {
						if (lineNumbers <= 3) {
							textFoldIV.setVisibility(View.GONE);
						}

					}
					descTV.setMaxLines(3);

				}
			}, 200);

			// The join bar shows only when the topic explicitly sets its open flag to true; the
			// taller no-more footer leaves room for it.
			if (topic.hasOpenTopic()&&topic.getOpenTopic()) {

				bottomTopicLL.setVisibility(View.VISIBLE);
				TextView noMoreText = (TextView) noMoreView
						.findViewById(R.id.empty_text_tv);
				RelativeLayout.LayoutParams layoutaPrams = (RelativeLayout.LayoutParams) noMoreText
						.getLayoutParams();
				layoutaPrams.height = DisplayUtil.dp2px(context, 105);
				noMoreText.setLayoutParams(layoutaPrams);
			} else {
				bottomTopicLL.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 改变折叠状态
	 * 
	 * @param isFold
	 *            当前状态
	 */
	private void changeFoldState(boolean isFold) {
		// A folded description expands to 1000 lines, in effect no limit; notifying the adapter
		// makes the list measure the banner row again at its new height.
		if (isFold) {
			if (descTV != null) {
				descTV.setMaxLines(1000);
			}
			if (textFoldIV != null) {
				textFoldIV.setImageResource(R.drawable.fold);
			}
		} else {
			if (descTV != null) {
				descTV.setMaxLines(3);
			}
			if (textFoldIV != null) {
				textFoldIV.setImageResource(R.drawable.unfold);
			}
		}
		isFoldState = !isFold;
		compositeAdapter.notifyDataSetChanged();

	}

	@Override
	public void update(Observable observable, Object data) {
		// A refresh request from elsewhere in the app reloads this topic from the first page.
		if (observable instanceof RefreshObservable) {
			RefreshObservable refreshObservable = (RefreshObservable) observable;
			if (refreshObservable != null && refreshObservable.getNeedRefresh()) {

				onPullDownToRefresh(null);
			}
		} else if (observable instanceof ReplyObservable) {
			ReplyObservable replyObservable = (ReplyObservable) observable;
			if (replyObservable != null
					&& replyObservable.getReplyClass().equals(
							ReplyClass.FindTopicFragment)) {

				// The reply index is used directly as the adapter position, and the post's reply
				// count grows by getReplyNumber; because protobuf messages are immutable, a
				// modified builder copy replaces the item.
				int position = replyObservable.getReplyIndex();
				Proto.Post.Builder builder = Proto.Post.newBuilder(findAdapter
						.getItem(position));
				int oldReplyCount = builder.getNumReply();
				builder.setNumReply(oldReplyCount + replyObservable.getReplyNumber());
				findAdapter.setItem(position, builder.build());
			}
		} else if (observable instanceof DataObservable) {
			DataObservable replyObservable = (DataObservable) observable;
			if (replyObservable != null
					&& replyObservable.getReplyClass().equals(FindDetailClass.FindTopicFragment)) {

				int position = replyObservable.getPosition();

				// Positions beyond the loaded posts are ignored.
				if (position < findAdapter.getCount()) {
					Proto.Post.Builder builder = Proto.Post
							.newBuilder(findAdapter.getItem(position));
					int oldReplyCount = builder.getNumReply();
					builder.setNumReply(oldReplyCount + replyObservable.getReplyNumber());
					int oldLikeCount = builder.getLikeCount();
					// Like state changes only when the event says so, e.g. liking a post with
					// likeCount 5 that lacks the user's id puts the id first and sets the count to
					// 6, while a repeat like event leaves both as they are.
					if (replyObservable.isLikeChanged()) {
						if (replyObservable.getIsLike()) {
							List<Long> userIds = new ArrayList<Long>(builder
									.getLikeUserIdList());
							Long uID = (long) application.getClient()
									.getLoggedOnUserId();
							boolean isNotIn = true;
							for (Long item : userIds) {
								if (item.equals(uID)) {
									isNotIn = false;
									break;
								}
							}
							if (isNotIn) {
								userIds.add(0, uID);
								builder.setLikeCount(oldLikeCount + 1);
							}
							builder.clearLikeUserId();
							builder.addAllLikeUserId(userIds);
						} else {
							List<Long> userIds = new ArrayList<Long>(builder
									.getLikeUserIdList());
							Long uID = (long) application.getClient()
									.getLoggedOnUserId();
							boolean removed = false;
							for (Long item : userIds) {
								if (item.equals(uID)) {
									// Breaking right after the remove keeps the for-each loop from
									// iterating over the changed list; the count drops only if the
									// id was found.
									userIds.remove(item);
									removed = true;
									break;
								}
							}
							builder.clearLikeUserId();
							builder.addAllLikeUserId(userIds);
							builder.setLikeCount(removed ? oldLikeCount - 1 : oldLikeCount);
						}
						// The liked flag follows the event even when the id list was already in
						// that state.
						builder.setLiked(replyObservable.getIsLike());
					}
					findAdapter.setItem(position, builder.build());

				}
			}
		}
	}

	/**
	 * Does nothing before initData has created the share popup.
	 */
	public void setSharePopVisible(boolean visible) {
		if (sharePopView != null) {
			sharePopView.setViewVisible(visible);
		}
	}

}
