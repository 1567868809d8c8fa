/*
 * Shows the list of users that one user follows. Pages come from the client's getFollowings call
 * and go into a PraiseUserAdapter inside a pull-to-refresh list. initData reads the uid argument,
 * builds the empty and no-more views, attaches the adapter and starts a first load under a
 * progress dialog. Pulling down reloads from offset zero and pulling up requests more from the
 * current entity count. Both end the refresh animation through a CallbackLatch that is counted
 * down when the request finishes, and tapping a row opens MineActivity for that user.
 */
package com.pritano.droid.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.pritano.droid.find.detail.PraiseUserAdapter;
import com.pritano.droid.util.Util;
import com.pritano.droid.widget.ProgressHUD;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MyFollowUserFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> , AdapterView.OnItemClickListener {


    private PullToRefreshListView praisePtr;
    private PraiseUserAdapter adapter;

    private boolean hasMore;
    private String afterId;
    ProgressHUD dialog;
    private long uid = -1;

    @Override
    protected int getResouceId() {
        return R.layout.fragment_my_follow_user;
    }

    @Override
    protected void initView() {
       praisePtr = (PullToRefreshListView)rootView.findViewById(R.id.stream_plv);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // The uid is -1 only when the fragment has no arguments at all; a Bundle without the "uid"
        // key yields 0 from getLong instead.
        uid = getArguments() == null ? -1 : getArguments().getLong("uid");

        LayoutInflater inflaterLLLLL = LayoutInflater.from(context);
        View emptyView = inflaterLLLLL.inflate(R.layout.empty_view_message_reply, null);
        LinearLayout rootLL= (LinearLayout) emptyView.findViewById(R.id.message_comment_rootll);
        ViewGroup.LayoutParams params = rootLL.getLayoutParams();
        TextView emptyTV = (TextView) emptyView.findViewById(R.id.empty_tv);
        ImageView emptyIV = (ImageView) emptyView.findViewById(R.id.empty_iv);
        emptyTV.setText(R.string.no_following);
        emptyIV.setImageResource(R.drawable.message_follow_empty);
        params.width=screenWidth;
        // The empty view fills the screen minus 190 dp, so on a 1920 px tall screen at 3x density
        // it is 1920 - 570 = 1350 px high.
        params.height=screenHeight- Util.dip2px(context,190);
        rootLL.setLayoutParams(params);


        LayoutInflater textInflater = LayoutInflater.from(context);
        View noMoreView = textInflater.inflate(R.layout.empty_text_view, null);
        TextView noMoreText = (TextView) noMoreView.findViewById(R.id.empty_text_tv);
        noMoreText.setText(getString(R.string.no_more_item));

        adapter = new PraiseUserAdapter(context, emptyView, noMoreView,application);

        praisePtr.setAdapter(adapter);

        initLoad();
    }

    @Override
    protected void initListener() {
        praisePtr.setOnRefreshListener(this);
        praisePtr.setOnItemClickListener(this);
    }

    /**
     * The progress dialog is created once and dismissed when this first refresh completes; pull
     * gestures pass no callback, so they never touch the dialog.
     */
    private void initLoad() {
        if (dialog == null) {
            dialog = ProgressHUD.show(getActivity(), getString(R.string.waiting));
        }
        onRefresh(Proto.LoadType.REFRESH, new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    private void onRefresh(Proto.LoadType loadType, final Runnable callback) {
        // requestNum must equal the number of requests that call countDown on this latch, which is
        // the single getFollowings call made below.
        CallbackLatch latch = null;
        int requestNum=1;
        if (callback!=null) {
            latch = CallbackLatch.create(requestNum, 50);
        } else {
            latch = CallbackLatch.create(requestNum, 50);
        }

        doRefreshFollowing(loadType,latch);

        // The finish runnable stops the pull-to-refresh animation before running the optional
        // callback, such as initLoad's dialog dismissal.
        latch.onFinish(new Runnable() {
            @Override
            public void run() {
                praisePtr.onRefreshComplete();
                if (callback != null) {
                    callback.run();
                }
            }
        });
    }


    private void doRefreshFollowing(final Proto.LoadType loadType, final CallbackLatch latch) {
        // REFRESH asks from offset 0, while BOTTOM_LOAD_MORE uses the number of users already
        // held, so with 40 loaded the next request starts at 40.
        int offest = 0;
        if (Proto.LoadType.BOTTOM_LOAD_MORE == loadType) {
            offest = adapter.getEntityCount();
        }

        application.getClient().getFollowings(offest,uid, new ProtoResponseHandler.GetUsersHandler() {
            @Override
            protected void onFinish() {
                super.onFinish();
                // Releases the single latch count taken in onRefresh for this request.
                latch.countDown();
            }

            @Override
            protected void processResponse() {
                userBox = getUserBox();
                if (userBox != null) {
                    // A page with fewer than 20 users counts as the last one: 20 users leaves
                    // further loading possible, while 19 marks the end.
                    adapter.onDataLoaded(userBox, loadType, getResponse().getUserCount() < 20);
                }
            }

            @Override
            protected void processError(VolleyError error) {
                // On failure the adapter is told to record the failed load and is then redrawn.
                adapter.onLoadFailed();
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        onRefresh(Proto.LoadType.REFRESH, null);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Loads the next page from the current entity count; no completion callback is needed
            // because no dialog is shown.
            onRefresh(Proto.LoadType.BOTTOM_LOAD_MORE, null);
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                /* for offsetting header view */
        Proto.User user =  adapter.getItem(position-1);

        // Position 1, the first user row, maps to adapter item 0, and a null item opens nothing.
        if (user != null) {
            Intent intent = new Intent(context, MineActivity.class);
            intent.putExtra("uid", user.getUid());
            context.startActivity(intent);
        }
    }
}
