/*
 * Lists the posts of one user, either the logged-on user or another user named in the launching
 * intent, in a pull-to-refresh list backed by a CompositeAdapter. initData resolves the uid, picks
 * the title and the empty view, wires the list, starts a first load under a progress dialog and
 * registers with the application's reply observable. Pages come from getMyPosts using the vernier
 * returned by the previous response, and hasMore gates further pull-up loads. The own-posts empty
 * view starts a photo pick or capture that leads to CropActivity, and reply notifications raise a
 * post's reply count in place.
 */
package com.pritano.droid.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.BaseActivity;
import com.pritano.droid.base.BaseFragment;
import com.pritano.droid.base.CallbackLatch;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoResponseHandler;
import com.pritano.droid.data.PostBox;
import com.pritano.droid.home.ReplyClass;
import com.pritano.droid.home.ReplyObservable;
import com.pritano.droid.post.CropActivity;
import com.pritano.droid.util.DisplayUtil;
import com.pritano.droid.util.Util;
import com.pritano.droid.widget.CompositeAdapter;
import com.pritano.droid.widget.PhotoSourceDialogFragment;
import com.pritano.droid.widget.ProgressHUD;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.Observable;
import java.util.Observer;

public class MyPostActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, Observer{

    private Button backBtn;
    private TextView titleTV;
    private PullToRefreshListView myPostPLV;
    private CompositeAdapter compositeAdapter;
    private MyPostListAdapter myPostListAdapter;
    /**
     * Set from each getMyPosts response; it is false before the first response, so a pull-up
     * before any load completes ends at once.
     */
    private boolean hasMore;
    /**
     * Vernier taken from the last response's getNextVernier and sent back to fetch the following
     * page.
     */
    private String afterId;
    private String userName;
    private int uid = -1;
    private boolean isMyPost = true;//为了区分我和他人的帖子
    ProgressHUD dialog;
    /**
     * Umeng social service; here it is only consulted in onActivityResult to find an SSO handler
     * for the request code.
     */
    private final UMSocialService mController = UMServiceFactory
            .getUMSocialService("com.umeng.share",
                    RequestType.SOCIAL);

    /**
     * Launches without extras, so uid falls back to -1 in initData and the logged-on user's posts
     * are shown.
     */
    public static void startForResult(BaseActivity activity, int reqestCode) {
        Intent intent = new Intent(activity, MyPostActivity.class);
        activity.startActivityForResult(intent, reqestCode);
    }

