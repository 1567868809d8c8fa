/*
 * Shows one user's posts in a pull-up-to-load list whose rows are drawn by
 * MyPostGridToListAdapter, paging with a server cursor. initData reads uid and isMinePage from the
 * arguments, adds a spacer header, sets up the adapter and starts the first REFRESH load; a pull
 * from the bottom then asks for the next page. onRefresh wraps each doRefreshPost request in a
 * one-count CallbackLatch whose finish ends the pull indicator. Each response writes hasMore and
 * afterId, and the next load-more reads them. The fragment listens to the application's
 * deletePostObserver from initData until onDestroyView, and removes posts reported as deleted from
 * the adapter's list.
 */
package com.pritano.droid.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.CallbackLatch;
import com.pritano.droid.base.Proto;
import com.pritano.droid.base.Proto.LoadType;
import com.pritano.droid.client.ProtoResponseHandler.GetPostsHandler;
import com.pritano.droid.mine.DeletePostObserver.DeleteClass;
import com.pritano.droid.widget.CompositeAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Observable;
import java.util.Observer;

public class MyPostGridFragment extends ScrollTabHolderFragment
		implements OnRefreshListener2<ListView>, OnScrollListener, Observer {

	private CompositeAdapter compositeAdapter;
	/**
	 * Paging cursor taken from the last response's next vernier; it is sent only with
	 * BOTTOM_LOAD_MORE, while REFRESH asks from the start.
	 */
	private String afterId = null;
	/**
	 * Stays false until a response says otherwise; while false, a load-more returns without a
	 * request.
	 */
	public boolean hasMore = false;

	/**
	 * trickView is the list header; head is the child inside it whose height depends on
	 * isMinePage.
	 */
	View head;
	View trickView;
	/**
	 * -1 stays when the fragment has no arguments.
	 */
	private long uid = -1;
	private boolean isMinePage = false;
	public PullToRefreshListView ngv;
	public MyPostGridToListAdapter postAdapter;

	/**
	 * Kept so setUid can resize the header later; it is null until initData has run, and then
	 * setUid skips resizing.
	 */
	ViewGroup.LayoutParams lp;

	/**
	 * The argument keys written here are the ones initData and setUid read and write.
	 */
	public static MyPostGridFragment newInstance(long userId, boolean isMinePage) {
		MyPostGridFragment f = new MyPostGridFragment();
		Bundle args = new Bundle();
		args.putLong("userId", userId);
		args.putBoolean("isMinePage", isMinePage);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		// Unregistering here means deletions reported after the view is gone no longer reach
		// update.
		application.deletePostObserver.deleteObserver(this);
		super.onDestroyView();
	}

	@Override
	protected int getResouceId() {
		return R.layout.my_post_banner;
	}

	@Override
	protected void initView() {

		ngv = (PullToRefreshListView) rootView.findViewById(R.id.ngv);
	}

	/**
	 * InitData
	 */
	@Override
	protected void initData(Bundle savedInstanceState) {
		application.deletePostObserver.addObserver(this);

		uid = getArguments() != null ? getArguments().getLong("userId") : -1;
		isMinePage = getArguments() != null ? getArguments().getBoolean("isMinePage") : false;

		trickView = LayoutInflater.from(context).inflate(R.layout.trick_view, null);
		head = trickView.findViewById(R.id.header_view);
		lp = head.getLayoutParams();
		// The header is added before ngv.setAdapter below; older ListView versions reject a header
		// added after an adapter is set.
		ngv.getRefreshableView().addHeaderView(trickView);
		if (isMinePage) {
			lp.height = getResources().getDimensionPixelSize(R.dimen.size_mine_default_height_with_tab);
		} else {
			lp.height = getResources().getDimensionPixelSize(R.dimen.size_mine_add_follow_height_with_tab);
		}
		head.setLayoutParams(lp);
		View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view_common_other, null);

		View noMoreView = LayoutInflater.from(context).inflate(R.layout.empty_text_view, null);
		TextView noMoreText = (TextView) noMoreView.findViewById(R.id.empty_text_tv);
		RelativeLayout rootRl = (RelativeLayout) noMoreView.findViewById(R.id.root_rl);
		rootRl.setBackgroundColor(getResources().getColor(R.color.find_divider_line));
		noMoreText.setText(getString(R.string.no_more_item));

		// The DeleteClass tag passed here is what update later compares against to accept a
		// deletion.
		postAdapter = new MyPostGridToListAdapter(this, context, emptyView, noMoreView, application,
				DeleteClass.MyPostGridFragment);
		ngv.setAdapter(postAdapter);
		ngv.setOnScrollListener(this);

		// Only pull-from-end is enabled, so the user's gesture only ever starts BOTTOM_LOAD_MORE;
		// REFRESH comes from initLoad.
		ngv.setMode(Mode.PULL_FROM_END);

		initLoad();
	}

	@Override
	protected void initListener() {

		ngv.setOnRefreshListener(this);
	}

	/**
	 * Load data
	 */
	public void initLoad() {
		// The empty callback means nothing more runs after the refresh indicator is cleared.
		onRefresh(Proto.LoadType.REFRESH, new Runnable() {

			@Override
			public void run() {

			}
		});
	}

	/**
	 * Updates the fields and the argument bundle, so later reads of the arguments see the new
	 * user; it does not start a new load by itself.
	 */
	public void setUid(long uid, boolean isMinePage) {
		this.isMinePage = isMinePage;
		this.uid = uid;
		if (getArguments() != null) {
			getArguments().putLong("userId", uid);
			getArguments().putBoolean("isMinePage", isMinePage);
		}
		if (lp != null) {
			if (isMinePage) {
				lp.height = getResources().getDimensionPixelSize(R.dimen.size_mine_default_height_with_tab);
			} else {
				lp.height = getResources().getDimensionPixelSize(R.dimen.size_mine_add_follow_height_with_tab);
			}
			head.setLayoutParams(lp);
		}
	}

	/**
	 * Reloads the posts and ends the pull-to-refresh state when the request is done
	 */
	public void onRefresh(final LoadType loadType, final Runnable callback) {

		int requestNum = 1;
		// The count of one matches the single request doRefreshPost makes, which counts down once
		// either at once or in the handler's onFinish.
		final CallbackLatch latch = CallbackLatch.create(requestNum, 50);
		doRefreshPost(latch, loadType);
		latch.onFinish(new Runnable() {
			public void run() {
				ngv.onRefreshComplete();
				if (callback != null) {
					callback.run();
				}
			}
		});

	}

	/**
	 * 刷新帖子数据
	 * 
	 * @param latch
	 *            回调计数器
	 */
	public void doRefreshPost(final CallbackLatch latch, final LoadType loadType) {
		// No further pages: skip the request but still count down, so the latch finishes and the
		// pull indicator is cleared.
		if (LoadType.BOTTOM_LOAD_MORE == loadType && hasMore == false) {
			latch.countDown();
		} else {
			if (application != null) {

				// Only load-more sends afterId; a REFRESH passes null to get the first page.
				application.getClient().getMyPosts(loadType == LoadType.BOTTOM_LOAD_MORE ? afterId : null, uid,
						new GetPostsHandler() {
							@Override
							protected void onFinish() {
								super.onFinish();

								if (latch != null) {
									latch.countDown();
								}
							}

							@Override
							protected void processResponse() {
								// The cursor and hasMore are stored before the adapter update so
								// the next pull-up continues from this page.
								hasMore = getResponse().getHasMore();
								afterId = getResponse().getNextVernier();

								if (postBox != null) {
									// The adapter update runs 50 ms later on the list's thread;
									// the last argument is true when the server reports no more
									// pages.
									ngv.postDelayed(new Runnable() {
										@Override
										public void run() {
											postAdapter.onDataLoaded(getPostBox(), loadType, hasMore == false);
										}
									}, 50);
								}

							}

							@Override
							protected void processError(VolleyError error) {
								postAdapter.onLoadFailed();
							}
						});
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		onRefresh(LoadType.REFRESH, null);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		onRefresh(LoadType.BOTTOM_LOAD_MORE, null);
	}

	@Override
	public void adjustScroll(int scrollHeight) {// 翻页的时候的回掉，保持listview的第一项头部的纵向坐标
		// When the target offset is 0 and item 2 or later is already at the top, the list is left
		// as it is; otherwise item 2 is placed scrollHeight pixels from the top, e.g. 120 puts its
		// top edge at 120 px.
		if ((scrollHeight == 0) && (ngv.getRefreshableView().getFirstVisiblePosition() >= 2)) {
			// header already scrolled away; keep the current position
		} else {
			if (null != ngv && null != ngv.getRefreshableView()) {
				ngv.getRefreshableView().setSelectionFromTop(2, scrollHeight);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollTabHolder != null) {
			// Every scroll event is passed on to mScrollTabHolder when one has been set.
			mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, 1);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 144:
			break;
		default:
			break;
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// Only deletions tagged with this fragment's DeleteClass are handled; the reported
		// position is a flat index into the adapter's post list, e.g. 4 is row 1, column 1 (4 / 3
		// = 1, 4 % 3 = 1).
		if (observable instanceof DeletePostObserver) {
			DeletePostObserver deletePostObserver = (DeletePostObserver) observable;
			if (deletePostObserver != null
					&& deletePostObserver.getDeleteClass().equals(DeleteClass.MyPostGridFragment)) {

				if (deletePostObserver.isDeleted()) {
					postAdapter.listBox.getList().remove(deletePostObserver.getPosition());
				}
				// The list is redrawn even when nothing was removed.
				postAdapter.notifyDataSetChanged();
			}
		}
	}

}
