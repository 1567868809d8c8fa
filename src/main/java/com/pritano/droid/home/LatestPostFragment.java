/*
 * Shows the newest posts in a pull-to-refresh list. Pulling down reloads from the start, pulling
 * up pages on from the last post's id, and each server response is handed to PostListAdapter.
 * Scroll callbacks track the visible range, which drives image loading in the adapter and shows a
 * back-to-top button past item 10; they and a fling detector tell an OnScrollStateListener when to
 * show or hide a bar. Three application-wide observables, registered in initData and removed in
 * onDestroy, trigger a reload or patch one post's reply and like data in place. initView must run
 * before initData and initListener, since both use the views it looks up.
 */
package com.pritano.droid.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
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

public class LatestPostFragment extends BaseFragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, AbsListView.OnScrollListener, OnPostClickListener,
        Observer, OnDismissCallback {

    /**
     * Pull-to-refresh wrapper; selection, smooth scrolling and touch handling go to the inner
     * ListView from getRefreshableView.
     */
    private PullToRefreshListView latestPostsPTR;
    private ImageView backToTopIV;

    private PostListAdapter latestPostsAdapter;
    private PostBox postBox;
    /**
     * First visible position seen by the previous onScroll call; comparing it with the current one
     * gives the scroll direction during a fling.
     */
    private int lastFirstVisibleItem = 0;
    private int scrollY = 0;

    /**
     * May be null, so every call through it is guarded; setBarVisible maps show to
     * onScrollToBottom and hide to onScrollToUp.
     */
    private OnScrollStateListener ppScrollStateListener;
    private int currentScrollState = SCROLL_STATE_IDLE;
    /**
     * Visible range recorded by onScroll; lastVisibleItem is exclusive (first plus count), so
     * first 3 with 4 rows visible gives 7.
     */
    private int firstVisibleItem = AbsListView.INVALID_POSITION;
    private int lastVisibleItem = AbsListView.INVALID_POSITION;

    /**
     * Thresholds for onFling: more than 2 pixels of vertical travel and any nonzero vertical speed
     * count as a directional fling.
     */
    private static final int FLING_MIN_DISTANCE = 2; // 移动最小距离
    private static final int FLING_MIN_VELOCITY = 0; // 移动最小速度

    private GestureDetector gestureDetector;

    public static LatestPostFragment newInstance() {
        return new LatestPostFragment();
    }

    public void setScrollStateListener(OnScrollStateListener ppScrollStateListener) {
        this.ppScrollStateListener = ppScrollStateListener;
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

    public void toTop() {
        latestPostsPTR.getRefreshableView().smoothScrollToPosition(0);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // The empty view is sized to the full screen width and the screen height minus 140 dp.
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view_common_other, null);
        RelativeLayout emptyRL = (RelativeLayout) emptyView.findViewById(R.id.empty_view_root_other_rl);
        RelativeLayout.LayoutParams rootParams = (RelativeLayout.LayoutParams) emptyRL.getLayoutParams();
        rootParams.width = screenWidth;
        rootParams.height = screenHeight - Util.dip2px(getActivity(), 140);
        emptyRL.setLayoutParams(rootParams);

        // Footer shown once paging reaches the end, with its text row fixed at 60 dp high.
        View loadMoreEmpty = LayoutInflater.from(getActivity()).inflate(R.layout.empty_text_view, null);
        loadMoreEmpty.setBackgroundColor(getResources().getColor(R.color.space_line));
        TextView noMoreItem = (TextView) loadMoreEmpty.findViewById(R.id.empty_text_tv);
        noMoreItem.setText(getString(R.string.no_more_item));
        RelativeLayout.LayoutParams layoutaPrams = (RelativeLayout.LayoutParams) noMoreItem.getLayoutParams();
        layoutaPrams.height = DisplayUtil.dp2px(context, 60);
        noMoreItem.setLayoutParams(layoutaPrams);

        // The adapter owns both views and the FindDetailClass tag, which update matches against to
        // pick notifications meant for this list.
        latestPostsAdapter = new PostListAdapter(this, application, emptyView, loadMoreEmpty, FindDetailClass.LatestPostFragment);
        latestPostsAdapter.setPostClickListener(this);
        latestPostsPTR.setAdapter(latestPostsAdapter);
        // Starts the first load, which happens only while no response has yet produced a postBox.
        initLoad();
        setNetworkObserver(new NetworkObserver(null, new Runnable() {
            @Override
            public void run() {
                // On a network change, reload only a list that has finished loading but holds no
                // posts; a list that already shows posts is left alone.
                if (latestPostsAdapter != null) {
                    if (latestPostsAdapter.hasLoaded() && latestPostsAdapter.getEntityCount() == 0) {
                        initLoad();
                    }
                }
            }
        }, null));

        gestureDetector = new GestureDetector(context, new MyGestureListener());
        // Each observer added here is deleted in onDestroy; otherwise the application objects
        // would keep calling update on a destroyed fragment.
        application.refreshObservable.addObserver(this);
        application.replyObservable.addObserver(this);
        application.dataObservable.addObserver(this);
    }

    @Override
    protected void initListener() {
        latestPostsPTR.setOnScrollListener(this);
        latestPostsPTR.setOnRefreshListener(this);
        backToTopIV.setOnClickListener(this);
        // Touches are passed to the gesture detector only to spot flings; when it returns false,
        // as the superclass callbacks used in MyGestureListener do, the list keeps its own scroll
        // handling.
        latestPostsPTR.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    private void initLoad() {
        // postBox stays null until a response carries one, so a failed or empty first load leaves
        // initLoad free to try again later.
        if (postBox == null) {
            onRefresh(Proto.LoadType.REFRESH, new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    }

    private void onRefresh(final Proto.LoadType loadType, final Runnable callback) {
        // The latch counts one request; its completion callback runs only after doRefreshPosts
        // counts it down.
        final CallbackLatch latch = CallbackLatch.create(1, 50L);
        doRefreshPosts(loadType, latch);
        latch.onFinish(new Runnable() {
            @Override
            public void run() {
                // Hides the pull-to-refresh indicator before any caller-supplied callback runs;
                // both pull handlers pass null.
                latestPostsPTR.onRefreshComplete();
                if (callback != null) {
                    callback.run();
                }
            }
        });
    }

    private void doRefreshPosts(final Proto.LoadType loadType, final CallbackLatch latch) {
        // A null id asks for the newest posts; for load-more the last post's id is sent, and if
        // the adapter has no last post the request is the same as a refresh.
        String lastPostId = null;
        if (Proto.LoadType.BOTTOM_LOAD_MORE == loadType) { // 判断是下拉刷新还是上拉加载更多
            final Proto.Post lastPost = latestPostsAdapter.getLast();
            if (lastPost != null) {
                lastPostId = String.valueOf(lastPost.getId());
            }
        }
        application.getClient().getLatestStream(lastPostId, new ProtoResponseHandler.GetPostsHandler() {
            @Override
            protected void onFinish() {
                // Counting down when the handler finishes is what lets onRefresh's completion run.
                super.onFinish();
                latch.countDown();
            }

            @Override
            protected void processResponse() {
                postBox = getPostBox();
                if (postBox != null) {
                    // The last argument marks the end of the stream when fewer posts arrive than
                    // the query limit, e.g. limit 20 and 12 returned gives true.
                    latestPostsAdapter.onDataLoaded(postBox, loadType, getResponse().getPostCount() < request.getQuery().getLimit());
                }
            }

            @Override
            public void processError(final VolleyError error) {
                // Tells the adapter the load failed and redraws the list so it can show that
                // state.
                latestPostsAdapter.onLoadFailed();
                latestPostsAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.stream_backtotop_iv:
                if (null != latestPostsPTR) {
                    // Jumping to row 2 first keeps the smooth scroll to the top short, however far
                    // down the list was; the bar is then shown again.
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
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Stored so onScroll can tell whether the list is flinging.
        currentScrollState = scrollState;
        if (scrollState == SCROLL_STATE_IDLE) {
            if (ppScrollStateListener != null) {
                ppScrollStateListener.onScrollStop();
            }
            if (latestPostsAdapter != null) {
                // Images load for five rows above and below the visible range, clamped at 0 above;
                // e.g. first 12 and last 18 load 7 to 23, while first 3 and last 8 load 0 to 13.
                int firstVisibleItem = 0;
                int lastVisibleItem = 0;
                if (this.firstVisibleItem > 5) { // 上下各缓存5个
                    firstVisibleItem = this.firstVisibleItem - 5;
                }
                lastVisibleItem = this.lastVisibleItem + 5;
                latestPostsAdapter.setIsScrolling(false);
                latestPostsAdapter.loadImage(firstVisibleItem, lastVisibleItem);
            }
        } else if (scrollState == SCROLL_STATE_FLING) {
            if (latestPostsAdapter != null) {
                // Flinging locks image loading until the list settles back to idle.
                latestPostsAdapter.lockImage();
            }
        } else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            // While the finger drags, the adapter is marked as scrolling but still loads the same
            // padded window as when idle.
            latestPostsAdapter.setIsScrolling(true);
            if (latestPostsAdapter != null) {
                int firstVisibleItem = 0;
                int lastVisibleItem = 0;
                if (this.firstVisibleItem > 5) {
                    firstVisibleItem = this.firstVisibleItem - 5;
                }
                lastVisibleItem = this.lastVisibleItem + 5;
                latestPostsAdapter.loadImage(firstVisibleItem, lastVisibleItem);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        this.lastVisibleItem = firstVisibleItem + visibleItemCount;
        if (lastVisibleItem >= totalItemCount) {
            lastFirstVisibleItem = totalItemCount - 1;
        }

        if (latestPostsAdapter != null) { // 告诉latestPostsAdapter当前屏幕可见Item
            // Keeps the adapter's view of the visible range current on every scroll step.
            latestPostsAdapter.setVisibleItem(firstVisibleItem, lastVisibleItem);
        }

        // The back-to-top button appears once the first visible row passes 10; the 400 ms fade
        // runs only when its shown state actually changes.
        if (firstVisibleItem > 10) { // 更新回顶按钮状态
            if (!backToTopIV.isShown()) {
                AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
                anim.setDuration(400);
                backToTopIV.startAnimation(anim);
            }
            backToTopIV.setVisibility(View.VISIBLE);
        } else {
            if (backToTopIV.isShown()) {
                AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
                anim.setDuration(400);
                backToTopIV.startAnimation(anim);
            }
            backToTopIV.setVisibility(View.GONE);
        }
        // At the top the bar is always shown; while flinging, moving further down hides it and
        // moving back up shows it. Slow drags leave it as it is.
        if (firstVisibleItem == 0) {
            setBarVisible(true);
        } else if (firstVisibleItem > lastFirstVisibleItem && currentScrollState == SCROLL_STATE_FLING) {
            setBarVisible(false);
        } else if (firstVisibleItem < lastFirstVisibleItem && currentScrollState == SCROLL_STATE_FLING) {
            setBarVisible(true);
        }
        // Saved for the direction check on the next call.
        lastFirstVisibleItem = firstVisibleItem;
        scrollY = latestPostsPTR.getScrollY();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down reloads from the newest post.
        onRefresh(Proto.LoadType.REFRESH, null);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up appends the page after the current last post.
        onRefresh(Proto.LoadType.BOTTOM_LOAD_MORE, null);
    }

    @Override
    public void onPostClick() {
        // Opening a post brings the bar back.
        setBarVisible(true);
    }

    private void setBarVisible(boolean isVisible) {
        if (isVisible) {
            if (ppScrollStateListener != null) {
                ppScrollStateListener.onScrollToBottom();
            }
        } else {
            if (ppScrollStateListener != null) {
                ppScrollStateListener.onScrollToUp();
            }
        }
    }


    @Override
    public void update(Observable observable, Object data) {
        // Reload requests apply only while no postBox has been loaded, because initLoad checks
        // that.
        if (observable instanceof RefreshObservable) { // 监听刷新通知
            RefreshObservable latestPostRefreshObservable = (RefreshObservable) observable;
            if (latestPostRefreshObservable != null) {
                if (latestPostRefreshObservable.getNeedRefresh()) {
                    initLoad();
                }
            }
        } else if (observable instanceof ReplyObservable) { // 监听回帖通知
            ReplyObservable replyObservable = (ReplyObservable) observable;
            // Only notifications tagged for this list, with a position inside the loaded entries,
            // are applied; the reported number is added to the old count, e.g. 4 replies plus 1
            // gives 5.
            if (replyObservable != null && replyObservable.getReplyClass().equals(ReplyClass.LatestPostFragment)) {
                int position = replyObservable.getReplyIndex();
                if (latestPostsAdapter != null && position > -1 && position < latestPostsAdapter.getEntityCount()) {
                    Proto.Post.Builder builder = Proto.Post.newBuilder(latestPostsAdapter.getItem(position));
                    int oldReplyCount = builder.getNumReply();
                    builder.setNumReply(replyObservable.getReplyNumber() + oldReplyCount);
                    latestPostsAdapter.setItem(position, builder.build());
                }
            }
        } else if (observable instanceof DataObservable) { // 其他页面改变帖子信息的通知
            // Applies reply and like changes made on another screen to the post at the given
            // position.
            DataObservable replyObservable = (DataObservable) observable;
            if (replyObservable != null && replyObservable.getReplyClass().equals(FindDetailClass.LatestPostFragment)) {
                int position = replyObservable.getPosition();
                // The bound here is getCount rather than getEntityCount.
                if (position < latestPostsAdapter.getCount()) {
                    Proto.Post.Builder builder = Proto.Post.newBuilder(latestPostsAdapter.getItem(position));
                    int oldReplyCount = builder.getNumReply();
                    builder.setNumReply(replyObservable.getReplyNumber() + oldReplyCount);
                    int oldLikeCount = builder.getLikeCount();
                    if (replyObservable.isLikeChanged()) {
                        if (replyObservable.getIsLike()) {
                            // A like puts the user's id first if it is not already listed and
                            // raises the count, e.g. 7 becomes 8; a repeat like leaves the list
                            // and 7 unchanged.
                            List<Long> uIDs = new ArrayList<Long>(builder.getLikeUserIdList());
                            Long uID = Long.valueOf(application.getClient().getLoggedOnUserId());
                            boolean needAdd = true;
                            for (Long item : uIDs) {
                                if (item.equals(uID)) {
                                    needAdd = false;
                                    break;
                                }
                            }
                            if (needAdd) {
                                uIDs.add(0, uID);
                            }
                            builder.clearLikeUserId();
                            builder.addAllLikeUserId(uIDs);
                            builder.setLikeCount(needAdd ? oldLikeCount + 1 : oldLikeCount);
                        } else {
                            List<Long> uIDs = new ArrayList<Long>(builder.getLikeUserIdList());
                            Long uID = Long.valueOf(application.getClient().getLoggedOnUserId());
                            boolean removed = false;
                            // An unlike removes the user's id once and stops the loop; the count
                            // drops by one only if an id was actually removed, e.g. 7 becomes 6.
                            for (Long item : uIDs) {
                                if (item.equals(uID)) {
                                    uIDs.remove(item);
                                    removed = true;
                                    break;
                                }
                            }
                            builder.clearLikeUserId();
                            builder.addAllLikeUserId(uIDs);
                            builder.setLikeCount(removed ? oldLikeCount - 1 : oldLikeCount);
                        }
                        // The liked flag always follows the notification, even when the id list
                        // did not change.
                        builder.setLiked(replyObservable.getIsLike());
                    }
                    // The rebuilt post replaces the old one at the same position in the adapter.
                    latestPostsAdapter.setItem(position, builder.build());
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only onFling changes anything here; the other overrides return the superclass result.
     */
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return super.onDown(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (e1 == null || e2 == null) {
                super.onScroll(e1, e2, distanceX, distanceY);
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1 != null && e2 != null) {
                // A finger moving up the screen (e1 below e2) hides the bar, and one moving down
                // shows it; both need more than 2 pixels of travel and a nonzero vertical speed.
                if (e1.getY() - e2.getY() > FLING_MIN_DISTANCE && Math.abs(velocityY) > FLING_MIN_VELOCITY) {
                    setBarVisible(false);
                } else if (e2.getY() - e1.getY() > FLING_MIN_DISTANCE && Math.abs(velocityY) > FLING_MIN_VELOCITY) {
                    setBarVisible(true);
                }
                return super.onFling(e1, e2, velocityX, velocityY);
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    @Override
    public void onDismiss(AbsListView listView, int[] ints) {

    }
}
