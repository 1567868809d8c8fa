/*
 * Builds a discovery screen whose whole content is one inflated banner view, placed as the single
 * row of a pull-to-refresh list. initData creates empty adapters and calls initLoad. Like a
 * pull-down refresh, initLoad starts four requests (latest posts, recommended posts, current
 * salons and hot channels) tied to a four-count latch, whose finish ends the refresh indicator
 * and, on the first load, dismisses the progress dialog. Each response fills its own section: a
 * poster gallery or single banner image, a grid of new posts, six recommended-post images and a
 * hot-channel list. While more than one poster exists, a handler loop advances the gallery every
 * five seconds; selection or resume restarts it and pause stops it. Clicks open channel,
 * post-detail or post-flow screens, passing ids taken from the loaded boxes.
 */
package com.pritano.droid.find;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.BaseFragment;
import com.pritano.droid.base.CallbackLatch;
import com.pritano.droid.base.Clog;
import com.pritano.droid.base.Constants;
import com.pritano.droid.base.Proto.Channel;
import com.pritano.droid.base.Proto.Image;
import com.pritano.droid.base.Proto.LoadType;
import com.pritano.droid.base.Proto.Photo.ImageType;
import com.pritano.droid.base.Proto.Salon;
import com.pritano.droid.client.ProtoResponseHandler.GetChannelListHandler;
import com.pritano.droid.client.ProtoResponseHandler.GetPostsHandler;
import com.pritano.droid.client.ProtoResponseHandler.GetSalonsHandler;
import com.pritano.droid.data.PostBox;
import com.pritano.droid.find.detail.FindDetailActivity;
import com.pritano.droid.home.ChannelDetailActivity;
import com.pritano.droid.home.ChannelListAdapter;
import com.pritano.droid.util.DisplayUtil;
import com.pritano.droid.widget.CompositeAdapter;
import com.pritano.droid.widget.CompositeAdapter.SimpleViewAdapter;
import com.pritano.droid.widget.GalleryFlow;
import com.pritano.droid.widget.ProgressHUD;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.iflytek.voiceads.AdError;
import com.iflytek.voiceads.IFLYAdListener;
import com.iflytek.voiceads.IFLYAdSize;
import com.iflytek.voiceads.IFLYBannerAd;
import com.umeng.analytics.MobclickAgent;

