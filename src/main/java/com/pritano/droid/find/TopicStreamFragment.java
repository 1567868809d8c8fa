/*
 * Shows one topic's posts as a pull-to-refresh list headed by a banner with the topic's cover and
 * description. A ConcatAdapter joins the banner view and a PostListAdapter. Posts are fetched by
 * getPostsByTopic with a PostsLoadCallback, which fills the adapter and counts down a
 * CountdownGate; once the gate opens, a Runnable such as RefreshDoneTask or StopRefreshTask acts
 * on the list. The banner is filled only when setTopic is called from outside. The fragment
 * watches application.homeState for reply count changes from initData until onDestroy, and
 * initData relies on the list and banner views that initView finds.
 */
package com.pritano.droid.find;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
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
import com.pritano.droid.data.DataStore;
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

public class TopicStreamFragment extends BaseFragment implements View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        PullToRefreshBase.d<ListView>, Observer {
    /**
     * These package-visible fields, down to postAdapter, are read by CheckBannerLinesTask, the
     * list Runnables and PostsLoadCallback.
     */
    ImageView bannerFoldView;
    /**
     * Set only in bindBanner, so it stays null until a topic arrives.
     */
    TextView bannerDescView;
    PullToRefreshListView listView;
    PostListAdapter postAdapter;
    private View bannerView;
    private Proto.Topic topic;
    private PostList topicState;
    private long topicId;
    /**
     * True while the description is capped at three lines; the fold click passes it to
     * setBannerFolded, which flips it.
     */
    private boolean bannerFolded = true;
    private ImageView backToTopView;
    private ConcatAdapter concatAdapter;

    /**
     * A null topic is ignored. concatAdapter must already exist from initData, since it is redrawn
     * here after the banner is bound.
     */
    public void setTopic(Proto.Topic topic, DataStore dataStore) {
        this.topic = topic;
        if (this.topic != null) {
            bindBanner(this.topic, bannerView, dataStore);
            concatAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_stream;
    }

    @Override
    protected void initView() {
        listView = (PullToRefreshListView) rootView
                .findViewById(R.id.stream_plv);
        // The banner has no parent here; it reaches the list only as the first piece of
        // concatAdapter.
        bannerView = LayoutInflater.from(getActivity()).inflate(R.layout.banner_topic_common, null);
        /* banner component */
        bannerFoldView = (ImageView) bannerView
                .findViewById(R.id.banner_fold_iv);

        backToTopView = (ImageView) rootView
                .findViewById(R.id.stream_backtotop_iv);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments, topicId stays 0, and 0 is what requestPosts sends.
            topicId = args.getLong("topic_id");
        }

        // The adapters are built only on the first call, so a later initData on the same instance
        // keeps the loaded posts and reattaches them.
        if (concatAdapter == null) {
            concatAdapter = new ConcatAdapter();
            concatAdapter.add(new ConcatAdapter.FooterViewHolder(bannerView));
            View emptyView = LayoutInflater.from(context).inflate(R.layout.empty_view_common_other, null);
            RelativeLayout emptyLayout = (RelativeLayout) emptyView.findViewById(R.id.empty_view_root_other_rl);
            RelativeLayout.LayoutParams emptyParam = (RelativeLayout.LayoutParams) emptyLayout.getLayoutParams();
            // The empty view fills the screen width and the screen height less 100dp; if 100dp is
            // 300 px on a 1920 px screen, that is 1620 px.
            emptyParam.width = screenWidth;
            emptyParam.height = screenHeight - AppUtils.dpToPx(context, 100.0F);
            emptyLayout.setLayoutParams(emptyParam);
            View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_text_view, null);
            TextView footerContent = (TextView) footerView
                    .findViewById(R.id.empty_text_tv);
            footerContent.setText(getString(R.string.no_more_item));
            RelativeLayout.LayoutParams footerParam =
                    (RelativeLayout.LayoutParams) footerContent.getLayoutParams();
            // 120 is in raw pixels, not dp.
            footerParam.height = 120;
            footerContent.setLayoutParams(footerParam);
            postAdapter = new PostListAdapter(this,
                    application, emptyView, footerView, ReplyClass.FindTopicFragment);
            postAdapter.setTagClickable(true);
            postAdapter.setShowTail(false);
            concatAdapter.add(postAdapter);
        }
        listView.setAdapter(concatAdapter);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        loadInitialPage();

