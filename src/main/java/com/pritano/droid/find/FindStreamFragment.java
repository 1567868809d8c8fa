/*
 * Shows a pull-to-refresh list of posts, fetched by label or, when no label argument exists, by
 * album id. initData builds the PostListAdapter once inside a ConcatAdapter, with an empty view
 * sized from the screen and a no-more-items footer. It then loads the first page behind a progress
 * dialog and subscribes to application.homeState. Each load sends one request whose callback
 * writes into the adapter and counts down a one-count CountdownGate; the gate then runs
 * FinishLoadRunnable with any follow-up callback. Reply-count notifications patch the matching
 * post in place.
 */
package com.pritano.droid.find;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseFragment;
import com.pritano.droid.base.CountdownGate;
import com.pritano.droid.base.Proto;
import com.pritano.droid.data.PostList;
import com.pritano.droid.home.PostListAdapter;
import com.pritano.droid.home.ReplyChangeNotifier;
import com.pritano.droid.home.ReplyClass;
import com.pritano.droid.image.AppUtils;
import com.pritano.droid.widget.ConcatAdapter;
import com.pritano.droid.widget.ProgressHudDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Observable;
import java.util.Observer;

/**
 *
 * 发现->话题列表
 *
 **/
public class FindStreamFragment
        extends BaseFragment
        implements View.OnClickListener,
        AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener,
        PullToRefreshBase.d<ListView>,
        Observer {


    /**
     * Package access, because FinishLoadRunnable calls f() on this view when a load completes.
     */
    PullToRefreshListView streamListView;
    private ImageView backToTopView;

    /**
     * Read by the request callbacks, which write fetched pages into it.
     */
    PostListAdapter adapter;
    private ConcatAdapter wrapperAdapter;

    /**
     * A non-null label selects label-based fetching; otherwise albumId picks the album.
     */
    private String label;
    private long albumId;
    /**
     * loadFirstPage starts a load only while this is null.
     */
    private PostList loadState;


    @Override
    protected int getLayoutResId() {
        return R.layout.layout_stream;
    }

    @Override
    protected void initView() {
        streamListView = (PullToRefreshListView) rootView.findViewById(R.id.stream_plv);
        backToTopView = (ImageView) rootView.findViewById(R.id.stream_backtotop_iv);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        Bundle args = getArguments();
        if (args != null) {
            this.label = args.getString("label");
            // albumId is read only when there is no label; with no arguments at all, label stays
            // null and albumId keeps 0.
            if (label == null) {
                this.albumId = args.getLong("album_id");
            }
        }

        // Built only once, so later initData calls reuse the adapter and the posts it already
        // holds.
        if (wrapperAdapter == null) {

            wrapperAdapter = new ConcatAdapter();

            View emptyView = LayoutInflater.from(context).inflate(R.layout.empty_view_common_other, null);
            RelativeLayout emptyViewRoot = (RelativeLayout) emptyView.findViewById(R.id.empty_view_root_other_rl);
            RelativeLayout.LayoutParams rootParams = (RelativeLayout.LayoutParams) emptyViewRoot.getLayoutParams();
            rootParams.width = screenWidth;
            rootParams.height = screenHeight - AppUtils.dpToPx(context, 100.0F);
            emptyViewRoot.setLayoutParams(rootParams);

            View noMoreItem = LayoutInflater.from(getActivity()).inflate(R.layout.empty_text_view, null);
            TextView noMoreItemTV = (TextView) noMoreItem.findViewById(R.id.empty_text_tv);
            noMoreItemTV.setText(getString(R.string.no_more_item));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) noMoreItemTV.getLayoutParams();
            layoutParams.height = 120;
            noMoreItemTV.setLayoutParams(layoutParams);
            // update() matches the FindLabelFragment reply class to accept reply-count changes for
            // this list.
            adapter = new PostListAdapter(this, application, emptyView, noMoreItem, ReplyClass.FindLabelFragment);
            adapter.setTagClickable(true);
            adapter.setShowTail(false);
            wrapperAdapter.addAdapter(adapter);
        }

        streamListView.setAdapter(wrapperAdapter);
        streamListView.setOnRefreshListener(this);

        streamListView.setOnItemClickListener(this);

        loadFirstPage();

        //注册Observer监听添加评论
        application.homeState.addObserver(this);


    }

    @Override
    protected void initListener() {
        streamListView.setOnScrollListener(this);
        backToTopView.setOnClickListener(this);
    }

    private void loadFirstPage() {
        if (loadState == null) {
            // Only the first load shows a dialog; DismissDialogRunnable closes it after the gate
            // opens.
            ProgressHudDialog loadingDialog = ProgressHudDialog.showHud(getActivity(), getString(R.string.waiting));
            loadData(Proto.LoadType.REFRESH, new DismissDialogRunnable(this, loadingDialog));
        }
    }

    private void loadData(final Proto.LoadType loadType, final Runnable responseCallback) {

        // A count of 1 matches the single request sent below, whose callback counts the gate down
        // in onFinish.
        final CountdownGate loadingTask = responseCallback == null
                ? CountdownGate.ofCountAndDuration(1, 50L)
                : CountdownGate.ofCountAndDuration(1, 50L);

        if (label != null) {
            requestPostsByLabel(loadType, loadingTask);
        } else {
            requestPostsByAlbum(loadType, loadingTask);
        }


        // Once the gate opens, FinishLoadRunnable calls f() on the list view and then runs
        // responseCallback if one was given.
        loadingTask.awaitThen(new FinishLoadRunnable(this, responseCallback));

    }

    private void requestPostsByLabel(Proto.LoadType loadType, CountdownGate loadingTask) {
        // A null postId requests from the start; a load-more on an empty adapter also sends null,
        // while otherwise the last post's id marks where the next page continues.
        Long postId = null;
        if (Proto.LoadType.BOTTOM_LOAD_MORE == loadType) {
            Proto.Post lastItem = adapter.getLastItem();
            if (lastItem != null) {
                postId = lastItem.getId();
            }
        }

        application.getApiClient().getPostsByLabel(label, postId,
                new PostListCallback(this, loadingTask, loadType));
    }

    private void requestPostsByAlbum(Proto.LoadType loadType, CountdownGate loadingTask) {
        int offset = 0;
        if (Proto.LoadType.BOTTOM_LOAD_MORE == loadType) {
            // Example: with 20 posts loaded, load-more asks for the album's posts from offset 20.
            offset = adapter.getItemCount();
        }

        application.getApiClient().getPostsByAlbum(albumId, offset,
                new PostPageCallback(this, loadingTask, loadType));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stream_backtotop_iv:
                if (streamListView != null) {
                    streamListView.setSelection(2);
                    streamListView.c(0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Past item 10 the back-to-top button is shown. The fade runs only when visibility
        // changes, so repeated scroll events do not restart the 400 ms animation.
        if (firstVisibleItem > 10) {
            if (!backToTopView.isShown()) {

                AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
                animation.setDuration(400);
                backToTopView.startAnimation(animation);
            }
            backToTopView.setVisibility(View.VISIBLE);
        } else {
            if (backToTopView.isShown()) {
                AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
                animation.setDuration(400);
                backToTopView.startAnimation(animation);
            }
            backToTopView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void a(PullToRefreshBase<ListView> refreshView) {
        // REFRESH with no callback, so no dialog is involved.
        loadData(Proto.LoadType.REFRESH, null);
    }

    @Override
    public void b(PullToRefreshBase<ListView> refreshView) {
        // Loads the next page; the request methods choose the cursor or the offset.
        loadData(Proto.LoadType.BOTTOM_LOAD_MORE, null);
    }

    @Override
    public void onDestroy() {
        // Removes the observer added in initData, so homeState no longer calls update on this
        // fragment.
        application.homeState.deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof ReplyChangeNotifier) {
            ReplyChangeNotifier notifier = (ReplyChangeNotifier) observable;
            // Notifications for other reply classes are ignored.
            if (notifier != null && notifier.getReplyClass().equals(ReplyClass.FindLabelFragment)) {
                final int position = notifier.getPosition();

                Proto.Post post = adapter.getItem(position);
                // The post is copied into a builder, its reply count is shifted by delta, and the
                // rebuilt post replaces it; for example, 5 replies and a delta of -1 give 4.
                Proto.Post.Builder postBuilder = Proto.Post.newBuilder(post);
                int deltaReplyNum = postBuilder.getNumReply() + notifier.getDelta();
                postBuilder.setNumReply(deltaReplyNum);
                adapter.setItem(position, postBuilder.build());
            }
        }


    }

}
