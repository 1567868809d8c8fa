/*
 * Shows user search results in a pull-to-refresh list and reloads them whenever the observed
 * nickname changes. update() takes the nick from a NickObservable as the search key and calls
 * initLoad, which goes through onRefresh to doRefreshSearchUsers. That method sends the client's
 * searchUser request and passes its result or failure to SearchUserListAdapter. A CallbackLatch,
 * counted down in the handler's onFinish, then stops the refresh indicator. initData relies on
 * initView having found the list view, and pulling down repeats the search while pulling up does
 * nothing.
 */
package com.pritano.droid.find.search;

import android.app.Activity;
import android.content.Intent;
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
import com.pritano.droid.mine.MineActivity;
import com.pritano.droid.util.Util;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.Observable;
import java.util.Observer;

public class SearchUserFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, AbsListView.OnScrollListener, Observer
{

	private PullToRefreshListView latestPostsPTR;
	private ImageView backToTopIV;
	
	private SearchUserListAdapter adapter;
	/**
	 * Nickname sent to searchUser; only update() sets it, so the first load started from initData
	 * sends whatever it holds then, null if no update has arrived yet.
	 */
	private String searchKey;
	
	
	@Override
	protected int getResouceId()
	{
		return R.layout.layout_stream1;
	}

	@Override
	protected void initView()
	{
		latestPostsPTR = (PullToRefreshListView) rootView.findViewById(R.id.stream_plv);
		backToTopIV = (ImageView) rootView.findViewById(R.id.stream_backtotop_iv);
	}

	@Override
	protected void initData(Bundle savedInstanceState)
	{
		// The guard means the empty view, adapter, listeners and first load are set up once, even
		// if initData runs again later.
		if (adapter == null)
		{
			View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view_common_other, null);
			RelativeLayout rootEmptyView = (RelativeLayout) emptyView.findViewById(R.id.empty_view_root_other_rl);
			RelativeLayout.LayoutParams rootParams = (RelativeLayout.LayoutParams) rootEmptyView.getLayoutParams();
			// The empty view spans the screen width and the screen height less 140 dp, converted
			// to pixels for this device.
			rootParams.width = screenWidth;
			rootParams.height = screenHeight - Util.dip2px(getActivity(), 140);
			rootEmptyView.setLayoutParams(rootParams);

			ImageView logoIV = (ImageView) emptyView.findViewById(R.id.empty_view_image_other_iv);
			logoIV.setVisibility(View.GONE);
			TextView textTV = (TextView) emptyView.findViewById(R.id.empty_view_tips_one_other_tv);
			textTV.setText(getString(R.string.no_result));

			adapter = new SearchUserListAdapter(this, this.application, emptyView, null);
			latestPostsPTR.setAdapter(adapter);
			latestPostsPTR.setOnRefreshListener(this);
			latestPostsPTR.setOnItemClickListener(this);

			initLoad();
		}
	}

	public void initLoad()
	{
		// The runnable is empty; onRefresh runs it after stopping the refresh indicator.
		onRefresh(Proto.LoadType.REFRESH, new Runnable()
		{

			@Override
			public void run()
			{
			}
		});
	}

	@Override
	protected void initListener()
	{
	}

	@Override
	public void onClick(View v)
	{
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// the pull-to-refresh header occupies the first list position
		Proto.User clickUser = adapter.getItem(position - 1);
		if (clickUser != null)
		{
			Intent intent = new Intent(context, MineActivity.class);
			// The clicked user's id goes to MineActivity under "uid", and request code 133 comes
			// back with its result to the host activity.
			intent.putExtra("uid", clickUser.getUid());
			((Activity) context).startActivityForResult(intent, 133);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		onRefresh(Proto.LoadType.REFRESH, null);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{

	}

	private void onRefresh(final Proto.LoadType loadType, final Runnable callback)
	{
		CallbackLatch latch = null;
		if (callback != null)
		{
			// Both branches create a latch that waits for one countDown, which the search
			// handler's onFinish supplies.
			latch = CallbackLatch.create(1, 50L);
		}
		else
		{
			latch = CallbackLatch.create(1, 50L);
		}
		doRefreshSearchUsers(loadType, latch);
		// Once the latch completes, the pull-to-refresh indicator is stopped first and the
		// optional callback runs after it.
		latch.onFinish(new Runnable()
		{
			@Override
			public void run()
			{
				latestPostsPTR.onRefreshComplete();
				if (callback != null)
				{
					callback.run();
				}
			}
		});
	}

	private void doRefreshSearchUsers(final Proto.LoadType loadType, final CallbackLatch latch)
	{
		// Falls back to the host activity's application; if that is also null the method returns
		// before any request is sent.
		if (application == null)
		{
			application = (BaseApplication) getActivity().getApplication();
			if (application == null)
			{
				return;
			}
		}

		application.getClient().searchUser(this.searchKey, new ProtoResponseHandler.GetUsersHandler()
		{
			@Override
			protected void onFinish()
			{
				super.onFinish();
				latch.countDown();
			}
			@Override
			protected void processResponse()
			{
				if (userBox != null)
				{
					// The last argument is true when fewer users came back than the query's limit,
					// marking the end of results; with a limit of 20 and 7 users it is true.
					adapter.onDataLoaded(userBox, loadType, getResponse().getUserCount() < request.getQuery().getLimit());
				}
			}

			@Override
			protected void processError(VolleyError error)
			{
				// The adapter records the failure and is redrawn so the list reflects it.
				adapter.onLoadFailed();
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void update(Observable observable, Object data)
	{
		// The cast assumes only a NickObservable notifies this observer; any other Observable
		// throws ClassCastException here.
		NickObservable nickObservable = (NickObservable) observable;
		if (nickObservable != null)
		{
			// Each new search key logs a search_user analytics event before the list reloads.
			MobclickAgent.onEvent(getActivity(), "search_user");
			SearchUserFragment.this.searchKey = nickObservable.getNick();
			this.initLoad();
		}
	}
}
