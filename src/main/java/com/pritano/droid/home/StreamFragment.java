/*
 * Shows a pull-to-refresh list of posts from followed users, loaded page by page through the API
 * client. The same scroll events drive a toolbar and a back-to-top button. Each load goes through
 * loadData, which creates a CountdownGate, calls loadPage to send the request or fall back to
 * stored data, and then queues a HomeRefreshRunnable on the gate. The first page is reloaded on
 * resume, on pull-down and when an observed flag is set, while pull-up fetches the next page by
 * cursor. Toolbar visibility is reported to the LoadCallback listener, and the observers
 * registered in initData are removed in onDestroy.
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
import com.widget.list.callback.ListPositionsCallback;

import java.util.Observable;
import java.util.Observer;

public class StreamFragment extends BaseFragment implements
        View.OnClickListener ,AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, ListPositionsCallback, Refreshable, PullToRefreshBase.OnRefreshListener2<ListView>,Observer {

    private static final int IDLE_STATE = 0;
    /**
     * Same value as AbsListView's fling scroll state, which onScroll compares against.
     */
    private static final int FLING_STATE = 2;


    /**
     * First visible position from the previous onScroll call, compared with the new one to tell
     * the scroll direction during a fling.
     */
    private int lastFirstItem = 0;
    private int scrollY = 0;
    /**
     * Latest state from onScrollStateChanged. onScroll only changes the toolbar while this equals
     * FLING_STATE.
     */
    private int scrollState=0;
    private ImageView backToTopView ;
    /**
     * Host callback: onStart shows the toolbar, onSuccess hides it, and onFailure is called when
     * scrolling comes to rest.
     */
    private LoadCallback listener ;

    /**
     * loadPage checks this when requests cannot be sent; null or size zero counts as having no
     * data.
     */
    PostList dataStore;
    PostListAdapter adapter;
    PullToRefreshListView listView;
    GestureDetector gestureDetector;

    public static StreamFragment newInstance() {

        StreamFragment fragment = new StreamFragment();

        return fragment;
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
        backToTopView=(ImageView) rootView.findViewById(R.id.stream_backtotop_iv);

    }

    @Override
    protected void initData(Bundle savedState) {


        View emptyView= LayoutInflater.from(getActivity()).inflate(R.layout.empty_view_common_other, null);
        RelativeLayout rlOtherRoot = (RelativeLayout) emptyView.findViewById(R.id.empty_view_root_other_rl);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlOtherRoot.getLayoutParams();
        // The empty view is sized to the full screen width and to the screen height less dpToPx of
        // 140.
        layoutParams.width= screenWidth;
        layoutParams.height= screenHeight- AppUtils.dpToPx(getActivity(),140.0F);
        rlOtherRoot.setLayoutParams(layoutParams);


        View endingView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_text_view, null);
        TextView textView = (TextView) endingView.findViewById(R.id.empty_text_tv);
        textView.setText(getString(R.string.no_more_item));

        RelativeLayout.LayoutParams textViewlayoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        // The footer shown after the last page gets a fixed height of 250 pixels.
        textViewlayoutParams.height=250;
        textView.setLayoutParams(textViewlayoutParams);

        // FollowFragment is the reply class that update later matches against reply notifications.
        adapter = new PostListAdapter(this, application, emptyView, endingView,ReplyClass.FollowFragment);
        adapter.setShowHeader(false);
        adapter.setListener(this);
        this.listView.setAdapter(adapter);

        setNetworkObserver(new ViewVisibilityObserver(null,
                new HomeAutoLoadRunnable(this),
                null));

        gestureDetector = new GestureDetector(context, new ScrollGestureListener());

        // Both observers are removed in onDestroy, so each registration here must stay paired with
        // a removal there.
        application.userSettings.addObserver(this);
        application.homeState.addObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume requests the first page again.
        refreshFirstPage();
    }

    @Override
    protected void initListener() {
        listView.setOnScrollListener(this);
        backToTopView.setOnClickListener(this);
        listView.setOnRefreshListener(this);
        ((ListView)listView.getRefreshableView()).setOnTouchListener(new HomeTouchListener(this));
    }

    final void refreshFirstPage() {
        // Runs a refresh load with HomeNoOpRunnable as the action queued after the gate.
        loadData(Proto.LoadType.REFRESH, new HomeNoOpRunnable(this));
    }

    private void loadData(Proto.LoadType loadType, Runnable onReady) {
        // The gate is passed to the load callback, and HomeRefreshRunnable is queued behind it.
        // Pull gestures pass a null onReady.
        CountdownGate countdowngate = CountdownGate.ofCountAndDuration(1, 50L);

        loadPage(loadType, countdowngate);
        countdowngate.awaitThen(new HomeRefreshRunnable(this, onReady));
    }

    private void loadPage(Proto.LoadType loadType, CountdownGate countDownGate) {
        Long cursor = null;
        Proto.Post innerPost = null;
        // Only a bottom load-more sends a cursor, taken from the adapter's last item id. A
        // refresh, or load-more on an empty adapter, sends a null cursor.
        if (Proto.LoadType.BOTTOM_LOAD_MORE == loadType &&
                (innerPost = adapter.getLastItem()) != null) {
            cursor = innerPost.getId();
        }

        // When the API client refuses requests, nothing is sent. With no stored data, the adapter
        // is marked loaded and redrawn. With stored data and a non-null load type, a null page is
        // applied. The gate is not used on this path.
        if (!application.getApiClient().canRequest()) {
            if (dataStore == null || dataStore.getSize() <= 0) {
                adapter.markLoaded();
                adapter.notifyDataSetChanged();
            } else if (loadType != null){
                adapter.applyData(null, loadType, Boolean.valueOf(true));
            }
        } else {
            // Results go to HomeLoadPostsCallback, which receives the gate and the load type.
            application.getApiClient().requestFollowPosts(cursor, new HomeLoadPostsCallback(this, countDownGate, loadType));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.stream_backtotop_iv:
                if(listView != null) {
                    // Back-to-top selects position 2 of the list, calls c(0) on it, and then shows
                    // the toolbar.
                    listView.setSelection(2);
                    listView.c(0);
                    setToolbarVisible(true);
                }
                break;
        }
    }
    @Override
    public void onDestroy() {
        application.userSettings.deleteObserver(this);
        application.homeState.deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        this.scrollState = scrollState;
        // State 0 is idle, so onFailure runs each time scrolling stops.
        if (scrollState == 0 && listener != null) {
            listener.onFailure();
        }
    }

    @Override
    public void onScroll(final AbsListView absListView, final int first, int visible, int second) {

        //第1个可视项超过10时显示回到顶部按钮
        if (first > 10) {
            // The fade-in starts only when the button is not already shown, so repeated onScroll
            // calls past position 10 do not restart it.
            if (!backToTopView.isShown()) {
                AlphaAnimation alphaAni = new AlphaAnimation(0.0F, 1.0F );
                alphaAni.setDuration(400);
                backToTopView.startAnimation(alphaAni);
            }
            backToTopView.setVisibility(View.VISIBLE) ;
        }else{
            // Likewise, the fade-out plays only once, when the button goes from shown to hidden.
            if (backToTopView.isShown()) {
                AlphaAnimation alphaAni = new AlphaAnimation(1.0F, 0.0F);
                alphaAni.setDuration(400);
                backToTopView.startAnimation(alphaAni);
            }
            backToTopView.setVisibility(View.GONE) ;
        }

        // Only during a fling does the toolbar change. A rising first position, such as 9 then 12,
        // hides it; a falling one shows it; an equal position changes nothing.
        if(first > lastFirstItem && this.scrollState == FLING_STATE){
            setToolbarVisible(false);
        }else {
            if(first < lastFirstItem && this.scrollState == FLING_STATE){
                setToolbarVisible(true);
            }
        }

        // Stored after the comparison, so the next call compares against this position.
        lastFirstItem = first;
        scrollY = listView.getScrollY();

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down reloads the first page with no extra action after the gate.
        this.loadData(Proto.LoadType.REFRESH, null);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up loads the next page, using the last item's id as cursor.
        this.loadData(Proto.LoadType.BOTTOM_LOAD_MORE, null);
    }

    @Override
    public void onRefreshScrollPositions(ListView positions, int[] position) {

    }

    @Override
    public void refresh() {
        // Only shows the toolbar; no data is reloaded.
        setToolbarVisible(true);
    }

    /**
     * True calls listener.onStart and false calls listener.onSuccess. Without a listener, nothing
     * happens.
     */
    private void setToolbarVisible(boolean isVisible){
        if (isVisible) {
            if(listener != null) {
                listener.onStart();
            }
        }else{
            if(listener != null) {
                listener.onSuccess();
            }
        }
    }

    /**
     * Gesture callbacks that show or hide the toolbar from the direction of a fling.
     * gestureDetector is built with this listener in initData.
     */
    private class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return super.onDown(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if(e1 == null || e2 == null){
                super.onScroll(e1, e2, distanceX, distanceY);
            }

            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if(e1 == null || e2 == null){
                return super.onFling(e1, e2, velocityX, velocityY);
            }
            // A fling counts only when the vertical travel is more than 2 pixels and the vertical
            // speed is nonzero. For example, a fling from y 500 to y 300 moves upward and hides
            // the toolbar.
            if(e1.getY() - e2.getY() > 2 && Math.abs(velocityY) > 0){
                // 向上翻滚
                setToolbarVisible(false);
            }else if(e2.getY() - e1.getY() > 2 && Math.abs(velocityY) > 0) {
                // 向下翻滚
                setToolbarVisible(true);
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }


    }

    @Override
    public void update(Observable observable, Object data) {
        // A FlagObservable triggers a first-page reload only when its flag is set. Any other
        // update from it is ignored.
        if(observable instanceof FlagObservable){
            FlagObservable flagObservable = (FlagObservable) observable;
            if(flagObservable != null && flagObservable.isFlag()){
                refreshFirstPage();
            }
        }else {
            if(observable instanceof ReplyChangeNotifier){
                ReplyChangeNotifier userChangeNotifier = (ReplyChangeNotifier) observable;
                // Only notifications for this fragment's reply class change the list.
                if(userChangeNotifier != null && userChangeNotifier.getReplyClass().equals(ReplyClass.FollowFragment)) {
                    int position = userChangeNotifier.getPosition();
                    Proto.Post.Builder post = Proto.Post.newBuilder(adapter.getItem(position));
                    // The post's reply count is shifted by the delta, so a count of 4 with a delta
                    // of -1 becomes 3. The rebuilt post is then handed to the adapter at the same
                    // position.
                    post.setNumReply(post.getNumReply() + userChangeNotifier.getDelta());
                    adapter.onPostAction(position, post.build());
                }
            }
        }
    }
}
