/*
 * Shows one channel as a pull-to-refresh list whose first row is a banner (cover image, HTML
 * introduction, subscriber count, avatar strip, follow buttons) and whose remaining rows are the
 * channel's posts. initData puts the banner and a PostListAdapter into a CompositeAdapter, reads
 * the channel id and owner from the arguments, subscribes to three application-wide observables
 * and starts the first load. setChannel later fills the banner from a Proto.Channel. Post pages
 * come from either the hot or the plain post endpoint, chosen by sort, and both share the afterId
 * cursor, the hasMore flag and postBox across refreshes and load-more calls. Follow and unfollow
 * taps call the client and report success to the host through Refresh, while observer updates
 * patch the reply and like counts of single posts in place.
 */
package com.pritano.droid.home;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.RefreshObservable;
import com.pritano.droid.base.BaseFragment;
import com.pritano.droid.base.CallbackLatch;
import com.pritano.droid.base.Clog;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoResponseHandler;
import com.pritano.droid.data.DataStore;
import com.pritano.droid.data.PostBox;
import com.pritano.droid.find.detail.DataObservable;
import com.pritano.droid.find.detail.FindDetailClass;
import com.pritano.droid.login.AuthorizeActivity;
import com.pritano.droid.util.DisplayUtil;
import com.pritano.droid.widget.CompositeAdapter;
import com.pritano.droid.widget.ProgressHUD;
import com.devsmart.android.ui.HorizontalListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The host activity must implement TakePicAnimation and Refresh. The fragment is itself the list's
 * refresh listener, the observer of the shared observables and the click listener of both follow
 * buttons.
 */
public class ChannelDetailFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, Observer, View.OnClickListener {

    private Proto.Channel channel;
    private DataStore dataStore;
    private PullToRefreshListView channelDetailPTR;
    /**
     * Starts true so the first load-more is allowed. Each non-null response replaces it, and once
     * it is false, BOTTOM_LOAD_MORE requests are skipped until a REFRESH response sets it again.
     */
    private boolean hasMore = true;
    private PostListAdapter postListAdapter;
    private LikesAdapter followAdapter;
    /**
     * Cursor taken from the last response's next vernier. It is sent only with BOTTOM_LOAD_MORE;
     * REFRESH sends null to start from the first page.
     */
    private String afterId;
    private String channelId;
    private Long owner;
    private CompositeAdapter compositeAdapter;
    /**
     * Last page returned by a fetch. While it is still null, initLoad fetches again, so a refresh
     * broadcast reloads only a fragment that has no posts yet.
     */
    private PostBox postBox;
    private ImageView channelCoverIV;
    private View bannerView;
    private TextView channelIntroduceTV;
    private LinearLayout channelDetailBannerLinearLayout;
    private TextView followCountTV;
    private TextView followTV;
    private TextView unFollowTV;
    private HorizontalListView hlv;
    /**
     * Number of subscriber avatars handed to LikesAdapter; it is computed once in initData.
     */
    private int maxDisplayNumber;
    ProgressHUD dialog;
    /**
     * Public so the host can switch the ordering. initData sets it to SORT_BY_HOT, and each load
     * passes it on to onInitLoad.
     */
    public SORT sort;
    private TakePicAnimation takePicAnimation;
    /**
     * Makes a successful response start the take-picture animation only once per fragment
     * instance; failed loads start it on every error.
     */
    private boolean isFirst = true;
    public Refresh mRefresh;
    private RelativeLayout coverRl;
    private RelativeLayout finishedRl;

    public interface TakePicAnimation {
        void startTakePicAnimation();
    }

    public interface Refresh {
        void refreshFollow();
    }

    public enum SORT {
        SORT_BY_TIME,
        SORT_BY_HOT
    }

