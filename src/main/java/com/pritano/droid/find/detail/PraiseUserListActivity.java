/*
 * Shows the paged list of users who liked a post. initData builds a PraiseUserAdapter with a
 * no-more footer, reads postId and userId from the extras, and starts a first REFRESH load behind
 * a progress dialog. Pull-down reloads from the start, and pull-up fetches the next page using the
 * vernier returned by the previous response. Each load goes through a one-request CallbackLatch,
 * and its finish runnable ends the pull-to-refresh animation. Tapping a row opens that user's
 * MineActivity.
 */
package com.pritano.droid.find.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.BaseActivity;
import com.pritano.droid.base.CallbackLatch;
import com.pritano.droid.base.Clog;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoResponseHandler;
import com.pritano.droid.mine.MineActivity;
import com.pritano.droid.widget.ProgressHUD;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class PraiseUserListActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

	private long postId;
	private long userId;
	private Button backBtn;
	private TextView titleTextView;
	private PullToRefreshListView praisePtr;
	private PraiseUserAdapter adapter;
	/**
	 * The cursor from the last response, sent as the vernier for the next bottom load.
	 */
	private String afterId;
	/**
	 * False until a response reports more pages, so a pull-up before any load returns without a
	 * request.
	 */
	private boolean hasMore;

	@Override
	protected int getResouceId() {
		return R.layout.activity_parise_user;
	}

	@Override
	protected void initView() {
		titleTextView = (TextView) findViewById(R.id.new_v_commen_title);
		backBtn = (Button) findViewById(R.id.normal_title_left_btn);
		praisePtr = (PullToRefreshListView) findViewById(R.id.stream_plv);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		titleTextView.setText(R.string.praise_user);

		View noMoreView = LayoutInflater.from(context).inflate(
				R.layout.empty_text_view, null);
		TextView noMoreText = (TextView) noMoreView
				.findViewById(R.id.empty_text_tv);
		noMoreText.setText(getString(R.string.no_more_item));

		// No empty view is passed; only the no-more footer is given to the adapter.
		adapter = new PraiseUserAdapter(context, null, noMoreView, application);

		postId = getIntent().getExtras().getLong("postId");
		userId = getIntent().getExtras().getLong("userId");
		praisePtr.setAdapter(adapter);

		initLoad();
	}

	@Override
	protected void initListener() {
		praisePtr.setOnItemClickListener(this);
		praisePtr.setOnRefreshListener(this);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void initLoad() {
		final ProgressHUD dialog = ProgressHUD
				.show(this, getString(R.string.waiting));
		onRefresh(Proto.LoadType.REFRESH, new Runnable() {

			@Override
			public void run() {
				dialog.dismiss();
			}
		});
	}

	private void onRefresh(final Proto.LoadType loadType, final Runnable callback) {
		// Must match the number of countDown calls one doRefreshList makes, which is exactly one
		// on every path, so that the finish runnable can fire.
		final int requestNum = 1;
		final CallbackLatch latch = CallbackLatch.create(requestNum, 50L);
		doRefreshList(loadType, latch);

		latch.onFinish(new Runnable() {

			@Override
			public void run() {
				praisePtr.onRefreshComplete();
				if (callback != null) {
					callback.run();
				}
			}
		});
	}

	private void doRefreshList(final Proto.LoadType loadType,
			final CallbackLatch latch) {
		String loadVernier = null;
		if (Proto.LoadType.BOTTOM_LOAD_MORE == loadType) {
			// When there are no further pages, the latch is counted down at once so the pull-up
			// animation still completes.
			if (!hasMore) {
				latch.countDown();
				return;
			}
			loadVernier = afterId;
		}
		// REFRESH always sends a null vernier, while BOTTOM_LOAD_MORE sends the cursor saved from
		// the previous response.
		application.getClient().getPostLike(loadVernier, postId, userId,
				new ProtoResponseHandler.GetUsersHandler() {
					@Override
					protected void onFinish() {
						super.onFinish();
						latch.countDown();
					}

					@Override
					protected void processResponse() {
						userBox = getUserBox();
						// hasMore and afterId are updated before the data reaches the adapter, and
						// !hasMore tells the adapter this is the last page.
						hasMore = getResponse().getHasMore();
						afterId = getResponse().getNextVernier();
						if (userBox != null) {
							adapter.onDataLoaded(userBox, loadType, !hasMore);
						}
					}

					@Override
					public void processError(VolleyError error) {
						// The adapter is told the load failed and the error is logged; hasMore and
						// afterId keep their values, so the next pull-up retries the same cursor.
						adapter.onLoadFailed();
						Clog.e(error.getMessage());
					}
				});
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
		// the list's header view shifts item positions by one
		final Proto.User clickedUser = adapter.getItem(position -1);
		if (clickedUser != null) {
			final Intent intent = new Intent(context, MineActivity.class);
			intent.putExtra("uid", clickedUser.getUid());
			context.startActivity(intent);
		}

	}
}
