/*
 * Shows one chop: a banner with its background, logo, introduction, follower count, follow and
 * unfollow controls and follower avatars, followed by a pull-to-refresh list of its posts. The
 * list runs on a CompositeAdapter that holds the banner view and a PostListAdapter. The first load
 * and each follow change fire three requests (chop, followers, posts) joined by a CallbackLatch
 * that ends the refresh animation. Pull-down reloads followers and posts, and pull-up fetches the
 * next page using the afterId cursor. It also observes the app's replyObservable to raise reply
 * counts on posts, and stops observing in onDestroy.
 */
package com.pritano.droid.find;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.BaseFragment;
import com.pritano.droid.base.CallbackLatch;
import com.pritano.droid.base.Clog;
import com.pritano.droid.base.Proto.Chop;
import com.pritano.droid.base.Proto.Image;
import com.pritano.droid.base.Proto.LoadType;
import com.pritano.droid.base.Proto.Post;
import com.pritano.droid.base.Proto.User;
import com.pritano.droid.client.ProtoResponseHandler.GetChopHandler;
import com.pritano.droid.client.ProtoResponseHandler.GetPostsHandler;
import com.pritano.droid.client.ProtoResponseHandler.GetUsersHandler;
import com.pritano.droid.client.ProtoResponseHandler.StatusResponseHandler;
import com.pritano.droid.data.DataStore;
import com.pritano.droid.data.PostBox;
import com.pritano.droid.find.detail.FindDetailClass;
import com.pritano.droid.home.PostListAdapter;
import com.pritano.droid.home.ReplyClass;
import com.pritano.droid.home.ReplyObservable;
import com.pritano.droid.login.AuthorizeActivity;
import com.pritano.droid.mine.MineActivity;
import com.pritano.droid.util.DisplayUtil;
import com.pritano.droid.widget.CompositeAdapter;
import com.pritano.droid.widget.CompositeAdapter.SimpleViewAdapter;
import com.pritano.droid.widget.ProgressHUD;
import com.devsmart.android.ui.HorizontalListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.Observable;
import java.util.Observer;

