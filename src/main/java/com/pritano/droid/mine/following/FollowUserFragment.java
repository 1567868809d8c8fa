/*
 * Hosts a pull-to-refresh list of Proto.User rows through a FollowUserListAdapter for the user
 * whose uid comes from the fragment arguments. initData builds the adapter once, with an empty
 * view that offers a friend search when uid is the logged-on user, then initLoad shows a progress
 * HUD and calls onRefresh with REFRESH. Pull gestures call onRefresh with REFRESH or
 * BOTTOM_LOAD_MORE; onRefresh passes a CallbackLatch to doRefreshFollowing and, when the latch
 * finishes, stops the list's refresh indicator and runs any callback. Tapping a user opens
 * MineActivity for that uid.
 */
package com.pritano.droid.mine.following;

import android.app.Activity;
import android.content.Intent;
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

import com.pritano.droid.R;
import com.pritano.droid.base.BaseFragment;
import com.pritano.droid.base.CallbackLatch;
import com.pritano.droid.base.Proto;
import com.pritano.droid.mine.MineActivity;
import com.pritano.droid.util.DisplayUtil;
import com.pritano.droid.util.Util;
import com.pritano.droid.widget.ProgressHUD;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class FollowUserFragment extends BaseFragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener {
    private FollowUserListAdapter adapter;
    private PullToRefreshListView listPTR;
    private ImageView backToTopIV;
    /**
     * -1 until initData reads "uid" from the arguments; Bundle.getInt returns 0 when the key is
     * missing.
     */
    private int uid = -1;
    /**
     * HUD shown by initLoad and dismissed by its callback or by onDestroy, each only while it is
     * showing.
     */
    ProgressHUD dialog;
    /**
     * 清除/取消
     */

    @Override
    public void onDestroy() {
        // Dismissing here keeps a HUD from staying on screen when the fragment goes away before
        // the load ends.
        super.onDestroy();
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
        listPTR = (PullToRefreshListView) rootView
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
        // Adapter, empty view and listeners are created once; later initData calls reuse them and
        // only rerun initLoad.
        if (adapter == null) {
            View emptyView;
            // Own list: empty view with the find-friend image, a search button 108 dp wide and no
            // second tip. Others: the plain other-user empty view. Both fill the screen width and
            // the screen height less 140 dp, e.g. 1920 px at density 3 gives 1920 - 420 = 1500 px.
            if (application.getClient().getLoggedOnUserId() == uid) {
                emptyView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.empty_view_common, null);
                TextView tip1 = (TextView) emptyView
                        .findViewById(R.id.empty_view_tips_one_tv);
                tip1.setText(getString(R.string.empty_no_following_tips));
                RelativeLayout rootEmptyView = (RelativeLayout) emptyView
                        .findViewById(R.id.empty_view_root_rl);
                ((ImageView) emptyView.findViewById(R.id.empty_view_image_iv))
                        .setImageResource(R.drawable.figure_findfriend);
                RelativeLayout.LayoutParams rootParams = (RelativeLayout.LayoutParams) rootEmptyView
                        .getLayoutParams();
                rootParams.width = screenWidth;
                rootParams.height = screenHeight
                        - Util.dip2px(getActivity(), 140);
                rootEmptyView.setLayoutParams(rootParams);
                LinearLayout postingLL = (LinearLayout) emptyView
                        .findViewById(R.id.empty_view_posting_ll);
                // The button's clicks go to onClick, which opens the friend search.
                postingLL.setOnClickListener(this);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) postingLL
                        .getLayoutParams();
                params.width = Util.dip2px(getActivity(), 108);
                postingLL.setLayoutParams(params);
                TextView postingTV = (TextView) emptyView
                        .findViewById(R.id.empty_view_posting_tv);
                postingTV.setText(getString(R.string.search_friends));
                TextView tip2TV = (TextView) emptyView
                        .findViewById(R.id.empty_view_tips_two_tv);
                tip2TV.setVisibility(View.GONE);
                LinearLayout searchLL = (LinearLayout) emptyView
                        .findViewById(R.id.empty_view_posting_ll);
                searchLL.setOnClickListener(this);

            } else {
                emptyView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.empty_view_common_other, null);
                RelativeLayout rootEmptyView = (RelativeLayout) emptyView
                        .findViewById(R.id.empty_view_root_other_rl);
                RelativeLayout.LayoutParams rootParams = (RelativeLayout.LayoutParams) rootEmptyView
                        .getLayoutParams();
                rootParams.width = screenWidth;
                rootParams.height = screenHeight
                        - Util.dip2px(getActivity(), 140);
                rootEmptyView.setLayoutParams(rootParams);
            }

            // The no-more footer is built the same way for both cases; its text is fixed at 60 dp
            // tall.
            View noMoreView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.empty_text_view, null);
            TextView noMoreText = (TextView) noMoreView.findViewById(R.id.empty_text_tv);
            noMoreText.setText(getString(R.string.no_more_item));

            RelativeLayout.LayoutParams layoutaPrams = (RelativeLayout.LayoutParams) noMoreText.getLayoutParams();
            layoutaPrams.height = DisplayUtil.dp2px(context, 60);
            noMoreText.setLayoutParams(layoutaPrams);
            adapter = new FollowUserListAdapter(this, application,
                    emptyView, noMoreView);
            listPTR.setAdapter(adapter);
            listPTR.setOnRefreshListener(this);
            listPTR.setOnItemClickListener(this);
        }
        // Runs on every initData call, so each call starts a fresh REFRESH under the HUD.
        initLoad();
    }

    private void initLoad() {
        // A HUD that is already showing is reused instead of opening a second one.
        if(dialog == null || !dialog.isShowing()) {
            dialog = ProgressHUD.show(getActivity(), getString(R.string.waiting));
        }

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
            case R.id.empty_view_posting_ll: {
                // Opens the friend search with request code 127, passing this fragment as the
                // caller.
                SearchFriendActivity.startForResult(this, 127);
                break;
            }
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
        // Positions include the pull-to-refresh header row, hence the minus one; a null user is
        // ignored.
        Proto.User clickUser = adapter.getItem(position - 1);
        if (clickUser != null) {
            // The profile is opened through the host activity's startActivityForResult with code
            // 133, so the result goes to the activity rather than to this fragment; context must
            // be an Activity for the cast.
            Intent intent = new Intent(context,
                    MineActivity.class);
            intent.putExtra("uid", clickUser.getUid());
            ((Activity) context).startActivityForResult(intent,
                    133);
        }
    }

    @Override
    public void onPullDownToRefresh(
            final PullToRefreshBase<ListView> refreshView) {
        // Pull-down reloads from offset zero.
        onRefresh(Proto.LoadType.REFRESH, null);
    }

    @Override
    public void onPullUpToRefresh(
            final PullToRefreshBase<ListView> refreshView) {
        // Pull-up asks for the page after the users already held.
        onRefresh(Proto.LoadType.BOTTOM_LOAD_MORE, null);
    }

    /**
     * Once the latch finishes, stops the list's refresh indicator and then runs callback if one
     * was given; gesture-driven loads pass null.
     */
    private void onRefresh(final Proto.LoadType loadType, Runnable callback) {
        /*
         * 加载完成后,告知主线程去停止刷新控件(PullToRefreshListView)
         */
        CallbackLatch latch = (callback != null) ? CallbackLatch.create(1, 50L) : CallbackLatch.create(1, 50L);

        doRefreshFollowing(loadType, latch);

        latch.onFinish(new Runnable() {
            @Override
            public void run() {
                listPTR.onRefreshComplete();
                if (callback != null) {
                    callback.run();
                }
            }
        });
    }

    private void doRefreshFollowing(final Proto.LoadType loadType, final CallbackLatch latch) {
        int offest = 0;
        // BOTTOM_LOAD_MORE takes the adapter's entity count as the offset, e.g. 20 users held
        // gives 20; REFRESH stays at 0.
        if (Proto.LoadType.BOTTOM_LOAD_MORE == loadType) {
            offest = adapter.getEntityCount();
        }
    }


}
