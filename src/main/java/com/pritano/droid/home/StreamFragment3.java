/*
 * Fragment showing a pull-to-refresh stream of posts, fetched page by page from the API client
 * into a PostListAdapter. initData builds the empty and no-more views, wires the adapter and
 * starts the first load. Refresh and load more both go through loadWithCallback, whose
 * PostLoadCallback fills the adapter and counts down a gate handed LoadCallbackRunnable. Scroll
 * and fling events show or hide a back-to-top button and call setTabBarVisible, which maps to the
 * optional LoadCallback's onStart and onSuccess. It also observes two application observables, to
 * reload when flagged and to adjust a post's reply count.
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

import com.pritano.droid.FlagObservable;
import com.pritano.droid.R;
import com.pritano.droid.base.BaseFragment;
import com.pritano.droid.base.CountdownGate;
import com.pritano.droid.base.Proto;
import com.pritano.droid.base.ViewVisibilityObserver;
import com.pritano.droid.data.PostList;
import com.pritano.droid.image.AppUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Observable;
import java.util.Observer;

public class StreamFragment3 extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener, com.a.a.a.e, Refreshable, PullToRefreshBase.d<ListView>, Observer {

    PullToRefreshListView listView;
    PostListAdapter adapter;

    private PostList dataStore;
    private LoadCallback listener;

    /**
     * These match AbsListView.OnScrollListener's SCROLL_STATE_IDLE (0) and SCROLL_STATE_FLING (2).
     */
    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_FLING = 2;
    private ImageView backToTopView;
    GestureDetector gestureDetector;
    /**
     * firstVisibleItem from the previous onScroll call, compared with the new one to tell scroll
     * direction.
     */
    private int lastFirstVisible = 0;
    private int scrollY = 0;

    /**
     * Last state reported to onScrollStateChanged; onScroll changes the tab bar by direction only
     * while this is FLING.
     */
    private int scrollState = SCROLL_STATE_IDLE;

    public static StreamFragment3 newInstance() {
        return new StreamFragment3();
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
        listView = (PullToRefreshListView) rootView.findViewById(R.id.stream_plv);
        backToTopView = (ImageView) rootView.findViewById(R.id.stream_backtotop_iv);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // The empty view fills the screen width and the screen height minus 140 dp, e.g. 1920 px
        // minus 420 px at 3 px per dp gives 1500 px.
        View emptyView = LayoutInflater.from(q()).inflate(R.layout.empty_view_common_other, null);
        RelativeLayout rl = (RelativeLayout) emptyView.findViewById(R.id.empty_view_root_other_rl);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl.getLayoutParams();
        lp.width = screenWidth;
        lp.height = screenHeight - AppUtils.dpToPx(q(), 140);
        rl.setLayoutParams(lp);

        View noMoreView = LayoutInflater.from(q()).inflate(R.layout.empty_text_view, null);
        TextView tv = (TextView) noMoreView.findViewById(R.id.empty_text_tv);

        tv.setText(b(R.string.no_more_item));
        RelativeLayout.LayoutParams lpTV = (RelativeLayout.LayoutParams) tv.getLayoutParams();
        // The footer text height is a fixed 250 pixels, not scaled by density.
        lpTV.height = 250;
        tv.setLayoutParams(lpTV);

        // The reply class given here is the one update() matches before changing a post's reply
        // count in this list.
        adapter = new PostListAdapter(StreamFragment3.this, application, emptyView, noMoreView, ReplyClass.LatestPostFragment);
        adapter.setListener(this);

        listView.setAdapter(adapter);

        // The adapter must be set first, because the response callback writes to host.adapter.
        loadInitial();

        // The observer gets LoadIfEmptyRunnable as its middle runnable and null for the other two.
        this.setNetworkObserver(new ViewVisibilityObserver(null,
                new LoadIfEmptyRunnable(this), null));

        // GestureTouchListener reads this detector on every touch event.
        gestureDetector = new GestureDetector(this.context, new FlingGestureListener());

        // Both observables report to update(); onDestroy removes them again.
        application.userSettings.addObserver(this);
        application.homeState.addObserver(this);
    }

    @Override
    protected void initListener() {
        listView.setOnScrollListener(this);

        listView.setOnRefreshListener(this);

        backToTopView.setOnClickListener(this);
        ((ListView) listView.getRefreshableView()).setOnTouchListener(new GestureTouchListener(this));
    }

    /**
     * Package-private so LoadIfEmptyRunnable and update() can call it; it loads only while
     * dataStore is null, with a no-op follow-up.
     */
    final void loadInitial() {
        if (dataStore == null) {
            loadWithCallback(Proto.LoadType.REFRESH, new EmptyRunnable(this));
        }
    }

    private void loadWithCallback(Proto.LoadType loadType, final Runnable successCallback) {
        // A gate with count 1 and duration 50; PostLoadCallback counts it down in onFinish, and
        // awaitThen is handed LoadCallbackRunnable, which calls f() on the list and then the
        // follow-up.
        final CountdownGate gate = CountdownGate.ofCountAndDuration(1, 50);
        loadData(loadType, gate);
        gate.awaitThen(new LoadCallbackRunnable(this, successCallback));
    }

    private void loadData(Proto.LoadType loadType, CountdownGate task) {
        // when loading more, the adapter's post id is used as the cursor
        Long lastPostId = null;
        // A refresh, or a load more while the adapter has no last post, sends a null cursor.
        if (Proto.LoadType.BOTTOM_LOAD_MORE == loadType) {
            Proto.Post post = adapter.getLastItem();
            if (post != null) {
                lastPostId = post.getId();
            }
        }

        // The load type travels inside the callback and is passed to adapter.applyData together
        // with the response.
        application.getApiClient().b(lastPostId, new PostLoadCallback(this, task, loadType));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.stream_backtotop_iv:
                if (listView != null) {
                    listView.setSelection(2);
                    listView.c(0);
                    setTabBarVisible(true);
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

    /**
     * 滚动监听
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Stored so that onScroll can tell flings from other scrolling.
        this.scrollState = scrollState;
        switch (scrollState) {
            // Each return to idle calls onFailure on the listener, if one is set; a fling does
            // nothing here.
            case SCROLL_STATE_IDLE:
                if (listener != null) {
                    listener.onFailure();
                }
                break;
            case SCROLL_STATE_FLING:
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // The button appears once the first visible item is 11 or more and fades in over 400 ms
        // only if it was hidden; below that it fades out and is removed from layout.
        if (firstVisibleItem > 10) {
            if (!backToTopView.isShown()) {
                AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
                anim.setDuration(400);
                backToTopView.startAnimation(anim);
            }
            backToTopView.setVisibility(View.VISIBLE);
        } else {
            if (backToTopView.isShown()) {
                AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
                anim.setDuration(400);
                backToTopView.startAnimation(anim);
            }
            backToTopView.setVisibility(View.GONE);
        }

        // At the top the tab bar is always shown; otherwise only flings change it, moving down the
        // list hides it and moving back up shows it, e.g. 5 then 8 while flinging hides it. An
        // unchanged position changes nothing.
        if (firstVisibleItem == 0) {
            setTabBarVisible(true);
        } else if (firstVisibleItem > lastFirstVisible && scrollState == SCROLL_STATE_FLING) {
            setTabBarVisible(false);
        } else if (firstVisibleItem < lastFirstVisible && scrollState == SCROLL_STATE_FLING) {
            setTabBarVisible(true);
        }
        // Recorded after the checks so that the next call compares against this one.
        lastFirstVisible = firstVisibleItem;
        scrollY = listView.getScrollY();
    }

    @Override
    public void a(PullToRefreshBase<ListView> ptrBase) {
        // Reloads from the top with REFRESH and no follow-up callback.
        loadWithCallback(Proto.LoadType.REFRESH, null);
    }

    @Override
    public void b(PullToRefreshBase<ListView> ptrBase) {
        // Requests the page after the adapter's last post, with no follow-up callback.
        loadWithCallback(Proto.LoadType.BOTTOM_LOAD_MORE, null);
    }

    /**
     * 刷新
     */
    @Override
    public void refresh() {
        // Only shows the tab bar; it loads nothing.
        setTabBarVisible(true);
    }

    private class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return super.onDown(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            if (e1 == null || e2 == null)
                return super.onScroll(e1, e2, distanceX, distanceY);
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // Either event can be null, in which case the base handler answers and visibility is
            // unchanged.
            if (e1 == null || e2 == null)
                return super.onFling(e1, e2, velocityX, velocityY);

            // y grows downward, so a finger ending more than 2 px above its start is an upward
            // fling, e.g. 500 to 300 hides the bar; a move of 2 px or less, or zero vertical
            // speed, changes nothing.
            if ((e1.getY() - e2.getY() > 2) && (Math.abs(velocityY) > 0)) {
                // fling up
                setTabBarVisible(false);
            } else if ((e2.getY() - e1.getY()) > 2 && (Math.abs(velocityY) > 0)) {
                // fling down
                setTabBarVisible(true);
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    /**
     * true calls the listener's onStart, false its onSuccess; with no listener nothing happens.
     */
    private void setTabBarVisible(boolean b) {
        if (b) {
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
    public void update(Observable o, Object data) {
        // A set flag on a FlagObservable triggers loadInitial, which still does nothing once
        // dataStore is set.
        if (o instanceof FlagObservable) {
            FlagObservable flagObservable = (FlagObservable) o;
            if (flagObservable != null && flagObservable.isFlag()) {
                loadInitial();
            }
        } else if (o instanceof ReplyChangeNotifier) {
            ReplyChangeNotifier replyChangeNotifier = (ReplyChangeNotifier) o;
            // Only notices for LatestPostFragment apply; the post at that position is rebuilt with
            // its reply count shifted by the delta, e.g. 4 and -1 gives 3, and written back.
            if (replyChangeNotifier != null
                    && replyChangeNotifier.getReplyClass().equals(
                    ReplyClass.LatestPostFragment)) {
                int position = replyChangeNotifier.getPosition();

                Proto.Post.Builder builder = Proto.Post.newBuilder(adapter
                        .getItem(position));
                builder.setNumReply(builder.getNumReply()
                        + replyChangeNotifier.getDelta());

                adapter.setItem(position, builder.build());
            }
        }
    }


    @Override
    public void onDestroy() {
        // Observers are removed before the base teardown, matching their registration in initData.
        application.userSettings.deleteObserver(this);
        application.homeState.deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void a(ListView listView, int[] scrollPositions) {

    }
}
