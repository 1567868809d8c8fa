/*
 * Shows chop search results for the current search key in a pull-to-refresh list, and a tap on a
 * row opens that chop. Each time the shared NickObservable reports new text, update stores the key
 * and starts a fresh load; the first load runs from initData. Every load goes through onRefresh,
 * which sends one search request and waits on a one-count latch that the response handler counts
 * down. Then it ends the pull-to-refresh spinner and runs an optional callback.
 */
package com.pritano.droid.find.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.base.BaseFragment;
import com.pritano.droid.base.CallbackLatch;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoResponseHandler;
import com.pritano.droid.data.ChopBox;
import com.pritano.droid.find.FindChopActivity;
import com.pritano.droid.util.Util;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.Observable;
import java.util.Observer;

public class SearchChopFragment extends BaseFragment implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemClickListener ,AbsListView.OnScrollListener,Observer{
	/**
	 * Null until the first update call, so the load started from initData searches with a null
	 * key.
	 */
	private String searchKey;

	private PullToRefreshListView followBrandPTR;
	private ImageView backToTopIV;

	private ChopBox chopBox;

	private SearchChopListAdapter adapter;

	@Override
	protected int getResouceId() {
		return R.layout.layout_stream1;
	}

	@Override
	protected void initView() {
		followBrandPTR = (PullToRefreshListView) rootView
				.findViewById(R.id.stream_plv);
		backToTopIV = (ImageView) rootView
				.findViewById(R.id.stream_backtotop_iv);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The adapter, the empty view and the list listeners are built only once per fragment
		// instance; later calls only reload.
		if (adapter == null) {
			View emptyView = LayoutInflater.from(getActivity()).inflate(
					R.layout.empty_view_common_other, null);
			RelativeLayout rootEmptyView = (RelativeLayout) emptyView
					.findViewById(R.id.empty_view_root_other_rl);
			RelativeLayout.LayoutParams rootParams = (RelativeLayout.LayoutParams) rootEmptyView
					.getLayoutParams();
			rootParams.width = screenWidth;
			// The empty view fills the screen width and the screen height less 140 dp, so the
			// no-result text sits in the list area.
			rootParams.height = screenHeight
					- Util.dip2px(getActivity(), 140);
			rootEmptyView.setLayoutParams(rootParams);

			ImageView imageIV = (ImageView) emptyView
					.findViewById(R.id.empty_view_image_other_iv);
			imageIV.setVisibility(View.GONE);

			TextView textTV = (TextView) emptyView
					.findViewById(R.id.empty_view_tips_one_other_tv);
			textTV.setText(getString(R.string.no_result));

			// Only the empty view is passed; the no-more view is null.
			adapter = new SearchChopListAdapter(SearchChopFragment.this, application,
					emptyView, null);
			followBrandPTR.setAdapter(adapter);
			followBrandPTR.setOnRefreshListener(this);
			followBrandPTR.setOnItemClickListener(this);
		}

		initLoad();
	}

	/**
	 * Passes an empty callback instead of null; onRefresh handles both the same way except for
	 * calling it.
	 */
	private void initLoad(){
		onRefresh(Proto.LoadType.REFRESH, new Runnable() {
			@Override
			public void run() {
			}
		});
	}
	
	@Override
	protected void initListener() {

	}

	@Override
	public void onClick(View view) {
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position,
			long arg3) {
		// the list has a header row, so item positions are shifted by one
		Proto.Chop chop = adapter.getItem(position - 1);
		// A tap that maps to no item is ignored.
		if (chop != null) {
			long chop_id = chop.getId();
			String title = chop.getName();
			FindChopActivity.startForResult(this, 124, chop_id, title);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pulling in either direction issues the same REFRESH load; no next page is requested.
		onRefresh(Proto.LoadType.REFRESH, null);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		onRefresh(Proto.LoadType.REFRESH, null);
	}

	private void onRefresh(final Proto.LoadType loadType, final Runnable callback) {
		CallbackLatch latch;
		if (callback != null) {
			// Both branches make the same latch with a count of one, matching the single request
			// sent below.
			latch = CallbackLatch.create(1, 50);
		} else {
			latch = CallbackLatch.create(1, 50);
		}

		doRefreshChops(loadType, latch);

		// Runs once the latch reaches zero, stopping the pull-to-refresh spinner before any
		// callback runs.
		latch.onFinish(new Runnable() {
			@Override
			public void run() {
				followBrandPTR.onRefreshComplete();

				if (callback != null) {
					callback.run();
				}
			}
		});
	}

	private void doRefreshChops(final Proto.LoadType loadType, final CallbackLatch latch) {
		// Falls back to the activity's Application when the field is unset; if there is none, no
		// request is sent.
		if (application == null) {
			application = (BaseApplication) getActivity().getApplication();
			if (application == null) {
				return;
			}
		}

		application.getClient().searchChop(searchKey,
				new ProtoResponseHandler.GetChopsHandler() {

					@Override
					protected void onFinish() {
						super.onFinish();
						// Counts the single latch down so that the finish action queued in
						// onRefresh can run.
						latch.countDown();
					}

					@Override
					protected void processResponse() {
						if (chopBox != null) {
							// The third argument marks the last page. With a limit of 20 and 12
							// chops returned it is true; with 20 returned it is false.
							adapter.onDataLoaded(chopBox, loadType,
									getResponse().getChopCount() < request
											.getQuery().getLimit());
						}
					}

					@Override
					protected void processError(VolleyError error) {
						// On failure the adapter records it and the list is redrawn.
						adapter.onLoadFailed();
						adapter.notifyDataSetChanged();
					}
				});
	}

	@Override
	public void update(Observable observable, Object data) {
		// Only a NickObservable is registered with this fragment, so the cast holds. The key is
		// read from the observable rather than from data, which notifyObservers() leaves null.
		NickObservable nickObservable=(NickObservable) observable;
		if (nickObservable != null) {
			MobclickAgent.onEvent(getActivity(),"search_chop");
			searchKey = nickObservable.getNick();
			initLoad();
		}
	}
}