public class FindFragment extends BaseFragment implements OnClickListener,
		OnRefreshListener2<ListView> {

	/**
	 * 讯飞hot channel 广告位
	 */
	private static final String HOT_CHANNEL_AD = "YOUR_HOT_CHANNEL_AD_ID";
	
	/**
	 * 讯飞new post 广告位
	 */
	private static final String NEW_POST_AD = "YOUR_NEW_POST_AD_ID";

	/**
	 * Inflated in initView without a parent and later wrapped as the list's only row; every
	 * section view below is looked up inside it.
	 */
	private View banner;
	private RelativeLayout hotRecommendRl;
	private RelativeLayout newPostRl;

	private PullToRefreshListView findPTR;
	private PullToRefreshScrollView findSV;
	private MyNoScrollGridView newPostGV;
	private CompositeAdapter compositeAdapter;
	private NewPostGridAdapter newPostGridAdapter;
	private ChannelListAdapter hotChannelAdapter;

	private PostBox newPostBox;
	private PostBox recommendBox;

	/**
	 * Six recommended-post slots; slot i shows the cover of recommendBox item i and opens the post
	 * flow at position i.
	 */
	private ImageView[] imageViews;
	/**
	 * Rebuilt on each post click from either newPostBox or recommendBox, then passed whole to the
	 * post-flow screen with the clicked index.
	 */
	private long[] postIds;
	private long[] userIds;

	/**
	 * Poster count from the latest salon response; it starts at 1 so onResume does not start the
	 * auto-play loop before data arrives, and values above 1 enable swiping and auto-play.
	 */
	private int realNum = 1;
	private int curremtPosition = 0;
	private PosterAdapter posterAdapter;
	private ImageView salonIV;
	/**
	 * Delay in milliseconds between automatic poster advances.
	 */
	private final int playTime = 5000;
	private GalleryFlow galleryFlow;
	private ImageView[] galleryInd;

	private MyNoScrollListView hotChannelLv;
	private IFLYBannerAd hotChannelBannerAd;
	private IFLYBannerAd newPostBannerAd;

	private LinearLayout hotChannelAdLL;
	private LinearLayout newPostAdLL;

	/**
	 * Sends message 0 so the advance runs in PosterCallback; the null check covers the handler
	 * field, which is initialized later in declaration order.
	 */
	private final Runnable playPosterRun = new Runnable() {
		@Override
		public void run() {
			if (playPosterHandler != null) {
				playPosterHandler.sendEmptyMessage(0);
			}
		}
	};

	@Override
	protected int getResouceId() {
		return R.layout.fragment_find;
	}

	@Override
	protected void initView() {
		banner = LayoutInflater.from(context).inflate(R.layout.find_new_banner,
				null);
		galleryFlow = (GalleryFlow) banner.findViewById(R.id.gallery_in_findbanner);
		hotRecommendRl = (RelativeLayout) banner
				.findViewById(R.id.hot_recommend_rl);
		newPostRl = (RelativeLayout) banner.findViewById(R.id.new_post_rl);
		newPostGV = (MyNoScrollGridView) banner.findViewById(R.id.new_post_gv);
		newPostGV.setExpanded(true);
		findPTR = (PullToRefreshListView) rootView.findViewById(R.id.find_stream_sv);
		salonIV = (ImageView) banner.findViewById(R.id.salon_iv);
		hotChannelLv = (MyNoScrollListView) banner.findViewById(R.id.find_hot_channel_lv);
		
		hotChannelAdLL = (LinearLayout) banner.findViewById(R.id.hot_channel_ad_ll);
		newPostAdLL = (LinearLayout) banner.findViewById(R.id.new_post_ad_ll);
		
		// Must run after the two ad containers are looked up, since it adds a banner view to each.
		showIflyAd();

		imageViews = new ImageView[6];
		imageViews[0] = (ImageView) banner.findViewById(R.id.one);
		imageViews[1] = (ImageView) banner.findViewById(R.id.two);
		imageViews[2] = (ImageView) banner.findViewById(R.id.three);
		imageViews[3] = (ImageView) banner.findViewById(R.id.four);
		imageViews[4] = (ImageView) banner.findViewById(R.id.five);
		imageViews[5] = (ImageView) banner.findViewById(R.id.six);

		// Sizes each slot as a square one third of the screen width less a margin: 6dp for the
		// first three, 12dp for the rest. For example, with a 1080px screen and 6dp converting to
		// 18px, the first row gets (1080-18)/3 = 354px squares.
		for (int i = 0; i < imageViews.length; i++) {
			if (i < 3) {
				ViewGroup.LayoutParams para = imageViews[i].getLayoutParams();
				para.width = (screenWidth - DisplayUtil.dp2px(context, 6)) / 3;
				para.height = (screenWidth - DisplayUtil.dp2px(context, 6)) / 3;
				imageViews[i].setLayoutParams(para);
			} else {
				ViewGroup.LayoutParams para = imageViews[i].getLayoutParams();
				para.width = (screenWidth - DisplayUtil.dp2px(context, 12)) / 3;
				para.height = (screenWidth - DisplayUtil.dp2px(context, 12)) / 3;
				imageViews[i].setLayoutParams(para);
			}
		}

	}
	
	/**
	 * Creates both banner ads, starts loading each with its own listener and attaches each to its
	 * container; a banner is shown only once its listener reports it received.
	 */
	public void showIflyAd() {
		// 展示热门活动数据
		hotChannelBannerAd = IFLYBannerAd.createBannerAd(context, HOT_CHANNEL_AD);
		hotChannelBannerAd.setAdSize(IFLYAdSize.BANNER);
		hotChannelBannerAd
				.setParameter("debug_mode", "false");
		hotChannelBannerAd.loadAd(hotChannelListener);
		hotChannelAdLL.addView(hotChannelBannerAd);
		
		// 展示最新帖子数据
		newPostBannerAd = IFLYBannerAd.createBannerAd(context, NEW_POST_AD);
		newPostBannerAd.setAdSize(IFLYAdSize.BANNER);
		newPostBannerAd
				.setParameter("debug_mode", "false");
		newPostBannerAd.loadAd(newPostListener);
		newPostAdLL.addView(newPostBannerAd);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Adapters start with no data and are filled by the responses started in initLoad, so they
		// must exist before that call.
		newPostGridAdapter = new NewPostGridAdapter(context, null, null, application);
		newPostGV.setAdapter(newPostGridAdapter);

		hotChannelAdapter = new ChannelListAdapter(context, null, null, application,
				false, true);

		hotChannelLv.setAdapter(hotChannelAdapter);

		galleryFlow.clearAnimation();
		posterAdapter = new PosterAdapter(getActivity(), application, screenWidth,
				DisplayUtil.dp2px(getActivity(), 0));
		galleryFlow.setAdapter(posterAdapter);

		// Every dot starts hidden; initMainGallery reveals them once the poster count is known.
		galleryInd = new ImageView[Constants.GALLERY_IND.length];

		for (int i = 0; i < Constants.GALLERY_IND.length; i++) {
			galleryInd[i] = (ImageView) banner
					.findViewById(Constants.GALLERY_IND[i]);
			galleryInd[i].setVisibility(View.GONE);
		}

		// Wraps the banner as the single row of the pull-to-refresh list, so the whole banner
		// scrolls and pulling it down triggers onPullDownToRefresh.
		CompositeAdapter compositeAdapter = new CompositeAdapter();
		compositeAdapter.addAdapter(new SimpleViewAdapter(banner));
		findPTR.setAdapter(compositeAdapter);

		initLoad();
	}

	private void startAutoPlayPoster() {
		playPosterHandler.postDelayed(playPosterRun, playTime);
	}

	private void stopAutoPlayPoster() {
		playPosterHandler.removeCallbacks(playPosterRun);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Removes both the queued runnable and any message 0 already sent, so the gallery does not
		// advance while paused.
		stopAutoPlayPoster();
		playPosterHandler.removeMessages(0);
	}

	@Override
	public void onResume() {
		super.onResume();
		// With a single poster or no data there is nothing to rotate.
		if (realNum > 1) {
			// Stopping before starting keeps at most one pending advance queued.
			stopAutoPlayPoster();
			startAutoPlayPoster();
		}
	}

	/**
	 * Reconfigures the gallery after each salon response according to realNum: dot visibility,
	 * selection handling and whether touch is allowed.
	 */
	private void initMainGallery() {

		// Dots are shown only for two to eight posters; otherwise they stay hidden.
		for (int i = 0; i < galleryInd.length; i++) {
			galleryInd[i].setVisibility(View.GONE);
		}
		if (realNum <= 8 && realNum > 1) {
			for (int i = 0; i < realNum; i++) {
				galleryInd[i].setVisibility(View.VISIBLE);
			}

		}
		if (realNum > 1) {
			// Clearing the touch listener undoes the swipe block that an earlier one-poster
			// response may have installed.
			galleryFlow.setOnTouchListener(null);
			galleryFlow.setCallbackDuringFling(false);
			galleryFlow
					.setOnItemSelectedListener(new OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int selectedPosition, long id) {
							int position = 0;
							// Selection 0 is mapped to realNum so that the modulo in
							// updateGalleryIndicator still lands on dot 0; with three posters,
							// selections 0, 3 and 6 all light dot 0, and selection 4 lights dot 1.
							if (selectedPosition == 0) {
								position = realNum;
							} else {
								position = selectedPosition;
							}
							curremtPosition = position;
							updateGalleryIndicator(position);
							// Each selection, manual or automatic, restarts the five-second
							// countdown.
							stopAutoPlayPoster();
							startAutoPlayPoster();
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {

						}
					});
		} else if (realNum == 1) {
			// 只有一张海报时屏蔽滑动
			galleryFlow.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		}
	}

	/**
	 * Lights dot pos modulo realNum and dims the other shown dots; does nothing when realNum is
	 * zero or exceeds the number of dots.
	 */
	public void updateGalleryIndicator(int pos) {
		int pre = realNum;
		if (pre > 0 && pre <= galleryInd.length) {
			if (pos == 0)
				pos = 0;
			else
				pos = pos % pre;
			if (pos >= 0 && pos < pre) {
				for (int i = 0; i < pre; i++) {
					galleryInd[i]
							.setImageResource(R.drawable.poster_navpoint_n);
				}
				galleryInd[pos].setImageResource(R.drawable.poster_navpoint_s);
			}
		}
	}

	@Override
	protected void initListener() {
		findPTR.setOnRefreshListener(this);
		// Only pull-down is enabled, so onPullUpToRefresh has nothing to load.
		findPTR.setMode(Mode.PULL_FROM_START);
		hotRecommendRl.setOnClickListener(this);
		newPostRl.setOnClickListener(this);
		newPostGV.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 进入帖子流
				if (newPostBox != null && newPostBox.get(position) != null) {
					Intent intent = new Intent(getActivity(),
							PostDetailFlowActivity.class);
					postIds = new long[newPostBox.size()];
					userIds = new long[newPostBox.size()];
					for (int i = 0; i < newPostBox.size(); i++) {
						postIds[i] = newPostBox.get(i).getId();
						userIds[i] = newPostBox.get(i).getUid();
					}
					intent.putExtra("postIds", postIds);
					intent.putExtra("userIds", userIds);
					intent.putExtra("position", position);
					startActivity(intent);
				}
			}
		});

		for (int i = 0; i < imageViews.length; i++) {
			if (imageViews[i] != null) {
				imageViews[i].setOnClickListener(this);
			}
		}
		galleryFlow.setClickable(true);
		hotChannelLv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// 进入hot channel
				MobclickAgent.onEvent(context, "click_hot_topic");
				Intent intent = new Intent(getActivity(),
						ChannelDetailActivity.class);
				intent.putExtra("channelId",
						hotChannelAdapter.getItem(position).getId());
				intent.putExtra("owner",
						hotChannelAdapter.getItem(position).getOwner());
				startActivity(intent);
				// Rebuilds the tapped channel with isNew cleared and a zero update count, so its
				// badge disappears locally without a reload.
				Channel.Builder builder = Channel
						.newBuilder(hotChannelAdapter.getItem(position));
				builder.setIsNew(false);
				builder.setPostUpdateCount(0);
				hotChannelAdapter.setItem(position, builder.build());
			}
		});
	}

	/**
	 * Shows a progress dialog for the first load and dismisses it once the refresh latch finishes.
	 */
	public void initLoad() {
		final ProgressHUD dialog = ProgressHUD.show(context, getString(R.string.waiting));
		onRefresh(LoadType.REFRESH, new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
			}
		});

	}

	private final Handler playPosterHandler = new Handler(
			new PosterCallback());

	private void onRefresh(LoadType loadType, final Runnable callback) {
		// Four counts match the four requests started below: two in dorefreshHotestAndLatest and
		// one each for salons and hot channels, each handler counting down once in its onFinish.
		int latchCnt = 4;
		CallbackLatch latch = CallbackLatch.create(latchCnt, 50);
		dorefreshHotestAndLatest(loadType, latch);
		doRefreshFindSalon(latch);
		getHotChannel(latch);

		// The finish runnable ends the pull-to-refresh indicator and then runs the optional
		// callback, which is null for pull-down refreshes.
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

	/**
	 * 获取热门活动
	 * 
	 * @param latch
	 */
	private void getHotChannel(final CallbackLatch latch) {
		application.getClient().getHotChannelList(
				new GetChannelListHandler() {

					@Override
					protected void onFinish() {
						super.onFinish();
						latch.countDown();
					}

					@Override
					protected void processResponse() {
						// Replaces the whole channel list; an error leaves the previous list
						// untouched.
						channelBox = getChannelBox();
						hotChannelAdapter.onDataLoaded(channelBox,
								LoadType.REFRESH, null);
					}

					@Override
					protected void processError(VolleyError error) {

					}
				});
	}

	/**
	 * 获取广告小编推荐信息
	 * 
	 * @param latch
	 */
	private void doRefreshFindSalon(final CallbackLatch latch) {
		application.getClient().getCurrentSalons(
				new GetSalonsHandler() {

					@Override
					protected void onFinish() {
						super.onFinish();
						latch.countDown();
					}

					@Override
					protected void processResponse() {
						if (salonBox != null && posterAdapter != null) {
							// realNum is set first because the visibility branches, the poster
							// adapter and initMainGallery all read it.
							realNum = salonBox.getList().size();
							
							posterAdapter.setImageNumber(realNum);

							// With no salons, neither view's visibility changes.
							if (realNum > 1) {
								galleryFlow.setVisibility(View.VISIBLE);
								salonIV.setVisibility(View.GONE);
							} else if (realNum == 1) {
								galleryFlow.setVisibility(View.GONE);
								salonIV.setVisibility(View.VISIBLE);
								Salon salon = salonBox.get(0);
								
								// Scales the banner to screen width while keeping its aspect
								// ratio: a 750x300 banner on a 1080px screen gets height
								// 1080*300/750 = 432.
								int destHeight = (int) (screenWidth
										* salon.getBannerHeight() / salon
										.getBannerWidth());
								
								// The cast requires salonIV to sit in a RelativeLayout.
								LayoutParams params = (LayoutParams) salonIV
										.getLayoutParams();
								params.width = screenWidth;
								params.height = destHeight;
								salonIV.setLayoutParams(params);
								
								salonIV.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Salon salon = salonBox.get(0);
										if (null != salon) {
											// Salon type "channel" opens the channel screen and
											// "post" opens the post detail; any other type does
											// nothing.
											if (salon.getSalonType().equals(
													"channel")) {
												Intent intent = new Intent(
														getActivity(),
														ChannelDetailActivity.class);
												intent.putExtra("channelId",
														salon.getChannelId());
												intent.putExtra("owner",
														salon.getChannelOwner());
												startActivity(intent);

											} else if (salon.getSalonType()
													.equals("post")) {
												Intent intent = new Intent(
														getActivity(),
														FindDetailActivity.class);
												intent.putExtra("postId",
														salon.getPid());
												intent.putExtra("userId",
														salon.getPuid());
												startActivity(intent);
											}
										}
									}
								});
								Image image = salonBox.getDataStore()
										.getImageByKey(salon.getBanner());
								// Falls back to the loading placeholder when the banner key has no
								// image in the data store.
								if (image != null) {
									application.displayImage(image.getUrlBase(), salonIV, R.drawable.loading_pic, null);
								} else {
									salonIV.setImageResource(R.drawable.loading_pic);
								}

							}

							// The first salon's aspect ratio sets the height used for every poster
							// in the gallery.
							if (realNum > 0) {
								Salon salon = salonBox.get(0);
								int destHeight = (int) (screenWidth
										* salon.getBannerHeight() / salon
										.getBannerWidth());
								posterAdapter.setDestHeight(destHeight);
							}

							posterAdapter.onDataLoaded(salonBox,
									LoadType.REFRESH, null);
							
							// Uses the same type mapping as the single-image click, but takes the
							// salon from the adapter at the tapped position.
							galleryFlow
									.setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									MobclickAgent.onEvent(getActivity(), "click_salon");
									Salon salon = posterAdapter.getItem(position);
									if (salon != null) {
										if (salon.getSalonType().equals(
												"channel")) {
											Intent intent = new Intent(
													getActivity(),
													ChannelDetailActivity.class);
											intent.putExtra("channelId",
													salon.getChannelId());
											intent.putExtra("owner",
													salon.getChannelOwner());
											startActivity(intent);

										} else if (salon.getSalonType()
												.equals("post")) {
											Intent intent = new Intent(
													getActivity(),
													FindDetailActivity.class);
											intent.putExtra("postId",
													salon.getPid());
											intent.putExtra("userId",
													salon.getPuid());
											startActivity(intent);
										}
									}
								}
							});
							// Runs last so the dots and listeners reflect the new realNum and the
							// loaded adapter.
							initMainGallery();
						}
					}

					@Override
					protected void processError(VolleyError error) {
						// On failure, realNum and the gallery keep their previous state.
						posterAdapter.onLoadFailed();
						Clog.e(error.getMessage());
					}
				});
	}

	/**
	 * 获取最新帖子和小编推荐帖子
	 * 
	 * @param loadType
	 * @param latch
	 */
	private void dorefreshHotestAndLatest(final LoadType loadType,
			final CallbackLatch latch) {
		// 获取帖子流中的最新数据
		application.getClient().getLatestStream(null,
				new GetPostsHandler() {
					@Override
					protected void onFinish() {
						super.onFinish();
						latch.countDown();
					}

					@Override
					protected void processResponse() {
						postBox = getPostBox();
						// Kept for the grid click handler, which reads the ids from it.
						newPostBox = postBox;
						if (postBox != null) {
							newPostGridAdapter.onDataLoaded(postBox, loadType, null);
							newPostGridAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void processError(VolleyError error) {
						newPostGridAdapter.onLoadFailed();
					}
				});

		// 获取小编推荐的帖子
		application.getClient().getRecommendPosts(null, new GetPostsHandler() {
			@Override
			protected void onFinish() {
				super.onFinish();
				latch.countDown();
			}

			@Override
			protected void processResponse() {
				postBox = getPostBox();
				// Kept so clicks on the six slots can build the post flow from it.
				recommendBox = postBox;
				if (postBox != null) {
					assignImageView(postBox);
				}
			}

			@Override
			public void processError(VolleyError error) {
				Clog.e(error.getMessage());
			}
		});
	}

	/**
	 * 给推荐帖子图片列表赋值
	 * 
	 * @param postBox
	 */
	protected void assignImageView(PostBox postBox) {
		// Fills at most six slots; a slot whose post is null keeps its current image.
		for (int i = 0; i < imageViews.length; i++) {
			if (postBox.get(i) != null) {
				application
						.displayImage(postBox.getDataStore().getPhotoByKey(
								postBox.get(i).getCover()),
								ImageType.DISPLAY, imageViews[i], R.drawable.loading_pic);
			}
		}
	}

	/**
	 * 推荐帖子点击事件
	 * 
	 * @param position
	 */
	private Intent postRecommendData(int position) {
		// Logs an analytics event, then sends the ids of all recommended posts so the flow opens
		// at the tapped one.
		MobclickAgent.onEvent(context, "click_featured_post");
		Intent zintent = new Intent(getActivity(), PostDetailFlowActivity.class);
		postIds = new long[recommendBox.size()];
		userIds = new long[recommendBox.size()];
		for (int i = 0; i < recommendBox.size(); i++) {
			postIds[i] = recommendBox.get(i).getId();
			userIds[i] = recommendBox.get(i).getUid();
		}
		zintent.putExtra("postIds", postIds);
		zintent.putExtra("userIds", userIds);
		zintent.putExtra("position", position);
		return zintent;

	}

	@Override
	public void onClick(View v) {
		Intent tointent;
		switch (v.getId()) {
		case R.id.hot_recommend_rl:
			MobclickAgent.onEvent(context, "click_featured_post_more");
			Intent intent = new Intent(getActivity(),
					HotPostRecommendActivity.class);
			startActivity(intent);
			break;

		// Slots one to six map to positions 0 to 5; clicks before the recommended posts load do
		// nothing.
		case R.id.one:
			if (recommendBox != null) {
				tointent = postRecommendData(0);
				startActivity(tointent);
			}
			break;
		case R.id.two:
			if (recommendBox != null) {
				tointent = postRecommendData(1);
				startActivity(tointent);
			}

			break;
		case R.id.three:
			if (recommendBox != null) {
				tointent = postRecommendData(2);
				startActivity(tointent);
			}
			break;
		case R.id.four:
			if (recommendBox != null) {
				tointent = postRecommendData(3);
				startActivity(tointent);
			}
			break;
		case R.id.five:
			if (recommendBox != null) {
				tointent = postRecommendData(4);
				startActivity(tointent);
			}
			break;
		case R.id.six:
			if (recommendBox != null) {
				tointent = postRecommendData(5);
				startActivity(tointent);
			}
			break;
		case R.id.new_post_rl:
			tointent = new Intent(getActivity(), LatestPostActivity.class);
			startActivity(tointent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// No callback here; the latch still ends the refresh indicator.
		onRefresh(LoadType.REFRESH, null);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	/**
	 * Handles message 0 from playPosterRun by advancing the gallery one step with a simulated key
	 * press and queuing the next run, so the loop continues until paused or until realNum is 1 or
	 * less.
	 */
	private class PosterCallback implements Callback {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					if (realNum > 1) {
						curremtPosition++;
						int pos = galleryFlow.getSelectedItemPosition();
						// At or past the last adapter index it presses left, otherwise right.
						if (pos >= posterAdapter.getCount() - 1) {
							galleryFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT,
									null);
						} else {
							galleryFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT,
									null);
						}
						playPosterHandler.postDelayed(playPosterRun, playTime);
					}
				} catch (Exception e) {
					Clog.e(e.getMessage());
				}
				break;
			default:
				break;
			}
			return true;
		}

	}
	
	/**
	 * Shows the hot-channel banner only after it is received; failures, clicks and closes are
	 * ignored.
	 */
	IFLYAdListener hotChannelListener = new IFLYAdListener() {
		@Override
		public void onAdReceive() {
			hotChannelBannerAd.showAd();
		}
		@Override
		public void onAdFailed(AdError error) {
		}
        @Override
        public void onAdClick() {
        }
        @Override
        public void onAdClose() {
        }
    };
    
    /**
     * Same handling as hotChannelListener, for the new-post banner.
     */
    IFLYAdListener newPostListener = new IFLYAdListener() {
		@Override
		public void onAdReceive() {
			newPostBannerAd.showAd();
		}
		@Override
		public void onAdFailed(AdError error) {
		}
        @Override
        public void onAdClick() {
        }
        @Override
        public void onAdClose() {
        }
    };
}
