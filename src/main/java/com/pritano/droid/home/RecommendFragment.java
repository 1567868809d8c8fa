/*
 * Shows a pull-to-refresh list of recommended posts, paging through the client's getRecommendPosts
 * with a cursor and feeding each page into PostListAdapter. Pull-down and pull-up both go through
 * onRefresh, which waits on a one-count CallbackLatch that doRefreshPosts releases and then stops
 * the refresh indicator. Scroll callbacks pick the window of rows whose images load, fade a
 * back-to-top button in and out, and, with a gesture detector, send show or hide requests to the
 * attached OnScrollStateListener. Three application observables push updates: a refresh request,
 * and reply or like changes that rewrite one post in the adapter; they are registered in initData
 * and removed in onDestroy.
 */
package com.pritano.droid.home;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.RefreshObservable;
import com.pritano.droid.base.BaseFragment;
import com.pritano.droid.base.CallbackLatch;
import com.pritano.droid.base.Clog;
import com.pritano.droid.base.NetworkObserver;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoResponseHandler;
import com.pritano.droid.data.PostBox;
import com.pritano.droid.find.detail.DataObservable;
import com.pritano.droid.find.detail.FindDetailClass;
import com.pritano.droid.util.DisplayUtil;
import com.pritano.droid.util.Util;
import com.nhaarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class RecommendFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, 
    AbsListView.OnScrollListener, OnPostClickListener, Observer, OnDismissCallback	{
    /**
     * Fling thresholds used by MyGestureListener: a fling counts when the vertical travel exceeds
     * 2 pixels and the vertical speed is anything but zero.
     */
    private static final int FLING_MIN_DISTANCE = 2;   
    private static final int FLING_MIN_VELOCITY = 0;
    
    private PullToRefreshListView latestPostsPTR;
    private ImageView  backToTopIV;
    /**
     * Paging cursor taken from the last response that carried a post box; null until such a page
     * arrives, and sent only on bottom load-more requests.
     */
    private String afterId = null;
    private PostBox postBox;
    /**
     * Whether the server reported more posts; while false, a load-more request is skipped and the
     * latch is released at once.
     */
    private boolean hasMore;
    /**
     * First visible position from the previous onScroll call, compared with the current one to
     * tell the scroll direction during a fling.
     */
    private int lastFirstVisibleItem = 0;
    private int scrollY = 0;
    private PostListAdapter recommendPostAdapter;
    /**
     * Last state passed to onScrollStateChanged; onScroll moves the navigation bar only while this
     * is SCROLL_STATE_FLING.
     */
    private int currentScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    /**
     * Visible range recorded by onScroll, where lastVisibleItem is first plus count, one past the
     * last visible row; both are -1 until the first onScroll.
     */
    private int firstVisibleItem = -1;
    private int lastVisibleItem = -1;
    
    private GestureDetector gestureDetector;
    /**
     * Receives bar show and hide requests; every use checks it for null, so the fragment also runs
     * without one.
     */
    private OnScrollStateListener ppScrollStateListener;
    public static RecommendFragment newInstance() {
        return new RecommendFragment();
    }
    
    public void setScrollStateListener(OnScrollStateListener listener){
        ppScrollStateListener = listener;
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected int getResouceId() {
        return R.layout.layout_stream;
    }

    @Override
    protected void initView() {
        latestPostsPTR = (PullToRefreshListView) rootView.findViewById(R.id.stream_plv);
        latestPostsPTR.setBackgroundColor(getResources().getColor(R.color.space_line));
        backToTopIV = (ImageView) rootView.findViewById(R.id.stream_backtotop_iv);
    }

    @Override
    protected  void initData(Bundle savedInstanceState) {
        // The adapter gets both an empty view and a no-more footer view; the empty view is
        // stretched to the screen width and to the screen height less 140dp.
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view_common_other, null);
        RelativeLayout rootEmptyView = (RelativeLayout) emptyView.findViewById(R.id.empty_view_root_other_rl);
        RelativeLayout.LayoutParams rootParams = (RelativeLayout.LayoutParams) rootEmptyView.getLayoutParams();
        rootParams.width = screenWidth;
        rootParams.height = screenHeight - Util.dip2px(getActivity(), 140.0F);
        rootEmptyView.setLayoutParams(rootParams);
        
        View noMoreView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_text_view, null);
        noMoreView.setBackgroundColor(getResources().getColor(R.color.space_line));
        TextView noMoreText = (TextView) noMoreView.findViewById(R.id.empty_text_tv);
        noMoreText.setText(getString(R.string.no_more_item));
        RelativeLayout.LayoutParams layoutaPrams = (RelativeLayout.LayoutParams) noMoreText.getLayoutParams();
        layoutaPrams.height = DisplayUtil.dp2px(context, 60.0F);
        noMoreText.setLayoutParams(layoutaPrams);
        
        // The FindDetailClass.RecommendFragment value given here is the same tag that update
        // requires on DataObservable events before it edits a post.
        recommendPostAdapter = new PostListAdapter(this, application, emptyView,
            noMoreView, FindDetailClass.RecommendFragment);
        recommendPostAdapter.setPostClickListener(this);
        latestPostsPTR.setAdapter(recommendPostAdapter);
        latestPostsPTR.setOnRefreshListener(this);

        // initLoad runs before the observers are registered, and it fetches only while postBox is
        // null, that is, before any response has stored a box.
        initLoad();
        // The network runnable reloads only if the adapter has finished a load and holds zero
        // entities, so a list that already shows posts is not refetched.
        setNetworkObserver(new NetworkObserver(null, new Runnable() {
            @Override
            public void run() {
                if(recommendPostAdapter != null && recommendPostAdapter.hasLoaded() && recommendPostAdapter.getEntityCount() == 0)
                    initLoad();
            }
        }, null));
        gestureDetector = new GestureDetector(context, new MyGestureListener());
        
        // Each observer added here must be removed in onDestroy, because java.util.Observable
        // keeps a reference to every observer and would keep notifying a destroyed fragment.
        application.refreshObservable.addObserver(this);
        application.replyObservable.addObserver(this);
        application.dataObservable.addObserver(this);
    }

    @Override
    protected void initListener() {
        latestPostsPTR.setOnScrollListener(this);
        backToTopIV.setOnClickListener(this);
        
        // Touches on the inner ListView also go to gestureDetector, whose MyGestureListener shows
        // or hides the bar on vertical flings.
        latestPostsPTR.getRefreshableView().setOnTouchListener( new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
    }
    
    /**
     * Starts the first REFRESH load only while postBox is null; once a response has stored a
     * non-null box, later calls from the network runnable or RefreshObservable do nothing.
     */
    private void initLoad(){
        if(postBox == null) {
            onRefresh(Proto.LoadType.REFRESH, new Runnable(){
                @Override
                public void run() {
                   
                }
            });
        }
    }
    /**
     * The latch count of one matches the single countDown that every doRefreshPosts path makes;
     * when it finishes, the pull indicator stops and the optional callback runs.
     */
    private void onRefresh(final Proto.LoadType loadType, final Runnable callback) {
        CallbackLatch latch = CallbackLatch.create(1, 50L);
        doRefreshPosts(loadType, latch);
        latch.onFinish(new Runnable() {
            @Override
            public void run() {
                latestPostsPTR.onRefreshComplete();
                if(callback != null)
                    callback.run();
            }
        });
    }
    private void doRefreshPosts(final Proto.LoadType loadType, final CallbackLatch latch) {
        // A load-more with no further pages still counts the latch down, so the pull-up indicator
        // closes. Example: after a response with hasMore false, a pull-up sends no request.
        if(Proto.LoadType.BOTTOM_LOAD_MORE == loadType && !hasMore) {
            latch.countDown();
        } else {
           // REFRESH sends a null cursor to get the first page; BOTTOM_LOAD_MORE sends afterId
           // from the previous page.
           application.getClient().getRecommendPosts(
                    loadType == Proto.LoadType.BOTTOM_LOAD_MORE ? afterId : null,
                    new ProtoResponseHandler.GetPostsHandler() {
                        @Override
                        protected void onFinish(){
                            // Counting down in onFinish releases the latch, which ends the refresh
                            // animation in onRefresh.
                            super.onFinish();
                            latch.countDown();
                        }
                        @Override
                        protected void processResponse() {
                            // postBox is replaced by every response, even a null one; hasMore, the
                            // cursor and the adapter change only when a box came back, and the
                            // adapter is told the list has ended when hasMore is false.
                            postBox = this.getPostBox();
                            if(postBox != null){
                                hasMore = this.getResponse().getHasMore();
                                afterId = this.getResponse().getNextVernier();
                                recommendPostAdapter.onDataLoaded(postBox, loadType, !hasMore);
                            }
                        }

                        @Override
                        public void processError(VolleyError e) {
                            // On error the adapter is marked failed and redrawn; the cursor and
                            // hasMore keep their old values, so a later pull-up asks for the same
                            // page again.
                            recommendPostAdapter.onLoadFailed();
                            recommendPostAdapter.notifyDataSetChanged();
                            Clog.e(e.getMessage());
                        }
                    });
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stream_backtotop_iv:
                if(latestPostsPTR != null) {
                    // Jumping to row 2 first leaves only a short distance for the smooth scroll to
                    // position 0; the bar is then shown.
                    latestPostsPTR.getRefreshableView().setSelection(2);
                    latestPostsPTR.getRefreshableView().smoothScrollToPosition(0);
                    setBarVisible(true);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the three addObserver calls made in initData.
        application.refreshObservable.deleteObserver(this);
        application.replyObservable.deleteObserver(this);
        application.dataObservable.deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        currentScrollState = scrollState;
        // On idle and on touch-scroll the adapter loads images for the visible range widened by
        // five rows each way; a fling locks image loading instead. Example: first row 12 with 6
        // rows visible gives firstVisibleItem 12 and lastVisibleItem 18, so the call is
        // loadImage(7, 23); a first row of 3 clamps to 0.
        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
            if(ppScrollStateListener != null) ppScrollStateListener.onScrollStop();
            if(recommendPostAdapter != null) {
            	// 所有不立即加载的图片均需要检测
                if(firstVisibleItem > 5) firstVisibleItem = firstVisibleItem - 5;
                else firstVisibleItem = 0;
                // The widened start is written back into firstVisibleItem and stays there until
                // the next onScroll replaces it with the real first row.
                recommendPostAdapter.loadImage(firstVisibleItem, lastVisibleItem + 5);
            }
        }else if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING){
            if(recommendPostAdapter != null)
                recommendPostAdapter.lockImage();
        }else if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
        	if(recommendPostAdapter != null) {
            	// 所有不立即加载的图片均需要检测
                if(firstVisibleItem > 5) firstVisibleItem = firstVisibleItem - 5;
                else firstVisibleItem = 0;
                recommendPostAdapter.loadImage(firstVisibleItem, lastVisibleItem + 5);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        this.lastVisibleItem = firstVisibleItem + visibleItemCount;
        
        // Past row 10 the back-to-top button fades in over 400 ms, and at row 10 or earlier it
        // fades out; the isShown checks start a fade only when the visibility changes, not on
        // every scroll callback.
        if(firstVisibleItem > 10) {
        	if(!backToTopIV.isShown()) {
        		AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        		animation.setDuration(400);
        		backToTopIV.startAnimation(animation);
        	}
        	backToTopIV.setVisibility(View.VISIBLE);
        } else {
        	if(backToTopIV.isShown()) {
        		AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        		animation.setDuration(400);
        		backToTopIV.startAnimation(animation);
        	}
        	backToTopIV.setVisibility(View.GONE);
        }
        
        // 快速滑动时，列表向下翻隐藏导航栏，向上翻显示导航栏
        if(firstVisibleItem > lastFirstVisibleItem && currentScrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            setBarVisible(false);
        } else if(firstVisibleItem < lastFirstVisibleItem && currentScrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING){
            setBarVisible(true);
        }
        
        // Saved for the next call's direction test.
        lastFirstVisibleItem = firstVisibleItem;
        scrollY = latestPostsPTR.getScrollY();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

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
    public void onPostClick() {
        setBarVisible(true);
    }
    
    /**
     * true calls onScrollToBottom and false calls onScrollToUp; back-to-top, post clicks, list
     * flings and gesture flings all route through here.
     */
    private void setBarVisible(boolean visiable) {
        if(visiable) {
            if(ppScrollStateListener != null) ppScrollStateListener.onScrollToBottom();// 显示底部导航
        } else {
            if(ppScrollStateListener != null) ppScrollStateListener.onScrollToUp(); // 隐藏底部导航栏
        }
    }
    
    @Override
    public void update(Observable observable, Object arg) {
        if(observable instanceof RefreshObservable){
            RefreshObservable refreshObservable = (RefreshObservable) observable;
            if(refreshObservable != null && refreshObservable.getNeedRefresh()){
                initLoad();
            }   
        } else if(observable instanceof ReplyObservable) {
            ReplyObservable replyObservable = (ReplyObservable)observable;
            // Reply events for this screen add replyNumber to the reply count of the post at
            // replyIndex, for example 3 plus 2 gives 5; the post is copied into a builder, changed
            // and stored back with setItem.
            if(replyObservable != null && replyObservable.getReplyClass().equals(ReplyClass.RecommendFragment)){
                int position = replyObservable.getReplyIndex();
                Proto.Post.Builder builder = Proto.Post.newBuilder(recommendPostAdapter.getItem(position)); 
                int oldReplyCount = builder.getNumReply();
                builder.setNumReply(replyObservable.getReplyNumber() + oldReplyCount);
                recommendPostAdapter.setItem(position, builder.build());
            }
        }else if(observable instanceof DataObservable) {
            DataObservable replyObservable = (DataObservable)observable;
            if(replyObservable != null && replyObservable.getReplyClass().equals(FindDetailClass.RecommendFragment)){
                int position = replyObservable.getPosition();
                // DataObservable events are checked against the adapter count before the post is
                // read; the reply count is added as for reply events, and the like fields change
                // only when isLikeChanged is true.
                if(position < recommendPostAdapter.getCount()){
                    Proto.Post.Builder builder = Proto.Post.newBuilder(recommendPostAdapter.getItem(position)); 
                        int oldReplyCount = builder.getNumReply();
                        builder.setNumReply(replyObservable.getReplyNumber() + oldReplyCount);
                        int oldLikeCount = builder.getLikeCount();
                        if(replyObservable.isLikeChanged()){
                            // Like: the logged-on user's id is put at the front of the like list
                            // unless it is already there, and likeCount rises only in that case.
                            // Example: a count of 4 without the id becomes 5; with the id it stays
                            // 4.
                            if(replyObservable.getIsLike()){
                                List<Long> userIds = new ArrayList<Long>(builder.getLikeUserIdList());
                                Long uID = (long) application.getClient().getLoggedOnUserId();
                                boolean isNotIn = true;
                                for(Long item : userIds){
                                    if(item.equals(uID)){
                                        isNotIn = false;
                                        break;
                                    }
                                }
                                if(isNotIn){
                                    userIds.add(0, uID);
                                }
                                builder.clearLikeUserId();
                                builder.addAllLikeUserId(userIds);
                                builder.setLikeCount(isNotIn ? oldLikeCount + 1 : oldLikeCount);
                            }else{
                                List<Long> userIds = new ArrayList<Long>(builder.getLikeUserIdList());
                                Long uID = (long) application.getClient().getLoggedOnUserId();
                                boolean removed = false;
                                for(Long item : userIds){
                                    if(item.equals(uID)){
                                        userIds.remove(item);
                                        removed = true;
                                        break;
                                    }
                                }
                                builder.clearLikeUserId();
                                builder.addAllLikeUserId(userIds);
                                // Unlike removes the first matching id and, if there was one,
                                // lowers the count by one.
                                builder.setLikeCount(removed ? oldLikeCount - 1 : oldLikeCount);
                            }
                            // liked follows the event's flag whether or not the id list changed.
                            builder.setLiked(replyObservable.getIsLike());
                        }
                        recommendPostAdapter.setItem(position, builder.build());
                    }
            }
        }
    }
    
    /**
     * Watches the list's touches for vertical flings: a fling with the finger moving up hides the
     * bar, and one moving down shows it. Example: down at y 500 and up at y 400 with nonzero
     * velocity gives 100 > 2, so the bar hides.
     */
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return super.onDown(e);
        }
        
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if(e1 == null || e2 == null) {
                super.onScroll(e1, e2, distanceX, distanceY);
            }
            
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
        
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
            // Without both events the travel can't be measured, so the base class handles the
            // fling.
            if(e1 == null || e2 == null) {
                return super.onFling(e1, e2, velocityX, velocityY);
            }
            
            if(e1.getY() - e2.getY() > FLING_MIN_DISTANCE && Math.abs(velocityY) > FLING_MIN_VELOCITY) {
                setBarVisible(false);
            }  else if (e2.getY() - e1.getY() > FLING_MIN_DISTANCE && Math.abs(velocityY) > FLING_MIN_VELOCITY) {
                setBarVisible(true);
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    @Override
    public void onDismiss(AbsListView listView, int[] reverseSortedPositions) {
        
    }
}
