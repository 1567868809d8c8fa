/*
 * Runs a discovery tab: a title bar with a search button, and a pull-to-refresh list whose header
 * is a poster gallery with dot indicators and whose body is a two-column grid of albums. Each load
 * sends a poster request and a featured-album request at the same time and joins them with a
 * latch, which ends the refresh animation once both have finished. The poster count from the
 * response sets how many dots show and whether the gallery auto-advances. Auto-advance runs on a
 * handler from onResume until onPause, and taps on grid items or posters open other screens chosen
 * by album type.
 */
package com.pritano.droid.find;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.BaseFragment;
import com.pritano.droid.base.BaseFragmentActivity;
import com.pritano.droid.base.CallbackLatch;
import com.pritano.droid.base.Clog;
import com.pritano.droid.base.Constants;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoResponseHandler;
import com.pritano.droid.find.activities.HistoryPosterActivity;
import com.pritano.droid.find.search.SearchActivity;
import com.pritano.droid.util.DisplayUtil;
import com.pritano.droid.util.Util;
import com.pritano.droid.widget.GalleryFlow;
import com.pritano.droid.widget.GridItemClickListener;
import com.pritano.droid.widget.ProgressHUD;
import com.nhaarman.listviewanimations.swinginadapters.prepared.ScaleInAnimationAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

