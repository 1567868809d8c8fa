/*
 * Shows one arena's posts in a pull-to-refresh list whose first row is a banner header with the
 * arena's background image and description, plus an optional bottom join bar. initData builds the
 * adapter chain and starts the first fetch, setArena later fills the banner, and every fetch goes
 * through doRefreshPosts, which pages with the server cursor kept in afterId and hasMore and
 * signals completion through a CallbackLatch. The fragment also observes three application
 * observables and patches reply and like counts of already loaded posts in place, unregistering in
 * onDestroy. The join bar either opens a web page or starts the photo picker, whose result under
 * request 142 shows the share popup and refreshes the list.
 */
package com.pritano.droid.find;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.RefreshObservable;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.base.BaseFragment;
import com.pritano.droid.base.CallbackLatch;
import com.pritano.droid.base.Clog;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoResponseHandler;
import com.pritano.droid.data.DataStore;
import com.pritano.droid.data.PostBox;
import com.pritano.droid.find.detail.DataObservable;
import com.pritano.droid.find.detail.FindDetailClass;
import com.pritano.droid.home.PostListAdapter;
import com.pritano.droid.home.ReplyClass;
import com.pritano.droid.home.ReplyObservable;
import com.pritano.droid.home.SharePopView;
import com.pritano.droid.photo.SelectPhotoActivity;
import com.pritano.droid.util.DisplayUtil;
import com.pritano.droid.util.Util;
import com.pritano.droid.widget.CompositeAdapter;
import com.pritano.droid.widget.ProgressHUD;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class FindArenaFragment extends BaseFragment implements  View.OnClickListener,  PullToRefreshBase.OnRefreshListener2<ListView>,
					  AdapterView.OnItemClickListener, AbsListView.OnScrollListener, Observer{

	/**
	 * True while the banner description is collapsed; the fold button passes it to
	 * changeFoldState, which expands when it is true and then flips it.
	 */
	private boolean isFoldState = true;
	private PullToRefreshListView  findPTR;
	private PostListAdapter findAdapter;
	private CompositeAdapter compositeAdapter;
	private View bannerView;
	private View noMoreView;
	
	private DataStore dataStore;
	private PostBox postBox;
	/**
	 * Cursor from the last successful response; it is sent only on load-more and stays null until
	 * the first response arrives.
	 */
	private Long afterId = null;
	/**
	 * Starts false, so a pull-up before any response only counts the latch down without sending a
	 * request.
	 */
	private boolean hasMore;
	private ImageView textFoldIV;
	private ImageView backToTopIV;
	private RelativeLayout sharePopRL;
	private TextView descTV;
	private TextView joinTv;
	private ImageView joinIv;
	private LinearLayout bottomTopicLL;
    private SharePopView sharePopView;
    private long arenaId;
    private Proto.Arena arena;
    
    /**
     * Needs bannerView from initView and compositeAdapter from initData to exist already; a null
     * arena leaves the banner untouched. The adapter is notified so the header row is laid out
     * again with the new banner height and text.
     */
    public void setArena(Proto.Arena arena, DataStore dataStore){
    	this.arena = arena;
    	this.dataStore = dataStore;
    	if(this.arena != null){
	    	assignBannerView(arena, bannerView,  dataStore);
	    	compositeAdapter.notifyDataSetChanged();
    	}
    }
	@Override
	protected int getResouceId(){
		return R.layout.layout_stream;
	}
	@Override
	protected void initView() {
		findPTR = (PullToRefreshListView)rootView.findViewById(R.id.stream_plv);
		bannerView = LayoutInflater.from(getActivity()).inflate(R.layout.banner_topic_common, null);
		textFoldIV = (ImageView) bannerView.findViewById(R.id.banner_fold_iv);
		backToTopIV = (ImageView) rootView.findViewById(R.id.stream_backtotop_iv);
		bottomTopicLL = (LinearLayout) rootView.findViewById(R.id.stream_bottom_ll);
		sharePopRL = (RelativeLayout) rootView.findViewById(R.id.share_pop_root_rl);
		joinTv = (TextView) rootView.findViewById(R.id.botton_join_tv);
		joinIv = (ImageView) rootView.findViewById(R.id.bottom_join_iv);
	}
	@Override
	protected void initData(Bundle savedInstanceState) {
		// Missing arguments leave arenaId at 0, and that value is then sent as the arena id.
		Bundle bundle = getArguments();
		if(bundle != null){
			arenaId = bundle.getLong("arena_id");
		}
		// The adapter chain is built once per fragment instance, with the banner as the first row
		// and the post list after it; later calls only reattach it to the list.
		if (compositeAdapter == null) {
			compositeAdapter = new CompositeAdapter();

			compositeAdapter.addAdapter(new CompositeAdapter.SimpleViewAdapter(bannerView));
			View emptyView = LayoutInflater.from(context).inflate(R.layout.empty_view_common_other,null);
			noMoreView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_text_view, null);
			TextView noMoreText = ((TextView)noMoreView.findViewById(R.id.empty_text_tv));
			noMoreText.setText(getString(R.string.no_more_item));
			RelativeLayout.LayoutParams layoutaPrams = (RelativeLayout.LayoutParams)noMoreText.getLayoutParams();
			// 60dp footer at the end of the list; assignBannerView raises it to 105dp when the
			// bottom join bar is shown.
			layoutaPrams.height = DisplayUtil.dp2px(context, 60);
			noMoreText.setLayoutParams(layoutaPrams);

			// FindDetailClass.FindArenaFragment is the same tag update() compares against a
			// DataObservable's reply class before applying changes to this list.
			findAdapter = new PostListAdapter(this, application, emptyView, noMoreView, FindDetailClass.FindArenaFragment);
			findAdapter.setTagClickSwitch(true);
			findAdapter.setStyleSwitch(false);
			compositeAdapter.addAdapter(findAdapter);
		}
		findPTR.setAdapter(compositeAdapter);
		findPTR.setOnRefreshListener(this);
		findPTR.setOnItemClickListener(this);
		initLoad();
		// onDestroy removes each of these three registrations.
		application.refreshObservable.addObserver(this);
		application.replyObservable.addObserver(this);
		application.dataObservable.addObserver(this);
		sharePopView = new SharePopView(sharePopRL,  application);
	
	}
	@Override
	protected void initListener() {
		findPTR.setOnScrollListener(this);
		textFoldIV.setOnClickListener(this);
		backToTopIV.setOnClickListener(this);
		bottomTopicLL.setOnClickListener(this);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 142 is the request code used when the join bar starts SelectPhotoActivity.
		case 142:
			if(resultCode == Activity.RESULT_OK ){
				sharePopView.setViewVisible(true);
				onPullDownToRefresh(null);
			}
			break;

		default:
			break;
		}
	}
	ProgressHUD dialog;

	private void initLoad() {
		// Fetches only when no posts have been loaded yet, so building the view again over
		// existing data neither refetches nor shows the progress dialog.
		if(postBox == null){
			if ( dialog == null){
				dialog = ProgressHUD.show(getActivity(), getString(R.string.waiting));
			}
			onInitLoad(Proto.LoadType.REFRESH, new Runnable(){

				@Override
				public void run() {
					if ( dialog != null && dialog.isShowing()){
						dialog.dismiss();
					}
				}
				
			});
		}
	}

	private void onInitLoad(Proto.LoadType loadType,
			final Runnable callback) {
		// The latch is counted down once by the single posts request; its completion runnable
		// resets the pull indicator and then runs the caller's callback, which for initLoad
		// dismisses the dialog.
		CallbackLatch latch;
		int requestNum = 1;
		if (callback != null) {
			latch = CallbackLatch.create(requestNum, 50);
		} else {
			latch = CallbackLatch.create(requestNum, 50);
		}

		doRefreshPosts(loadType, latch);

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

	private void doRefreshPosts(final Proto.LoadType loadType, final CallbackLatch latch) {
		// Refresh always requests and sends a null cursor to start from the top; load-more
		// requests only while the last response reported more pages and sends afterId. The else
		// branch still counts the latch down so the pull indicator is reset.
		if (Proto.LoadType.BOTTOM_LOAD_MORE != loadType || hasMore) {
			application.getClient().getPostsOfArena( Proto.LoadType.BOTTOM_LOAD_MORE == loadType ? afterId : null, arenaId, new ProtoResponseHandler.GetPostsHandler() {

				@Override
				protected void onFinish() {
					super.onFinish();
					latch.countDown();
				}

				@Override
				protected void processResponse() {
					postBox = getPostBox();		
					if (postBox != null) {						
						// hasMore and afterId change only when a post box came back; !hasMore is
						// passed to the adapter as its last-page flag.
						hasMore = getResponse().getHasMore();
						afterId = getResponse().getNextCursor();
						findAdapter.onDataLoaded(postBox, loadType, !hasMore);
					}
				}

				@Override
				protected void processError(VolleyError error) {
					findAdapter.onLoadFailed();
					findAdapter.notifyDataSetChanged();
					Clog.e(error.getMessage());
				};
			});
		} else {
			latch.countDown();
		}
	}
	@Override
	public void onClick(View v) {

		switch ( v.getId() ){
		case R.id.stream_backtotop_iv:
			if (findPTR != null){
				// Jumping to row 2 first keeps the smooth scroll to the top short however far down
				// the list is.
				findPTR.setSelection(2);
				findPTR.smoothScrollToPosition(0);
			}
			break;
		case R.id.banner_fold_iv:
			changeFoldState(isFoldState);
			break;
		case R.id.stream_bottom_ll:
			// Web-type arenas open their URL and name in ArenaWebView; any other type records
			// ARENA as the post entry type and this arena id on the application, logs the
			// join_arena event, then opens the photo picker.
			if (arena.getArenaType() != null && arena.getArenaType().equals("web")){
				Intent intent = new Intent(getActivity(), ArenaWebView.class);
				intent.putExtra("webUrl", arena.getWebUrl());
				intent.putExtra("name", arena.getName());
				startActivity(intent);
			} else {
				if (application != null){
					application.postEnterType = BaseApplication.PostEnterType.ARENA;
					application.enterId = arenaId;
					MobclickAgent.onEvent(rootView.getContext(), "join_arena");
					startActivityForResult(new Intent(getActivity(), SelectPhotoActivity.class), 142);
				}
			}
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing the observers stops the application-wide observables from calling into a
		// destroyed fragment.
		application.refreshObservable.deleteObserver(this);
		application.replyObservable.deleteObserver(this);
		application.dataObservable.deleteObserver(this);
		if ( dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The back-to-top button shows once more than 10 rows have scrolled past; the 400 ms fade
		// runs only when isShown says the visibility actually changes, so repeated scroll
		// callbacks don't restart it.
		if ( firstVisibleItem > 10 ){
			if ( !backToTopIV.isShown() ){
				AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
				anim.setDuration(400);
				backToTopIV.startAnimation(anim);
			}
			backToTopIV.setVisibility(View.VISIBLE);
		} else {
			if (backToTopIV.isShown()){
				AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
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
		// Also called with a null view from update and onActivityResult; the view argument is not
		// read.
		int requestNum = 1;
		CallbackLatch latch = CallbackLatch.create(requestNum, 50);
		doRefreshPosts(Proto.LoadType.REFRESH, latch);
		latch.onFinish(new Runnable() {
			@Override
			public void run() {
				findPTR.onRefreshComplete();
			}
		});
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// When hasMore is false this does nothing but reset the pull indicator.
		int requestNum = 1;
		CallbackLatch latch = CallbackLatch.create(requestNum, 50);
		doRefreshPosts(Proto.LoadType.BOTTOM_LOAD_MORE, latch);
		latch.onFinish(new Runnable() {
			@Override
			public void run() {
				findPTR.onRefreshComplete();
			}
		});
	}

	private void assignBannerView(  final Proto.Arena arena, final View bannerView, final DataStore dataStore) {
		if ( arena != null && bannerView != null ){
			ImageView bgIV = (ImageView) bannerView.findViewById(R.id.banner_bg_iv);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bgIV.getLayoutParams();
			// Scales the background to the screen width while keeping the image's aspect ratio,
			// e.g. a screen width of 1080 with a 750x400 image gives a height of 1080*400/750 =
			// 576.
			lp.height = (int) (screenWidth * arena.getBgImageHeight() / arena.getBgImageWidth());
			bgIV.setLayoutParams(lp);
			if ( bgIV != null ){
				Proto.Image image = dataStore.getImageByKey(arena.getBgImage());
				if ( image != null ){
					application.displayImage(image.getUrlBase(), bgIV, R.drawable.loading_pic);				
				}
			}	
			
			// A null or empty button text falls back to the default join label.
			if(arena.getButtonText() != null && !arena.getButtonText().equals("")){
				joinTv.setText(arena.getButtonText());
			}else{
				joinTv.setText(R.string.find_canjiahuodong);
			}
			
			descTV = (TextView) bannerView.findViewById(R.id.banner_desc_tv);
			if (descTV != null){
		
				if(arena != null) {
					long currentTime = System.currentTimeMillis();	
					long startTime = arena.getStarttime();
					long endTime = arena.getEndtime();
					// With either time at zero the introduction is shown alone; otherwise the
					// result of Util.CurrentTimeInArenaState picks the prefix: 3 gives the
					// finished string, 1 the not-started string and any other value the starting
					// string.
					if(startTime == 0 || endTime == 0){
						descTV.setText(arena.getIntroduction());
					} else {
						if(Util.CurrentTimeInArenaState(currentTime, startTime, endTime) == 3){
							String introduction   = (getResources().getString(R.string.find_arena_finished) + "  " + arena.getIntroduction());				
							SpannableStringBuilder style = new SpannableStringBuilder(introduction);
							// The first 7 characters are coloured red, 8 in the not-started case.
							style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_red)),0,7,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							descTV.setText(style);			
							
						}else if(Util.CurrentTimeInArenaState(currentTime, startTime, endTime) == 1){
							String introduction   = (getResources().getString(R.string.find_arena_not_start) + "  " + arena.getIntroduction());				
							SpannableStringBuilder style = new SpannableStringBuilder(introduction);
							style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_red)),0,8,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							descTV.setText(style);			
						}else{
							String introduction   = (getResources().getString(R.string.find_arena_starting) + "  " + arena.getIntroduction());				
							SpannableStringBuilder style = new SpannableStringBuilder(introduction);
							style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_red)),0,7,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							descTV.setText(style);	
						}
					}
					// The join bar appears only for open arenas whose state is 2; the no-more
					// footer then grows from 60dp to 105dp.
					if(arena.hasOpenArena() && arena.getOpenArena() && Util.CurrentTimeInArenaState(currentTime, startTime, endTime) == 2){
						bottomTopicLL.setVisibility(View.VISIBLE);
						TextView noMoreText = ((TextView)noMoreView.findViewById(R.id.empty_text_tv));
						RelativeLayout.LayoutParams layoutaPrams = (RelativeLayout.LayoutParams)noMoreText.getLayoutParams();
						layoutaPrams.height = DisplayUtil.dp2px(context, 105);
						noMoreText.setLayoutParams(layoutaPrams);
					}else{
						bottomTopicLL.setVisibility(View.GONE);
					}
				}
			}
			// Runs after 200 ms so the text has been laid out and getLineCount returns a real
			// value; one to three lines hides the fold button, a count of 0 leaves it visible, and
			// the description is then capped at three lines so it starts folded.
			bannerView.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					int lineNumbers = descTV.getLineCount();
					if ( lineNumbers > 0 && lineNumbers <= 3 ){
						textFoldIV.setVisibility(View.GONE);
					}
					descTV.setMaxLines(3);
				}
			}, 200);		
		}
	
	}

	/**
	 * isFold true expands to 1000 lines and shows the fold icon, while false collapses back to
	 * three lines with the unfold icon. The adapter is notified so the banner row's new height is
	 * applied.
	 */
	private void changeFoldState( boolean isFold){
		if ( isFold ){
			if ( descTV != null ){
				descTV.setMaxLines(1000);
			}
			if ( textFoldIV != null ){
				textFoldIV.setImageResource(R.drawable.fold);
			}
		} else {
			if ( descTV != null ){
				descTV.setMaxLines(3);
			}
			if ( textFoldIV != null ){
				textFoldIV.setImageResource(R.drawable.unfold);
			}
		}
		isFoldState = !isFold;
		compositeAdapter.notifyDataSetChanged();
	}

	@Override
	public void update(Observable observable, Object data) {
		
		// A RefreshObservable with its need-refresh flag set reloads the list from the top.
		if (observable instanceof RefreshObservable) {
			RefreshObservable refreshObservable = (RefreshObservable) observable;
			if (refreshObservable != null && refreshObservable.getNeedRefresh()) {
				onPullDownToRefresh(null);
				
			}
		} else if (observable instanceof ReplyObservable) {
			ReplyObservable replyObservable = (ReplyObservable) observable;
			// Reply events tagged FindTopicFragment add getReplyNumber to the reply count of the
			// post at getReplyIndex, replacing it in the adapter with a rebuilt copy.
			if (replyObservable != null && replyObservable.getReplyClass().equals(ReplyClass.FindTopicFragment)) {
				int position = replyObservable.getReplyIndex();
				if(!findAdapter.isEmpty()){
				Proto.Post.Builder builder = Proto.Post.newBuilder(findAdapter.getItem(position));
				int oldReplyCount = builder.getNumReply();
				builder.setNumReply(oldReplyCount + replyObservable.getReplyNumber());
				findAdapter.setItem(position, builder
						.build());
				}
			}
		}else if(observable instanceof DataObservable){
			DataObservable replyObservable = (DataObservable) observable;
			// Events tagged FindArenaFragment with an in-range position update the post's reply
			// count and, when the like state changed, its liker list, like count and liked flag.
			if (replyObservable != null && replyObservable.getReplyClass().equals(FindDetailClass.FindArenaFragment)) {
				int position = replyObservable.getPosition();
				if (position < findAdapter.getCount()){
				Proto.Post.Builder builder = Proto.Post.newBuilder(findAdapter.getItem(position));

				int oldReplyCount = builder.getNumReply();
				builder.setNumReply(oldReplyCount + replyObservable.getReplyNumber());
				int oldLikeCount = builder.getLikeCount();
				if ( replyObservable.isLikeChanged() ){
					// Liking puts the current user id at the front of the likers unless it is
					// already listed and adds one to the count, e.g. 5 likes become 6; unliking
					// removes the first matching id and subtracts one.
					if ( replyObservable.getIsLike() ){
						List<Long> userIds = new ArrayList<Long>(builder.getLikeUserIdList());
						Long uID = (long)application.getClient().getLoggedOnUserId();
						boolean isNotIn = true;
						for ( Long item : userIds ){
							if ( item.equals(uID) ){
								isNotIn = false;
								break;
							}
						}
						if ( isNotIn ){
							userIds.add(0, uID);
						}
						
						builder.clearLikeUserId();
						builder.addAllLikeUserId(userIds);
						builder.setLikeCount(oldLikeCount + 1);
					} else {
						List<Long> userIds = new ArrayList<Long>(builder.getLikeUserIdList());
						Long uID = (long)application.getClient().getLoggedOnUserId();
						for ( Long item : userIds ){
							if ( item.equals(uID) ){
								// The removal is followed at once by break, so the for-each
								// iterator is never advanced after the list changes.
								userIds.remove(item);
								break;
							}
						}
						builder.clearLikeUserId();
						builder.addAllLikeUserId(userIds);
						builder.setLikeCount(oldLikeCount - 1);
					}
					builder.setLiked(replyObservable.getIsLike() );
				}
				findAdapter.setItem(position, builder.build());
				}
			}
		}

	}
	/**
	 * sharePopView is created in initData, so a call before that does nothing.
	 */
	public void setSharePopVisible(boolean visible){
		if(sharePopView != null){
			sharePopView.setViewVisible(visible);
		}		
	}
}
