/*
 * Shows the notification stream in a pull-to-refresh list with a back-to-top button. initData
 * builds the empty and no-more views, wraps a NotifyAdapter in a SwingBottomInAnimationAdapter and
 * starts a first REFRESH load. Every load goes through loadPage: it creates a one-count gate,
 * sends getNotifications with a NotifyLoadCallback that fills the adapter and counts the gate
 * down, and queues NotifyRefreshDone to run after the gate. Scrolling past row ten fades the
 * button in, and tapping it selects position 2.
 */
package com.pritano.droid.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseFragment;
import com.pritano.droid.base.CountdownGate;
import com.pritano.droid.base.Proto;
import com.pritano.droid.data.NotificationList;
import com.pritano.droid.image.AppUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;

public class NotifyStreamFragment extends BaseFragment implements View.OnClickListener,
        AbsListView.OnScrollListener, PullToRefreshBase.d<ListView> {
    /**
     * Package-visible because NotifyRefreshDone reads it after each load.
     */
    PullToRefreshListView listView;
    /**
     * Package-visible because NotifyLoadCallback writes each response into it.
     */
    NotifyAdapter adapter;
    private ImageView backToTopButton;
    private NotificationList dataCache;

    /**fragment的布局资源id*/
    @Override
    protected int getLayoutResId() {
        return R.layout.layout_stream;
    }

    /**初始化视图*/
    @Override
    protected void initView() {
        // initListener dereferences both views found here, so it depends on initView having run
        // first.
        listView = (PullToRefreshListView) rootView.findViewById(R.id.stream_plv);
        listView.setListSelector(R.color.transparent);
        backToTopButton = (ImageView) rootView.findViewById(R.id.stream_backtotop_iv);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        View emptyView = LayoutInflater.from(q()).inflate(R.layout.empty_view_common_other, null);
        // The cast requires tips' parent in the inflated layout to be a RelativeLayout.
        RelativeLayout tips = (RelativeLayout) emptyView.findViewById(R.id.empty_view_root_other_rl);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tips.getLayoutParams();
        params.width = screenWidth;
        // The tips view fills the screen width and the screen height less 140 dp; example: if
        // dpToPx returns 420 on a 1920-pixel-high screen, the height is 1500.
        params.height = screenHeight - AppUtils.dpToPx(q(), 140.0F);
        tips.setLayoutParams(params);
        ((ImageView) tips.findViewById(R.id.empty_view_image_other_iv)).setImageResource(R.drawable.info_vacant);
        ((TextView) tips.findViewById(R.id.empty_view_tips_one_other_tv)).setText(b(R.string.message_empty_notify_one));
        ((TextView) tips.findViewById(R.id.empty_view_tips_two_other_tv)).setText(b(R.string.message_empty_notify_two));

        View noMore = LayoutInflater.from(q()).inflate(R.layout.empty_text_view, null);
        TextView noMoreTv = (TextView) noMore.findViewById(R.id.empty_text_tv);
        noMoreTv.setText(b(R.string.no_more_item));
        RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) noMoreTv.getLayoutParams();
        // LayoutParams sizes are in pixels, so this row is 250 px tall whatever the density.
        textParams.height = 250;
        noMoreTv.setLayoutParams(textParams);

        // The list is given the SwingBottomInAnimationAdapter wrapper, while data is loaded into the inner
        // adapter.
        adapter = new NotifyAdapter(this, application, emptyView, noMore);
        SwingBottomInAnimationAdapter realAdapter = new SwingBottomInAnimationAdapter(adapter);
        realAdapter.setAbsListView((ListView) listView.getRefreshableView());
        listView.setAdapter(realAdapter);
        // Registers this fragment, whose a and b start REFRESH and BOTTOM_LOAD_MORE loads.
        listView.setOnRefreshListener(this);
        //加载数据
        loadInitialIfEmpty();
    }

    /*添加用户交互事件监听*/
    @Override
    protected void initListener() {
        listView.setOnScrollListener(this);
        backToTopButton.setOnClickListener(this);
    }

    /**
     * Called from initData after adapter exists, since NotifyLoadCallback writes into
     * outer.adapter when the response arrives.
     */
    private void loadInitialIfEmpty() {
        if(dataCache == null) {
            loadPage(Proto.LoadType.REFRESH, new NotifyInitialLoad(this));
        }
    }

    /**
     * Does nothing while application is null. The gate has a count of 1, and the callback's
     * onFinish supplies that single countDown before NotifyRefreshDone runs; onDone may be null,
     * which NotifyRefreshDone checks.
     */
    public void loadPage(Proto.LoadType loadType, Runnable onDone) {
        if(application != null) {
            CountdownGate gate = CountdownGate.ofCountAndDuration(1, 50L);
            requestNotifications(loadType, gate);
            gate.awaitThen(new NotifyRefreshDone(this, onDone));
        }
    }

    private void requestNotifications(Proto.LoadType loadType, CountdownGate gate) {
        Long lastId = null;
        // Only a bottom load sends a cursor, taken from adapter.getLastItem(). A refresh, or a
        // bottom load on an empty adapter, sends null.
        if (Proto.LoadType.BOTTOM_LOAD_MORE==loadType) {
            Proto.Notification last = adapter.getLastItem();
            if (last != null) {
                lastId = last.getId();
            }
        }
        // The callback carries the same load type the request was built for, so applyData receives
        // it unchanged.
        application.getApiClient().getNotifications(lastId, new NotifyLoadCallback(this, gate, loadType));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stream_backtotop_iv:
                if (listView != null) {
                    listView.setSelection(2);
                    listView.c(0);
                }
                break;
        }
    }

    @Override
    public void K() {
        super.K();
    }

    /**********************AbsListView.OnScrollListener****************************/
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Example: firstVisibleItem 11 with the button hidden starts a 400 ms fade-in and shows
        // it; at 10 or less a visible button fades out and becomes GONE.
        if (firstVisibleItem > 10) {
            if (!backToTopButton.isShown()) {
                AlphaAnimation animation = new AlphaAnimation(0, 1);
                animation.setDuration(400);
                backToTopButton.startAnimation(animation);
            }
            backToTopButton.setVisibility(View.VISIBLE);
        } else {
            // isShown keeps each fade to one run per crossing of the threshold instead of one per
            // scroll event.
            if (backToTopButton.isShown()) {
                AlphaAnimation animation = new AlphaAnimation(1, 0);
                animation.setDuration(400);
                backToTopButton.startAnimation(animation);
            }
            backToTopButton.setVisibility(View.GONE);
        }
    }

    /**
     * Starts a REFRESH load with no after-load step.
     */
    @Override
    public void a(PullToRefreshBase<ListView> refreshView) {
        loadPage(Proto.LoadType.REFRESH, null);
    }

    @Override
    public void b(PullToRefreshBase<ListView> refreshView) {
        // Requests the page following the adapter's last item; nothing runs afterwards.
        loadPage(Proto.LoadType.BOTTOM_LOAD_MORE, null);
    }
}