public class FindTabFragmentOld extends BaseFragment implements
        View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener, GridItemClickListener {

    /*---------header---rootview---titlebar---*/
    private TextView titleTV;
    private Button searchBtn;
    private PullToRefreshListView findPTR;
    private ImageView backToTopIV;
    private RelativeLayout titleRL;

    private View headerView;
    private GalleryFlow galleryFlow; // 用Gallery实现滚动大图
    private ImageView[] galleryInd;
    private PosterAdapter posterAdapter;
    /**
     * Poster count from the last poster response. It starts at 1, so the dots and auto-advance
     * stay off until a response reports more than one poster.
     */
    private int realNum = 1;// 实际的图片数目
    /**
     * Set by the auto-advance tick and by gallery selection. The selection listener turns position
     * 0 into realNum.
     */
    private int curremtPosition = 0;// 记录当前的Poster的位置

    /*---------list---adapter---*/
    private FindGridAdapter findGridAdapter;

    @Override
    protected int getResouceId() {
        return R.layout.find_tab;
    }

    @Override
    protected void initView() {
        titleTV = (TextView) rootView.findViewById(R.id.normal_title_tv);
        searchBtn = (Button) rootView.findViewById(R.id.normal_title_left_btn);
        findPTR = (PullToRefreshListView) rootView
                .findViewById(R.id.stream_plv);
        backToTopIV = (ImageView) rootView
                .findViewById(R.id.stream_backtotop_iv);
        titleRL = (RelativeLayout) rootView
                .findViewById(R.id.normal_title_root_rl);

        // The banner layout becomes the list header, so the gallery scrolls with the grid, and
        // galleryFlow is looked up inside it rather than in rootView.
        headerView = LayoutInflater.from(getActivity()).inflate(
                R.layout.find_banner, null);
        findPTR.addHeadView(headerView);
        findPTR.setListSelector(R.color.transparent);
        galleryFlow = (GalleryFlow) headerView.findViewById(R.id.gallery_in_findbanner);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Starts the first load before the adapters below exist. The poster handler checks
        // posterAdapter for null before using it.
        initLoad();
        titleTV.setText(getString(R.string.tab_find));
        searchBtn.setBackgroundResource(R.drawable.btn_search);

        /*---------gridview---*/
        View emptyView = LayoutInflater.from(getActivity()).inflate(
                R.layout.empty_view_common_other, null);
        RelativeLayout rootEmptyView = (RelativeLayout) emptyView
                .findViewById(R.id.empty_view_root_other_rl);
        RelativeLayout.LayoutParams rootParams = (RelativeLayout.LayoutParams) rootEmptyView
                .getLayoutParams();
        // Sizes the empty view to the full screen width and to the screen height minus 140dp, so
        // an empty grid still fills the area under the title bar.
        rootParams.width = screenWidth;
        rootParams.height = screenHeight - Util.dip2px(getActivity(), 140);
        rootEmptyView.setLayoutParams(rootParams);

        // 增加没有更多的view
        View noMoreView = LayoutInflater.from(getActivity()).inflate(
                R.layout.empty_text_view, null);
        TextView noMoreText = (TextView) noMoreView
                .findViewById(R.id.empty_text_tv);
        noMoreText.setText(getString(R.string.no_more_item));
        RelativeLayout.LayoutParams layoutaPrams = (RelativeLayout.LayoutParams) noMoreText
                .getLayoutParams();
        // Fixed height of 250 pixels for the "no more items" footer, which the grid adapter gets
        // along with the empty view.
        layoutaPrams.height = 250;
        noMoreText.setLayoutParams(layoutaPrams);

        findGridAdapter = new FindGridAdapter(this, application, emptyView, noMoreView);
        findGridAdapter.setNumColumns(2);
        // Wraps the grid adapter for scale-in animation. The list is given the wrapper, but data
        // and clicks keep going through findGridAdapter.
        ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(findGridAdapter, 0);
        scaleInAnimationAdapter.setAbsListView(findPTR.getRefreshableView());
        findPTR.setAdapter(scaleInAnimationAdapter);
        findPTR.setOnRefreshListener(this);
        findGridAdapter.setOnGridClickListener(this);

        galleryFlow.clearAnimation();

        posterAdapter = new PosterAdapter(getActivity(), application, screenWidth, DisplayUtil.dp2px(getActivity(), 0));
        galleryFlow.setAdapter(posterAdapter);

        // 初始化指示图片数组
        galleryInd = new ImageView[Constants.GALLERY_IND.length];
        // Needs headerView from initView. Every indicator dot starts hidden until a poster
        // response says how many to show.
        for ( int i = 0; i < Constants.GALLERY_IND.length; i++ ) {
            galleryInd[i] = (ImageView) headerView.findViewById(Constants.GALLERY_IND[i]);
            galleryInd[i].setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {
        searchBtn.setOnClickListener(this);
        galleryFlow.setClickable(true);
    }

    /**
     * Delay in milliseconds between automatic poster moves.
     */
    private final int playTime = 5000;
    private final Runnable playPosterRun = new Runnable() {
        @Override
        public void run() {
            if (playPosterHandler != null) {
                playPosterHandler.sendEmptyMessage(0);
            }
        }
    };
    /**
     * With no Looper passed, the handler uses the looper of the thread that builds the fragment,
     * and each message goes to PosterCallback.
     */
    private final Handler playPosterHandler = new Handler(new PosterCallback());

    private class PosterCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // Each tick moves the gallery with a simulated D-pad key. It goes right normally and
            // left at the last adapter position, then schedules the next tick 5000 ms later. When
            // realNum is 1 or less, no next tick is scheduled, so auto-advance waits for the next
            // onResume.
            switch (msg.what) {
                case 0:
                    try {
                        if (realNum > 1) {
                            curremtPosition = curremtPosition + 1;
                            // 取得当前显示的哪一个，
                            int pos = galleryFlow.getSelectedItemPosition();
                            // 如果到了最后一个，则重整为第一个
                            if (pos >= posterAdapter.getCount() - 1) {
                                galleryFlow.onKeyDown(
                                        KeyEvent.KEYCODE_DPAD_LEFT, null);
                            } else {
                                galleryFlow.onKeyDown(
                                        KeyEvent.KEYCODE_DPAD_RIGHT, null);
                            }
                            playPosterHandler
                                    .postDelayed(playPosterRun, playTime);
                        }
                    } catch ( Exception e ) {
                        Clog.e(e.getMessage());
                    }
                    break;
            }
            return true;
        }
    }

    /**
     * Schedules only the first tick. Later ticks are posted by PosterCallback itself.
     */
    private void startAutoPlayPoster() {
        playPosterHandler.postDelayed(playPosterRun, playTime);
    }

    /**
     * Hides every dot, then shows the first realNum dots only when there are 2 to 8 posters. The
     * selection listener is attached only when there is more than one poster.
     */
    private void initMainGallery() {
        for ( int i = 0; i < galleryInd.length; i++ ) {
            galleryInd[i].setVisibility(View.GONE);
        }
        if ( realNum <= 8 && realNum > 1 ) {
            for ( int i = 0; i < realNum; i++ ) {
                galleryInd[i].setVisibility(View.VISIBLE);
            }
        }
        if ( realNum > 1 ) {
            // Selection callbacks do not fire during a fling, so the dots update only once the
            // gallery settles.
            galleryFlow.setCallbackDuringFling(false);
            galleryFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent,
                                           View v, int position, long id) {
                    if ( position == 0 ) {
                        position = realNum;
                    }
                    curremtPosition = position;
                    updateGalleryIndicator(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    /**
     * Maps an adapter position to a dot index by position modulo realNum. Does nothing when
     * realNum exceeds the number of indicator views.
     */
    public void updateGalleryIndicator(int pos) {
        // Worked example: with realNum 3, position 4 gives 4 % 3 = 1, which highlights the second
        // dot. Position 3, which the listener also produces from position 0, gives dot 0. All
        // shown dots are reset to the unselected image before the chosen one is set.
        if ( realNum > 0 && realNum <= galleryInd.length ) {
            int realPos = 0;
            if ( pos == 0 ) {
                realPos = 0;
            } else {
                realPos = pos % realNum;
            }

            if ( realPos >= 0 && realPos < realNum ) {
                for ( int i = 0; i < realNum; i++ ) {
                    galleryInd[i].setImageResource(R.drawable.poster_navpoint_n);
                }
                galleryInd[realPos].setImageResource(R.drawable.poster_navpoint_s);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        startAutoPlayPoster();
        MobclickAgent.onPageStart(FindTabFragmentOld.class.getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the pending tick so auto-advance stops while the fragment is paused. onResume
        // starts it again.
        playPosterHandler.removeCallbacks(playPosterRun);
        MobclickAgent.onPageEnd(FindTabFragmentOld.class.getSimpleName());
    }

    /**
     * Shows a progress dialog for the first load. onRefresh dismisses it through the callback
     * after both requests have finished.
     */
    private void initLoad() {
        final ProgressHUD dialog = ProgressHUD.show(getActivity(), getString(R.string.waiting));
        onRefresh(Proto.LoadType.REFRESH, new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onGridItemClicked(View view, int position, long idd) {
        MobclickAgent.onEvent(getActivity(), "album");
        // Routes by album type. ALBUM_LIST opens the sub-album screen. LABEL opens a chop screen
        // if a chop id is present, otherwise a topic screen if a topic id is present, otherwise
        // the label screen. POST_LIST opens the label screen with the album id and title. Other
        // types do nothing.
        Proto.Album album = findGridAdapter.getItem(position);
        if ( album != null ) {
            if ( album.getAlbunType() == Proto.AlbumType.ALBUM_LIST ) {
                long albumId = album.getId();
                String albumTitle = album.getTitle();
                FindSubAlbumActivity.startForResult(this, 123, albumId, albumTitle);
            } else if ( album.getAlbunType() == Proto.AlbumType.LABEL ){
                MobclickAgent.onEvent(getActivity(), "post_tag");
                String label = album.getLabel();
                if ( album.hasChopId() ) {
                    long chopId = album.getChopId();
                    FindChopActivity.startForResult(this, 124, chopId, label);
                } else if (album.hasTopicId()) {
                    long topId = album.getTopicId();
                    album.getLabel();
                    // The topic screen is started from the host activity, not the fragment, so its
                    // result goes to the activity.
                    FindTopicActivity.startForResult((BaseFragmentActivity)context, 124, topId, label);
                } else if (album.getAlbunType() != Proto.AlbumType.USER_LIST) {
                    FindLabelActivity.startForResult(this, 131, label);
                }
            } else if(album.getAlbunType() == Proto.AlbumType.POST_LIST){
                FindLabelActivity.startForResult(this, 132, album.getId(), album.getTitle());
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MobclickAgent.onEvent(getActivity(), "album");
        // the last poster opens the poster history
        if ( position % posterAdapter.getImageNumber() == posterAdapter.getImageNumber() - 1 ) {
            HistoryPosterActivity.start(this);
        }
    }

    //-----------OnRefreshListener
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        onRefresh(Proto.LoadType.REFRESH, null);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        onRefresh(Proto.LoadType.BOTTOM_LOAD_MORE, null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.normal_title_left_btn:
                SearchActivity.startForResult(this, 125);
                break;
        }
    }

    private void onRefresh(final Proto.LoadType loadType, final Runnable callback) {
        CallbackLatch latch;
        // Two requests, poster and featured albums, each count the latch down once in their
        // onFinish.
        int requestNum = 2;
        if ( callback != null ) {
            latch = CallbackLatch.create(requestNum, 50);
        } else {
            latch = CallbackLatch.create(requestNum, 50);
        }

        doRefreshFindPoster(latch);
        doRefreshAlbumFeatured(loadType, latch);
        // Runs after both requests have finished, whether they succeeded or failed. It stops the
        // pull-to-refresh indicator and then runs the optional callback, such as dismissing the
        // initial progress dialog.
        latch.onFinish(new Runnable() {
            @Override
            public void run() {
                findPTR.onRefreshComplete();
                if ( callback != null ) {
                    callback.run();
                }
            }
        });
    }

    private void doRefreshAlbumFeatured(final Proto.LoadType loadType, final CallbackLatch latch) {
        // A refresh requests from offset 0. Loading more starts after the albums already held; for
        // example, with 20 loaded, offset is 20.
        int offset = 0;
        if ( Proto.LoadType.BOTTOM_LOAD_MORE == loadType ) {
            offset = findGridAdapter.getEntityCount();
        }
        application.getClient().getAlbumFeatured(offset, new ProtoResponseHandler.GetAlbumBaseHandler() {
            @Override
            protected void onFinish() {
                super.onFinish();
                // Counting down in onFinish, not in processResponse, lets the latch finish even
                // when the request fails.
                latch.countDown();
            }

            @Override
            protected void processResponse() {
                if ( null != albumBox ) {
                    // The last argument is true when fewer albums came back than the request's
                    // limit. For example, 12 returned against a limit of 20 tells the adapter
                    // there are no more pages.
                    findGridAdapter.onDataLoaded(albumBox, loadType, getResponse().getAlbumCount() < request.getQuery().getLimit());
                }
            }

            @Override
            protected void processError(VolleyError error) {
                // On failure the adapter is told to show its failed state and the list is redrawn.
                findGridAdapter.onLoadFailed();
                findGridAdapter.notifyDataSetChanged();
            }
        });
    }

    private void doRefreshFindPoster(final CallbackLatch latch) {
        application.getClient().getFindPoster(new ProtoResponseHandler.GetPosterHandler() {
            @Override
            protected void onFinish() {
                super.onFinish();
                latch.countDown();
            }

            @Override
            protected void processResponse() {
                if ( null != albumBox && posterAdapter != null ) {
                    // The poster count sets realNum and the adapter's image count. Both are read
                    // later by the dots, auto-advance and the history click check.
                    realNum = albumBox.getList().size();
                    posterAdapter.setImageNumber(realNum);
                    if ( realNum > 0 ) {
                        Proto.Album album = albumBox.get(0);
                        // Scales the first cover's height to the screen width. For example, a
                        // screen 1080 wide and a 750 by 400 cover give 1080 * 400 / 750 = 576. It
                        // is applied only when the result is positive and smaller than the screen
                        // width.
                        int destHeight = (int) (screenWidth * album.getCoverHeight() / album.getCoverWidth());
                        if ( destHeight > 0 && destHeight < screenWidth ) {
                            posterAdapter.setDestHeight(destHeight);
                        }
                    }
                    // The click listener is attached only after a poster response has arrived, so
                    // onItemClick runs with posterAdapter already holding an image count.
                    galleryFlow.setOnItemClickListener(FindTabFragmentOld.this);
                    initMainGallery();
                }
            }

            @Override
            protected void processError(VolleyError error) {
                // On failure realNum keeps its previous value, and the adapter is only told that
                // loading failed.
                posterAdapter.onLoadFailed();
                Clog.e(error.getMessage());
            }
        });
    }

}
