/*
 * Shows the follow stream of posts in a pull-to-refresh list and keeps it in step with changes
 * made elsewhere in the app. initData builds the adapter and its empty and end-of-list views,
 * starts the first load and registers this fragment with three application-wide observables, which
 * onDestroy unregisters. Every load goes through onRefresh, which wraps doRefreshPosts in a
 * one-count latch so that the pull-to-refresh spinner is closed only after the stream request
 * finishes. Scroll callbacks and a gesture detector drive image loading, the back-to-top button
 * and the show or hide signals sent to the scroll-state listener.
 */
package com.pritano.droid.home;

import android.app.Activity;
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

public class FollowFragment extends BaseFragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, AbsListView.OnScrollListener,
        OnPostClickListener, Observer, OnDismissCallback {

    /**
     * The pull-to-refresh wrapper; its getRefreshableView() is the ListView that receives the
     * scroll, touch and selection calls.
     */
    private PullToRefreshListView latestPostsPTR;
    private PostListAdapter followAdapter;
    /**
     * Holds the first visible index from the previous onScroll call, so comparing it with the
     * current index gives the scroll direction.
     */
    private int lastFirstVisibleItem = 0;
    private ImageView backToTopIV;
    private int scrollY = 0;

    /**
     * Kept up to date by onScrollStateChanged so that onScroll only changes bar visibility while a
     * fling is under way.
     */
    private int currentScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    private OnScrollStateListener ppScrollStateListener;
    private GestureDetector gestureDetector;
    /**
     * Both fling thresholds are strict lower bounds: the finger must move more than 2 pixels
     * vertically, and any nonzero vertical velocity passes the velocity check.
     */
    private static final int FLING_MIN_DISTANCE = 2;
    private static final int FLING_MIN_VELOCITY = 0;
    /**
     * Holds the most recent page returned by the stream request; the logged-out branch of
     * doRefreshPosts checks whether it is non-empty.
     */
    private PostBox postBox;
    /**
     * Both indices stay at -1 until the first onScroll call; lastVisibleItem is one past the last
     * visible row.
     */
    private int firstVisibleItem = -1;
    private int lastVisibleItem = -1;
    /**
     * Set in onAttach from the hosting activity and used to refresh the red-spot indicator after a
     * successful refreshPost call.
     */
    Refresh refreshInter;

    public interface Refresh {
        public void refreshRedSpot();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The hosting activity must implement Refresh; any other activity makes this cast throw
        // ClassCastException.
        refreshInter = (Refresh) activity;
    }

    public static FollowFragment newInstance() {
        return new FollowFragment();
    }

    public void setScrollStateListener(OnScrollStateListener ppScrollStateListener) {
        this.ppScrollStateListener = ppScrollStateListener;
    }

    @Override
    protected int getResouceId() {
        return R.layout.layout_stream;
    }

    @Override
    protected void initView() {
        latestPostsPTR = (PullToRefreshListView) rootView
                .findViewById(R.id.stream_plv);

        latestPostsPTR.setBackgroundColor(getResources()
                .getColor(R.color.space_line));
        backToTopIV = (ImageView) rootView.findViewById(R.id.stream_backtotop_iv);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view_common_other, null);
        RelativeLayout rootEmptyView = (RelativeLayout) emptyView.findViewById(R.id.empty_view_root_other_rl);
        RelativeLayout.LayoutParams rootParams = (RelativeLayout.LayoutParams) rootEmptyView.getLayoutParams();
        // The empty view is stretched to the full screen width and to the screen height minus
        // 140dp, so it fills the list area when there are no posts.
        rootParams.width = screenWidth;
        rootParams.height = screenHeight - Util.dip2px(getActivity(),140);
        rootEmptyView.setLayoutParams(rootParams);

        View noMoreView = LayoutInflater.from(this.getActivity()).inflate(R.layout.empty_text_view, null);
        noMoreView.setBackgroundColor(this.getResources().getColor(R.color.space_line));
        TextView noMoreText = (TextView) noMoreView.findViewById(R.id.empty_text_tv);
        noMoreText.setText(this.getString(R.string.no_more_item));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) noMoreText.getLayoutParams();
        // Fixes the end-of-list text at 60dp high; the adapter shows this view once a load reports
        // that no more posts remain.
        layoutParams.height = DisplayUtil.dp2px(context,60.0F);
        noMoreText.setLayoutParams(layoutParams);

        followAdapter = new PostListAdapter(this, application,
                emptyView, noMoreView, FindDetailClass.FollowFragment);
        followAdapter.setFollowSwitch(false);
        followAdapter.setPostClickListener(this);
        latestPostsPTR.setAdapter(followAdapter);

        // The first load starts right away, before any listener is attached in initListener.
        initLoad();
        // When the network comes back, a reload happens only if a load has already finished and
        // left the list empty, so lists that already have posts are not reloaded.
        setNetworkObserver(new NetworkObserver(null, new Runnable() {
            @Override
            public void run() {
                if (followAdapter != null && followAdapter.hasLoaded() && followAdapter.getEntityCount() == 0) {
                    initLoad();
                }
            }
        },null));

        gestureDetector = new GestureDetector(context,
                new MyGestureListener());

        // Any of these three observables can call update; onDestroy removes the fragment from all
        // three again.
        application.refreshObservable.addObserver(this);
        application.replyObservable.addObserver(this);
        application.dataObservable.addObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initListener() {
        latestPostsPTR.setOnScrollListener(this);
        backToTopIV.setOnClickListener(this);
        latestPostsPTR.setOnRefreshListener(this);
        // Every touch on the list also goes to the gesture detector, whose fling handling shows or
        // hides the bar. Its return value is passed on, so the list loses a touch only when the
        // detector reports it as handled.
        latestPostsPTR.getRefreshableView().setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return gestureDetector.onTouchEvent(event);
                    }
                });
    }

    private void initLoad() {
        // Passes an empty callback, so only the spinner-closing step in onRefresh runs when the
        // load finishes.
        onRefresh(Proto.LoadType.REFRESH, new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    private void onRefresh(Proto.LoadType loadType, final Runnable callback) {
        int requestNum = 1;
        // One expected count-down for the single stream request. It comes from that handler's
        // onFinish, and after it the onFinish runnable closes the spinner and runs the optional
        // callback.
        CallbackLatch latch = CallbackLatch.create(requestNum, 50);
        doRefreshPosts(loadType, latch);
        latch.onFinish(new Runnable() {
            @Override
            public void run() {
                latestPostsPTR.onRefreshComplete();
                if (callback != null) {
                    callback.run();
                }
            }
        });
    }

    private void doRefreshPosts(final Proto.LoadType loadType, final CallbackLatch latch) {

        // A null cursor asks for the newest page. For a bottom load-more the id of the adapter's
        // last post is the cursor, and the next page continues after it.
        String lastPostId = null;
        if (Proto.LoadType.BOTTOM_LOAD_MORE == loadType) {
            Proto.Post post = followAdapter.getLast();
            if (post != null) {
                lastPostId = String.valueOf(post.getId());
            }
        }

        if (!application.getClient().loggedOn()) {
            // When logged out, a non-empty cached page is re-delivered with a null box and the
            // no-more flag set to true. Without one, the adapter is told the load failed.
            if ((postBox != null) && postBox.size() > 0) {
                if (loadType != null) {
                    followAdapter.onDataLoaded(null, loadType, true);
                }
            } else {
                followAdapter.onLoadFailed();
                followAdapter.notifyDataSetChanged();
            }
        } else {
            // Only a full refresh also sends refreshPost. Its success makes the host activity
            // refresh its red spot, and its errors are ignored.
            if (loadType == Proto.LoadType.REFRESH) {
                application.getClient().refreshPost(application.getClient().getLoggedOnUserId(),
                        new ProtoResponseHandler.PutRefreshHandler() {
                            @Override
                            protected void onFinish() {
                                super.onFinish();
                            }

                            @Override
                            protected void processResponse() {
                                refreshInter.refreshRedSpot();
                            }

                            @Override
                            protected void processError(VolleyError error) {
                            }
                        });
            }
            application.getClient().getActivityStream(lastPostId,
                    new ProtoResponseHandler.GetPostsHandler() {
                        @Override
                        protected void onFinish() {
                            super.onFinish();
                            // The latch counts down here and not in processResponse, so the
                            // spinner is closed after both a success and an error.
                            latch.countDown();
                        }

                        @Override
                        protected void processResponse() {

                            postBox = getPostBox();
                            if (postBox != null) {
                                // The no-more flag is true when the server returned fewer posts
                                // than the request's limit. For example, a limit of 20 with 12
                                // posts returned marks the end of the list.
                                followAdapter.onDataLoaded(postBox, loadType,
                                        getResponse().getPostCount() < request
                                                .getQuery().getLimit());
                            }
                        }

                        @Override
                        public void processError(VolleyError error) {
                            followAdapter.onLoadFailed();
                            followAdapter.notifyDataSetChanged();
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stream_backtotop_iv:
                if (latestPostsPTR != null) {
                    // Jumping to row 2 first means the smooth scroll only animates over two rows,
                    // however far down the list was. The bar is then shown again.
                    latestPostsPTR.getRefreshableView().setSelection(2);
                    latestPostsPTR.getRefreshableView().smoothScrollToPosition(0);
                    setBarVisible(true);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        application.refreshObservable.deleteObserver(this);
        application.replyObservable.deleteObserver(this);
        application.dataObservable.deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Images load when idle or touch-scrolling and are locked while flinging
        currentScrollState = scrollState;
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (ppScrollStateListener != null) {
                ppScrollStateListener.onScrollStop();
            }
            if (followAdapter != null) {
                // Widens the image-loading window by five rows above and below what is visible.
                // For example, with rows 12 to 19 visible (lastVisibleItem 20), images load for 7
                // to 25. A first index of 3 is clamped to 0. The field itself is overwritten here
                // until the next onScroll resets it.
                if (firstVisibleItem > 5) {
                    firstVisibleItem -= 5;
                } else {
                    firstVisibleItem = 0;
                }
                followAdapter.loadImage(firstVisibleItem, lastVisibleItem + 5);
            }
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            if (followAdapter != null) {
                // While flinging, image loading is locked, and it resumes through loadImage when
                // the list goes idle or back to touch scrolling.
                followAdapter.lockImage();
            }
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            if (followAdapter != null) {
                if (firstVisibleItem > 5) {
                    firstVisibleItem -= 5;
                } else {
                    firstVisibleItem = 0;
                }
                followAdapter.loadImage(firstVisibleItem, lastVisibleItem + 5);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        lastVisibleItem = firstVisibleItem + visibleItemCount;
        // The back-to-top button appears once more than ten rows are scrolled past. The fade runs
        // only when its shown state actually changes, so repeated scroll callbacks do not restart
        // it.
        if (firstVisibleItem > 10) {
            if (!backToTopIV.isShown()) {
                AlphaAnimation anim = new AlphaAnimation(0f, 1f);
                anim.setDuration(400);
                backToTopIV.startAnimation(anim);
            }
            backToTopIV.setVisibility(View.VISIBLE);
        } else {
            if (backToTopIV.isShown()) {
                AlphaAnimation anim = new AlphaAnimation(1f, 0f);
                anim.setDuration(400);
                backToTopIV.startAnimation(anim);
            }
            backToTopIV.setVisibility(View.GONE);
        }
        // During a fling, moving down the list hides the bar and moving back up shows it. A first
        // index that has not changed leaves the bar as it is.
        if (firstVisibleItem > lastFirstVisibleItem
                && currentScrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            setBarVisible(false);
        } else if (firstVisibleItem < lastFirstVisibleItem
                && currentScrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            setBarVisible(true);
        }
        lastFirstVisibleItem = firstVisibleItem;
        scrollY = latestPostsPTR.getScrollY();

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

    private void setBarVisible(boolean barVisible) {
        // true is reported as onScrollToBottom and false as onScrollToUp; the listener is optional
        // and nothing happens without it.
        if (barVisible) {
            if (ppScrollStateListener != null) {
                ppScrollStateListener.onScrollToBottom();
            }
        } else {
            if (ppScrollStateListener != null) {
                ppScrollStateListener.onScrollToUp();
            }
        }
    }

    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return super.onDown(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            if (e1 == null || e2 == null) {
                super.onScroll(e1, e2, distanceX, distanceY);
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {
            if (e1 == null || e2 == null) {
                return super.onFling(e1, e2, velocityX, velocityY);
            }
            // The y value decreasing from the first event to the second counts as one direction
            // and increasing as the other. A move of 2 pixels or less in either direction changes
            // nothing.
            if (e1.getY() - e2.getY() > FLING_MIN_DISTANCE
                    && Math.abs(velocityY) > FLING_MIN_VELOCITY) {
                // 向上滑动
                setBarVisible(false);
            } else if (e2.getY() - e1.getY() > FLING_MIN_DISTANCE
                    && Math.abs(velocityY) > FLING_MIN_VELOCITY) {
                // 向下滑动
                setBarVisible(true);
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof RefreshObservable) {
            RefreshObservable refreshObservable = (RefreshObservable) observable;
            // A refresh request from elsewhere reloads the stream from the top.
            if (refreshObservable != null && refreshObservable.getNeedRefresh()) {
                initLoad();
            }
        } else if (observable instanceof ReplyObservable) {
            ReplyObservable replyObservable = (ReplyObservable) observable;
            // Applies a reply-count change only for events tagged for this fragment. The reported
            // number is added to the post's current count, so it is a delta and not a total.
            if (replyObservable != null
                    && replyObservable.getReplyClass().equals(ReplyClass.FollowFragment)) {
                int position = replyObservable.getReplyIndex();
                Proto.Post.Builder builder = Proto.Post.newBuilder(followAdapter.getItem(position));
                int oldReplyCount = builder.getNumReply();
                builder.setNumReply(replyObservable.getReplyNumber() + oldReplyCount);
                followAdapter.setItem(position, builder.build());
            }
        } else if (observable instanceof DataObservable) {
            DataObservable dataObservable = (DataObservable) observable;
            if (dataObservable != null
                    && dataObservable.getReplyClass().equals(FindDetailClass.FollowFragment)) {
                int position = dataObservable.getPosition();
                // Events whose position is not below the adapter's current count are dropped.
                if (position < followAdapter.getCount()) {
                    Proto.Post.Builder builder = Proto.Post.newBuilder(followAdapter.getItem(position));
                    int oldReplyCount = builder.getNumReply();
                    builder.setNumReply(dataObservable.getReplyNumber() + oldReplyCount);
                    int oldLikeCount = builder.getLikeCount();
                    if (dataObservable.isLikeChanged()) {
                        // Liking puts the logged-on user at the front of the like list unless
                        // already there, and the count grows only when the user was added. For
                        // example, likes [7, 9] with count 2 become [5, 7, 9] with count 3 for
                        // user 5, but stay unchanged for user 9.
                        if (dataObservable.getIsLike()) {
                            List<Long> userIds = new ArrayList<Long>(builder.getLikeUserIdList());
                            Long uID = (long) application.getClient().getLoggedOnUserId();
                            boolean isNotIn = true;
                            for (Long item : userIds) {
                                if (item.equals(uID)) {
                                    isNotIn = false;
                                    break;
                                }
                            }
                            if (isNotIn) {
                                userIds.add(0, uID);
                            }
                            builder.clearLikeUserId();
                            builder.addAllLikeUserId(userIds);
                            builder.setLikeCount(isNotIn ? oldLikeCount + 1 : oldLikeCount);
                        } else {
                            List<Long> userIds = new ArrayList<Long>(builder.getLikeUserIdList());
                            Long uID = (long) application.getClient().getLoggedOnUserId();
                            boolean removed = false;
                            for (Long item : userIds) {
                                if (item.equals(uID)) {
                                    userIds.remove(item);
                                    removed = true;
                                    break;
                                }
                            }
                            builder.clearLikeUserId();
                            builder.addAllLikeUserId(userIds);
                            builder.setLikeCount(removed ? oldLikeCount - 1 : oldLikeCount);
                        }
                        builder.setLiked(dataObservable.getIsLike());
                    }
                    // The rebuilt post replaces the one at the same position in the adapter.
                    followAdapter.setItem(position, builder.build());
                }
            }
        }
    }

    @Override
    public void onDismiss(AbsListView listView, int[] reverseSortedPositions) {

    }

}