        // Paired with deleteObserver in onDestroy; without it, homeState would keep calling update
        // on a destroyed fragment.
        application.homeState.addObserver(this);
    }

    @Override
    protected void initListener() {
        listView.setOnScrollListener(this);
        bannerFoldView.setOnClickListener(this);
        backToTopView.setOnClickListener(this);
    }

    private void loadInitialPage() {
        // Only while topicState is null is the HUD shown and the first page loaded with a refresh;
        // DismissDialogTask closes the HUD once the gate opens.
        if (topicState == null) {
            ProgressHudDialog dialog = ProgressHudDialog.showHud(getActivity(), getString(R.string.waiting));
            loadPage(Proto.LoadType.REFRESH, new DismissDialogTask(this, dialog));
        }
    }

    /**
     * Load page with given load type
     */
    private void loadPage(Proto.LoadType loadType, Runnable onDone) {
        CountdownGate task;
        // One request joins the gate, so one countDown from PostsLoadCallback opens it.
        int taskCount = 1;
        if (onDone != null) {
            task = CountdownGate.ofCountAndDuration(taskCount, 50L);
        } else {
            task = CountdownGate.ofCountAndDuration(taskCount, 50L);
        }
        requestPosts(loadType, task);

        // RefreshDoneTask runs once the gate opens, and it then runs onDone.
        task.awaitThen(new RefreshDoneTask(this, onDone));
    }

    /**
     * 加载内容
     *
     * @param loadType REFRESH: 刷新;
     *                 BOTTOM_LOAD_MORE: 加载更多
     */
    private void requestPosts(Proto.LoadType loadType, CountdownGate task) {
        // Only load-more sends the last (oldest) item's id as maxId. A refresh, or load-more on an
        // empty list, sends null, so both make the same request.
        Proto.Post lastPost;
        Long maxId;
        if (Proto.LoadType.BOTTOM_LOAD_MORE == loadType
                && (lastPost = postAdapter.getLastItem()) != null) {
            maxId = lastPost.getId();
        } else {
            maxId = null;
        }
        // The callback fills postAdapter with the reply and counts down the gate.
        application.getApiClient().getPostsByTopic(
                maxId, topicId,
                new PostsLoadCallback(this, task, loadType));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.stream_backtotop_iv:
                if (listView != null) {
                    listView.setSelection(2);
                    listView.c(0);
                }
                break;
            case R.id.banner_fold_iv:
                // Passes the current state: true expands the text, false folds it back, and
                // setBannerFolded then flips the flag.
                setBannerFolded(bannerFolded);
                break;
            default:
                break;
        }
    }

    /*================ Lifecycle methods ================*/
    @Override
    public void onDestroy() {
        application.homeState.deleteObserver(this);
        super.onDestroy();
    }

    /*================ Interface methods ================*/
    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
    }

    @Override
    public void onScroll(AbsListView absListView, int firstItem, int visibleItem, int totalItem) {
        // Past the tenth item, the back-to-top button is shown. The fade runs only when visibility
        // actually changes, because onScroll fires on every scroll step and would otherwise
        // restart it.
        if (firstItem > 10) {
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
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
    }

    @Override
    public void a(PullToRefreshBase<ListView> ref) {
        // A pull refresh reloads the first page without the HUD, and StopRefreshTask runs when the
        // gate opens.
        CountdownGate task = CountdownGate.ofCountAndDuration(1, 50L);
        requestPosts(Proto.LoadType.REFRESH, task);
        task.awaitThen(new StopRefreshTask(this));
    }

    @Override
    public void b(PullToRefreshBase<ListView> ref) {
        // Load-more pages from the last item's id, as worked out in requestPosts.
        CountdownGate task = CountdownGate.ofCountAndDuration(1, 50L);
        requestPosts(Proto.LoadType.BOTTOM_LOAD_MORE, task);
        task.awaitThen(new StopLoadMoreTask(this));
    }

    /* 绑定主题首页的banner信息 */
    private void bindBanner(Proto.Topic t, View bannerView, DataStore store) {
        if (t == null || bannerView == null)
            return;

        ImageView topicCoverView = (ImageView) bannerView
                .findViewById(R.id.banner_bg_iv);
        // scale the banner height to the screen width
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)
                topicCoverView.getLayoutParams();
        // A screen width of 1080 and a 750 by 400 image give 1080 * 400 / 750 = 576.
        param.height = (int) (screenWidth * t.getBgImageHeight()
                / t.getBgImageWidth());
        topicCoverView.setLayoutParams(param);

        if (topicCoverView != null) {
            // The cover is drawn only when its image is in the store passed with the topic.
            Proto.Image image = store.getImage(t.getBgImage());
            if (image != null) {
                application.displayImageWithLoadingRes(
                        image.getUrlBase(), topicCoverView, R.drawable.loading_pic);
            }
        }

        bannerDescView = (TextView) bannerView.findViewById(R.id.banner_desc_tv);
        if (bannerDescView != null)
            bannerDescView.setText("    " + t.getIntroduction());
        // The 200 ms delay gives the TextView time to lay out the new text, because
        // CheckBannerLinesTask reads its line count.
        bannerView.postDelayed(new CheckBannerLinesTask(this), 200);
    }

    /**
     * True lifts the limit to 1000 lines and shows the fold icon, while false caps the text at
     * three lines and shows unfold. Starting folded, one click expands the text and sets
     * bannerFolded false; the next click folds it and sets it true.
     */
    private void setBannerFolded(boolean folded) {
        if (folded) {
            if (bannerDescView != null)
                bannerDescView.setMaxLines(1000);
            if (bannerFoldView != null)
                bannerFoldView.setImageResource(R.drawable.fold);
        } else {
            if (bannerDescView != null)
                bannerDescView.setMaxLines(3);
            if (bannerFoldView != null)
                bannerFoldView.setImageResource(R.drawable.unfold);
        }

        bannerFolded = !folded;
        // Redraws the list so the banner row picks up its new height.
        concatAdapter.notifyDataSetChanged();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only notices tagged ReplyClass.FindTopicFragment are applied; notices for other screens
        // are ignored.
        if (observable instanceof ReplyChangeNotifier) {
            ReplyChangeNotifier notifier = (ReplyChangeNotifier) observable;
            if (notifier != null &&
                    notifier.getReplyClass().equals(ReplyClass.FindTopicFragment)) {
                int pos = notifier.getPosition();
                // The post at the notice's position is rebuilt with its reply count moved by
                // delta, so 5 replies and a delta of 1 give 6; the result is put back through
                // setItem.
                Proto.Post.PostBuilder builder = Proto.Post.newBuilder(postAdapter.getItem(pos));
                builder.setNumReply(builder.getNumReply() + notifier.getDelta());
                postAdapter.setItem(pos, builder.build());
            }
        }
    }
}
