/*
 * Shows a pull-to-refresh list whose first row is a banner with the user's followed channels and a
 * see-more link, followed by a paged list of channels the user hasn't subscribed to. Every refresh
 * goes through onRefresh, which starts the channel request and, on a full refresh, the
 * followed-channel request too. It ends the pull indicator once a shared CallbackLatch has been
 * counted down for each of them. Paging depends on hasMore and afterId, which each channel
 * response overwrites. Tapping a channel in either list opens its detail screen, records it in the
 * history store and clears its new and update markers locally.
 */
package com.pritano.droid.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.BaseFragment;
import com.pritano.droid.base.CallbackLatch;
import com.pritano.droid.base.Proto.Channel;
import com.pritano.droid.base.Proto.LoadType;
import com.pritano.droid.client.ProtoResponseHandler.GetChannelListHandler;
import com.pritano.droid.client.ProtoResponseHandler.StatusResponseHandler;
import com.pritano.droid.database.ChannelHistoryDao;
import com.pritano.droid.widget.CompositeAdapter;
import com.pritano.droid.widget.CompositeAdapter.SimpleViewAdapter;
import com.pritano.droid.widget.ProgressHUD;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ChannelFragment extends BaseFragment implements
		OnRefreshListener2<ListView>, OnItemClickListener, OnClickListener {

	private PullToRefreshListView channelPtr;

	private TextView seeMoreTV;

	private ListView myFollowLv;

	private CompositeAdapter compositeAdapter;

	private ChannelListAdapter channelListAdapter;

	private List<Channel> channels;

	private ChannelListAdapter myFollowAdapter;

	private View banner;

	private boolean isFirst;

	/**
	 * Starts false, so a bottom load before the first channel response sends no request and only
	 * counts the latch down.
	 */
	private boolean hasMore;

	/**
	 * Cursor from the last channel response. It is sent only with bottom loads, while a refresh
	 * sends null to start again from the first page.
	 */
	private String afterId;

	/**
	 * Stays -1 until a full refresh runs while a user is logged on.
	 */
	private long uid = -1;

	/**
	 * Rows in the pull-to-refresh list ahead of the first channel, including the banner row. With
	 * offset 2, tapping list position 5 opens channel index 3 of channelListAdapter.
	 */
	private int offset = 2;

	private String SP_APP_START = "app_start";

	private String IS_APP_FIRST = "isAppFirst";

	private ChannelHistoryDao dao;

	@Override
	protected int getResouceId() {
		return R.layout.fragment_channel;
	}

	@Override
	protected void initView() {
		channelPtr = (PullToRefreshListView) rootView
				.findViewById(R.id.stream_plv);
		banner = LayoutInflater.from(context).inflate(
				R.layout.channel_my_follow, null);
		seeMoreTV = (TextView) banner.findViewById(R.id.see_more_tv);

		myFollowLv = (ListView) banner.findViewById(R.id.channel_no_scroll);

	}

	@Override
	protected void initData(Bundle savedInstanceState) {

		dao = new ChannelHistoryDao(context);

		// 第一次向服务器请求数据的时候emptyview提示正在请求
		final View emptyView = LayoutInflater.from(context).inflate(
				R.layout.empty_view_common_other, null);

		// 当没有更多的时候才会显示emptyview提示没有更多的结果
		final View noMoreView = LayoutInflater.from(context).inflate(
				R.layout.empty_text_view, null);
		TextView noMoreText = (TextView) noMoreView
				.findViewById(R.id.empty_text_tv);
		noMoreText.setText(ChannelFragment.this
				.getString(R.string.no_more_item));

		compositeAdapter = new CompositeAdapter();
		channelListAdapter = new ChannelListAdapter(context, emptyView,
				noMoreView, application, false, false);

		final View followEmptyView = LayoutInflater.from(context).inflate(
				R.layout.channel_follow_empty, null);
		myFollowAdapter = new ChannelListAdapter(context, followEmptyView,
				null, application, true, false);

		myFollowLv.setAdapter(myFollowAdapter);
		// The banner is added first so it scrolls as the leading row of the composite list. This
		// order is why onItemClick has to subtract offset.
		compositeAdapter.addAdapter(new SimpleViewAdapter(banner));
		compositeAdapter.addAdapter(channelListAdapter);
		channelPtr.setAdapter(compositeAdapter);

		SharedPreferences sp = getActivity().getSharedPreferences(
				SP_APP_START, Context.MODE_PRIVATE);

		// 判断是否是第一次启动
		isFirst = sp.getBoolean(IS_APP_FIRST, true);
		if (isFirst) {
			// 第一次启动时通知服务器
			refreshFirstTime();

			// Cleared in memory as well, so later onRefresh calls in this session already see the
			// launch as not first, matching the stored flag.
			isFirst = false;
			Editor editor = sp.edit();

			editor.putBoolean(IS_APP_FIRST, false);
			editor.commit();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so both lists reload after the user returns from a detail or
		// follow screen.
		onRefresh(LoadType.REFRESH, null);
	}

	@Override
	protected void initListener() {
		channelPtr.setOnItemClickListener(this);
		channelPtr.setOnRefreshListener(this);
		seeMoreTV.setOnClickListener(this);

		// The followed list is a plain ListView inside the banner, so its positions map straight
		// to myFollowAdapter with no offset.
		myFollowLv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				MobclickAgent.onEvent(context, "click_home_follow_topic");
				Intent intent = new Intent(getActivity(),
						ChannelDetailActivity.class);

				intent.putExtra("channelId", myFollowAdapter.getItem(position)
						.getId());

				intent.putExtra("owner", myFollowAdapter.getItem(position)
						.getOwner());

				startActivity(intent);
				// Recording the id makes ChannelListAdapter hide the new-topic icon for this
				// channel from now on. The rebuilt copy below clears the row that is already on
				// screen.
				dao.insert(myFollowAdapter.getItem(position).getId());
				Channel.Builder builder = Channel
						.newBuilder(myFollowAdapter.getItem(position));

				builder.setIsNew(false);
				builder.setPostUpdateCount(0);

				myFollowAdapter.setItem(position, builder.build());

			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		MobclickAgent.onEvent(context, "click_topic");

		Intent intent = new Intent(getActivity(), ChannelDetailActivity.class);

		intent.putExtra("channelId", channelListAdapter.getItem(
				position - offset).getId());

		intent.putExtra("owner", channelListAdapter.getItem(position - offset)
				.getOwner());

		startActivity(intent);

		dao.insert(channelListAdapter.getItem(position - offset).getId());

		// Protocol buffer messages are immutable, so the item is replaced by a builder copy with
		// isNew false and no pending updates. That copy hides both the new icon and the count
		// badge.
		Channel.Builder builder = Channel.newBuilder(channelListAdapter
				.getItem(position - offset));

		builder.setIsNew(false);
		builder.setPostUpdateCount(0);

		channelListAdapter.setItem(position - offset, builder.build());

	}

	public void initLoad() {
		// The dialog blocks the screen until the latch callback dismisses it, after every request
		// of this refresh has finished.
		final ProgressHUD dialog = ProgressHUD.show(context,
				getString(R.string.waiting));
		onRefresh(LoadType.REFRESH, new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
			}
		});
	}

	public void refreshFirstTime() {
		// Both outcomes are ignored; only sending the request matters. initData stores the flag
		// right after this call, so the request goes out on the first launch only.
		application.getClient().refreshFirstTime(
				new StatusResponseHandler() {

					@Override
					protected void processResponse() {
					}

					@Override
					protected void processError(VolleyError error) {
					}
				});
	}

	private void onRefresh(final LoadType loadType, final Runnable callback) {

		// One countDown per request branch: a REFRESH runs channels and followed channels, a
		// bottom load runs only channels. Each branch counts down from its handler's onFinish, or
		// at once when it sends nothing.
		int requestNum;
		if (LoadType.REFRESH == loadType) {

			requestNum = 2;
		} else {
			requestNum = 1;
		}
		final CallbackLatch latch = CallbackLatch.create(requestNum, 50);

		doRefreshChannels(loadType, latch);

		if (LoadType.REFRESH == loadType) {
			doRefreshFollow(loadType, latch);
		}

		if (isFirst) {
		}

		// Runs once the latch is released. It stops the pull indicator before the caller's
		// callback, such as initLoad's dialog dismissal.
		latch.onFinish(new Runnable() {
			@Override
			public void run() {
				channelPtr.onRefreshComplete();
				if (callback != null) {

					callback.run();
				}
			}
		});
	}

	private void doRefreshFollow(final LoadType loadType,
			final CallbackLatch latch) {
		if (LoadType.REFRESH == loadType) {

			if (application.getClient().loggedOn()) {

				uid = application.getClient().getLoggedOnUserId();

				application.getClient().getFollowChannelList(uid, null,
						new GetChannelListHandler() {

							@Override
							protected void onFinish() {
								super.onFinish();

								latch.countDown();
							}

							@Override
							protected void processResponse() {
								channelBox = this.getChannelBox();

								// More than five follows shows the see-more link, matching the
								// five-row cap ChannelListAdapter uses for the followed list. For
								// example, 7 follows show 5 rows plus the link.
								if (channelBox.size() > 5) {
									seeMoreTV.setVisibility(View.VISIBLE);
								} else {
									seeMoreTV.setVisibility(View.GONE);
								}
								myFollowAdapter.onDataLoaded(channelBox,
										loadType, null);
							}

							@Override
							protected void processError(VolleyError error) {
								myFollowAdapter.onDataLoaded(null, loadType,
										null);
							}
						});
			}

			else {
				// When logged out no request is made, so the latch is counted down here and the
				// followed list receives null data.
				latch.countDown();
				seeMoreTV.setVisibility(View.GONE);
				myFollowAdapter.onDataLoaded(null, loadType, null);
			}
		}
	}

	private void doRefreshChannels(final LoadType loadType,
			final CallbackLatch latch) {
		// Skips the request only for a bottom load after the server has reported no further pages.
		if (LoadType.BOTTOM_LOAD_MORE != loadType || hasMore) {

			application.getClient().getUnsubscribedChannel(
					loadType == LoadType.BOTTOM_LOAD_MORE ? afterId : null,
					new GetChannelListHandler() {

						@Override
						protected void onFinish() {
							super.onFinish();
							latch.countDown();
						}

						@Override
						protected void processResponse() {

							channelBox = this.getChannelBox();

							// Paging state is updated before the null check, so even a missing box
							// changes hasMore and afterId.
							hasMore = getResponse().getHasMore();

							afterId = getResponse().getNextVernier();

							if (channelBox != null) {
								channels = channelBox.getList();
								// The last argument is true when this response was the final page.
								channelListAdapter.onDataLoaded(channelBox,
										loadType, !hasMore);
							}
						}

						@Override
						protected void processError(VolleyError error) {
							// A failure leaves hasMore and afterId unchanged, so the next bottom
							// load asks for the same cursor again.
							channelListAdapter.onLoadFailed();
						}
					});
		} else {
			latch.countDown();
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.see_more_tv:
			Intent intent = new Intent(getActivity(),
					MyFollowChannelActivity.class);
			startActivity(intent);
			break;
		}
	}
}
