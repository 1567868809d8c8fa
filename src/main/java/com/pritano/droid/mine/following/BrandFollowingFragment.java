/*
 * Shows the brands a user follows in a pull-to-refresh list. The user's id comes from setUid or
 * from the "uid" argument. initData builds the adapter and its two empty-state views once, and
 * each call then starts a refresh behind a waiting hud. Each load sends one getFollowingChops
 * request. Its ChopListCallback feeds the adapter and counts down a one-count CountdownGate. When
 * the gate opens, RefreshCompleteTask runs, followed by any extra callback such as
 * DismissDialogTask.
 */
package com.pritano.droid.mine.following;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseFragment;
import com.pritano.droid.base.CountdownGate;
import com.pritano.droid.base.Proto;
import com.pritano.droid.find.FindChopActivity;
import com.pritano.droid.image.AppUtils;
import com.pritano.droid.widget.ProgressHudDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * @description :品牌关注页面
 */
public class BrandFollowingFragment extends BaseFragment implements
		View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Id of the user whose follows are listed. It stays -1 until setUid or the "uid" argument
	 * supplies one, and it is sent with every page request.
	 */
	private int chopId = -1;

	/**
	 * 回到顶部按钮
	 */
	private ImageView backToTopView;

	FollowingChopAdapter adapter;

	PullToRefreshListView listView;

	/**
	 * Only takes effect if called before initData, and an argument bundle read there overrides it.
	 */
	public void setUid(int uid) {
		chopId = uid;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.layout_stream;
	}

	@Override
	protected void initView() {
		listView = (PullToRefreshListView) rootView.findViewById(R.id.stream_plv);
		backToTopView = (ImageView) rootView.findViewById(R.id.stream_backtotop_iv);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
        Bundle bundle = n();
        if (bundle != null){
        	// Bundle.getInt returns 0 when the key is absent, so a bundle without "uid" replaces
        	// any value given to setUid with 0.
        	chopId = bundle.getInt("uid");
        }
		// The adapter and its empty views are built only on the first call; later calls go
		// straight to the refresh at the end.
		if (adapter == null) {
			// For the viewer's own list, both empty views get a "go find" action that reaches
			// onClick and closes the host screen with RESULT_OK. For another user's list, a
			// passive layout and a plain "no more items" text are used instead.
			if (application.getClient().getCurrentUid() == chopId) {
				View emptyView = LayoutInflater.from(q()).inflate(
						R.layout.empty_view_common, null);
				RelativeLayout rootLayout = (RelativeLayout) emptyView
						.findViewById(R.id.empty_view_root_rl);
				RelativeLayout.LayoutParams rootLayoutParams = (RelativeLayout.LayoutParams) rootLayout
						.getLayoutParams();
				rootLayoutParams.width = screenWidth;
				// The empty view fills the screen width and the screen height less 100dp. For
				// example, a 1920px screen at 3x density leaves 1920 - 300 = 1620px.
				rootLayoutParams.height = screenHeight - AppUtils.dpToPx(q(), 100);
				rootLayout.setLayoutParams(rootLayoutParams);
				
				TextView tips = (TextView) emptyView.findViewById(R.id.empty_view_tips_one_tv);
				tips.setText(b(R.string.empty_no_brand_tips));

				ImageView imageView = (ImageView) emptyView
						.findViewById(R.id.empty_view_image_iv);
				imageView.setImageResource(R.drawable.figure_discover);

				TextView postingView = (TextView) emptyView
						.findViewById(R.id.empty_view_posting_tv);
				postingView.setText(b(R.string.go_find));

				TextView tipsSecond = (TextView) emptyView
						.findViewById(R.id.empty_view_tips_two_tv);
				tipsSecond.setText(b(R.string.go_find_tips));
				LinearLayout layout = (LinearLayout) emptyView
						.findViewById(R.id.empty_view_posting_ll);
				layout.setOnClickListener(this);

				ImageView pointView = (ImageView) emptyView.findViewById(R.id.empty_view_point_iv);
				if (pointView != null) {
					// The animated pointer is optional in the layout, so a missing view or
					// background is skipped instead of failing.
					pointView.setBackgroundResource(R.drawable.point_animation);
					AnimationDrawable anim = (AnimationDrawable) pointView.getBackground();
					if (anim != null) {
						anim.start();
					}
				}

				// Second empty view, built the same way but with the "no more items" tip; it is
				// handed to the adapter together with the first.
				View emptyView2 = LayoutInflater.from(q()).inflate(
						R.layout.empty_view_common, null);
				RelativeLayout rootLayout2 = (RelativeLayout) emptyView2
						.findViewById(R.id.empty_view_root_rl);
				RelativeLayout.LayoutParams rootLayoutParams2 = (RelativeLayout.LayoutParams) rootLayout2
						.getLayoutParams();
				rootLayoutParams2.width = screenWidth;
				rootLayoutParams2.height = screenHeight - AppUtils.dpToPx(q(), 100);

				TextView tips2 = (TextView) emptyView2.findViewById(R.id.empty_view_tips_one_tv);
				tips2.setText(b(R.string.no_more_item));

				ImageView imageView2 = (ImageView) emptyView2
						.findViewById(R.id.empty_view_image_iv);
				imageView2.setImageResource(R.drawable.figure_discover);

				TextView postingView2 = (TextView) emptyView2
						.findViewById(R.id.empty_view_posting_tv);
				postingView2.setText(b(R.string.go_find));

				TextView tipsSecond2 = (TextView) emptyView2
						.findViewById(R.id.empty_view_tips_two_tv);
				tipsSecond2.setText(b(R.string.go_find_tips));
				LinearLayout layout2 = (LinearLayout) emptyView2
						.findViewById(R.id.empty_view_posting_ll);
				layout2.setOnClickListener(this);

				ImageView pointView2 = (ImageView) emptyView2.findViewById(R.id.empty_view_point_iv);
				if (pointView2 != null) {
					pointView2.setBackgroundResource(R.drawable.point_animation);
					AnimationDrawable anim = (AnimationDrawable) pointView2.getBackground();
					if (anim != null) {
						anim.start();
					}
				}
				adapter = new FollowingChopAdapter(BrandFollowingFragment.this, application,
						emptyView, emptyView2);
			} else {
				View emptyView = LayoutInflater.from(q()).inflate(
						R.layout.empty_view_common_other, null);
				RelativeLayout rootLayout = (RelativeLayout) emptyView
						.findViewById(R.id.empty_view_root_other_rl);
				RelativeLayout.LayoutParams rootLayoutParams = (RelativeLayout.LayoutParams) rootLayout
						.getLayoutParams();
				rootLayoutParams.width = screenWidth;
				// Another user's layout reserves 140dp below the screen height instead of 100dp.
				rootLayoutParams.height = screenHeight - AppUtils.dpToPx(q(), 140);
				rootLayout.setLayoutParams(rootLayoutParams);

				View emptyView2 = LayoutInflater.from(q()).inflate(
						R.layout.empty_text_view, null);
				TextView tipsSecond2 = (TextView) emptyView2
						.findViewById(R.id.empty_text_tv);
				tipsSecond2.setText(b(R.string.no_more_item));
				
				RelativeLayout.LayoutParams rootLayoutParams2 = (RelativeLayout.LayoutParams) tipsSecond2
						.getLayoutParams();
				// LayoutParams heights are in pixels, so this is a fixed 120px whatever the screen
				// density.
				rootLayoutParams2.height = 120;
				tipsSecond2.setLayoutParams(rootLayoutParams2);
				
				adapter = new FollowingChopAdapter(BrandFollowingFragment.this, application,
						emptyView, emptyView2);
			}

			// Listeners are wired only together with the new adapter, so they are set once.
			listView.setAdapter(adapter);
			listView.setOnRefreshListener(this);
			listView.setOnItemClickListener(this);

		}
		
		// Runs on every initData call, so each (re)initialisation reloads from offset 0 behind a
		// hud.
		showWaitingAndRefresh();
	}

	private void showWaitingAndRefresh() {
		final ProgressHudDialog dialog = ProgressHudDialog.showHud(q(),
				b(R.string.waiting));
		// The hud is dismissed only by DismissDialogTask, which runs after the load's gate opens.
		loadData(Proto.LoadType.REFRESH, new DismissDialogTask(this, dialog));
	}

	@Override
	protected void initListener() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the empty views' action layouts register this fragment as their click listener.
		case R.id.empty_view_posting_ll:
			finishWithResult();
			break;

		default:
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The pull-to-refresh list puts a header row before the adapter's items, so a tap at
		// position 1 opens item 0. A null item is ignored.
		Proto.Chop item = adapter.getItem(position - 1);
		if (item != null) {
			FindChopActivity.start(BrandFollowingFragment.this, 124, item.getId(), item.getName());
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull gestures pass no callback, so completion runs only RefreshCompleteTask's list step.
		loadData(Proto.LoadType.REFRESH, null);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadData(Proto.LoadType.BOTTOM_LOAD_MORE, null);

	}

	/**
	 * The gate expects one countdown, matching the single page request. Its awaitThen task runs
	 * after ChopListCallback counts it down.
	 */
	private void loadData(Proto.LoadType loadType, Runnable callback) {
		CountdownGate gate;
		if (callback != null) {
			gate = CountdownGate.ofCountAndDuration(1, 50L);
		} else {
			gate = CountdownGate.ofCountAndDuration(1, 50L);
		}

		loadPage(loadType, gate);
		gate.awaitThen(new RefreshCompleteTask(this, callback));
	}

	private void loadPage(Proto.LoadType loadType, CountdownGate gate) {
		int offset = 0;
		// Load-more continues after the items already held; for example, 20 loaded items give
		// offset 20. A refresh always asks from 0.
		if (Proto.LoadType.BOTTOM_LOAD_MORE == loadType) {
			offset = adapter.getItemCount();
		}
		application.getClient().getFollowingChops(offset, chopId, new ChopListCallback(this, gate, loadType));
	}
	
	public void finishWithResult() {
		// The result is set before finishing so the calling screen receives RESULT_OK.
		q().setResult(Activity.RESULT_OK);
		q().finish();
	}
}
