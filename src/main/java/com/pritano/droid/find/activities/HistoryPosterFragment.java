/*
 * Shows a pull-to-refresh list of history arenas fetched from the client one page at a time. Each
 * page is requested with the afterId cursor. initData builds the adapter stack only once, then
 * attaches it and starts the first load behind a progress dialog. Pulling down reloads from the
 * start, and pulling up asks for the next page while hasMore is set. Every load counts down a
 * CallbackLatch, whose finish action ends the refresh animation and runs an optional callback.
 * Tapping a row opens FindArenaActivity for that arena.
 */
package com.pritano.droid.find.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.BaseFragment;
import com.pritano.droid.base.CallbackLatch;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoResponseHandler;
import com.pritano.droid.data.ArenaBox;
import com.pritano.droid.find.FindArenaActivity;
import com.pritano.droid.util.DisplayUtil;
import com.pritano.droid.util.Util;
import com.pritano.droid.widget.CompositeAdapter;
import com.pritano.droid.widget.ProgressHUD;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class HistoryPosterFragment extends BaseFragment implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener {

	private CompositeAdapter compositeAdapter;
	private ArenaBox arenaBox;
	private HistoryArenaAdapter findAdapter;
	private PullToRefreshListView findPTR;
	private boolean hasMore;
	/**
	 * A null value requests the first page. REFRESH resets it to null, and each response replaces
	 * it with the next cursor.
	 */
	private Long afterId = null;

	ProgressHUD dialog;

	@Override
	protected int getResouceId() {
		return R.layout.layout_stream;
	}

	@Override
	protected void initView() {
		findPTR = (PullToRefreshListView) rootView.findViewById(R.id.stream_plv);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The guard keeps the existing adapters and their data when initData runs again; the list
		// is still re-attached and its listeners reset each time.
		if (compositeAdapter == null) {
			compositeAdapter = new CompositeAdapter();
			View emptyView = LayoutInflater.from(context).inflate(
					R.layout.empty_view_common_other, null);
			RelativeLayout rootEmptyView = (RelativeLayout) emptyView
					.findViewById(R.id.empty_view_root_other_rl);
			RelativeLayout.LayoutParams rootParams = (RelativeLayout.LayoutParams) rootEmptyView.getLayoutParams();
			rootParams.width = screenWidth;
			// The empty view fills the screen width and the screen height minus 100dp.
			rootParams.height = screenHeight - Util.dip2px(context, 100.0F);
			rootEmptyView.setLayoutParams(rootParams);
			
			View noMoreView = LayoutInflater.from(getActivity()).inflate(
					R.layout.empty_text_view, null);
			TextView noMoreText = (TextView) noMoreView
					.findViewById(R.id.empty_text_tv);
			noMoreText.setText(getString(R.string.no_more_item));
			RelativeLayout.LayoutParams layoutaPrams = (RelativeLayout.LayoutParams) noMoreText
					.getLayoutParams();
			layoutaPrams.height = DisplayUtil.dp2px(context, 60.0F);
			noMoreText.setLayoutParams(layoutaPrams);
			findAdapter = new HistoryArenaAdapter(this, application, emptyView,
					noMoreView);
			compositeAdapter.addAdapter(findAdapter);

		}
		findPTR.setAdapter(compositeAdapter);
		findPTR.setOnRefreshListener(this);
		findPTR.setOnItemClickListener(this);
		initLoad();
	}

	@Override
	protected void initListener() {
		findPTR.setOnScrollListener(this);
	}

	private void initLoad() {
		if (arenaBox == null) {
			// An existing dialog is reused rather than a second one stacked on top.
			if (dialog == null) {
				dialog = ProgressHUD
						.show(getActivity(), getString(R.string.waiting));
			}
			// The callback dismisses the first-load dialog once the latch finishes.
			onRefresh(Proto.LoadType.REFRESH, new Runnable() {
				@Override
				public void run() {
					if(dialog != null && dialog.isShowing()){
						dialog.dismiss();
					}
				}
			});
		}

	}

	private void onRefresh(Proto.LoadType loadType, final Runnable callback) {
		CallbackLatch latch = null;
		if (callback != null) {
			latch = CallbackLatch.create(1, 50L);
		} else {
			latch = CallbackLatch.create(1, 50L);
		}
		doRefreshHistoryArenas(loadType, latch);
		// The finish action stops the pull-to-refresh indicator before running the caller's
		// callback. It is registered after the request has been issued.
		latch.onFinish(new Runnable() {
			@Override
			public void run() {
				// Call onRefreshComplete when the list has been refreshed.
				findPTR.onRefreshComplete();
				if (callback != null) {
					callback.run();
				}
			}
		});
	}

	/** 刷新历史发现的列表 */
	private void doRefreshHistoryArenas(final Proto.LoadType loadType,
			final CallbackLatch latch) {
		// With no more pages, the latch is counted down at once and no request is sent, so the
		// pull-up indicator still stops.
		if (Proto.LoadType.BOTTOM_LOAD_MORE == loadType) {
			if (!hasMore) {
				latch.countDown();
				return;
			}
		} else if (loadType == Proto.LoadType.REFRESH) {
			// A full refresh restarts from the first page and assumes more pages exist until the
			// server says otherwise.
			afterId = null;
			hasMore = true;
		}
		application.getClient().getFindHistoryArenas(afterId,
				new ProtoResponseHandler.GetArenasHandler() {

					@Override
					protected void onFinish() {
						super.onFinish();
						// The latch is counted down here, not in the success or error paths.
						latch.countDown();
					}

					@Override
					protected void processResponse() {
						if (arenaBox != null) {
							// The server's hasMore and next cursor drive the next pull-up, and the
							// adapter is told when the last page has arrived.
							hasMore = getResponse().getHasMore();
							afterId = getResponse().getNextCursor();
							findAdapter.onDataLoaded(arenaBox, loadType, !hasMore);
						}
					}

					@Override
					protected void processError(VolleyError error) {
						// On failure the cursor and hasMore are left unchanged, so the next
						// pull-up asks for the same page again.
						findAdapter.onLoadFailed();
						findAdapter.notifyDataSetChanged();
					}
				});
	}

	@Override
	public void onClick(View v) {

	}

	/* ========================== Lifecycle callbacks ======================== */

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissing here stops the progress dialog from outliving the fragment if it is destroyed
		// during the first load.
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
	}

	/* ========================== OnRefreshListener2 methods ========================== */

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		onRefresh(Proto.LoadType.REFRESH, null);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		onRefresh(Proto.LoadType.BOTTOM_LOAD_MORE, null);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/* ===================== OnItemClickListerner methods ======================== */

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// List positions are one ahead of adapter items because position 0 is taken by the
		// pull-to-refresh header. For example, a tap at position 3 opens adapter item 2.
		if (position >= 1) {
			Proto.Arena arena = findAdapter.getItem(position - 1);
			if(arena != null){
				long arenaId = arena.getId();
				String title = arena.getName();
				// The arena's id and name are passed on, with request code 141.
				FindArenaActivity.startForResult(HistoryPosterFragment.this, 141, arenaId, title);
			}
		}
	}

}