public class FindChopFragment extends BaseFragment implements
		OnClickListener, OnRefreshListener2<ListView> ,OnItemClickListener , OnScrollListener ,Observer{
	private PullToRefreshListView findPTR;

	/**
	 * Cursor for the next page, taken from the last posts response. It is null until then and is
	 * sent only for bottom load-more.
	 */
	private Long afterId = null;
	private PostBox postBox;
	private PostListAdapter findAdapter;
	/**
	 * Set from each posts response; when it is false, pull-up skips the request.
	 */
	private boolean hasMore;
	private View bannerView;
	private Chop chop;
	private LinearLayout likeListLL;
	private HorizontalListView likeListHLV;
	private LikesAdapter likesAdapter;

	private ImageView backToTopIV;

	ProgressHUD dialog;

	private long chopId;
	/**
	 * Looked up in assignBannerView, so it stays null until the first chop is drawn.
	 */
	private LinearLayout followingLL;
	private LinearLayout unfollowingLL;

	/**
	 * How many follower avatars fit across the banner; computed in initData.
	 */
	private int maxDisplayNumber;

	private CompositeAdapter compositeAdapter;
	/**
	 * 对外提供的接口
	 * @param theme
	 * @param store
	 */
	public void setChop(Chop theme , DataStore store){
		// Stores the chop even when it is null, but only a non-null chop redraws the banner and
		// refreshes the list.
		chop = theme;
		if(chop!= null){
			assignBannerView(chop, bannerView, store);
			compositeAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected int getResouceId() {
		return R.layout.layout_stream;
	}

	@Override
	protected void initView() {
		findPTR = (PullToRefreshListView) rootView
				.findViewById(R.id.stream_plv);
		// Inflated without a parent so it can become the first row of the list through the
		// composite adapter.
		bannerView = LayoutInflater.from(getActivity()).inflate(R.layout.banner_brand_common, null);
		likeListHLV = (HorizontalListView) bannerView.findViewById(R.id.banner_follower_hlv);
		likeListLL = (LinearLayout) bannerView.findViewById(R.id.banner_follower_ll);
		backToTopIV = (ImageView) rootView.findViewById(R.id.stream_backtotop_iv);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

		Bundle bundle = getArguments();

		if(bundle != null){
			chopId = bundle.getLong("chop_id");
		}
		// Built once; a later initData call reuses the same adapters and the posts they hold. The
		// banner is added first, so it is row 0 and the posts follow it.
		if(compositeAdapter == null){
			compositeAdapter = new CompositeAdapter();

			compositeAdapter
			.addAdapter(new SimpleViewAdapter(bannerView));

			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.empty_view_common_other, null);
			View noMoreView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_text_view, null);
			TextView noMoreText = (TextView) noMoreView.findViewById(R.id.empty_text_tv);
			noMoreText.setText(getString(R.string.no_more_item));
			RelativeLayout.LayoutParams layoutaPrams = (RelativeLayout.LayoutParams) noMoreText.getLayoutParams();
			// Gives the no-more-items footer a fixed 60dp height; the cast assumes the text sits
			// in a RelativeLayout.
			layoutaPrams.height=DisplayUtil.dp2px(context, 60);
			noMoreText.setLayoutParams(layoutaPrams);

			findAdapter = new PostListAdapter(this, application,
					view,noMoreView,FindDetailClass.FindChopFragment);
			findAdapter.setFollowSwitch(false);
			findAdapter.setTagClickSwitch(true);
			compositeAdapter.addAdapter(findAdapter);
		}

		// Screen width minus 12dp margins on both sides and 80dp, divided by one 40dp avatar slot.
		// Example: if dp2px gives 36, 240 and 120 on a 1080px screen, then (1080 - 72 - 240) / 120
		// = 768 / 120, which gives 6 avatars.
		maxDisplayNumber = (int) Math.floor((screenWidth - DisplayUtil.dp2px(context, 12)*2 - DisplayUtil.dp2px(context, 80)) /DisplayUtil.dp2px(context, 40));
		likesAdapter = new LikesAdapter(context,application, null,null,screenWidth,maxDisplayNumber);
		likeListHLV.setAdapter(likesAdapter);

		findPTR.setAdapter(compositeAdapter);
		findPTR.setOnRefreshListener(this);
		findPTR.setOnItemClickListener(this);

		//初始化列表加载
		initLoad();

		// Paired with deleteObserver in onDestroy.
		application.replyObservable.addObserver(this);
	}
	@Override
	protected void initListener() {
		findPTR.setOnScrollListener(this);
		backToTopIV.setOnClickListener(this);

		likeListHLV.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Opens the tapped follower's profile with request code 133; the cast requires the
				// context to be an Activity.
				User clickUser = likesAdapter.getItem(position);
				Long clickUserId = clickUser.getUid();
				Intent intent = new Intent(context,MineActivity.class);
				intent.putExtra("uid", clickUserId);
				((Activity) context).startActivityForResult(intent,133);
			}
		});
	}
	private void initLoad() {
		// 如果外部已经设置了数据则不进行
		if (postBox == null) {
			if (dialog == null) {
				dialog = ProgressHUD.show(getActivity(),
						getString(R.string.waiting));
			}
			// The runnable runs from the latch's finish action and closes the HUD after the
			// refresh animation has stopped.
			onInitLoad(LoadType.REFRESH, new Runnable() {

				@Override
				public void run() {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});
		}
	}

	private void onInitLoad(final LoadType loadType, final Runnable callback) {
		final CallbackLatch latch;
		if(callback != null){
			// The count 3 matches the three requests below. Each handler's onFinish counts the
			// latch down once, and doRefreshPosts counts it down directly when it skips its
			// request.
			latch = CallbackLatch.create(3, 50L);
		}
		else{
			latch = CallbackLatch.create(3, 50L);
		}
		doRefreshChop(latch);
		deRefreshFollowerOfChop(latch);
		doRefreshPosts(loadType, latch);
		latch.onFinish(new Runnable() {

			@Override
			public void run() {
				findPTR.onRefreshComplete();
				if(callback != null){
					callback.run();
				}
			}
		});
	}

	private void doRefreshChop(final CallbackLatch latch) {
		//获取话题
		application.getClient().getChop(chopId, new GetChopHandler() {
			@Override
			protected void onFinish() {
				super.onFinish();
				latch.countDown();
			}

			@Override
			protected void processResponse() {
				chop = protoResponse.getChop();
				// Redraws the banner using the images from this response's data store.
				setChop(chop, dataStore);
			}

			@Override
			protected void processError(VolleyError error) {
				findAdapter.onLoadFailed();
				findAdapter.notifyDataSetChanged();
				Clog.e(error.getMessage());
			}
		});

	}

	private void deRefreshFollowerOfChop(final CallbackLatch latch) {
		//获取参与话题的人
		application.getClient().getFollowerOfChop(chopId, new GetUsersHandler() {
			@Override
			protected void onFinish() {
				super.onFinish();
				latch.countDown();
			}

			@Override
			protected void processResponse() {
				if(userBox != null){
					// A non-empty follower list sets the avatar row to 50dp, loads the list and
					// its image store into likesAdapter and shows the row. An empty list hides the
					// row, and a null userBox leaves it unchanged.
					if(userBox!= null && userBox.getList().size() > 0){
						LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) likeListLL.getLayoutParams();
						//设置头像列表高度
						layoutParams.height = DisplayUtil.dp2px(context, 50);
						likeListLL.setLayoutParams(layoutParams);
						likesAdapter.updateListView(userBox.getList(), userBox.getDataStore());
						likeListLL.setVisibility(View.VISIBLE);
					}
					else{
						likeListLL.setVisibility(View.GONE);
					}
				}
			}

			@Override
			protected void processError(VolleyError error) {
				likesAdapter.notifyDataSetChanged();
			}
		});

	}

	private void doRefreshPosts(final LoadType loadType, final CallbackLatch latch) {
		// There is nothing more to fetch, so the latch is counted down here because no handler
		// will do it, and the waiting finish action still runs.
		if (LoadType.BOTTOM_LOAD_MORE == loadType && !hasMore) {
			latch.countDown();
			return;
		}
		// REFRESH sends a null cursor to fetch the first page; BOTTOM_LOAD_MORE sends afterId to
		// get the page after the last one loaded.
		application.getClient().getPostsOfChop(
				loadType == LoadType.BOTTOM_LOAD_MORE ? afterId : null,
				chopId, new GetPostsHandler() {
					@Override
					protected void onFinish() {
						super.onFinish();
						latch.countDown();
					}

					@Override
					protected void processResponse() {
						postBox = getPostBox();
						if(postBox != null){
							// hasMore and afterId change only when the response holds a post box,
							// and the adapter is told whether this is the last page.
							hasMore = getResponse().getHasMore();
							afterId = getResponse().getNextCursor();
							findAdapter.onDataLoaded(postBox, loadType,!hasMore);
						}
					}

					@Override
					protected void processError(VolleyError error) {
						findAdapter.onLoadFailed();
						findAdapter.notifyDataSetChanged();
						Clog.e(error.getMessage());
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.stream_backtotop_iv:
				if(findPTR != null){
					// Jumps to row 2 first, so the smooth scroll to the top covers only a short
					// distance however far down the list is.
					findPTR.getRefreshableView().setSelection(2);
                    findPTR.getRefreshableView().smoothScrollToPosition(0);
				}
			break;
		case R.id.banner_followme_ll:
		case R.id.banner_unfollowme_ll:
			// Taps stay disabled until the follow or unfollow request's onFinish turns clicking
			// back on, which blocks duplicate requests.
			v.setClickable(false);
			// Signed-out users are sent to AuthorizeActivity with request code 134, and the view
			// is re-enabled at once because no request was sent.
			if (!application.getClient().loggedOn()) {
				if(rootView.getContext() instanceof Activity){
					AuthorizeActivity.startForResult((Activity)rootView.getContext(), 134);
				}
				v.setClickable(true);
				v.setEnabled(true);
				break;
			}
			// The current follow flag picks the request: a followed chop is unfollowed, any other
			// is followed.
			if(chop.getFollowing()){
				requestUnFollowChop((LinearLayout) v, chop.getId());
			}
			else{
				requestFollowChop((LinearLayout) v, chop.getId());
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		application.replyObservable.deleteObserver(this);
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// When the first visible row index is above 10, the back-to-top button is shown; otherwise
		// it is hidden. The 400ms fade runs only when the button's visibility actually changes.
		if(firstVisibleItem>10){
			if(!backToTopIV.isShown() ){
				AlphaAnimation anim = new AlphaAnimation(0f, 1f);
				anim.setDuration(400);
				backToTopIV.startAnimation(anim);
			}
			backToTopIV.setVisibility(View.VISIBLE);
		}else{
			if (backToTopIV.isShown()) {
				AlphaAnimation anim = new AlphaAnimation(1f, 0f);
				anim.setDuration(400);
				backToTopIV.startAnimation(anim);
			}
			backToTopIV.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Only two requests: pull-down reloads followers and posts but not the chop itself.
		final CallbackLatch latch = CallbackLatch.create(2, 50L);
		deRefreshFollowerOfChop(latch);
		doRefreshPosts(LoadType.REFRESH, latch);
		latch.onFinish(new Runnable() {

			@Override
			public void run() {
				findPTR.onRefreshComplete();
			}
		});

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// One request. If hasMore is false, doRefreshPosts counts down at once and the spinner
		// stops without any network call.
		final CallbackLatch latch = CallbackLatch.create(1, 50L);
		doRefreshPosts(LoadType.BOTTOM_LOAD_MORE, latch);
		latch.onFinish(new Runnable() {

			@Override
			public void run() {
				findPTR.onRefreshComplete();
			}
		});
	}

	/**
	 * 关注话题
	 * @param followLL 关注布局
	 * @param chopId 话题ID
	 */
	private void requestFollowChop(final LinearLayout followLL , Long chopId) {
		MobclickAgent.onEvent(getActivity(), "follow_chop");
		application.getClient().followChop(chopId,new StatusResponseHandler() {

			@Override
			protected void onFinish() {
				super.onFinish();
				followLL.setClickable(true);
			}

			@Override
			protected void processResponse() {
				if(getResponse().getSuccess()){
					//换成布局
					Chop.Builder builder = Chop.newBuilder(chop);
					builder.setFollowing(true);
					chop = builder.build();
					updateFollowStatus(followingLL, unfollowingLL, false);
					//重新刷新帖子列表
					onInitLoad(LoadType.REFRESH, null);
				}
			}

			@Override
			protected void processError(VolleyError error) {
				followLL.setClickable(true);
				Clog.e(error.getMessage());
			}
		});
	}

	/**
	 * 不关注话题
	 * @param unfollowLL 取关布局
	 * @param chopId 话题ID
	 */
	private void requestUnFollowChop(final LinearLayout unfollowLL , Long chopId) {
		application.getClient().unfollowChop(chopId,new StatusResponseHandler() {

			@Override
			protected void onFinish() {
				super.onFinish();
				unfollowLL.setClickable(true);
			}

			@Override
			protected void processResponse() {
				if(getResponse().getSuccess()){
					//换成布局
					Chop.Builder builder = Chop.newBuilder(chop);
					builder.setFollowing(false);
					chop = builder.build();
					// Passing true shows the follow control again now that the chop is unfollowed.
					updateFollowStatus(followingLL, unfollowingLL, true);
					//重新刷新帖子列表
					onInitLoad(LoadType.REFRESH, null);
				}
			}

			@Override
			protected void processError(VolleyError error) {
				unfollowLL.setClickable(true);
				Clog.e(error.getMessage());
			}
		});
	}

	/**
	 * The flag means "show the follow control": true shows followLL and hides unfollowLL, and
	 * false does the reverse. Callers pass the negation of the chop's following state.
	 */
	private void updateFollowStatus(LinearLayout followLL , LinearLayout unfollowLL , boolean following){
		if(following){
			followLL.setVisibility(View.VISIBLE);
			unfollowLL.setVisibility(View.GONE);
		}
		else{
			followLL.setVisibility(View.GONE);
			unfollowLL.setVisibility(View.VISIBLE);
		}
	}
	private void assignBannerView(Chop chop, View bannerView, DataStore dataStore) {

		if (chop == null || bannerView == null){
			return;
		}
		//话题背景图片
		ImageView bgIV = (ImageView) bannerView.findViewById(R.id.banner_bg_iv);
		//话题背景图片遮罩
		ImageView bgCoverIV = (ImageView) bannerView.findViewById(R.id.banner_bg_cover_iv);
		//话题背景图片设置
		if(bgIV!= null){
			Image bgImage = dataStore.getImageByKey(chop.getBgImage());
			if(bgImage != null){
				application.displayImage(bgImage.getUrlBase(), bgIV, R.drawable.loading_pic);
			}
		}
		//按宽高比例改变背景图片的高度
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)bgIV.getLayoutParams();
		// The height keeps the image's aspect ratio at full screen width, multiplying before the
		// integer division. For example, a width of 1080 with a 640x320 image gives 1080*320/640 =
		// 540.
		lp.height = screenWidth * chop.getBgImageHeight()/ chop.getBgImageWidth();
		bgIV.setLayoutParams(lp);
		//按宽高比例改变背景遮罩图片的高度
		RelativeLayout.LayoutParams coverlp = (RelativeLayout.LayoutParams)bgCoverIV.getLayoutParams();
		coverlp.height = screenWidth * chop.getBgImageHeight()/ chop.getBgImageWidth();
		bgCoverIV.setLayoutParams(coverlp);

		//话题头像
		ImageView logoIV = (ImageView) bannerView.findViewById(R.id.banner_profile_iv);
		if(logoIV != null){
			Image logoImage = dataStore.getImageByKey(chop.getLogo());
			if(logoImage != null){
				application.displayImage(logoImage.getUrlBase(), logoIV, R.drawable.loading_pic);
			}
		}
		//话题描述
		TextView descTV = (TextView) bannerView.findViewById(R.id.banner_desc_tv);
		if(descTV != null){
			descTV.setText(chop.getIntroduction());
		}
		//关注人数
		TextView followingTV =  (TextView) bannerView.findViewById(R.id.banner_following_number_tv);
		// Joining with an empty string makes setText receive text, so the count is not read as a
		// resource id.
		followingTV.setText("" + chop.getFollowerCount());
		//关注布局
		followingLL = (LinearLayout) bannerView.findViewById(R.id.banner_followme_ll);
		//取关布局
		unfollowingLL = (LinearLayout) bannerView.findViewById(R.id.banner_unfollowme_ll);

		//按钮添加监听
		if(followingLL != null){
			// Both controls go to this fragment's onClick, which tells them apart by id.
			followingLL.setOnClickListener(this);
		}
		if(unfollowingLL != null){
			unfollowingLL.setOnClickListener(this);
		}
		updateFollowStatus(followingLL, unfollowingLL, !chop.getFollowing());
	}

	@Override
	public void update(Observable observable, Object data) {
		if(observable instanceof ReplyObservable){
			ReplyObservable observersble = (ReplyObservable)observable;
			// Only replies tagged for this fragment are applied. The reply index is used as the
			// post's position in findAdapter, and that post's reply count rises by the reported
			// number, e.g. 4 plus 1 gives 5.
			if(observersble != null && observersble.getReplyClass().equals(ReplyClass.FindChopFragment)){
				int position = observersble.getReplyIndex();
				Post oldPost = findAdapter.getItem(position);
				Post.Builder builder = Post.newBuilder(oldPost);
				int number = builder.getNumReply();
				builder.setNumReply(number+ observersble.getReplyNumber());
				findAdapter.setItem(position,builder.build());
			}
		}
	}
}
