/*
 * Shows the followers of the user whose id arrives as the "uid" extra, in a pull-to-refresh list
 * backed by PraiseUserAdapter. initData builds the empty and end-of-list views, attaches the
 * adapter and starts a first load behind a progress dialog. Pull down reloads from offset zero,
 * and pull up asks for the next page starting after the users already held. Each request releases
 * a one-count CallbackLatch whose finish hook ends the refresh indicator. Tapping a row opens
 * MineActivity for that user.
 */
package com.pritano.droid.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.BaseActivity;
import com.pritano.droid.base.CallbackLatch;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoResponseHandler;
import com.pritano.droid.find.detail.PraiseUserAdapter;
import com.pritano.droid.util.Util;
import com.pritano.droid.widget.ProgressHUD;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 注释：粉丝界面
 */
public class FansActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

    private Button backBtn;
    private TextView titleTextView;
    private PullToRefreshListView praisePtr;
    private PraiseUserAdapter adapter;
    private String afterId;
    private boolean hasMore;
    ProgressHUD dialog;
    private long uid;


    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the fade pair replaces the default exit transition, pairing
        // with the push-left entrance set in initView.
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    @Override
    protected int getResouceId() {
        return R.layout.activity_parise_user;
    }

    @Override
    protected void initView() {
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        titleTextView = (TextView) findViewById(R.id.new_v_commen_title);
        backBtn = (Button) findViewById(R.id.normal_title_left_btn);
        praisePtr = (PullToRefreshListView) findViewById(R.id.stream_plv);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The caller must pass "uid" as a long extra; a null extras bundle would throw here.
        uid = getIntent().getExtras().getLong("uid");
        titleTextView.setText(R.string.fans);
        //创建空数据view
        View emptyView = LayoutInflater.from(context).inflate(R.layout.empty_view_message_reply, null);
        LinearLayout rootLL = (LinearLayout) emptyView.findViewById(R.id.message_comment_rootll);
        ViewGroup.LayoutParams params = rootLL.getLayoutParams();
        TextView emptyTV = (TextView) emptyView.findViewById(R.id.empty_tv);
        ImageView emptyIV = (ImageView) emptyView.findViewById(R.id.empty_iv);
        emptyTV.setText(R.string.no_fans);
        emptyIV.setImageResource(R.drawable.myfans_empty);


        // The empty view spans the full screen width and the screen height minus the pixel value
        // Util.dip2px returns for 190f.
        params.width = screenWidth;
        params.height = screenHeight - Util.dip2px(context, 190f);
        rootLL.setLayoutParams(params);

        View noMoreView = LayoutInflater.from(context).inflate(R.layout.empty_text_view, null);
        TextView noMoreText = (TextView) noMoreView.findViewById(R.id.empty_text_tv);
        noMoreText.setText(getString(R.string.no_more_item));
        // Both inflated views go to the adapter before initLoad, so they exist before any data
        // arrives.
        adapter = new PraiseUserAdapter(context, emptyView, noMoreView, application);
        praisePtr.setAdapter(adapter);
        initLoad();
    }

    @Override
    protected void initListener() {
        praisePtr.setOnRefreshListener(this);
        praisePtr.setOnItemClickListener(this);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 注释：初始加载数据
     */
    private void initLoad() {
        // Reuses an existing dialog; the callback passed below dismisses it once the first
        // refresh's latch finishes.
        if (dialog == null)
            dialog = ProgressHUD.show(this, getString(R.string.waiting));
        onRefresh(Proto.LoadType.REFRESH, new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }
        });
    }

    /**
     * 注释：刷新数据
     */
    private void onRefresh(final Proto.LoadType loadType, final Runnable callback) {
        CallbackLatch latch;
        // A count of 1 matches the single request that doRefreshFollowing sends with this same
        // latch, so its one countDown releases onFinish.
        if (callback != null) latch = CallbackLatch.create(1, 50L);
        else
            latch = CallbackLatch.create(1, 50L);
        doRefreshFollowing(loadType, latch);
        // The finish runnable stops the pull-to-refresh indicator first and only then runs the
        // caller's callback, which is null for gesture-driven refreshes.
        latch.onFinish(new Runnable() {
            @Override
            public void run() {
                praisePtr.onRefreshComplete();
                if (callback != null) callback.run();
            }
        });
    }

    /**
     * 注释：刷新粉丝数据
     */
    private void doRefreshFollowing(final Proto.LoadType loadType, final CallbackLatch latch) {
        int offest = 0;
        // REFRESH keeps offset 0 to reload from the start; BOTTOM_LOAD_MORE uses the adapter's
        // current entity count, so with 20 fans loaded the next request starts at offset 20.
        if (Proto.LoadType.BOTTOM_LOAD_MORE == loadType) {
            offest = adapter.getEntityCount() + 0;
        }
        application.getClient().getFollowers(offest, uid, new ProtoResponseHandler.GetUsersHandler() {
            @Override
            protected void onFinish() {
                super.onFinish();
                // Counting down in onFinish rather than in processResponse releases the latch even
                // when processResponse returns early on a null user box.
                latch.countDown();
            }

            @Override
            protected void processResponse() {
                userBox = getUserBox();
                if (userBox == null) {
                    return;
                }
                // The last argument flags a short page: with a query limit of 20 and 12 users
                // returned it is true, with exactly 20 it is false, so a full page leaves room for
                // another load.
                adapter.onDataLoaded(userBox, loadType, getResponse().getUserCount() < request.getQuery().getLimit());
            }

            @Override
            protected void processError(VolleyError error) {
                adapter.onLoadFailed();
                // Redraws the list in whatever state onLoadFailed left the adapter.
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
        onRefresh(Proto.LoadType.BOTTOM_LOAD_MORE, null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position runs one ahead of the adapter index, so row 1 maps to adapter item 0;
        // a null item opens nothing.
        Proto.User user = adapter.getItem(position - 1);
        if (user != null) {
            Intent intent = new Intent(context, MineActivity.class);
            intent.putExtra("uid", user.getUid());
            context.startActivity(intent);
        }
    }

}