    /**
     * Launches for another user's posts; if uid equals the logged-on id, the screen still treats
     * them as the user's own.
     */
    public static void startForResult(BaseFragment fragment, int reqestCode, int uid, String useName) {
        Intent intent = new Intent(fragment.getActivity(), MyPostActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("user_name", useName);
        fragment.startActivityForResult(intent, reqestCode);
    }

    @Override
    public void finish() {
        super.finish();
        // Exit animation, paired with the entry animation applied in initView.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    protected int getResouceId() {
        return R.layout.layout_common;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Unregisters from the application-wide observable, which otherwise keeps a reference to
        // this destroyed activity and keeps calling update.
        application.replyObservable.deleteObserver(this);
    }

    @Override
    protected void initView() {
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        backBtn = (Button) findViewById(R.id.normal_title_left_btn);
        titleTV = (TextView) findViewById(R.id.normal_title_tv);
        myPostPLV = (PullToRefreshListView) findViewById(R.id.stream_plv);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();

        if (intent != null) {
            // getIntExtra returns -1 when no uid extra was sent, and the check below turns that
            // into the logged-on user.
            uid = intent.getIntExtra("uid", -1);
            userName = intent.getStringExtra("user_name");
        }
        // A missing uid (-1) means the logged-on user's own posts.
        if (uid == -1) {
            uid = application.getClient().getLoggedOnUserId();
        }
        // Comparing after the fallback means both the default launch and an explicit launch with
        // the user's own id count as own posts.
        if(application.getClient().getLoggedOnUserId() == uid){
            isMyPost = true;
        }else {
            isMyPost = false;
        }
        if (titleTV != null && isMyPost) {
            titleTV.setText(R.string.my_post);
        }else if(titleTV != null && !isMyPost){
            titleTV.setText(R.string.her_post);
        }
        if (myPostListAdapter == null) {


            // set empty view
            if (isMyPost) {
                LayoutInflater inflater = LayoutInflater.from(this);
                View emptyView = inflater.inflate(R.layout.empty_view_common, null);
                RelativeLayout rootEmptyView = (RelativeLayout)emptyView.findViewById(R.id.empty_view_root_rl);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)rootEmptyView.getLayoutParams();
                params.width=screenWidth;
                // Both empty-view variants fill the screen minus 100 dp, so at 3x density on a
                // 1920 px tall screen that is 1920 - 300 = 1620 px.
                params.height=screenHeight- Util.dip2px(this,100);
                rootEmptyView.setLayoutParams(params);

                // Only the own-posts empty view gets a posting entry; its click reaches onClick as
                // empty_view_posting_ll and opens the photo source dialog.
                LinearLayout postingLL = (LinearLayout) emptyView.findViewById(R.id.empty_view_posting_ll);
                postingLL.setOnClickListener(this);
            }else {
                LayoutInflater inflater = LayoutInflater.from(this);
                View emptyView = inflater.inflate(R.layout.empty_view_common_other, null);
                RelativeLayout rootEmptyView = (RelativeLayout)emptyView.findViewById(R.id.empty_view_root_other_rl);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)rootEmptyView.getLayoutParams();
                params.width=screenWidth;
                params.height=screenHeight- Util.dip2px(this,100);
                rootEmptyView.setLayoutParams(params);
            }



            // set empty text view
            LayoutInflater textInflater = LayoutInflater.from(this);
            View noMoreView = textInflater.inflate(R.layout.empty_text_view, null);
            TextView noMoreText = (TextView) noMoreView.findViewById(R.id.empty_text_tv);
            noMoreText.setText(getString(R.string.no_more_item));

            // set layout params
            RelativeLayout.LayoutParams layoutaPrams =
                    (RelativeLayout.LayoutParams) noMoreText.getLayoutParams();
            // Fixes the no-more footer at 60 dp tall; the cast requires the text view to sit in a
            // RelativeLayout inside empty_text_view.
            layoutaPrams.height = DisplayUtil.dp2px(context, 60);
            noMoreText.setLayoutParams(layoutaPrams);


            compositeAdapter = new CompositeAdapter();
            compositeAdapter.addAdapter(myPostListAdapter);

            myPostPLV.setAdapter(compositeAdapter);

            myPostPLV.setOnRefreshListener(this);
        }
        initLoad();

