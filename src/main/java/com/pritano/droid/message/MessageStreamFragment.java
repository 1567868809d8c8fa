/*
 * Shows like notifications in a pull-to-refresh list. initData starts the first load, builds the
 * empty and end views, and wraps a LikeAdapter for the list. The list's two refresh callbacks call
 * loadPage with REFRESH or BOTTOM_LOAD_MORE. Each load sends one API request whose
 * LikeFeedCallback fills the adapter and counts down a gate of count 1. When the gate opens, a
 * RefreshRunnable runs, followed by the caller's callback. A back-to-top button fades in once the
 * first visible row is past index 10.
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
import com.pritano.droid.data.LikeList;
import com.pritano.droid.image.AppUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MessageStreamFragment extends BaseFragment implements
        View.OnClickListener, AbsListView.OnScrollListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    PullToRefreshListView listView; //下拉刷新列表
    LikeAdapter adapter;        //适配器
    /**
     * state information
     */
    private LikeList dataSource;
    private ImageView backToTopView;        //返回顶部按钮

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_stream;
    }

    @Override
    protected void initView() {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.stream_plv);
        listView.setListSelector(R.color.transparent);
        backToTopView = (ImageView) rootView.findViewById(R.id.stream_backtotop_iv);
    }

    @Override
    protected void initData(Bundle state) {
        // Runs before the adapter is created; the REFRESH path of requestPage does not read the
        // adapter.
        loadIfEmpty();
        // initialize the empty view
        // set vie width and height
        View emptyView = LayoutInflater.from(getActivity()).inflate(
                R.layout.empty_view_common_other, null);
        RelativeLayout v1 = (RelativeLayout) emptyView
                .findViewById(R.id.empty_view_root_other_rl);
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) v1.getLayoutParams();
        // Full screen width, and screen height less 140 dp; if dpToPx gives 420 px, a 1920 px tall
        // screen yields 1500 px.
        params1.width = screenWidth;
        params1.height = screenHeight - AppUtils.dpToPx(getActivity(), 140.0F);
        v1.setLayoutParams(params1);

        ImageView img = (ImageView) v1
                .findViewById(R.id.empty_view_image_other_iv);
        img.setImageResource(R.drawable.like_vacant);
        TextView title = (TextView) v1.findViewById(R.id.empty_view_tips_one_other_tv);
        title.setText(b(R.string.message_empty_like_one));
        TextView content = (TextView) v1.findViewById(R.id.empty_view_tips_two_other_tv);
        content.setText(b(R.string.message_empty_reply_two));
        // initialize the end view
        View endView = LayoutInflater.from(getActivity()).inflate(
                R.layout.empty_text_view, null);
        TextView textView = (TextView) endView.findViewById(R.id.empty_text_tv);
        textView.setText(b(R.string.no_more_item));
        RelativeLayout.LayoutParams lytParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        // LayoutParams heights are in pixels, so this is 250 px whatever the density.
        lytParams.height = 250;
        textView.setLayoutParams(lytParams);
        // set adapter for list view
        adapter = new LikeAdapter(
                this, application, emptyView, endView);
        // The adapter is wrapped, the wrapper is given the refreshable inner ListView, and the
        // wrapper, not the adapter, becomes the list's adapter.
        com.a.a.b.a.c adapterWrapper = new com.a.a.b.a.c(
                adapter);
        adapterWrapper.a(listView.getRefreshableView());
        listView.setAdapter(adapterWrapper);
        listView.setOnRefreshListener(this);
    }


    @Override
    protected void initListener() {
        listView.setOnScrollListener(this);
        backToTopView.setOnClickListener(this);
    }

    /**
     * Starts a REFRESH with a do-nothing callback only while dataSource is null.
     */
    private void loadIfEmpty() {
        if (dataSource == null) {
            loadPage(Proto.LoadType.REFRESH, new EmptyRunnable(this));
        }
    }

    /**
     * Does nothing when application is null. Otherwise the gate needs one countdown, which the
     * request's LikeFeedCallback supplies, and awaitThen then runs a RefreshRunnable that wraps
     * the given callback.
     */
    public void loadPage(final Proto.LoadType loadType, Runnable callback) {
        if (this.application != null) {
            final CountdownGate completionTask = CountdownGate
                    .ofCountAndDuration(1, 50);
            requestPage(loadType, completionTask);
            completionTask
                    .awaitThen(new RefreshRunnable(this, callback));
        }
    }

    private void requestPage(final Proto.LoadType loadType, CountdownGate gate) {
        Long contextLid = null;
        // Refresh always sends a null cursor. Load-more sends the lid of the adapter's last item,
        // or null when the adapter is empty, in which case its request looks the same as a
        // refresh.
        if (Proto.LoadType.BOTTOM_LOAD_MORE == loadType) {
            Proto.Like currItem = adapter.getLastItem();
            if (currItem != null) {
                contextLid = currItem.getLid();
            }
        }
        // The callback gets the gate to count down and the load type to pass on to the adapter's
        // applyData.
        this.application.getApiClient().getLikeNotifications(contextLid, new LikeFeedCallback(this, gate, loadType));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // back to the top of the stream
            case R.id.stream_backtotop_iv:
                if (listView != null) {
                    // make sure everything is visible to we already have
                    // called setAdapter()!!!
                    listView.setSelection(2);
                    listView.c(0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void K() {
        super.K();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // 如果滑动距离大于10则在右侧显示快店顶部按钮，如果滑动距离小于10则隐藏快速到顶按钮
        if (firstVisibleItem > 10) {
            // The isShown check means the fade plays only when visibility changes, not on every
            // scroll event.
            if (!backToTopView.isShown()) {
                AlphaAnimation anim = new AlphaAnimation(0, 1);
                anim.setDuration(400);
                backToTopView.startAnimation(anim);
            }
            backToTopView.setVisibility(View.VISIBLE);
        } else {
            if (backToTopView.isShown()) {
                AlphaAnimation anim = new AlphaAnimation(1, 0);
                anim.setDuration(400);
                backToTopView.startAnimation(anim);
            }
            backToTopView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void a(PullToRefreshBase<ListView> refreshView) {
        // Reloads from the top with no extra callback.
        loadPage(Proto.LoadType.REFRESH, null);
    }

    @Override
    public void b(PullToRefreshBase<ListView> refreshView) {
        // Requests the page after the adapter's last like, with no extra callback.
        loadPage(Proto.LoadType.BOTTOM_LOAD_MORE, null);
    }

}
