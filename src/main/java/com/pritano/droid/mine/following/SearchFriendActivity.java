/*
 * Lets the user look for people to follow. On opening it loads suggested friends behind a progress
 * dialog, and typing in the search box sends a user search for each non-empty text. Both requests
 * feed the same SearchFriendListAdapter through onDataLoaded. Suggestion loads go through a
 * CallbackLatch so that the pull-to-refresh spinner and the dialog are cleared once the response
 * finishes. Tapping a row opens that user's profile screen with the user's uid.
 */
package com.pritano.droid.mine.following;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.BaseActivity;
import com.pritano.droid.base.BaseFragment;
import com.pritano.droid.base.CallbackLatch;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoResponseHandler;
import com.pritano.droid.mine.MineActivity;
import com.pritano.droid.widget.ClearEditText;
import com.pritano.droid.widget.ProgressHUD;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

public class SearchFriendActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

    private ClearEditText searchET;
    private TextView followAllTV;
    private TextView changeTV;

    private ImageView cancelIV;
    private ImageView backToTopIV;
    PullToRefreshListView listPTR;
    private SearchFriendListAdapter adapter;
    String searchKey;

    public static void startForResult(BaseFragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), SearchFriendActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_top_in, R.anim.push_bottom_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the progress window from outliving the activity when it is closed
        // during a load.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected int getResouceId() {
        return R.layout.activity_search_friend;
    }

    @Override
    protected void initView() {
        // Entry slides in from the bottom, matching the push pair that finish uses on exit.
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_top_out);
        listPTR = (PullToRefreshListView) findViewById(R.id.stream_plv);
        backToTopIV = (ImageView) findViewById(R.id.stream_backtotop_iv);

        cancelIV = (ImageView) findViewById(R.id.search_close_iv);
        changeTV = (TextView) findViewById(R.id.search_friend_change_friend_tv);
        followAllTV = (TextView) findViewById(R.id.search_friend_follow_all_tv);

        searchET = (ClearEditText) findViewById(R.id.search_content_cet);
    }

    ProgressHUD dialog;

    @Override
    protected void initData(Bundle savedInstanceState) {
        searchET.setBackgroundResource(R.drawable.shape_search_input);
        searchET.setHint(getString(R.string.search_friends));

        // No empty or no-more views are given to this adapter.
        adapter = new SearchFriendListAdapter(this, application, null, null);
        listPTR.setAdapter(adapter);
        listPTR.setOnRefreshListener(this);
        listPTR.setOnItemClickListener(this);
        // The first suggestion load runs as soon as the list and its listeners are wired.
        initLoad();
    }

    /**
     * init refresh suggest friends
     */
    private void initLoad() {
        // A new dialog is shown unless one is already showing.
        if (dialog == null || !dialog.isShowing()) {
            dialog = ProgressHUD.show(this, getString(R.string.waiting));
        }

        // The callback dismisses the dialog only after the latch reports that the request has
        // finished.
        onRefresh(Proto.LoadType.REFRESH, new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void initListener() {
        cancelIV.setOnClickListener(this);
        changeTV.setOnClickListener(this);
        followAllTV.setOnClickListener(this);

        searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change to the text fires a fresh search that replaces the list. When the
                // field becomes empty, no request is sent and the last results stay.
                searchKey = s.toString();
                if (searchKey != null && !searchKey.isEmpty()) {
                    doRefreshSearchUsers(searchKey, Proto.LoadType.REFRESH);
                    MobclickAgent.onEvent(SearchFriendActivity.this, "search_user");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        // The change link reloads the suggestions with the progress dialog, the same way as on
        // first open.
        case R.id.search_friend_change_friend_tv:
            MobclickAgent.onEvent(this, "friend_change_group");
            initLoad();
            break;

        case R.id.search_close_iv:
            finish();
            break;

        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter index is one less than the list position passed here, so position 1 maps to
        // adapter item 0.
        Proto.User clickUser = adapter.getItem(position - 1);
        if (clickUser != null) {
            Intent intent = new Intent(context, MineActivity.class);
            // The profile screen receives the clicked user's uid under "uid" and is started for
            // result with request code 133.
            intent.putExtra("uid", clickUser.getUid());
            ((Activity) context).startActivityForResult(intent, 133);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        onRefresh(Proto.LoadType.REFRESH, null);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        onRefresh(Proto.LoadType.REFRESH, null);

    }

    private void onRefresh(Proto.LoadType loadType, final Runnable callback) {
        // The latch waits for one count, which doRefreshSuggestFriends supplies from its handler's
        // onFinish.
        CallbackLatch latch = callback != null ? CallbackLatch.create(1, 50L) : CallbackLatch.create(1, 50L);

        doRefreshSuggestFriends(loadType, latch);
        // Completion always stops the pull-to-refresh spinner and then runs the optional callback.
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

    private void doRefreshSuggestFriends(final Proto.LoadType loadType, final CallbackLatch latch) {
        if (application != null) {
            ProtoResponseHandler.GetUsersHandler handler = new ProtoResponseHandler.GetUsersHandler() {
                @Override
                protected void onFinish() {
                    super.onFinish();
                    // Counting down in onFinish lets the latch complete after success and after
                    // failure alike.
                    latch.countDown();
                }

                @Override
                protected void processResponse() {
                    if (userBox != null) {
                        // The last flag is true when the page came back short of the query limit.
                        // For example, 12 users against a limit of 20 gives true, and 20 against
                        // 20 gives false.
                        adapter.onDataLoaded(userBox, loadType, getResponse().getUserCount() < request.getQuery()
                                .getLimit());
                    }
                }

                @Override
                protected void processError(VolleyError error) {
                    // After a failure the adapter is told about it and redrawn, and the latch
                    // still completes through onFinish.
                    adapter.onLoadFailed();
                    adapter.notifyDataSetChanged();
                }
            };
            application.getClient().GetSuggestFriends(handler);
        }
    }

    /**
     * Search results go into the same adapter with the caller's load type. This path uses no
     * latch, so it neither stops the pull-to-refresh spinner nor dismisses the dialog.
     */
    void doRefreshSearchUsers(final String searchKey, final Proto.LoadType loadType) {

        if (application != null) {
            ProtoResponseHandler.GetUsersHandler handler = new ProtoResponseHandler.GetUsersHandler() {

                @Override
                protected void processResponse() {
                    if (userBox != null) {
                        adapter.onDataLoaded(userBox, loadType, getResponse().getUserCount() < request.getQuery()
                                .getLimit());
                    }
                }

                @Override
                protected void processError(VolleyError error) {
                    adapter.onLoadFailed();
                    adapter.notifyDataSetChanged();
                }
            };
            application.getClient().searchUser(searchKey, handler);
        }
    }
}
