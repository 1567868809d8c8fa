/*
 * Shows, in a pull-to-refresh list, the chops followed by the user whose uid comes from the
 * fragment arguments or setUserId, and pages through them with the client's getFollowingBrands
 * call. initData builds a FollowChopListAdapter once, with an empty view that depends on whether
 * uid is the logged-on user, then initLoad shows a progress HUD and starts a REFRESH. Every load
 * goes through onRefresh and doRefreshFollowing; the response handler feeds the adapter and counts
 * down a CallbackLatch, and when the latch finishes the list's refresh indicator stops and any
 * callback runs. Tapping a row opens FindChopActivity.
 */
package com.pritano.droid.mine.following;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.BaseFragment;
import com.pritano.droid.base.CallbackLatch;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoResponseHandler;
import com.pritano.droid.find.FindChopActivity;
import com.pritano.droid.util.DisplayUtil;
import com.pritano.droid.util.Util;
import com.pritano.droid.widget.ProgressHUD;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 品牌/专题页面
 */
public class FollowChopFragment extends BaseFragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener {

    private PullToRefreshListView followBrandPTR;
    private FollowChopListAdapter adapter;
    private ImageView backToTopIV;
    /**
     * -1 until setUserId or initData assigns it; initData replaces it with the argument value
     * whenever arguments exist, and Bundle.getInt yields 0 if the "uid" key is absent.
     */
    private int uid = -1;

    public void setUserId(int uid) {
        this.uid = uid;
    }


    /**
     * Progress HUD shown by initLoad; initLoad's callback and onDestroy both dismiss it, each only
     * while it is showing.
     */
    ProgressHUD dialog;
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a HUD from staying on screen when the fragment goes away before
        // the first load completes.
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    /**
     * 获取布局文件
     */
    @Override
    protected int getResouceId() {
        return R.layout.layout_stream;
    }

    /**
     * 初始化视图
     */
    @Override
    protected void initView() {
        /* 下拉上拉整个listview控件 */
        followBrandPTR = (PullToRefreshListView) rootView
                .findViewById(R.id.stream_plv);
        backToTopIV = (ImageView) rootView
                .findViewById(R.id.stream_backtotop_iv);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        final Bundle bundle = getArguments();
        if (bundle != null) {
            uid = bundle.getInt("uid");
        }
        // The adapter and list listeners are set up once; later calls to initData skip straight to
        // initLoad and reuse the existing adapter.
        if (adapter == null) {
            // Viewing one's own list gets an empty view with tips and a button to go find chops;
            // any other uid gets the plain other-user empty view.
            if (application.getClient().getLoggedOnUserId() == uid) {
                View emptyView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.empty_view_common, null);
                RelativeLayout rootEmptyView = (RelativeLayout) emptyView
                        .findViewById(R.id.empty_view_root_rl);
                RelativeLayout.LayoutParams rootParams = (RelativeLayout.LayoutParams) rootEmptyView
                        .getLayoutParams();
                // The empty view fills the screen width and the screen height less 100 dp; e.g. a
                // 1920 px tall screen at density 3 gives 1920 - 300 = 1620 px.
                rootParams.width = screenWidth;
                rootParams.height = screenHeight
                        - Util.dip2px(getActivity(), 100);
                rootEmptyView.setLayoutParams(rootParams);
                TextView emptyTipsTV = (TextView) emptyView
                        .findViewById(R.id.empty_view_tips_one_tv);
                emptyTipsTV.setText(getString(R.string.empty_no_brand_tips));
                ((ImageView) emptyView.findViewById(R.id.empty_view_image_iv))
                        .setImageResource(R.drawable.figure_discover);
                TextView emptyPostingTV = (TextView) emptyView
                        .findViewById(R.id.empty_view_posting_tv);
                emptyPostingTV.setText(getString(R.string.go_find));
                TextView emptyTipsTwoTV = (TextView) emptyView
                        .findViewById(R.id.empty_view_tips_two_tv);
                emptyTipsTwoTV.setText(getString(R.string.go_find_tips));
                LinearLayout postingLL = (LinearLayout) emptyView
                        .findViewById(R.id.empty_view_posting_ll);
                // The button's click lands in onClick, which calls goFindHandler.
                postingLL.setOnClickListener(this);

                // Footer row with the no-more-items text, handed to the adapter alongside the
                // empty view; its text is fixed at 60 dp tall.
                View noMoreView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.empty_text_view, null);
                TextView noMoreText = (TextView) noMoreView.findViewById(R.id.empty_text_tv);
                noMoreText.setText(getString(R.string.no_more_item));

                RelativeLayout.LayoutParams layoutaPrams = (RelativeLayout.LayoutParams) noMoreText.getLayoutParams();
                layoutaPrams.height = DisplayUtil.dp2px(context, 60);
                noMoreText.setLayoutParams(layoutaPrams);
                adapter = new FollowChopListAdapter(this, application,
                        emptyView,noMoreView);

            } else {
                View emptyView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.empty_view_common_other, null);
                RelativeLayout rootEmptyView = (RelativeLayout) emptyView
                        .findViewById(R.id.empty_view_root_other_rl);
                RelativeLayout.LayoutParams rootParams = (RelativeLayout.LayoutParams) rootEmptyView
                        .getLayoutParams();
                rootParams.width = screenWidth;
                // The other-user empty view subtracts 140 dp instead of 100 dp from the screen
                // height.
                rootParams.height = screenHeight
                        - Util.dip2px(getActivity(), 140);
                rootEmptyView.setLayoutParams(rootParams);

