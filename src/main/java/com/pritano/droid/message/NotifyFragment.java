/*
 * Shows a pull-to-refresh list of notifications loaded page by page through the app client.
 * initData builds the empty and no-more views, wraps the list adapter in a swing-in animation
 * adapter and starts the first load. Pulling down or up goes through onRefresh, which opens a
 * one-count latch, runs doRefreshNotify and, when the latch finishes, stops the refresh indicator
 * and runs the caller's callback. Each response stores the box, the hasMore flag and the next
 * cursor in fields that the next bottom load reads.
 */
package com.pritano.droid.message;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.BaseFragment;
import com.pritano.droid.base.CallbackLatch;
import com.pritano.droid.base.Clog;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoResponseHandler;
import com.pritano.droid.data.NotificationBox;
import com.pritano.droid.util.Util;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class NotifyFragment extends BaseFragment implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, AbsListView.OnScrollListener {

	private NotificationBox notifyBox;
	private PullToRefreshListView listPTR;
	private ImageView backToTopIV;
	private NotifyListAdapter listAdapter;
	private String afterId;
	private boolean hasMore;
	SwingBottomInAnimationAdapter swingBottomInAnimationAdapter;
	private FollowFragment.RefreshViewListener refreshViewListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the host activity does not implement the listener, the cast throws, and the field
			// stays null.
			refreshViewListener = (FollowFragment.RefreshViewListener) activity;
		} catch (Exception e) {
			// host activity does not implement the listener
		}
	}

	@Override
	protected int getResouceId() {
		return R.layout.layout_stream;
	}

	@Override
	protected void initView() {
		listPTR = (PullToRefreshListView) rootView
				.findViewById(R.id.stream_plv);
		listPTR.getRefreshableView().setSelector(R.color.transparent);
		backToTopIV = (ImageView) rootView
				.findViewById(R.id.stream_backtotop_iv);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		View emptyView = LayoutInflater.from(getActivity()).inflate(
				R.layout.empty_view_message_notify, null);
		LinearLayout rootLL = (LinearLayout) emptyView
				.findViewById(R.id.message_notify_rootll);
		ViewGroup.LayoutParams params = rootLL.getLayoutParams();
		params.width = screenWidth;
		// The empty view gets the full screen width and the screen height minus 190 dp in pixels;
		// for example, if dip2px gives 570, a 1920-pixel-high screen yields 1350.
		params.height = screenHeight - Util.dip2px(getActivity(), 190);
		rootLL.setLayoutParams(params);

		View noMoreView = LayoutInflater.from(context).inflate(
				R.layout.empty_text_view, null);
		TextView noMoreText = (TextView) noMoreView
				.findViewById(R.id.empty_text_tv);
		noMoreText.setText(getString(R.string.no_more_item));

		listAdapter = new NotifyListAdapter(this, application, emptyView,
				noMoreView);

		swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(
				listAdapter);
		// The animation adapter must know its list view before it is set on the list.
		swingBottomInAnimationAdapter
				.setAbsListView(listPTR.getRefreshableView());

		listPTR.setAdapter(swingBottomInAnimationAdapter);
		listPTR.setOnRefreshListener(this);

		initLoad();
	}

	@Override
	protected void initListener() {
		listPTR.setOnScrollListener(this);
		backToTopIV.setOnClickListener(this);
		listPTR.setOnRefreshListener(this);
	}

	private void initLoad() {
		// notifyBox is set only by a response that carries a box, so repeated initData calls on
		// the same instance skip the load once data exists.
		if (notifyBox == null) {
			onRefresh(Proto.LoadType.REFRESH, new Runnable() {
				@Override
				public void run() {
				}
			});
		}
	}

	public void onRefresh(final Proto.LoadType loadType, final Runnable callback) {
		if (application == null) {
			return;
		}

		// One request is made, so one countDown, from the handler or from the no-more shortcut,
		// releases the latch.
		int requestNum = 1;
		CallbackLatch latch = CallbackLatch
				.create(requestNum, 50L);
		doRefreshNotify(loadType, latch);
		latch.onFinish(new Runnable() {
			@Override
			public void run() {
				listPTR.onRefreshComplete();
				if (callback != null) {
					callback.run();
				}
			}
		});
	}

	private void doRefreshNotify(final Proto.LoadType loadType,
			final CallbackLatch latch) {
		String lastItemId = null;
		if (Proto.LoadType.BOTTOM_LOAD_MORE == loadType) {
			// When the last page is already loaded, the latch is released at once, so the
			// indicator stops without a network call.
			if (!hasMore) {
				latch.countDown();
				return;
			}
			// Bottom loads continue from the cursor of the last response, while a refresh sends
			// null.
			lastItemId = afterId;
		} else if (Proto.LoadType.REFRESH == loadType) {
			if (swingBottomInAnimationAdapter != null) {
				// Resetting the animation adapter lets the reloaded items animate in again.
				swingBottomInAnimationAdapter.reset();
			}
		}
		application.getClient().GetOtherNotification(lastItemId,
				new ProtoResponseHandler.GetNotificationHandler() {
					@Override
					protected void onFinish() {
						super.onFinish();
						// Counting down here releases the latch after the request ends.
						latch.countDown();
					}

					@Override
					protected void processResponse() {
						notifyBox = getNotificationBox();
						hasMore = getResponse().getHasMore();
						// Each response overwrites both paging fields, so a refresh restarts
						// paging from its own cursor.
						afterId = getResponse().getNextVernier();
						if (notifyBox != null) {
							// The third argument is true when the server reports no further pages.
							listAdapter.onDataLoaded(notifyBox, loadType,
									!hasMore);
						}

						refreshViewListener.refresh();
					}

					@Override
					protected void processError(VolleyError error) {
						// The paging fields are left as they were, so the next bottom load asks
						// for the same cursor again.
						listAdapter.onLoadFailed();
						listAdapter.notifyDataSetChanged();
						Clog.e(error.getMessage());
					}
				});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.stream_backtotop_iv:
			if (listPTR != null) {
				// Jumping to position 2 before the smooth scroll keeps the animated distance short
				// however far down the list is.
				listPTR.getRefreshableView().setSelection(2);
				listPTR.getRefreshableView().smoothScrollToPosition(0);
			}
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		onRefresh(Proto.LoadType.REFRESH, null);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-up always means the next page, using the stored afterId.
		onRefresh(Proto.LoadType.BOTTOM_LOAD_MORE, null);
	}

}
