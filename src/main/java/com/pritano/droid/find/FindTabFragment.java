/*
 * Fragment for the find tab: a pull-to-refresh topic list whose header holds a poster gallery with
 * dot indicators. Each refresh, whether the first load, a pull down or a pull up, starts two
 * requests, current arenas for the gallery and a topic page for the list, sharing a CallbackLatch
 * of count 2 whose finish callback stops the list's refresh spinner. Each topic response stores
 * hasMore and afterId for the next bottom load. The poster count realNum drives the indicators and
 * a Handler-driven auto-advance loop that onResume starts and onPause stops, while list scroll
 * states switch the adapter's auto-scroll flag, re-enabling it after 5 seconds of idle. initData
 * relies on the views looked up in initView.
 */
package com.pritano.droid.find;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.BaseFragment;
import com.pritano.droid.base.CallbackLatch;
import com.pritano.droid.base.Clog;
import com.pritano.droid.base.Constants;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoResponseHandler;
import com.pritano.droid.find.activities.HistoryPosterActivity;
import com.pritano.droid.find.search.SearchActivity;
import com.pritano.droid.util.DisplayUtil;
import com.pritano.droid.util.Util;
import com.pritano.droid.widget.GalleryFlow;
import com.pritano.droid.widget.ProgressHUD;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

