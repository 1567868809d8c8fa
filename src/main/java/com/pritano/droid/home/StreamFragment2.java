/*
 * Shows the home post stream in a pull-to-refresh list and reports scroll direction to an optional
 * LoadCallback. initData builds the adapter with its empty views and starts the first load.
 * loadPosts, used by that load and by both pull gestures, sends the request with a
 * LoadPostsCallback. That callback counts down a single-count CountdownGate whose awaitThen gets a
 * StreamRefreshRunnable. Flings seen by the gesture detector and fling-state scrolls both end in
 * setBackToTopAndPosition, which calls the listener's onStart or onSuccess. update reloads on a
 * set FlagObservable and patches a post's reply count on a ReplyChangeNotifier; onDestroy
 * unregisters both observed sources.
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

import com.pritano.droid.R;
import com.pritano.droid.FlagObservable;
import com.pritano.droid.base.BaseFragment;
import com.pritano.droid.base.CountdownGate;
import com.pritano.droid.base.Proto;
import com.pritano.droid.base.ViewVisibilityObserver;
import com.pritano.droid.data.PostList;
import com.pritano.droid.image.AppUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.listkit.widget.callback.ListViewCallback;

import java.util.Observable;
import java.util.Observer;

public class StreamFragment2 extends BaseFragment implements
        View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        ListViewCallback, Refreshable, PullToRefreshBase.OnRefreshListener2<ListView>, Observer {
    private static final int REQUEST_LOGIN_UNUSED = 2;

    /**
     * Package-private so StreamRefreshRunnable can call f() on it after a load.
     */
    PullToRefreshListView refreshList;

    /**
     * Package-private: LoadPostsCallback feeds it results, and StreamAutoLoadRunnable checks
     * whether it is loaded and empty.
     */
    PostListAdapter adapter;
    /**
     * loadInitialPosts sends a request only while this is null.
     */
    private PostList dataStore;
    private ImageView backToTopButton;

    /**
     * Same value as AbsListView.OnScrollListener.SCROLL_STATE_IDLE, so onScrollStateChanged treats
     * it as the list coming to rest.
     */
    private static final int DEFAULT_SCROLL_STATE = 0;
    /**
     * First visible index from the previous onScroll call; comparing against it gives the scroll
     * direction during a fling.
     */
    private int lastFirstVisible = 0;
    private int scrollY = 0;
    private int scrollState = DEFAULT_SCROLL_STATE;
    private LoadCallback listener;
    /**
     * Created in initData; StreamTouchListener forwards the ListView's touches to it, so flings
     * reach FlingGestureListener.
     */
    GestureDetector gestureDetector;

    /**
     * Maps vertical flings to setBackToTopAndPosition: a finger moving up by more than 2 pixels
     * passes false, and moving down by more than 2 pixels passes true.
     */
    private class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent event) {
            return super.onDown(event);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            // Both branches return super.onScroll, so scroll gestures are not acted on here.
            if (e1 != null && e2 != null) {
            } else {
                super.onScroll(e1, e2, distanceX, distanceY);
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            if (e1 != null && e2 != null) {
                // For example, a fling from y 500 to y 300 differs by 200, so
                // setBackToTopAndPosition(false) runs and the listener's onSuccess is called; any
                // nonzero vertical velocity passes.
                if (e1.getY() - e2.getY() > 2
                        && Math.abs(velocityY) > 0) {
                    setBackToTopAndPosition(false);
                } else if (e2.getY() - e1.getY() > 2
                        && Math.abs(velocityY) > 0) {
                    setBackToTopAndPosition(true);
                }
                return super.onFling(e1, e2, velocityX, velocityY);
            } else {
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        }
    }

    public static StreamFragment2 newInstance() {
        return new StreamFragment2();
    }

    public void setListener(LoadCallback listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_stream;
    }

    @Override
    protected void initView() {
        refreshList = (PullToRefreshListView) rootView.findViewById(R.id.stream_plv);
        backToTopButton = (ImageView) rootView.findViewById(R.id.stream_backtotop_iv);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The empty view fills the screen width and the screen height less 140 dp, converted to
        // pixels by AppUtils.dpToPx.
        View emptyContainer = LayoutInflater.from(q()).inflate(R.layout.empty_view_common_other, null);
        RelativeLayout emptyLayout = (RelativeLayout) emptyContainer.findViewById(R.id.empty_view_root_other_rl);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) emptyLayout.getLayoutParams();
        layoutParams.width = super.screenWidth;
        layoutParams.height = super.screenHeight - AppUtils.dpToPx(q(), 140);
        emptyLayout.setLayoutParams(layoutParams);

        View emptyTipView = LayoutInflater.from(q()).inflate(R.layout.empty_text_view, null);
        TextView emptyText = (TextView) emptyTipView.findViewById(R.id.empty_text_tv);
        emptyText.setText(b(R.string.no_more_item));
        android.widget.RelativeLayout.LayoutParams emptyTextLayoutParams = (android.widget.RelativeLayout.LayoutParams) emptyText.getLayoutParams();
        // Layout params take pixels, so the no-more-items text is 250 pixels tall on any density.
        emptyTextLayoutParams.height = 250;
        emptyText.setLayoutParams(emptyTextLayoutParams);


        // The adapter is tagged ReplyClass.RecommendFragment, the same value update checks before
        // applying reply count changes.
        adapter = new PostListAdapter(this,
                application, emptyContainer, emptyTipView, ReplyClass.RecommendFragment);
        adapter.setListener(this);
        refreshList.setAdapter(adapter);
        refreshList.setOnRefreshListener(this);
        // At this point dataStore is still null, so this sends the first REFRESH request.
        loadInitialPosts();
        // The middle argument is StreamAutoLoadRunnable, which reloads only if the adapter is
        // loaded and still empty.
        final ViewVisibilityObserver visibilityReceiver = new ViewVisibilityObserver(
                null,
                new StreamAutoLoadRunnable(this),
                null);
        setNetworkObserver(visibilityReceiver);
        gestureDetector = new GestureDetector(context, new FlingGestureListener());
//		如果用户选项修改完成，则重新加载帖子
        application.userSettings.addObserver(this);
//  		如果帖子的状态重新get，重新加载帖子
        application.homeState.addObserver(this);
    }

    @Override
    protected void initListener() {
        // The touch listener set below reads gestureDetector on every touch, and that field is
        // assigned in initData.
        refreshList.setOnScrollListener(this);
        backToTopButton.setOnClickListener(this);
        ((ListView) refreshList.getRefreshableView()).setOnTouchListener(new StreamTouchListener(this));
    }

    /**
     * Package-private for StreamAutoLoadRunnable; update also calls it when a FlagObservable
     * reports its flag set.
     */
    final void loadInitialPosts() {
        if (dataStore == null) {
            loadPosts(Proto.LoadType.REFRESH, new StreamNoOpRunnable(this));
        }
    }

    private void loadPosts(Proto.LoadType loadType, Runnable callback) {
        // A gate count of 1 matches the single request, and LoadPostsCallback counts it down in
        // onFinish.
        CountdownGate loader = CountdownGate.ofCountAndDuration(1,
                50L);
        requestPosts(loadType, loader);
        // StreamRefreshRunnable calls refreshList.f() and then runs callback, skipping it when it
        // is null, as the pull handlers pass.
        loader.awaitThen(new StreamRefreshRunnable(this, callback));
    }

    private void requestPosts(Proto.LoadType loadType, CountdownGate loader) {
        Long postId = null;
        // Only a bottom load sends a post id, taken from adapter.getLastItem(). A refresh, or an
        // adapter with no items, sends null.
        if (Proto.LoadType.BOTTOM_LOAD_MORE == loadType) {
            Proto.Post lastItem = adapter.getLastItem();
            if (lastItem != null) {
                postId = lastItem.getId();
            }
        }

        application.getApiClient().getPosts(postId,
                new LoadPostsCallback(this, loader, loadType));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.stream_backtotop_iv:
                if (refreshList != null) {
                    // Selects position 2, calls c(0), then passes true, which calls the listener's
                    // onStart.
                    refreshList.setSelection(2);
                    refreshList.c(0);
                    setBackToTopAndPosition(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void K() {
        super.K();
    }

    @Override
    public void onDestroy() {
        // Both application-level observables are left before super.onDestroy, so they stop calling
        // update on this fragment.
        application.userSettings.deleteObserver(this);
        application.homeState.deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        // When the list comes to rest, the listener's onFailure is called.
        if (scrollState == DEFAULT_SCROLL_STATE) {
            if (listener != null) {
                listener.onFailure();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // For example, with item 11 at the top the button fades in, and at index 10 or less it
        // fades out.
        if (firstVisibleItem > 10) {
            // isShown guards the fades so the 400 ms animation starts only when visibility
            // actually changes, not on every scroll callback.
            if (!backToTopButton.isShown()) {
                AlphaAnimation showAnimation = new AlphaAnimation(0, 1);
                showAnimation.setDuration(400);
                backToTopButton.startAnimation(showAnimation);
            }
            backToTopButton.setVisibility(View.VISIBLE);
        } else {
            if (backToTopButton.isShown()) {
                AlphaAnimation showAnimation = new AlphaAnimation(1, 0);
                showAnimation.setDuration(400);
                backToTopButton.startAnimation(showAnimation);
            }
            backToTopButton.setVisibility(View.GONE);
        }
        // During a fling, moving from first item 5 to 7 passes false (onSuccess), and moving from
        // 7 to 5 passes true (onStart); other scroll states leave the listener alone.
        if (firstVisibleItem > lastFirstVisible
                && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            setBackToTopAndPosition(false);
        } else if (firstVisibleItem < lastFirstVisible
                && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            setBackToTopAndPosition(true);
        }
        lastFirstVisible = firstVisibleItem;
        scrollY = refreshList.getScrollY();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        // Pull-down reloads from the top with no follow-up Runnable.
        loadPosts(Proto.LoadType.REFRESH, null);
    }

    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        // Pull-up loads the next page after the adapter's last post id.
        loadPosts(Proto.LoadType.BOTTOM_LOAD_MORE, null);
    }

    @Override
    public void onLastItemVisibleDummy(ListView view, int[] recyclableItems) {
    }

    @Override
    public void refresh() {
        setBackToTopAndPosition(true);
    }

    /**
     * true calls the listener's onStart and false calls its onSuccess; with no listener set,
     * nothing happens.
     */
    private void setBackToTopAndPosition(boolean backToTopVisible) {
        if (backToTopVisible) {
            if (listener != null) {
                listener.onStart();
            }
        } else {
            if (listener != null) {
                listener.onSuccess();
            }
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // A set FlagObservable reloads, though loadInitialPosts only sends a request while
        // dataStore is null.
        if (observable instanceof FlagObservable) {
            FlagObservable flagObservable = (FlagObservable) observable;
            if (flagObservable != null && flagObservable.isFlag()) {
                loadInitialPosts();
            }
        } else if (observable instanceof ReplyChangeNotifier) {
            ReplyChangeNotifier replyNotifier = (ReplyChangeNotifier) observable;
            // Only notices for RecommendFragment apply, so reply changes tagged for other screens
            // are ignored.
            if (replyNotifier != null && replyNotifier.getReplyClass().equals(ReplyClass.RecommendFragment)) {
                int position = replyNotifier.getPosition();
                // position must be a valid index into the adapter.
                Proto.Post cacheItem = adapter.getItem(position);
                int delta = replyNotifier.getDelta();
                // The post is copied through a builder and written back, so numReply 4 with delta
                // -1 becomes 3.
                Proto.Post.Builder builder = Proto.Post.newBuilder(cacheItem);
                int numReply = builder.getNumReply() + delta;
                builder.setNumReply(numReply);
                cacheItem = builder.build();
                adapter.setItem(position, cacheItem);
            }
        }
    }
}