        // Registered after the first load is requested; update reacts only to notifications tagged
        // for this activity.
        application.replyObservable.addObserver(this);
    }

    @Override
    protected void initListener() {
        if (backBtn != null) {
            backBtn.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.empty_view_posting_ll:
                postClickHandler();
                break;
            case R.id.normal_title_left_btn:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 将授权结果交给SSO处理
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**使用SSO授权必须添加如下代码 */
        UMSsoHandler ssoHandler = mController.getConfig()
                .getSsoHandler(requestCode);
        // Results whose request code has no SSO handler only reach super.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        onRefresh(Proto.LoadType.REFRESH, null);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        onRefresh(Proto.LoadType.BOTTOM_LOAD_MORE, null);
    }

    private void initLoad() {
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

    private void onRefresh(final Proto.LoadType loadType, final Runnable callback) {
        final String lastPostId;
        if (Proto.LoadType.BOTTOM_LOAD_MORE == loadType) {
            // With no more pages, no request is sent; onRefreshComplete is posted to the list's
            // queue, so it runs after this refresh callback returns.
            if (!hasMore) {
                myPostPLV.post(new Runnable() {
                    @Override
                    public void run() {
                        myPostPLV.onRefreshComplete();
                    }
                });
                return;
            }
            lastPostId = afterId;
        } else {
            // A refresh sends no vernier, so paging restarts and afterId and hasMore are replaced
            // by the new response.
            lastPostId = null;
        }

        CallbackLatch latch = null;

        if (callback != null) {
            latch = CallbackLatch.createTimerLatch(50);
        } else {
            latch = CallbackLatch.createTimerLatch(50);
        }

        // Copied into a final local because the anonymous handler below can only capture final
        // variables.
        final CallbackLatch latch1 = latch;
            application.getClient().getMyPosts(lastPostId, uid,new ProtoResponseHandler.GetPostsHandler() {
                @Override
                protected void onFinish() {
                    super.onFinish();
                    // Once the request finishes, the latch runs the runnable that ends the refresh
                    // animation and then the optional callback, such as initLoad's dialog
                    // dismissal.
                    latch1.onFinish(new Runnable() {
                        @Override
                        public void run() {
                            myPostPLV.onRefreshComplete();
                            if (callback != null) {
                                callback.run();
                            }
                        }
                    });
                }

                @Override
                protected void processResponse() {
                    final PostBox postBox = getPostBox();
                    // The vernier and hasMore are stored even when the post box is null, so the
                    // next pull-up continues from this response.
                    afterId = getResponse().getNextVernier();
                    hasMore = getResponse().getHasMore();
                    if (postBox != null) {
                        // !hasMore tells the adapter that this page is the last one.
                        myPostListAdapter.onDataLoaded(postBox, loadType, !hasMore);
                    }
                }

                @Override
                protected void processError(VolleyError error) {
                    myPostListAdapter.onLoadFailed();
                    myPostListAdapter.notifyDataSetChanged();
                }
            });

    }

    public void postClickHandler() {
        PhotoSourceDialogFragment dialog = new PhotoSourceDialogFragment();
        dialog.setOnPhotoReadyListener(new PhotoSourceDialogFragment.OnPhotoReadyListener() {
            @Override
            public void onPickPhotoReady(String srcPath, String dstPath, boolean isDeleteDst) {
                // Blank or missing paths are ignored; for a picked photo, the destination path
                // rather than the source is handed to CropActivity under the "path" extra.
                if (dstPath == null || dstPath.trim().isEmpty()) return;
                Intent intent = new Intent(MyPostActivity.this, CropActivity.class);
                intent.putExtra("path", dstPath);
                startActivity(intent);
            }

            @Override
            public void onCameraPhotoReady(String path, boolean isDelete) {
                if (path == null || path.trim().isEmpty()) return;
                Intent intent = new Intent(MyPostActivity.this, CropActivity.class);
                intent.putExtra("path",path);
                startActivity(intent);
            }
        });
        // The local dialog here is the photo source chooser, not the progress dialog field.
        dialog.show(getFragmentManager().beginTransaction(),"dialog");
    }

    @Override
    public void  update(Observable observable, Object data) {
        // The observable is shared through the application, and getReplyClass filters for
        // notifications meant for this activity.
        if(observable instanceof ReplyObservable){
            ReplyObservable ob = (ReplyObservable)observable;
            if(ob != null){
                if(ob.getReplyClass().equals(ReplyClass.MyPostActivity)){
                    // getReplyIndex is used directly as the adapter position, so it must index
                    // myPostListAdapter's items.
                    int position = ob.getReplyIndex();
                    // Proto messages are immutable, so the post is copied into a builder, its
                    // reply count raised and the rebuilt post put back at the same index: 3
                    // replies plus a getReplyNumber of 2 gives 5.
                    Proto.Post.Builder postBuilder = Proto.Post.newBuilder(myPostListAdapter.getItem(position));
                    int oldReplyCount = postBuilder.getNumReply();
                    postBuilder.setNumReply(oldReplyCount + ob.getReplyNumber());
                    myPostListAdapter.setItem(position, postBuilder.build());
                }

            }

        }
    }
}
