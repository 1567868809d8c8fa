/*
 * Shows the users that match a search keyword in a pull-to-refresh list. The fragment observes a
 * SearchQuery, and each update stores the query as the keyword and starts a refresh. A refresh
 * sends a search request with a LoadUsersCallback, which fills the UserAdapter and counts down a
 * CountdownGate of count one. The gate's awaitThen then runs RefreshCompleteRunnable2. Tapping a
 * row starts MineActivity with that user's uid.
 */
package com.pritano.droid.find.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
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
import com.pritano.droid.image.AppUtils;
import com.pritano.droid.mine.MineActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.Observable;
import java.util.Observer;

public class SearchFragment extends BaseFragment 
                            implements    View.OnClickListener, 
                                          AbsListView.OnScrollListener, 
                                          AdapterView.OnItemClickListener, 
                                          PullToRefreshBase.d<ListView>, 
                                          Observer
{
    
    /**
     * Set only in update, so it is null for the refresh that initData starts.
     */
    private String keyword;
    
    private ImageView backToTopView;
    
    /**
     * Package-private so that RefreshCompleteRunnable2 can reach the list.
     */
    PullToRefreshListView listView;
    
    /**
     * Package-private so that LoadUsersCallback can apply results and mark the adapter loaded.
     */
    UserAdapter adapter;
    
    /**
     * -------------------------------------------------------------------------
     * Initialization
     * -------------------------------------------------------------------------
     */
    
    @Override
    protected int getLayoutResId() {
        return R.layout.layout_stream1;
    }

    @Override
    protected void initView() {
        this.listView  = (PullToRefreshListView) rootView.findViewById(R.id.stream_plv);
        this.backToTopView = (ImageView) rootView.findViewById(R.id.stream_backtotop_iv);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The adapter, the empty view and the first search are set up only while no adapter
        // exists.
        if (adapter == null) {
            // Builds the empty view for a search with no users. It is inflated without a parent,
            // sized to the screen width and to the screen height minus 140 dp, and shows the
            // no-result text with its image hidden.
            View emptyView         = LayoutInflater.from(q()).inflate(R.layout.empty_view_common_other, null);
            RelativeLayout rootrl  = (RelativeLayout) emptyView.findViewById(R.id.empty_view_root_other_rl);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootrl.getLayoutParams();
            layoutParams.width      = screenWidth;
            layoutParams.height     = screenHeight - AppUtils.dpToPx(q(), 140.0F);
            rootrl.setLayoutParams(layoutParams);
            ImageView imageIv      = (ImageView) emptyView.findViewById(R.id.empty_view_image_other_iv);
            imageIv.setVisibility(View.GONE);
            TextView tips          = (TextView) emptyView.findViewById(R.id.empty_view_tips_one_other_tv);
            tips.setText(b(R.string.no_result));
            
            // No list footer view is given to this adapter.
            this.adapter = new UserAdapter(this, this.application, emptyView, null);
            this.listView.setAdapter(adapter);
            // The fragment itself receives the refresh and item-click callbacks.
            this.listView.setOnRefreshListener(this);
            this.listView.setOnItemClickListener(this);
            
            this.refreshUsers();
        }
    }

    /**
     * Reloads the list from the start with the current keyword and a no-op completion callback.
     */
    public void refreshUsers() {
        loadUsers(Proto.LoadType.REFRESH, new EmptyRefreshRunnable(this));
    }
    
    @Override
    protected void initListener() {}

    
    /**
     * -------------------------------------------------------------------------
     * Events
     * -------------------------------------------------------------------------
     */

    @Override
    public void onClick(View v) {}
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {}

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {}
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list reports positions one higher than the adapter's index, so a tap at position 1
        // reads item 0.
        Proto.User user = adapter.getItem(position - 1);
        if (user != null) {
            // The uid goes in as an extra, and request code 133 is started from context, which
            // must be an Activity for this cast.
            Intent i = new Intent(context, MineActivity.class);
            i.putExtra("uid", user.getUid());
            ((Activity) context).startActivityForResult(i, 133);
        }
    }

    /**
     * A pull-down refresh reloads with REFRESH and no callback, so completion only calls f() on
     * the list.
     */
    @Override
    public void a(PullToRefreshBase<ListView> refreshView) { this.loadUsers(Proto.LoadType.REFRESH, null); }

    @Override
    public void b(PullToRefreshBase<ListView> refreshView) {}
    
    /**
     * -------------------------------------------------------------------------
     * Loading
     * -------------------------------------------------------------------------
     */

    private void loadUsers(final Proto.LoadType loadType, Runnable onComplete) {
        CountdownGate refreshTask;
        if (onComplete != null) {
            // A gate with count 1 and duration 50, so the single countDown from
            // LoadUsersCallback.onFinish is the one it waits for.
            refreshTask = CountdownGate.ofCountAndDuration(1, 50L);
        } else {
            refreshTask = CountdownGate.ofCountAndDuration(1, 50L);
        }
        // The request is sent first, and then awaitThen registers what runs once the gate is
        // counted down.
        this.loadUsersWith(loadType, refreshTask);
        refreshTask.awaitThen(new RefreshCompleteRunnable2(this, onComplete));
    }
    
    private void loadUsersWith(final Proto.LoadType loadType, final CountdownGate refreshTask) {
        // When there is no application, no request is sent.
        if (application != null) {
            application
                .getApiClient()
                .searchUsers(this.keyword, new LoadUsersCallback(this, refreshTask, loadType));
        }
    }

    /**
     * -------------------------------------------------------------------------
     * Observer
     * -------------------------------------------------------------------------
     */
    @Override
    public void update(final Observable observable, final Object data) {
        // The observable is cast to SearchQuery, and the data argument is ignored. The query is
        // read from the observable instead.
        SearchQuery searchQuery = (SearchQuery) observable;
        if (searchQuery != null) {
            // Records a search_user analytics event before the new search starts.
            MobclickAgent.onEvent(q(), "search_user");
            this.keyword = searchQuery.getQuery();
            refreshUsers();
        }
    }
    
}
