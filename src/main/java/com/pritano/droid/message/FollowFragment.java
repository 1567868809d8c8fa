/*
 * Shows the followed-activity stream in a pull-to-refresh list. Pulling down reloads from the
 * start, and pulling up fetches the next page using the cursor from the last response. Every load
 * goes through onRefresh, which pairs one request with a CallbackLatch and, when the latch
 * completes, ends the refresh animation and runs an optional callback. doRefreshPosts keeps the
 * paging state (hasMore, afterId) and the last PostBox, hands results to FollowAdapter, and calls
 * the host activity's RefreshViewListener after each successful response. When the client is not
 * logged on, no request is made: FollowAdapter gets onDataLoaded with a null box if posts were
 * loaded before, or onLoadFailed otherwise.
 */
package com.pritano.droid.message;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.BaseFragment;
import com.pritano.droid.base.CallbackLatch;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoResponseHandler;
import com.pritano.droid.data.PostBox;
import com.pritano.droid.util.Util;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 关注的所有的动态
 */
public class FollowFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView followPtr;
    private ImageView backToTopIV;
    /**
     * Starts false, so a pull-up before the first response returns early without a request.
     */
    private boolean hasMore;
    /**
     * The cursor from getNextVernier. It is sent only for BOTTOM_LOAD_MORE; a REFRESH sends null
     * so the stream starts over.
     */
    private String afterId;
    /**
     * The box from the last successful response. The logged-out path checks it to decide between
     * reusing data and showing failure.
     */
    private PostBox postBox;
    private FollowAdapter followAdapter;

    private RefreshViewListener refreshViewListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast throws ClassCastException when the host does not implement
            // RefreshViewListener. The exception is caught, and the field stays null.
            refreshViewListener = (RefreshViewListener) activity;
        } catch (Exception e) {

        }
    }

    @Override
    protected int getResouceId() {
        return R.layout.layout_stream;
    }

    @Override
    protected void initView() {
        followPtr = (PullToRefreshListView) rootView.findViewById(R.id.stream_plv);
        backToTopIV = (ImageView) rootView.findViewById(R.id.stream_backtotop_iv);
        followPtr.getRefreshableView().setSelector(R.drawable.setting_item_white_selector);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        //empty view
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view_message_follow, null);
        LinearLayout rootLL = (LinearLayout) emptyView.findViewById(R.id.message_follow_rootll);
        ViewGroup.LayoutParams params = rootLL.getLayoutParams();
        // Sizes the empty view to the screen width and to the screen height minus 190dp, which the
        // adapter shows when there are no posts.
        params.width = screenWidth;
        params.height = screenHeight - Util.dip2px(getActivity(), 190);
        rootLL.setLayoutParams(params);

        //footer view
        View noMoreView = LayoutInflater.from(context).inflate(R.layout.empty_text_view, null);
        TextView noMoreText = (TextView) noMoreView.findViewById(R.id.empty_text_tv);
        noMoreText.setText(getString(R.string.no_more_item));

        followAdapter = new FollowAdapter(context, emptyView, noMoreView, application);
        followPtr.setAdapter(followAdapter);

        // The first load is a REFRESH with an empty callback, so only the list's refresh state is
        // reset afterwards.
        initLoad();
    }

    @Override
    protected void initListener() {
        followPtr.setOnRefreshListener(this);
    }

    private void initLoad() {
        onRefresh(Proto.LoadType.REFRESH, new Runnable() {
            @Override
            public void run() {

            }
        });

    }


    public void onRefresh(final Proto.LoadType loadType, final Runnable callback) {
        // The count of 1 matches the single request started by doRefreshPosts.
        final CallbackLatch latch = CallbackLatch.create(1, 50);     //调用的接口个数

        //获取动态
        doRefreshPosts(loadType, latch);

        // On completion the pull-to-refresh indicator stops, then the callback runs if given. The
        // pull gestures pass null.
        latch.onFinish(new Runnable() {
            @Override
            public void run() {
                followPtr.onRefreshComplete();
                if (callback != null) {
                    callback.run();
                }
            }
        });
    }

    private void doRefreshPosts(final Proto.LoadType loadType, final CallbackLatch latch) {
        // Nothing more to load, return.
        if (Proto.LoadType.BOTTOM_LOAD_MORE == loadType && !hasMore) {
            // Counts down at once so the latch still completes and the indicator stops after a
            // pull-up at the end of the stream.
            latch.countDown();
            return;
        }
        // Not logged in: reuse the loaded posts or show the failure state
        if (!application.getClient().loggedOn()) {
            if (null != postBox && postBox.size() > 0) {
                // A null loadType skips the reload but still takes the logged-on branch check
                // above.
                if (null != loadType) {
                    followAdapter.onDataLoaded(null, loadType, true);
                }
            } else {
                followAdapter.onLoadFailed();
                followAdapter.notifyDataSetChanged();
            }
        } else {
            application.getClient().getActivityStream(
                    Proto.LoadType.BOTTOM_LOAD_MORE == loadType ? afterId : null, new ProtoResponseHandler.GetPostsHandler() {
                        @Override
                        protected void onFinish() {
                            // The latch is counted down here, which is what lets onRefresh's
                            // completion stop the indicator.
                            super.onFinish();
                            latch.countDown();
                        }

                        @Override
                        protected void processResponse() {
                            postBox = getPostBox();
                            hasMore = getResponse().getHasMore();
                            // For example, a response with hasMore true and a next vernier "v"
                            // makes the next pull-up send "v". With hasMore false the adapter is
                            // told there is nothing more (third argument true), and later pull-ups
                            // return early.
                            afterId = getResponse().getNextVernier();

                            if (null != postBox) {
                                followAdapter.onDataLoaded(postBox, loadType, !hasMore);
                            }
                            // The host is notified after every successful response, even when no
                            // post box came back.
                            refreshViewListener.refresh();
                        }

                        @Override
                        public void processError(VolleyError error) {
                            // Puts the adapter into its failure state and redraws the list.
                            followAdapter.onLoadFailed();
                            followAdapter.notifyDataSetChanged();
                        }
                    });
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Both gestures reuse onRefresh with no callback. They differ only in the load type, which
        // decides whether afterId is sent.
        onRefresh(Proto.LoadType.REFRESH, null);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        onRefresh(Proto.LoadType.BOTTOM_LOAD_MORE, null);
    }

    /**
     * Implemented by the host activity to learn that the followed stream has loaded new data.
     */
    public interface RefreshViewListener {
        void refresh();
    }
}