                View moreView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.empty_text_view, null);
                TextView noMoreText = (TextView) moreView.findViewById(R.id.empty_text_tv);
                noMoreText.setText(getString(R.string.no_more_item));

                RelativeLayout.LayoutParams layoutaPrams = (RelativeLayout.LayoutParams) noMoreText.getLayoutParams();
                layoutaPrams.height = DisplayUtil.dp2px(context, 60);
                noMoreText.setLayoutParams(layoutaPrams);

                adapter = new FollowChopListAdapter(this, application,
                        emptyView, moreView);

            }
            // Refresh gestures route to onPullDownToRefresh and onPullUpToRefresh, and row taps to
            // onItemClick.
            followBrandPTR.setAdapter(adapter);
            followBrandPTR.setOnRefreshListener(this);
            followBrandPTR.setOnItemClickListener(this);

        }

        // Runs on every initData call, including when the adapter already existed, so each call
        // reloads from offset zero under the HUD.
        initLoad();

    }

    private void initLoad() {
        // Reuses a HUD that is already showing rather than opening a second one.
        if(dialog== null || !dialog.isShowing()) {
            dialog = ProgressHUD.show(getActivity(), getString(R.string.waiting));
        }
        // The callback runs after the list's refresh indicator is stopped, closing the HUD once
        // the first page has been handled.
        onRefresh(Proto.LoadType.REFRESH, new Runnable() {
            @Override
            public void run() {
                if(dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 初始化监听器
     */
    @Override
    protected void initListener() {
    }

    /**
     * 监听事件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.empty_view_posting_ll:
                goFindHandler();
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {


    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // PullToRefreshListView counts its own header row in the position, so one is subtracted to
        // get the adapter index; rows for which the adapter returns no chop are ignored.
        Proto.Chop chop = adapter.getItem(position - 1);
        if (chop == null) {
            return;
        }
        long chopId = chop.getId();
        String title = chop.getName();
        // Opens the chop's page with request code 124, passing its id and its name as the title.
        FindChopActivity.startForResult(this, 124, chopId, title);
    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
        // Pull-down reloads from the start of the list.
        onRefresh(Proto.LoadType.REFRESH, null);
    }

    @Override
    public void onPullUpToRefresh(
            final PullToRefreshBase<ListView> refreshView) {
        // Pull-up asks for the page that follows the chops already loaded.
        onRefresh(Proto.LoadType.BOTTOM_LOAD_MORE, null);
    }

    /**
     * Loads one page and, once the latch finishes, stops the list's refresh indicator and then
     * runs callback if given; gesture-driven loads pass null.
     */
    private void onRefresh(final Proto.LoadType loadType, Runnable callback) {
        /*
         * 加载完成后,告知主线程去停止刷新控件(PullToRefreshListView)
         */
        CallbackLatch latch = (callback != null) ? CallbackLatch.create(1, 50L) : CallbackLatch.create(1, 50L);

        // The latch is counted down from the response handler's onFinish, which lets the finish
        // action registered next run.
        doRefreshFollowing(loadType, latch);

        latch.onFinish(new Runnable() {
            @Override
            public void run() {
                followBrandPTR.onRefreshComplete();
                if (callback != null) {
                    callback.run();
                }
            }
        });
    }

    private void doRefreshFollowing(final Proto.LoadType loadType, final CallbackLatch latch) {
        int offest = 0;
        if (Proto.LoadType.BOTTOM_LOAD_MORE == loadType) {
            // When paging, the offset is the number of chops already held, e.g. 20 loaded rows
            // make the next request start at 20; REFRESH always starts at 0.
            offest = adapter.getEntityCount();
        }
        application.getClient().getFollowingBrands(offest, uid,
                /* 使用protocolbuf */
                new ProtoResponseHandler.GetChopsHandler() {

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        // Releases the latch that onRefresh waits on to stop the refresh indicator
                        // and run its callback.
                        latch.countDown();
                    }

                    @Override
                    protected void processResponse() {
                        // chopBox comes from the GetChopsHandler base; when it is null the adapter
                        // is left untouched.
                        if (chopBox != null) {
                            // The third argument is true when the page came back shorter than the
                            // request's limit, e.g. 7 chops against a limit of 20.
                            adapter.onDataLoaded(chopBox, loadType,
                                    (getResponse().getChopCount() < request
                                            .getQuery().getLimit()));
                        }
                    }

                    @Override
                    protected void processError(VolleyError error) {
                        // On failure the adapter is told of it and then redrawn.
                        adapter.onLoadFailed();
                        adapter.notifyDataSetChanged();
                    }
                });

    }

    public void goFindHandler() {
        // Finishes the host activity with RESULT_OK, so the activity that started it receives the
        // result and decides where to go next.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

}
