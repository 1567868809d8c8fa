/*
 * Shows the child albums of one album in a pull-to-refresh grid and routes taps by album type.
 * initData reads the album id and title from the intent, starts the first load behind a progress
 * HUD and attaches the grid adapter. Pulls in either direction reload through onRefresh. Each load
 * is a single server request whose finish counts down a latch, and the latch's finish step stops
 * the pull animation and runs an optional callback. A tapped ALBUM_LIST opens another instance of
 * this screen, so these screens can stack.
 */
package com.pritano.droid.find;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.BaseActivity;
import com.pritano.droid.base.CallbackLatch;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoResponseHandler;
import com.pritano.droid.data.AlbumBox;
import com.pritano.droid.widget.ProgressHUD;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.umeng.analytics.MobclickAgent;

public class FindSubAlbumActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<GridView>, View.OnClickListener {
    private Button backBtn;
    private TextView titleTV;
    private PullToRefreshGridView findGridview;
    private FindGridTwoAdapter findAdapter;
    private AlbumBox albumBox;
    private long albumId;
    private String albumTitle;
    ProgressHUD dialog;

    /**
     * Both overloads put the same two extras, album_id and album_title, which initData reads back;
     * they differ only in whether the fragment or the activity receives the result.
     */
    public static void startForResult(Fragment fragment, int requestCode, long albumId, String albunTitle) {
        Intent intent = new Intent(fragment.getActivity(), FindSubAlbumActivity.class);
        intent.putExtra("album_id", albumId);
        intent.putExtra("album_title", albunTitle);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startForResult(Activity activity, int requestCode, long albumId, String albunTitle) {
        Intent intent = new Intent(activity, FindSubAlbumActivity.class);
        intent.putExtra("album_id", albumId);
        intent.putExtra("album_title", albunTitle);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onDestroy() {
        // A HUD that is still showing is dismissed before the window goes away, which keeps the
        // system from reporting a leaked window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * The slide-right pair is applied right after super.finish so it replaces the default exit
     * transition; initView applies the slide-left pair on entry.
     */
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    };

    @Override
    protected int getResouceId() {

        return R.layout.activity_find_one;
    }

    @Override
    protected void initView() {
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        backBtn = (Button) findViewById(R.id.normal_title_left_btn);
        titleTV = (TextView) findViewById(R.id.normal_title_tv);
        findGridview = (PullToRefreshGridView) findViewById(R.id.grid_two_gv);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing album_id becomes -1, and that value is still sent to the server as it is.
        albumId = getIntent().getLongExtra("album_id", -1);
        albumTitle = getIntent().getStringExtra("album_title");
        if (titleTV != null) {
            titleTV.setText(albumTitle);
        }
        initLoad();
        findAdapter = new FindGridTwoAdapter(this, application, null, null);
        findGridview.setAdapter(findAdapter);

    }

    private void initLoad() {
        // This runs only while no AlbumBox has arrived yet. The HUD is created once and is
        // dismissed by the callback once the latch completes.
        if (albumBox == null) {
            if (dialog == null) {
                dialog = ProgressHUD.show(this, getString(R.string.waiting));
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
    }

    @Override
    protected void initListener() {
        backBtn.setOnClickListener(this);
        findGridview.setOnItemClickListener(this);
        findGridview.setOnRefreshListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.normal_title_left_btn:
                FindSubAlbumActivity.this.finish();
                break;
            default:
                break;
        }

    }

    /**
     * Both pull directions end in onRefresh with no callback, so when the load completes only the
     * pull animation is stopped.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        onRefresh(Proto.LoadType.REFRESH, null);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        onRefresh(Proto.LoadType.BOTTOM_LOAD_MORE, null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Proto.Album album = findAdapter.getItem(position);
        if (album != null) {
            // A label album prefers a chop id, then a topic id, and otherwise opens the label page
            // by its label text. A POST_LIST album opens the label page by album id and title, and
            // any other type does nothing.
            if (album.getAlbunType() == Proto.AlbumType.ALBUM_LIST) {
                long albumId = album.getId();
                String albumTitle = album.getTitle();
                FindSubAlbumActivity.startForResult(this, 123, albumId,
                        albumTitle);
            } else if (album.getAlbunType() == Proto.AlbumType.LABEL) {
                MobclickAgent.onEvent(this, "post_tag");
                String label = album.getLabel();
                if (album.hasChopId()) {
                    long chopId = album.getChopId();
                    FindChopActivity.startForResult(FindSubAlbumActivity.this,
                            124, chopId, label);
                } else if (album.hasTopicId()) {
                    long topId = album.getTopicId();
                    FindTopicActivity.startForResult(this, 124, topId,
                            label);
                } else if (album.getAlbunType() != Proto.AlbumType.USER_LIST) {
                    FindLabelActivity.startForResult(this, 131, label);
                }

            } else if (album.getAlbunType() == Proto.AlbumType.POST_LIST) {
                FindLabelActivity.startForResult(this, 132, album.getId(),
                        album.getTitle());
            }
        }

    }

    private void onRefresh(Proto.LoadType loadType, final Runnable callback) {
        CallbackLatch latch;
        if (callback != null) {
            // The latch waits for one countdown, which comes from onFinish in doRefreshAlbumAlbum;
            // its finish step then hides the pull animation and runs the callback.
            latch = CallbackLatch.create(1, 50);
        } else {
            latch = CallbackLatch.create(1, 50);
        }
        doRefreshAlbumAlbum(albumId, latch);
        latch.onFinish(new Runnable() {

            @Override
            public void run() {
                // 隐藏刷新动画
                findGridview.onRefreshComplete();
                // 如果有回调，则运行
                if (callback != null) {
                    callback.run();
                }
            }
        });
    }

    private void doRefreshAlbumAlbum(long albumId, final CallbackLatch latch) {
        application.getClient().getAlbumAlbum(albumId, new ProtoResponseHandler.GetAlbumBaseHandler() {
            @Override
            protected void onFinish() {
                super.onFinish();
                latch.countDown();
            }

            @Override
            protected void processResponse() {
                albumBox = getAlbumBox();
                if (albumBox != null) {
                    // The last argument marks the end of the data when fewer albums came back than
                    // the query's limit; a limit of 20 with 12 returned gives true. A null box
                    // leaves the adapter untouched.
                    findAdapter.onDataLoaded(albumBox, Proto.LoadType.REFRESH, getResponse().getAlbumCount() < request
                            .getQuery().getLimit());
                }
            }

            @Override
            protected void processError(VolleyError error) {
                // On failure the adapter is told that the load failed and is then redrawn.
                findAdapter.onLoadFailed();
                findAdapter.notifyDataSetChanged();
            }
        });
    }
}