public class FindTabFragment extends BaseFragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	
	/** 发现 */
	private TextView titleTV;
	private Button searchBtn;
	private PullToRefreshListView findPTR;
	private ImageView backToTopIV;
	private RelativeLayout titleRL;
	private FindListAdapter findAdapter;
	private GalleryFlow galleryFlow;
	private PosterAdapter posterAdapter;
	private View headerView;
	ProgressHUD dialog;
	private ImageView[] galleryInd;
	
	/**
	 * Poster count from the last arena response; starting at 1 keeps auto-advance and indicators
	 * inactive until a response reports two or more posters.
	 */
	private int realNum = 1;
	/**
	 * Gallery position last selected or auto-advanced; a selection at position 0 is stored as
	 * realNum.
	 */
	private int curremtPosition = 0;

	public FindTabFragment() {

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the progress dialog's window from outliving the fragment.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	/**
	 * 自动翻页的时间为5秒
	 */
	private final int playTime = 5000;
	/**
	 * Posts a single tick; the loop goes on only because each handled tick posts the next one.
	 */
	private void startAutoPlayPoster() {
		playPosterHandler.postDelayed(playPosterRun, playTime);
	}
	
	private void stopAutoPlayPoster() {
		playPosterHandler.removeCallbacks(playPosterRun);
	}
	
	/**
	 * Each tick arrives as message 0 from playPosterRun and steps the gallery by a simulated key
	 * press, then posts the next tick; with one poster or none nothing moves and the loop ends,
	 * and an exception before the re-post also ends it until the next start.
	 */
	private class PosterCallback implements Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					if (realNum > 1) {
						curremtPosition += 1;
						int pos = galleryFlow.getSelectedItemPosition();
						
						// At the adapter's last position the gallery steps left instead of right:
						// with a count of 5 and position 4 selected, it moves back to 3.
						if (pos >= posterAdapter.getCount() - 1) {
							galleryFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
						} else {
							galleryFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
						}
						//不停的发Handler
						playPosterHandler.postDelayed(playPosterRun, playTime);
					}
					
				} catch (Exception e) {
					Clog.e(e.getMessage());
				}
				break;
			}
			return true;
		}
		
	}
	
	private final Runnable playPosterRun = new Runnable() {

		@Override
		public void run() {
			if (playPosterHandler != null) {
				playPosterHandler.sendEmptyMessage(0);
			}
		}
		
	};
	
	/**
	 * Created without a Looper argument, so ticks run on the looper of the thread that constructs
	 * the fragment.
	 */
	private final Handler playPosterHandler = new Handler(new PosterCallback());
	
	/**
	 * All dots are hidden first, then the first realNum are shown only for 2 to 8 posters; a
	 * single poster or more than 8 leaves every dot hidden.
	 */
	private void initMainGallery() {
		for (int i = 0; i < galleryInd.length; i++) {
			galleryInd[i].setVisibility(View.GONE);
		}
		if (realNum <= 8 && realNum > 1) {
			for (int i = 0; i < realNum; i++) {
				galleryInd[i].setVisibility(View.VISIBLE);
			}
		}
		
		if (realNum > 1) {
			// With fling callbacks off, the gallery reports a selection only once a fling settles,
			// not for every item it passes.
			galleryFlow.setCallbackDuringFling(false);
			galleryFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View v,
						int position, long id) {
					// 设置全局变量标示为滑动位置
					if (position == 0) {
						position = realNum;
					}
					curremtPosition = position;
					updateGalleryIndicator(position);
					
					// Restarting the timer gives every selection, manual or automatic, a full
					// playTime before the next step.
					stopAutoPlayPoster();
					startAutoPlayPoster();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}

			});

			
		}
	}

	/**
	 * Maps a gallery position to an indicator index by taking pos % realNum. For example, with 3
	 * posters, position 7 lights indicator 1. Does nothing when realNum exceeds the number of
	 * indicators in galleryInd.
	 */
	public void updateGalleryIndicator(int pos) {
		if (realNum <= 0 || realNum > galleryInd.length) {
			return;
		}
		int realIndex = -1;
		if (pos == 0) {
			realIndex = 0;
		} else {
			realIndex = pos % realNum;
		}
		if (realIndex < 0 || realIndex >= realNum) {
			return;
		}
		for (int i = 0; i < realNum; i++) {
			galleryInd[i].setImageResource(R.drawable.poster_navpoint_n);
		}
		galleryInd[realIndex].setImageResource(R.drawable.poster_navpoint_s);
	}

	
	@Override
	public void onResume() {
		super.onResume();
		
		startAutoPlayPoster();
		
		MobclickAgent.onPageStart(FindTabFragment.class.getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		
		stopAutoPlayPoster();
		
		MobclickAgent.onPageEnd(FindTabFragment.class.getSimpleName());
	}
	
	@Override
	protected int getResouceId() {
		return R.layout.find_tab;
	}

	@Override
	protected void initView() {
		titleTV = (TextView) rootView.findViewById(R.id.normal_title_tv);
		searchBtn = (Button) rootView.findViewById(R.id.normal_title_left_btn);
		findPTR = (PullToRefreshListView) rootView.findViewById(R.id.stream_plv);
		backToTopIV = (ImageView) rootView.findViewById(R.id.stream_backtotop_iv);
		titleRL = (RelativeLayout) rootView.findViewById(R.id.normal_title_root_rl);
		
		// Added as a list header, so the poster gallery scrolls together with the topics.
		headerView = LayoutInflater.from(getActivity()).inflate(R.layout.find_banner, null);
		findPTR.addHeadView(headerView);
		findPTR.setListSelector(R.color.transparent);
		
		galleryFlow = (GalleryFlow) headerView.findViewById(R.id.gallery_in_findbanner);
		
		searchBtn.setVisibility(View.GONE);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		initLoad();
		
		titleTV.setText(getString(R.string.tab_find));
		searchBtn.setBackgroundResource(R.drawable.btn_search);
		
		
		// The empty view is sized to the full screen width and to the screen height minus 140 dp.
		View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view_common_other, null);
		RelativeLayout rootEmptyView = (RelativeLayout) emptyView.findViewById(R.id.empty_view_root_other_rl);
		RelativeLayout.LayoutParams rootParams = (RelativeLayout.LayoutParams) rootEmptyView.getLayoutParams();
		rootParams.width = screenWidth;
		rootParams.height = screenHeight - Util.dip2px(getActivity(), 140);
		rootEmptyView.setLayoutParams(rootParams);
		
		View noMoreView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_text_view, null);
		TextView noMoreText = (TextView) noMoreView.findViewById(R.id.empty_text_tv);
		noMoreText.setText(getString(R.string.no_more_item));
		RelativeLayout.LayoutParams layoutaPrams = (RelativeLayout.LayoutParams) noMoreText.getLayoutParams();
		layoutaPrams.height = DisplayUtil.dp2px(context, 125);
		noMoreText.setLayoutParams(layoutaPrams);
		
		// The adapter is set and then replaced by the animating wrapper; findAdapter is still kept
		// for data loading and the auto-scroll flag.
		findAdapter = new FindListAdapter(this, application, emptyView, noMoreView);
		findPTR.setAdapter(findAdapter);
		
		SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(findAdapter);
		swingBottomInAnimationAdapter.setAbsListView(findPTR.getRefreshableView());
		findPTR.setAdapter(swingBottomInAnimationAdapter);
		findPTR.setOnRefreshListener(this);
		findPTR.setOnItemClickListener(this);
		
		galleryFlow.clearAnimation();
        posterAdapter = new PosterAdapter(getActivity() , application, screenWidth, DisplayUtil.dp2px(getActivity(), 0));
        galleryFlow.setAdapter(posterAdapter);
        // One indicator per id in Constants.GALLERY_IND, all hidden until a poster response runs
        // initMainGallery.
        galleryInd = new ImageView[Constants.GALLERY_IND.length];
        for (int i = 0; i < Constants.GALLERY_IND.length; i++) {
			galleryInd[i] = (ImageView) headerView.findViewById(Constants.GALLERY_IND[i]);
			galleryInd[i].setVisibility(View.GONE);
		}
	}

	@Override
	protected void initListener() {
		findPTR.setOnScrollListener(this);
		searchBtn.setOnClickListener(this);
		
		galleryFlow.setClickable(true);
	}
	
	/**
	 * The progress dialog is created only once and is dismissed by the callback that runs after
	 * both first requests finish.
	 */
	private void initLoad() {
		if (dialog == null) {
			dialog = ProgressHUD.show(getActivity(), getString(R.string.waiting));
		}
		onRefresh(Proto.LoadType.REFRESH, new Runnable() {
			
			@Override
			public void run() {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * Starts false, so a pull up before any successful topic response skips the request; afterId
	 * is null until a response provides a cursor.
	 */
	private boolean hasMore;
	private Long afterId = null;
	
	private final Handler autoScrollHandler = new Handler();
	private final Runnable allowAutoScrollRun = new Runnable() {
		@Override
		public void run() {
			findAdapter.setIsAllowAutoScroll(true);
		}
	};
	
	/**
	 * 列表滚动监听
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Once scrolling stops, auto-scroll is re-allowed after 5 seconds; a new touch cancels
		// that pending run and disables it at once, and a fling leaves the flag as it is.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {// 空闲状态
			autoScrollHandler.removeCallbacks(allowAutoScrollRun);
			autoScrollHandler.postDelayed(allowAutoScrollRun, 5000);
		} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {// 触摸后滚动
			autoScrollHandler.removeCallbacks(allowAutoScrollRun);
			findAdapter.setIsAllowAutoScroll(false);
		} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {// 滚动

		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both the list and the gallery use this listener; taps on list rows are ignored here.
		if (parent != galleryFlow) {
			return;
		}
		MobclickAgent.onEvent(getActivity(), "album");
		// The last slot of each image-number cycle opens poster history: with 4 images, position 7
		// gives 7 % 4 = 3, which opens history, while other positions open the arena at that
		// position with request code 141.
		if (position % posterAdapter.getImageNumber() == (posterAdapter.getImageNumber() - 1)) {
			HistoryPosterActivity.start(this);
		} else {
			Proto.Arena arena = (Proto.Arena) posterAdapter.getItem((position));
			if (arena != null) {
				long arenaId = arena.getId();
				String title = arena.getName();
				FindArenaActivity.startForResult(this, 141, arenaId, title);
			}
		}
	}
	
	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		onRefresh(Proto.LoadType.REFRESH, null);
	}
	

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		onRefresh(Proto.LoadType.BOTTOM_LOAD_MORE, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.normal_title_left_btn:
			MobclickAgent.onEvent(context, "click_search_btn");
			SearchActivity.startForResult(this, 125);
			
			break;
		default:
			break;
		}
	}

	/**
	 * Count 2 matches the two requests, each counting down once in its handler's onFinish; when
	 * both have counted down, the spinner stops and the caller's callback, if any, runs.
	 */
	private void onRefresh(final Proto.LoadType loadType, final Runnable callback) {
		CallbackLatch latch = callback != null ? 
				CallbackLatch.create(2, 50) :
				CallbackLatch.create(2, 50);
		
		doRefreshFindPoster(latch);	//加载发现广告
		deRefreshFindTopics(loadType, latch);
		
		latch.onFinish(new Runnable() {
			@Override
			public void run() {
				findPTR.onRefreshComplete();
				if (callback != null) {
					callback.run();
				}
			}
		});
	}
	
	private void deRefreshFindTopics(final Proto.LoadType loadType, final CallbackLatch latch) {
		// When no pages remain, the request is skipped but the latch is still counted down so the
		// refresh can complete.
		if (loadType == Proto.LoadType.BOTTOM_LOAD_MORE && !hasMore) {
			latch.countDown();
			return;
		}
		
		// Only bottom loads send the stored cursor; a refresh passes null to fetch from the start.
		application.getClient().getTopicList(loadType == Proto.LoadType.BOTTOM_LOAD_MORE ? afterId : null, new ProtoResponseHandler.GetTopicsHandler() {
			@Override
			protected void onFinish() {
				super.onFinish();
				latch.countDown();
			}

			@Override
			protected void processResponse() {
				if (topicBox != null) {
					hasMore = getResponse().getHasMore();
					afterId = getResponse().getNextCursor();
					// The third argument tells the adapter whether this page is the last one.
					findAdapter.onDataLoaded(topicBox, loadType, !hasMore);
				}
			}
			
			@Override
			protected void processError(VolleyError error) {
				// Reports the failure to the adapter and redraws the list.
				findAdapter.onLoadFailed();
				findAdapter.notifyDataSetChanged();
				Clog.e(error.getMessage());
			}
		});
	}
	
	/** 处理广告列表 */
	private void doRefreshFindPoster(final CallbackLatch latch) {
		application.getClient().getCurrentArenas(new ProtoResponseHandler.GetArenasPosterHandler() {
			@Override
			protected void onFinish() {
				super.onFinish();
				latch.countDown();
			}

			@Override
			protected void processResponse() {
				if (arenaBox != null && posterAdapter != null) {
					
					// realNum must be updated before initMainGallery below, which reads it to
					// choose the dots and the listener.
					realNum = arenaBox.getList().size();// 获取广告数目
					posterAdapter.setImageNumber(realNum);//获取正式广告条数
					
					if (realNum > 0) {
						Proto.Arena arena = arenaBox.get(0);
						// The poster height follows the first arena's cover ratio and is applied
						// only when positive and shorter than the screen width: width 1080 with a
						// 1200x600 cover gives 540, which is used, while a square cover gives
						// 1080, which is rejected and leaves the previous height.
						final int destHeight = (int) (screenWidth * arena.getCoverHeight() / arena.getCoverWidth());
						if (destHeight >0 && destHeight < screenWidth) {
							posterAdapter.setDestHeight(destHeight);
						}
					}
					
					
					posterAdapter.onDataLoaded(arenaBox, Proto.LoadType.REFRESH, null);
					// Gallery clicks are wired up only once posters have loaded.
					galleryFlow.setOnItemClickListener(FindTabFragment.this);
					initMainGallery();
				}
			}
			
			@Override
			protected void processError(VolleyError error) {
				posterAdapter.onLoadFailed();
				Clog.e(error.getMessage());
			}
		});
	}
}