    /**
     * Both casts throw ClassCastException if the host activity does not implement the interface.
     * Because of the null checks, callbacks assigned before attach are kept.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (takePicAnimation == null) {
            takePicAnimation = (TakePicAnimation) activity;
        }
        if (mRefresh == null) {
            mRefresh = (Refresh) activity;
        }
    }

    /**
     * Detaches from the three observables registered in initData; without this the
     * application-wide observables would keep notifying, and holding, a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        application.refreshObservable.deleteObserver(this);
        application.replyObservable.deleteObserver(this);
        application.dataObservable.deleteObserver(this);
        super.onDestroy();
    }

    @Override
    protected int getResouceId() {
        return R.layout.layout_stream;
    }

    @Override
    protected void initView() {
        channelDetailPTR = (PullToRefreshListView) rootView.findViewById(R.id.stream_plv);
        // Inflated without a parent because it is handed to the CompositeAdapter as its own row
        // rather than placed in the layout.
        bannerView = LayoutInflater.from(getActivity()).inflate(R.layout.channel_detail_banner, null);
        channelCoverIV = (ImageView) bannerView.findViewById(R.id.channel_detail_cover_iv);
        channelIntroduceTV = (TextView) bannerView.findViewById(R.id.channel_introduce_tv);
        channelDetailBannerLinearLayout = (LinearLayout) bannerView.findViewById(R.id.channel_detail_banner_ll);
        followCountTV = (TextView) bannerView.findViewById(R.id.follow_count_tv);
        followTV = (TextView) bannerView.findViewById(R.id.follow_tv);
        unFollowTV = (TextView) bannerView.findViewById(R.id.unfollow_tv);
        hlv = (HorizontalListView) bannerView.findViewById(R.id.follow_hlv);
        coverRl = (RelativeLayout) bannerView.findViewById(R.id.cover_rl);
        finishedRl = (RelativeLayout) bannerView.findViewById(R.id.activity_finished_rl);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        sort = SORT.SORT_BY_HOT;
        View emptyView = LayoutInflater.from(context).inflate(R.layout.empty_view_common_other, null);
        View bottomView = LayoutInflater.from(context).inflate(R.layout.empty_text_view, null);
        TextView bottomTV = (TextView) bottomView.findViewById(R.id.empty_text_tv);
        bottomTV.setText(getString(R.string.no_more_item));
        postListAdapter = new PostListAdapter(this, application, emptyView, bottomView, FindDetailClass.ChannelDetailFragment);
        postListAdapter.setTagClickSwitch(true);
        postListAdapter.setStyleSwitch(false);
        compositeAdapter = new CompositeAdapter();
        // Order matters: the banner section is added first so it is row 0 and the posts follow it.
        // The positions used in update index into postListAdapter, not into the whole list.
        compositeAdapter.addAdapter(new CompositeAdapter.SimpleViewAdapter(bannerView));
        compositeAdapter.addAdapter(postListAdapter);
        channelDetailPTR.setAdapter(compositeAdapter);
        Bundle bundle = getArguments();
        // The arguments must carry channel_id and owner. Bundle.getLong yields 0 when owner is
        // absent, so owner is never null here, and a missing arguments bundle throws.
        channelId = bundle.getString("channel_id");
        owner = bundle.getLong("owner");
        application.refreshObservable.addObserver(this);
        application.replyObservable.addObserver(this);
        application.dataObservable.addObserver(this);
        // The fixed dp margins are subtracted from the screen width and the rest is divided by 40
        // dp and floored. Example at 3 px per dp on a 1080 px screen: 1080 - 96 - 192 - 126 = 666,
        // and 666 / 120 gives 5.
        maxDisplayNumber = (int) Math.floor((screenWidth - DisplayUtil.dp2px(context, 16) * 2 - DisplayUtil.dp2px(context, 64) - DisplayUtil.dp2px(context, 42)) / DisplayUtil.dp2px(context, 40));
        initLoad();
    }

    @Override
    protected void initListener() {
        channelDetailPTR.setOnRefreshListener(this);
        followTV.setOnClickListener(this);
        unFollowTV.setOnClickListener(this);
    }

    /**
     * Runs only while no page has been stored. The progress HUD is created at most once and is
     * dismissed by the callback after the latch finishes, whether the request succeeded or failed.
     */
    private void initLoad() {
        if (postBox == null) {
            if (dialog == null) {
                dialog = ProgressHUD.show(getActivity(), getString(R.string.waiting));
            }
            onInitLoad(Proto.LoadType.REFRESH, new Runnable() {
                @Override
                public void run() {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }, sort);
        }
    }

    /**
     * Each fetch method counts the latch down once, either from the handler's onFinish or at once
     * when load-more has nothing left. That way the finish runnable always ends the
     * pull-to-refresh animation and then runs callback if one was given; pull gestures pass null.
     */
    public void onInitLoad(final Proto.LoadType loadType, final Runnable callback, SORT sort) {
        CallbackLatch latch;
        if (callback != null) {
            latch = CallbackLatch.create(1, 50);
        } else {
            latch = CallbackLatch.create(1, 50);
        }
        if (sort == SORT.SORT_BY_HOT) {
            getHotPosts(loadType, latch);
        } else {
            doRefreshPosts(loadType, latch);
        }
        latch.onFinish(new Runnable() {
            @Override
            public void run() {
                channelDetailPTR.onRefreshComplete();
                if (callback != null) {
                    callback.run();
                }
            }
        });
    }

    /**
     * Notifies the server through refreshChannel after each successful page; both the response and
     * any error are ignored.
     */
    public void refreshTime(String channelId) {
        application.getClient().refreshChannel(channelId, new ProtoResponseHandler.RefreshChannelHandler() {
            @Override
            protected void processResponse() {

            }

            @Override
            protected void processError(VolleyError error) {

            }
        });
    }

    /**
     * With BOTTOM_LOAD_MORE and no pages left, the request is skipped and only the latch is
     * released, so the spinner still stops.
     */
    public void getHotPosts(final Proto.LoadType loadType, final CallbackLatch latch) {
        if (Proto.LoadType.BOTTOM_LOAD_MORE == loadType && !hasMore) {
            latch.countDown();
        } else {
            application.getClient().getHotPostOfChannel(loadType == Proto.LoadType.BOTTOM_LOAD_MORE ? afterId : null, channelId, new ProtoResponseHandler.GetPostsHandler() {
                @Override
                protected void onFinish() {
                    super.onFinish();
                    latch.countDown();
                }

                @Override
                protected void processResponse() {
                    // Only a non-null box moves the cursor and reaches the adapter, which gets the
                    // loadType and whether this was the last page.
                    postBox = getPostBox();
                    if (postBox != null) {
                        hasMore = getResponse().getHasMore();
                        afterId = getResponse().getNextVernier();
                        postListAdapter.onDataLoaded(postBox, loadType, !hasMore);
                    }
                    if (isFirst) {
                        takePicAnimation.startTakePicAnimation();
                        isFirst = false;
                    }
                    refreshTime(channelId);
                }

                @Override
                protected void processError(VolleyError error) {
                    // On failure afterId and hasMore keep their values, so a later load-more
                    // retries from the same cursor.
                    postListAdapter.onLoadFailed();
                    postListAdapter.notifyDataSetChanged();
                    takePicAnimation.startTakePicAnimation();
                    Clog.e(error.getMessage());
                }
            }, owner);
        }
    }

    /**
     * Same flow as getHotPosts but against the plain post endpoint, used for SORT_BY_TIME. Both
     * share afterId, hasMore and postBox, so a load-more after switching sort continues from the
     * cursor the other endpoint returned.
     */
    public void doRefreshPosts(final Proto.LoadType loadType, final CallbackLatch latch) {
        if (Proto.LoadType.BOTTOM_LOAD_MORE == loadType && !hasMore) {
            latch.countDown();
        } else {
            application.getClient().getPostsOfChannel(loadType == Proto.LoadType.BOTTOM_LOAD_MORE ? afterId : null, channelId, new ProtoResponseHandler.GetPostsHandler() {
                @Override
                protected void onFinish() {
                    super.onFinish();
                    latch.countDown();
                }

                @Override
                protected void processResponse() {
                    postBox = getPostBox();
                    if (postBox != null) {
                        hasMore = getResponse().getHasMore();
                        afterId = getResponse().getNextVernier();
                        postListAdapter.onDataLoaded(postBox, loadType, !hasMore);
                    }
                    if (isFirst) {
                        takePicAnimation.startTakePicAnimation();
                        isFirst = false;
                    }
                    refreshTime(channelId);
                }

                @Override
                protected void processError(VolleyError error) {
                    postListAdapter.onLoadFailed();
                    postListAdapter.notifyDataSetChanged();
                    takePicAnimation.startTakePicAnimation();
                    Clog.e(error.getMessage());
                }
            }, owner);
        }
    }

    /**
     * Must be called after initView because it writes into the banner views. A null channel
     * changes nothing. With no banner key the banner layout is collapsed to zero height and
     * hidden; otherwise the banner is filled in. The composite adapter is then notified so row 0
     * picks up its new size.
     */
    public void setChannel(Proto.Channel channel, DataStore dataStore, RelativeLayout guideRl, boolean isFirst) {
        this.channel = channel;
        this.dataStore = dataStore;
        if (this.channel != null) {
            if (channel.getBanner() == null || channel.getBanner().isEmpty()) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) channelDetailBannerLinearLayout.getLayoutParams();
                layoutParams.height = 0;
                channelDetailBannerLinearLayout.setLayoutParams(layoutParams);
                channelDetailBannerLinearLayout.setVisibility(View.GONE);
            } else {
                assignBannerView(channel, bannerView, dataStore, guideRl, isFirst);
            }
            compositeAdapter.notifyDataSetChanged();
        }
    }

    private void assignBannerView(Proto.Channel channel, View bannerView, DataStore dataStore, RelativeLayout guideRl, boolean isFirst) {
        if (channel == null || bannerView == null) {
            return;
        }
        //封面宽度为屏幕宽度，高度按横幅比例缩放
        ViewGroup.LayoutParams layoutParams = channelCoverIV.getLayoutParams();
        layoutParams.width = screenWidth;
        // Example: a 750 x 400 banner on a 1080 px wide screen gives 400 * 1080 / 750 = 576 px.
        // The two overlays below get the same size so they cover the image exactly.
        layoutParams.height = (int) ((channel.getBannerHeight() * screenWidth) / channel.getBannerWidth());
        channelCoverIV.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams coverRlLp = coverRl.getLayoutParams();
        coverRlLp.width = screenWidth;
        coverRlLp.height = (int) ((channel.getBannerHeight() * screenWidth) / channel.getBannerWidth());
        coverRl.setLayoutParams(coverRlLp);

        ViewGroup.LayoutParams finishedRlLp = finishedRl.getLayoutParams();
        finishedRlLp.width = screenWidth;
        finishedRlLp.height = (int) ((channel.getBannerHeight() * screenWidth) / channel.getBannerWidth());
        finishedRl.setLayoutParams(finishedRlLp);
        // The finished overlay is set in both directions, so a banner filled again for another
        // channel does not keep the earlier state.
        if (channel.getIsEventFinish()) {
            finishedRl.setVisibility(View.VISIBLE);
        } else {
            finishedRl.setVisibility(View.GONE);
        }
        if (channelCoverIV != null) {
            // The banner field holds an image key resolved through the DataStore; if the key is
            // unknown, the cover view is left untouched.
            Proto.Image image = dataStore.getImageByKey(channel.getBanner());
            if (image != null) {
                application.displayImage(image.getUrlBase(), channelCoverIV, R.drawable.loading_pic);
            }
        }
        // The introduction is rendered as HTML, and LinkMovementMethod makes the links in it
        // clickable.
        channelIntroduceTV.setText(Html.fromHtml(channel.getIntroduction()));
        channelIntroduceTV.setMovementMethod(LinkMovementMethod.getInstance());
        long count = channel.getTotalSubscribersCount();
        showFollowCount(count);
        // A new LikesAdapter is built on every call from the subscriber ids, the screen width and
        // maxDisplayNumber.
        if (channel.getTotalSubscribersCount() > 0) {
            hlv.setVisibility(View.VISIBLE);
            DisplayMetrics dm = new DisplayMetrics();
            dm = context.getApplicationContext().getResources().getDisplayMetrics();
            followAdapter = new LikesAdapter(context, application, channel.getSubscribersIdList(), dataStore, dm.widthPixels, maxDisplayNumber);
            hlv.setAdapter(followAdapter);
        } else {
            // The avatar row keeps its space when there are no subscribers.
            hlv.setVisibility(View.INVISIBLE);
        }
        // Exactly one of the two buttons ends up visible, matching the channel's subscribed flag.
        if (channel.getSubscribed()) {
            showUnFollow();
        } else {
            showFollow();
        }
        // The isFirst parameter, not the field, decides whether the caller's guide overlay is
        // shown and raised above its sibling views.
        if (isFirst) {
            guideRl.setVisibility(View.VISIBLE);
            guideRl.bringToFront();
        }
    }

    /**
     * Colour and size step down with magnitude: 0 uses the light colour at size 20, 1-99 size 20,
     * 100-999 size 16, and 1000 and above size 12 in thousands with one truncated decimal. For
     * 1234: 1234 / 1000 = 1 and 234 / 100 = 2, shown as 1.2k. 999999 shows 999.9k.
     */
    public void showFollowCount(long count) {
        if (count == 0) {
            followCountTV.setText(count + "");
            followCountTV.setTextColor(getResources().getColor(R.color.text_light));
            followCountTV.setTextSize(20);
        } else if (count < 10) {
            followCountTV.setText(count + "");
            followCountTV.setTextSize(20);
            followCountTV.setTextColor(getResources().getColor(R.color.follow_count));
        } else if (count < 100) {
            followCountTV.setText(count + "");
            followCountTV.setTextSize(20);
            followCountTV.setTextColor(getResources().getColor(R.color.follow_count));
        } else if (count < 1000) {
            followCountTV.setText(count + "");
            followCountTV.setTextSize(16);
            followCountTV.setTextColor(getResources().getColor(R.color.follow_count));
        } else {
            followCountTV.setText(count / 1000 + "." + count % 1000 / 100 + "k");
            followCountTV.setTextSize(12);
            followCountTV.setTextColor(getResources().getColor(R.color.follow_count));
        }
    }

    public void showUnFollow() {
        unFollowTV.setVisibility(View.VISIBLE);
        followTV.setVisibility(View.GONE);
    }

    public void showFollow() {
        unFollowTV.setVisibility(View.GONE);
        followTV.setVisibility(View.VISIBLE);
    }

    /**
     * A pull down reloads from the first page and a pull up asks for the next page, both in the
     * current sort order and with no extra callback.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        onInitLoad(Proto.LoadType.REFRESH, null, sort);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        onInitLoad(Proto.LoadType.BOTTOM_LOAD_MORE, null, sort);
    }

    /**
     * Logged-out users are sent to AuthorizeActivity with request code 134 for either button.
     * Logged-in taps need a non-empty channel id. The button stays disabled until the request's
     * onFinish enables it again, so repeated taps send only one request.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.follow_tv:
                if (!application.getClient().loggedOn()) {
                    AuthorizeActivity.startForResult((Activity) context, 134);
                } else {
                    if (channelId != null && owner != null && !channelId.isEmpty()) {
                        followTV.setEnabled(false);
                        requestFollow();
                    }
                }

                break;
            case R.id.unfollow_tv:
                if (!application.getClient().loggedOn()) {
                    AuthorizeActivity.startForResult((Activity) context, 134);
                } else {
                    if (channelId != null && owner != null && !channelId.isEmpty()) {
                        unFollowTV.setEnabled(false);
                        requestUnFollow();
                    }
                }
                break;
        }
    }

    /**
     * On success the buttons swap to unfollow and the host is asked to refresh. On a failed status
     * or a network error the buttons stay as they were, and the banner's subscriber count is not
     * changed here.
     */
    public void requestFollow() {
        application.getClient().followChannel(channelId, owner, new ProtoResponseHandler.StatusResponseHandler() {

            @Override
            protected void onFinish() {
                super.onFinish();
                followTV.setEnabled(true);
            }

            @Override
            protected void processResponse() {
                if (getResponse().getSuccess()) {
                    showUnFollow();
                    mRefresh.refreshFollow();
                }
            }

            @Override
            protected void processError(VolleyError error) {
                Clog.e(error.getMessage());
            }
        });
    }

    /**
     * Mirror of requestFollow for unsubscribing; success swaps back to the follow button.
     */
    public void requestUnFollow() {
        application.getClient().unFollowChannel(channelId, owner, new ProtoResponseHandler.StatusResponseHandler() {

            @Override
            protected void onFinish() {
                super.onFinish();
                unFollowTV.setEnabled(true);
            }

            @Override
            protected void processResponse() {
                if (getResponse().getSuccess()) {
                    showFollow();
                    mRefresh.refreshFollow();
                }
            }

            @Override
            protected void processError(VolleyError error) {
                Clog.e(error.getMessage());
            }
        });
    }

    /**
     * Called by the three application observables registered in initData.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof RefreshObservable) {
            RefreshObservable refreshObservable = (RefreshObservable) observable;
            // A refresh broadcast goes through initLoad, so it reloads only while no page has been
            // stored.
            if (refreshObservable != null && refreshObservable.getNeedRefresh()) {
                initLoad();
            }
        } else if (observable instanceof ReplyObservable) {
            ReplyObservable replyObservable = (ReplyObservable) observable;
            // Only events tagged for this fragment are applied. The index is checked against the
            // posts held by the adapter. Because protobuf messages are immutable, the post is
            // copied into a builder, the reply delta is added, and the result is rebuilt.
            if (replyObservable != null && replyObservable.getReplyClass().equals(ReplyClass.ChannelDetailFragment)) {
                int position = replyObservable.getReplyIndex();
                if (postListAdapter != null && position > -1 && position < postListAdapter.getEntityCount()) {
                    Proto.Post.Builder builder = Proto.Post.newBuilder(postListAdapter.getItem(position));
                    int oldReplyCount = builder.getNumReply();
                    builder.setNumReply(oldReplyCount + replyObservable.getReplyNumber());
                    postListAdapter.setItem(position, builder.build());
                }
            }
        } else if (observable instanceof DataObservable) {
            DataObservable replyObservable = (DataObservable) observable;
            if (replyObservable != null && replyObservable.getReplyClass().equals(FindDetailClass.ChannelDetailFragment)) {
                int position = replyObservable.getPosition();
                // Only the upper bound is checked here. The reply delta is always added, and like
                // changes are applied only when isLikeChanged is set.
                if (position < postListAdapter.getCount()) {
                    Proto.Post.Builder builder = Proto.Post.newBuilder(postListAdapter.getItem(position));
                    int oldReplyCount = builder.getNumReply();
                    builder.setNumReply(oldReplyCount + replyObservable.getReplyNumber());
                    int oldLikeCount = builder.getLikeCount();
                    if (replyObservable.isLikeChanged()) {
                        // Liking prepends the logged-on user id if it is absent and raises the
                        // count by one; an id already present leaves both unchanged. Example: ids
                        // [7, 9], count 2, user 5 likes -> [5, 7, 9], count 3.
                        if (replyObservable.getIsLike()) {
                            List<Long> userIds = new ArrayList<Long>(builder.getLikeUserIdList());
                            // Boxed as Long so that equals can match the Long values in the list;
                            // a Long never equals an Integer.
                            Long uID = (long) application.getClient().getLoggedOnUserId();
                            boolean isNotIn = true;
                            for (Long item : userIds) {
                                if (item.equals(uID)) {
                                    isNotIn = false;
                                    break;
                                }
                            }
                            if (isNotIn) {
                                userIds.add(0, uID);
                            }
                            builder.clearLikeUserId();
                            builder.addAllLikeUserId(userIds);
                            builder.setLikeCount(isNotIn ? oldLikeCount + 1 : oldLikeCount);
                        } else {
                            // Unliking removes the first occurrence of the user id and lowers the
                            // count by one only if an id was removed. Example: ids [7, 9], count
                            // 2, user 9 unlikes -> [7], count 1.
                            List<Long> userIds = new ArrayList<Long>(builder.getLikeUserIdList());
                            Long uID = (long) application.getClient().getLoggedOnUserId();
                            boolean removed = false;
                            for (Long item : userIds) {
                                if (item.equals(uID)) {
                                    userIds.remove(item);
                                    removed = true;
                                    break;
                                }
                            }
                            builder.clearLikeUserId();
                            builder.addAllLikeUserId(userIds);
                            builder.setLikeCount(removed ? oldLikeCount - 1 : oldLikeCount);
                        }
                        // The liked flag follows the event even when the id list and the count
                        // were left unchanged.
                        builder.setLiked(replyObservable.getIsLike());
                    }

                    // Writes the rebuilt post back at the same index in the adapter.
                    postListAdapter.setItem(position, builder.build());
                }
            }
        }
    }
}
