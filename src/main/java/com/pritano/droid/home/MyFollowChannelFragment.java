/*
 * Shows a pull-to-refresh list of the channels followed by the user whose id arrives in the
 * fragment arguments, loading them page by page from the app client. initData builds an empty view
 * and a "no more" footer, hands both to the adapter and starts the first load under a progress
 * dialog; it relies on plv having been found by initView. Pull-down and pull-up both go through
 * onRefresh, which waits on a CallbackLatch before stopping the refresh indicator. hasMore and
 * afterId carry paging state from one response to the next load. Tapping a row opens the channel's
 * detail screen and clears its unread marks locally.
 */
package com.pritano.droid.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.BaseFragment;
import com.pritano.droid.base.CallbackLatch;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoResponseHandler;
import com.pritano.droid.util.Util;
import com.pritano.droid.widget.ProgressHUD;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

public class MyFollowChannelFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

	private PullToRefreshListView plv;

	private ChannelListAdapter channelListAdapter;

	/**
	 * Set from the latest response; while false, a load-more sends no request. It starts false, so
	 * a pull-up before any response has arrived only finishes the latch.
	 */
	private boolean hasMore;

	/**
	 * Paging cursor from the last response, sent only with load-more requests; null until a
	 * response sets it.
	 */
	private String afterId;

	/**
	 * Passed to the client as is; stays -1 when the fragment has no arguments.
	 */
	private long uid = -1;

	@Override
	protected int getResouceId() {
		return R.layout.fragment_my_follow_channel;
	}

	@Override
	protected void initView() {
		plv = (PullToRefreshListView) rootView.findViewById(R.id.stream_plv);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

		View emptyView = LayoutInflater.from(context).inflate(
				R.layout.empty_view_message_reply, null);
		LinearLayout rootLL = (LinearLayout) emptyView
				.findViewById(R.id.message_comment_rootll);
		ViewGroup.LayoutParams params = rootLL.getLayoutParams();
		TextView emptyTV = (TextView) emptyView.findViewById(R.id.empty_tv);
		ImageView emptyIV = (ImageView) emptyView.findViewById(R.id.empty_iv);
		emptyTV.setText(R.string.no_following);
		emptyIV.setImageResource(R.drawable.message_follow_empty);
		// The empty view fills the screen width and the screen height minus Util.dip2px(context,
		// 190).
		params.width = screenWidth;

		params.height = screenHeight - Util.dip2px(context, 190);
		rootLL.setLayoutParams(params);

		View noMoreView = LayoutInflater.from(context).inflate(
				R.layout.empty_text_view, null);
		TextView noMoreText = (TextView) noMoreView
				.findViewById(R.id.empty_text_tv);
		noMoreText.setText(getString(R.string.no_more_item));

		channelListAdapter = new ChannelListAdapter(context, emptyView,
				noMoreView, application, false, false);
		plv.setAdapter(channelListAdapter);

		// Bundle.getLong yields 0 when arguments exist but hold no "uid" key, so -1 marks only the
		// no-arguments case.
		uid = (getArguments() == null) ? -1 : getArguments().getLong("uid");

		initLoad();
	}

	@Override
	protected void initListener() {
		plv.setOnRefreshListener(this);
		plv.setOnItemClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initLoad() {
		// The dialog closes only when the latch created in onRefresh finishes.
		final ProgressHUD dialog = ProgressHUD.show(context,
				getString(R.string.waiting));

		onRefresh(Proto.LoadType.REFRESH, new Runnable() {

			@Override
			public void run() {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 刷新
	 */
	private void onRefresh(final Proto.LoadType loadType, final Runnable callback) {

		int requestNum = 1;

		// requestNum must equal the number of countDown calls the loaders below make, or onFinish
		// fires early or never; here one loader counts down once.
		CallbackLatch latch = CallbackLatch.create(requestNum, 50);

		getMyFollowChannel(loadType, latch);

		latch.onFinish(new Runnable() {

			@Override
			public void run() {
				plv.onRefreshComplete();

				if (callback != null) {
					callback.run();
				}
			}
		});
	}

	/**
	 * 获取关注的话题列表
	 */
	private void getMyFollowChannel(final Proto.LoadType loadType,
			final CallbackLatch latch) {
		// With no more pages there is nothing to request, but the latch is still counted down so
		// the refresh indicator stops.
		if (Proto.LoadType.BOTTOM_LOAD_MORE == loadType && !hasMore) {
			latch.countDown();
		} else {
			// A refresh sends a null cursor and reloads from the start; load-more continues from
			// afterId.
			application.getClient().getFollowChannelList(
					uid,
					(loadType == Proto.LoadType.BOTTOM_LOAD_MORE) ? afterId : null,
					new ProtoResponseHandler.GetChannelListHandler() {

						@Override
						protected void onFinish() {
							super.onFinish();
							// Counting down in onFinish, not in processResponse, ties the latch
							// release to this handler's finish step rather than only to a parsed
							// response.
							latch.countDown();
						}

						@Override
						protected void processResponse() {
							channelBox = getChannelBox();

							// Paging state is updated before the adapter is told, so the next
							// pull-up sees the new cursor.
							hasMore = getResponse().getHasMore();
							afterId = getResponse().getNextVernier();

							// The third argument is true on the last page, e.g. hasMore false
							// gives true.
							channelListAdapter.onDataLoaded(channelBox,
									loadType, !hasMore);
						}

						@Override
						protected void processError(VolleyError error) {
						}
					});
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		onRefresh(Proto.LoadType.REFRESH, null);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		onRefresh(Proto.LoadType.BOTTOM_LOAD_MORE, null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		MobclickAgent.onEvent(context, "follow_topic");
		Intent intent = new Intent(getActivity(), ChannelDetailActivity.class);
		// The adapter index is one less than the list position, skipping the list's leading row: a
		// tap at position 3 reads adapter item 2.
		intent.putExtra("channelId", channelListAdapter.getItem(position - 1)
				.getId());
		intent.putExtra("owner", channelListAdapter.getItem(position - 1)
				.getOwner());
		startActivity(intent);

		// 设置话题未读标志为false
		Proto.Channel.Builder builder = Proto.Channel.newBuilder(channelListAdapter
				.getItem(position - 1));
		// Proto messages are immutable, so a copy with isNew false and a zero update count
		// replaces the item at the same index.
		builder.setIsNew(false);
		builder.setPostUpdateCount(0l);
		channelListAdapter.setItem(position - 1, builder.build());

	}

}
