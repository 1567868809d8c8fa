/*
 * Shows the users followed by the user whose uid is read under the key "uid", in a pull-to-refresh
 * list backed by FollowingUserAdapter. The first initData builds an empty view, which differs for
 * one's own list and another user's list, plus a footer, wires the adapter and listeners, then
 * refreshes behind a progress dialog. Each load goes loadData, loadPage, then the API's
 * getFollowingUsers with a LoadUsersCallback, which fills the adapter and counts down a
 * CountdownGate; RefreshCompleteRunnable is handed to the gate and runs any follow-up, such as
 * dismissing the dialog. Tapping a row opens MineActivity for that user.
 */
package com.pritano.droid.mine.following;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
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
import com.pritano.droid.base.CountdownGate;
import com.pritano.droid.base.Proto;
import com.pritano.droid.image.AppUtils;
import com.pritano.droid.mine.MineActivity;
import com.pritano.droid.widget.ProgressHudDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class FollowingFragment extends BaseFragment implements View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        PullToRefreshBase.d<ListView> {

    /**
     * Package-visible because RefreshCompleteRunnable reaches it.
     */
    PullToRefreshListView listView;
    /**
     * Package-visible because LoadUsersCallback applies loaded pages to it; stays null until the
     * first initData.
     */
    FollowingUserAdapter adapter;
    private ImageView backToTopButton;
    /**
     * Stays -1 when no bundle is present, and is sent as the owner uid with every page request.
     */
    private int uid = -1;

    public FollowingFragment() {
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_stream;
    }

    @Override
    protected void initView() {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.stream_plv);
        backToTopButton = (ImageView) rootView.findViewById(R.id.stream_backtotop_iv);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle b = n();
        if (b != null) {
            uid = b.getInt("uid");
        }
        // The adapter, empty view and footer are built only once; later initData calls go straight
        // to the refresh.
        if (adapter == null) {
            View emptyView;
            // Matching the signed-in uid against this list's uid picks the empty view: the own
            // list gets tips and a search-friends button, while another user's list gets a plain
            // layout.
            if (application.getApiClient().getCurrentUid() == uid) {
                emptyView = LayoutInflater.from(q()).inflate(
                        R.layout.empty_view_common, null);
                ((TextView) emptyView.findViewById(R.id.empty_view_tips_one_tv))
                        .setText(b(R.string.empty_no_following_tips));

                RelativeLayout root = (RelativeLayout) emptyView
                        .findViewById(R.id.empty_view_root_rl);
                ImageView character = (ImageView) emptyView
                        .findViewById(R.id.empty_view_image_iv);
                character.setImageResource(R.drawable.figure_findfriend);
                RelativeLayout.LayoutParams rootParams = (RelativeLayout.LayoutParams) root.getLayoutParams();
                rootParams.width = screenWidth;
                // Fills the screen width and the screen height minus dpToPx(140): if that call
                // returns 420 on a 1920 px tall screen, the height is 1500 px.
                rootParams.height = screenHeight - AppUtils.dpToPx(q(), 140.0f);
                root.setLayoutParams(rootParams);

                LinearLayout empty_view_posting_ll = (LinearLayout) emptyView
                        .findViewById(R.id.empty_view_posting_ll);
                empty_view_posting_ll.setOnClickListener(this);
                RelativeLayout.LayoutParams llParam = (RelativeLayout.LayoutParams) empty_view_posting_ll.getLayoutParams();
                llParam.width = AppUtils.dpToPx(q(), 108f);
                empty_view_posting_ll.setLayoutParams(llParam);
                TextView labelTextView = (TextView) emptyView.findViewById(R.id.empty_view_posting_tv);
                labelTextView.setText(b(R.string.search_friends));
                emptyView.findViewById(R.id.empty_view_tips_two_tv).setVisibility(View.GONE);
                ImageView pointImage = (ImageView) emptyView.findViewById(R.id.empty_view_point_iv);
                // The point image and its background animation are null-checked before the frame
                // animation is started.
                if (pointImage != null) {
                    pointImage.setBackgroundResource(R.drawable.point_animation);
                    AnimationDrawable mAnimation = (AnimationDrawable) pointImage.getBackground();
                    if (mAnimation != null) {
                        mAnimation.start();
                    }
                }

                LinearLayout empty_view_posting_ll2 = (LinearLayout) emptyView
                        .findViewById(R.id.empty_view_posting_ll);
                empty_view_posting_ll2.setOnClickListener(this);

            } else {
                emptyView = LayoutInflater.from(q()).inflate(
                        R.layout.empty_view_common_other, null);
                RelativeLayout root = (RelativeLayout) emptyView
                        .findViewById(R.id.empty_view_root_other_rl);
                RelativeLayout.LayoutParams rootParams = (RelativeLayout.LayoutParams) root.getLayoutParams();
                rootParams.width = screenWidth;
                rootParams.height = screenHeight - AppUtils.dpToPx(q(), 140.0f);
                root.setLayoutParams(rootParams);
            }
            // Get the empty text view
            View nextPageTextView = LayoutInflater.from(q())
                    .inflate(R.layout.empty_text_view, null);
            TextView emptyTextView = (TextView) nextPageTextView
                    .findViewById(R.id.empty_text_tv);
            emptyTextView.setText(b(R.string.no_more_item));
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) emptyTextView.getLayoutParams();
            // LayoutParams height is in raw pixels, so this is 120 px, not 120 dp.
            params.height = 120;
            emptyTextView.setLayoutParams(params);

            // The footer showing no_more_item is passed as the adapter's load-more view.
            adapter = new FollowingUserAdapter(this, application,
                    emptyView, nextPageTextView);
            listView.setAdapter(adapter);
            // This fragment receives the refresh callbacks a and b defined below.
            listView.setOnRefreshListener(this);
            listView.setOnItemClickListener(this);
        }
        // Runs on every initData, so each call shows the dialog and reloads from index 0.
        refreshWithDialog();
    }

    private void refreshWithDialog() {
        String loadingMessage = b(R.string.waiting);
        ProgressHudDialog progressDialog = ProgressHudDialog.showHud(q(),
                loadingMessage);
        // The DismissDialogRunnable becomes the follow-up of RefreshCompleteRunnable, so the
        // dialog closes once the refresh completes.
        this.loadData(Proto.LoadType.REFRESH, new DismissDialogRunnable(this, progressDialog));
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the empty view's search button is routed here.
            case R.id.empty_view_posting_ll:
                SearchFriendActivity.launch(this, 127);
                break;
            default:
                break;
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are one higher than adapter indexes, so row 1 maps to item 0; a profile
        // opens only when the item is non-null.
        int index = position - 1;
        Proto.User user = adapter.getItem(index);
        if (user != null) {
            Intent intent = new Intent(context, MineActivity.class);
            intent.putExtra("uid", user.getUid());
            ((Activity) context).startActivityForResult(intent, 133);
        }
    }

    @Override
    public void a(
            PullToRefreshBase<ListView> refreshView) {
        // Reloads from index 0 with no follow-up runnable.
        loadData(Proto.LoadType.REFRESH, null);
    }


    @Override
    public void b(PullToRefreshBase<ListView> refreshView) {
        // Requests the next page, starting after the items already loaded.
        loadData(Proto.LoadType.BOTTOM_LOAD_MORE, null);
    }

    /**
     * Each load uses a gate of count 1: loadPage hands it to LoadUsersCallback, which calls
     * countDown in onFinish, and awaitThen receives a RefreshCompleteRunnable that runs the given
     * runnable when that is not null.
     */
    private void loadData(Proto.LoadType loadType, Runnable runnable) {
        CountdownGate loader;
        if (runnable != null) {
            loader = CountdownGate.ofCountAndDuration(1, 50L);
        } else {
            loader = CountdownGate.ofCountAndDuration(1, 50L);
        }
        this.loadPage(loadType, loader);
        loader.awaitThen(new RefreshCompleteRunnable(this, runnable));
    }

    private void loadPage(Proto.LoadType loadType, CountdownGate loader) {
        int startIndex = 0;
        // REFRESH asks from index 0, while BOTTOM_LOAD_MORE starts at the current item count; with
        // 20 items loaded, the request starts at 20.
        if (Proto.LoadType.BOTTOM_LOAD_MORE == loadType) {
            int size = adapter.getItemCount();
            startIndex = size;
        }
        application.getApiClient().getFollowingUsers(startIndex, uid,
                new LoadUsersCallback(this, loader, loadType));
    }
}
