/*
 * Shows one user's posts in a pull-to-refresh list, fetches them page by page through the client,
 * and patches single rows when shared observables report reply or like changes. newInstance stores
 * the user id and an owner flag as arguments. initData reads them, sizes the header view, builds
 * the adapter, registers as an observer and starts the first load. Every load goes through
 * onRefresh, which wraps doRefreshPost in a one-count latch so the pull indicator is cleared once
 * the request ends. afterId and hasMore are written by each response and read by the next bottom
 * load, and list scroll events are forwarded to mScrollTabHolder.
 */
package com.pritano.droid.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.CallbackLatch;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoResponseHandler;
import com.pritano.droid.find.detail.DataObservable;
import com.pritano.droid.find.detail.FindDetailClass;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class MyPostListFragment extends ScrollTabHolderFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AbsListView.OnScrollListener, Observer {

	private PullToRefreshListView nlv;
	public MyPostListAdapter postAdapter;
	/**
	 * Paging cursor taken from the last response's next vernier; it is sent only with
	 * BOTTOM_LOAD_MORE, so a REFRESH always asks for the first page.
	 */
	private String afterId = null;
	/**
	 * Written by every successful response; while false, a bottom load ends at once without
	 * sending a request.
	 */
	public boolean hasMore = false;
	/**
	 * Stays -1 when the fragment has no arguments.
	 */
	private long uid = -1L;
	private boolean isMinePage;
	View trickView;
	View head;
	ViewGroup.LayoutParams	lp;
	/**
	 * The id and the owner flag go into the arguments so that initData can read them once the view
	 * exists.
	 */
	public static MyPostListFragment newInstance(long id, boolean isMinePage) {
		MyPostListFragment f = new MyPostListFragment();
		Bundle b = new Bundle();
		b.putLong("userId", id);
		b.putBoolean("isMinePage", isMinePage);
		f.setArguments(b);

		return f;
	}
	
	/**
	 * Switches the fragment to another user. The arguments are updated so a later initData sees
	 * the new values. The header height is recomputed only when initData has already captured lp.
	 * A fresh REFRESH load always follows. need_add becomes isMinePage, which chooses between the
	 * two header dimensions.
	 */
	public void setUid(long uid, boolean need_add){
		this.isMinePage = need_add;
		this.uid = uid;
		if (getArguments() != null) {
			getArguments().putLong("userId", uid);
			getArguments().putBoolean("isMinePage", need_add);
		}
		if(lp != null){
		if(isMinePage)
			lp.height = getResources().getDimensionPixelSize(R.dimen.size_mine_default_height_with_tab);
		else
			lp.height = getResources().getDimensionPixelSize(R.dimen.size_mine_add_follow_height_with_tab);

		head.setLayoutParams(lp);}
		onRefresh(Proto.LoadType.REFRESH, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = super.onCreateView(inflater, container,
				savedInstanceState);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		// Removes the three registrations made in initData, so the shared observables stop calling
		// update once this fragment's views are gone.
		application.refreshObservable.deleteObserver(this);
		application.replyObservable.deleteObserver(this);
		application.dataObservable.deleteObserver(this);
		super.onDestroyView();
	}


	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		onRefresh(Proto.LoadType.REFRESH, null);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Asks for the next page; doRefreshPost skips the request when hasMore is false.
		onRefresh(Proto.LoadType.BOTTOM_LOAD_MORE, null);
	}

	@Override
	protected int getResouceId() {
		return R.layout.fragment_my_post_list;
	}

	@Override
	protected void initView() {
		nlv = (PullToRefreshListView) rootView.findViewById(R.id.nlv);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Without arguments the page falls back to uid -1 and is treated as not the owner's.
		uid = getArguments() != null ? getArguments().getLong("userId") : -1;
		isMinePage = getArguments() != null ? getArguments().getBoolean("isMinePage") : false;
		trickView = LayoutInflater.from(context).inflate(R.layout.trick_view, null);
		head = trickView.findViewById(R.id.header_view);
		lp = head.getLayoutParams();
		// The header is added before setAdapter further down, which ListView requires on older
		// platform versions.
		nlv.getRefreshableView().addHeaderView(trickView);
		if(isMinePage)
		lp.height = getResources().getDimensionPixelSize(R.dimen.size_mine_default_height_with_tab);
		else
		lp.height = getResources().getDimensionPixelSize(R.dimen.size_mine_add_follow_height_with_tab);
		head.setLayoutParams(lp);
		// The empty-state view and the end-of-list text view are built here and handed to the
		// adapter.
		View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view_common_other, null);
		View noMoreView = LayoutInflater.from(context).inflate(R.layout.empty_text_view, null);
		TextView noMoreText = (TextView)noMoreView.findViewById(R.id.empty_text_tv);
		noMoreText.setText(getString(R.string.no_more_item));
	    postAdapter = new MyPostListAdapter(
				this, application, emptyView, noMoreView,FindDetailClass.MineFragment);
	    // The adapter's delete switch is on only on the owner's page.
	    if(isMinePage)
	    	postAdapter.setDeleteSwitch(true);
	    else
	    	postAdapter.setDeleteSwitch(false);
		nlv.setAdapter(postAdapter);
		nlv.setOnScrollListener(this);
		// Only pulling from the end is enabled, so the gesture reaches only onPullUpToRefresh;
		// refreshes come from initLoad, setUid or direct calls.
		nlv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		application.refreshObservable.addObserver(this);
		application.replyObservable.addObserver(this);
		application.dataObservable.addObserver(this);
		initLoad();
	}

	@Override
	protected void initListener() {
		nlv.setOnRefreshListener(this);
	}
	
	/**
	 * First load of the first page; the empty callback adds nothing beyond clearing the pull
	 * indicator.
	 */
	public void initLoad() {
		onRefresh(Proto.LoadType.REFRESH, new Runnable() {
			@Override
			public void run() {
			}
		});
	}


	/**
	 * requestNum is the latch count, one for the single request that doRefreshPost starts. The
	 * finish runnable clears the pull-to-refresh state and then runs callback when it is not null.
	 */
	public void onRefresh(final Proto.LoadType loadType, final Runnable callback) {
		int requestNum = 1;
		final CallbackLatch latch = CallbackLatch.create(requestNum, 50);
		doRefreshPost(latch, loadType);
		latch.onFinish(new Runnable() {

			@Override
			public void run() {
				nlv.onRefreshComplete();
				if(callback != null)
					callback.run();
			}
		});
	}

	public void doRefreshPost(final CallbackLatch latch,
			final Proto.LoadType loadType) {
		// With no further pages, the latch is counted down at once so that its finish runnable
		// still clears the pull indicator.
		if (Proto.LoadType.BOTTOM_LOAD_MORE == loadType && !hasMore) {
			latch.countDown();
			return;
		}
		if (application != null)
			application.getClient().getMyPosts(
					loadType == Proto.LoadType.BOTTOM_LOAD_MORE ? afterId : null, uid,
					new ProtoResponseHandler.GetPostsHandler() {

						@Override
						protected void onFinish() {
							// The latch is counted down here rather than in processResponse or
							// processError.
							super.onFinish();
							if (latch != null)
								latch.countDown();
						}

						@Override
						protected void processResponse() {

							// hasMore and afterId are stored at once, before the delayed adapter
							// update, so the next bottom load uses the new cursor.
							MyPostListFragment.this.hasMore = getResponse().getHasMore();
							MyPostListFragment.this.afterId = getResponse().getNextVernier();
							if (postBox != null) {
								// The adapter receives the posts 50 ms later through the list's
								// message queue. The last argument flags the end of the list; for
								// example, hasMore false passes true.
								nlv.postDelayed(new Runnable() {
									@Override
									public void run() {
										postAdapter.onDataLoaded(getPostBox(),
												loadType, !MyPostListFragment.this.hasMore);
									}
								}, 50);
							}
						}

						@Override
						protected void processError(VolleyError error) {
							// A failed request leaves hasMore and afterId as they were, so a retry
							// asks for the same page.
							postAdapter.onLoadFailed();
						}
					});
	}

	/**
	 * Places list position 2 scrollHeight pixels below the top. Nothing moves when scrollHeight is
	 * 0 and position 0 or 1 is the first visible row.
	 */
	@Override
	public void adjustScroll(int scrollHeight) {
		if (scrollHeight == 0 && nlv.getRefreshableView().getFirstVisiblePosition() < 2) {
		} else if (nlv != null) {
			if (nlv.getRefreshableView() != null) {
				nlv.getRefreshableView().setSelectionFromTop(2, scrollHeight);
			}
		}
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// This fragment always reports page position 0 to the holder.
		if (mScrollTabHolder != null)
			mScrollTabHolder
					.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, 0);
	}
	
	/**
	 * Only DataObservable notifications whose reply class is MineFragment are handled. The post at
	 * the reported position is copied into a builder, the reply delta is added, and when the like
	 * state changed the like list and count are adjusted before the rebuilt post replaces the row.
	 * Positions at or past the adapter count are ignored.
	 */
	@Override
	public void update(Observable observable, Object data) {
		if(observable instanceof DataObservable){
			DataObservable replyObservable = (DataObservable)observable;
			if(replyObservable!=null && replyObservable.getReplyClass().equals(FindDetailClass.MineFragment)){
				int position = replyObservable.getPosition();
				if(position<postAdapter.getCount()){
					Proto.Post.Builder builder = Proto.Post.newBuilder(postAdapter.getItem(position));
					int oldReplyCount = builder.getNumReply();
					// The observable carries a delta rather than a total; for example, numReply 3
					// with replyNumber 2 gives 5.
					builder.setNumReply(oldReplyCount + replyObservable.getReplyNumber());
					int oldLikeCount = builder.getLikeCount();
					if(replyObservable.isLikeChanged()){
						if(replyObservable.getIsLike()){
							List<Long> userIds = new ArrayList<Long>(
									builder.getLikeUserIdList());
							Long uID = new Long(application.getClient()
									.getLoggedOnUserId());
							// The logged-on user is put at the front of the list only if absent,
							// and only then does the count rise by one.
							boolean isNotIn = true;
							for (Long item : userIds) {
								if (item.equals(uID)) {
									isNotIn = false;
									break;
								}
							}
							if (isNotIn)
								userIds.add(0, uID);
							builder.clearLikeUserId();
							builder.addAllLikeUserId(userIds);
							builder.setLikeCount(isNotIn ? oldLikeCount + 1 : oldLikeCount);
						}
						else {
							List<Long> userIds = new ArrayList<Long>(
									builder.getLikeUserIdList());
							Long uID = new Long(application.getClient()
									.getLoggedOnUserId());
							boolean removed = false;
							for (Long item : userIds) {
								if (item.equals(uID)) {
									// Breaking right after the removal stops the for-each loop
									// from going on over the changed list. The count drops by one
									// only when the user was found.
									userIds.remove(item);
									removed = true;
									break;
								}
							}
							builder.clearLikeUserId();
							builder.addAllLikeUserId(userIds);
							builder.setLikeCount(removed ? oldLikeCount - 1 : oldLikeCount);
						}
						// The liked flag follows the observable, even when the list already
						// matched it.
						builder.setLiked(replyObservable.getIsLike());
					}
					postAdapter.setItem(position, builder.build());
				}
			}
		}
		
	}

}
