/*
 * Binds one post's footer row and handles its taps. assign stores the post and data store, then
 * fills the like icon, like count and reply count. onClick uses that stored state to open a
 * sticker browsing screen, call the share listener, open the detail screen, or toggle the like
 * through the application's client. On a successful like or unlike, the post is replaced with a
 * rebuilt copy and the like listener receives it with the row position. assign must run before any
 * tap, because every click branch reads the stored post.
 */
package com.pritano.droid.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.base.BaseFragmentActivity;
import com.pritano.droid.base.Clog;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoResponseHandler;
import com.pritano.droid.data.DataStore;
import com.pritano.droid.find.FindChopActivity;
import com.pritano.droid.find.FindLabelActivity;
import com.pritano.droid.find.FindTopicActivity;
import com.pritano.droid.find.detail.FindDetailActivity;
import com.pritano.droid.find.detail.FindDetailClass;
import com.pritano.droid.login.AuthorizeActivity;
import com.pritano.droid.util.Util;
import com.pritano.droid.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

/**
 * 微汇的底部
 */
public class PostTailView implements View.OnClickListener{

    private final BaseApplication application;
    /**
     * Stays -1 until setPositon is called, and is passed both to the detail screen and to the like
     * callback.
     */
    private int position = -1;
    /**
     * Replaced by a rebuilt copy after each like or unlike response, so the next tap chooses its
     * path from the updated liked flag.
     */
    private Proto.Post post;
    private final ImageView moreIV;
    private final ImageView likeIV;
    private ImageView replyIV;
    private final TextView likeNumberTV;
    private TextView replyTV ;
    private TextView styleTV;
    private final Context context;
    private final View rootView;


    //点击分享接口
    private OnShareClickListener shareClickListener;
    //点击喜欢接口
    private OnLikeClickListener likeClickListener;

    /**
     * Sent to the detail screen as the serializable extra "reply_class".
     */
    private FindDetailClass replyClass;
    private DataStore dataStore;
    private boolean styleSwitch=false;


    /**
     * Looks up the child views inside rootView by id and registers this object as the click
     * listener for the more, like, comment and style views. The two count text views get no
     * listener. rootView must contain all these ids, or the setOnClickListener calls hit a null
     * view.
     */
    public PostTailView(final View rootView, BaseApplication application, final Context context, FindDetailClass replyClass){
        this.rootView = rootView;
        this.application = application;
        this.context = context;
        this.replyClass = replyClass;

        //点击分享
        moreIV = (ImageView) rootView.findViewById( R.id.post_tail_more_iv);
        moreIV.setOnClickListener(this);
        //点击评论
        replyIV = (ImageView)rootView.findViewById(R.id.post_tail_comment_iv);
        likeIV = (ImageView)rootView.findViewById(R.id.post_tail_like_iv);
        likeIV.setOnClickListener(this);
        likeNumberTV = (TextView)rootView.findViewById(R.id.post_tail_like_tv);
        replyIV.setOnClickListener(this);
        replyTV = (TextView)rootView.findViewById(R.id.post_tail_comments_tv);
        styleTV = (TextView)rootView.findViewById(R.id.post_tail_style_tv);
        styleTV.setOnClickListener(this);
    }



    public void setStyleSwitch(boolean styleSwitch){
        this.styleSwitch=styleSwitch;
    }

    /**
     * 在adapter中保存了当前item的位置
     *
     **/
    public void setPositon(int position){
        this.position = position;
    }

    /**
     * 设置点击右侧分享按钮的监听器
     * */
    public void setShareListener(OnShareClickListener listener){
        this.shareClickListener = listener;
    }

    /**
     * 设置点击喜欢的监听器
     *
     * */
    public void setLikeListener(OnLikeClickListener listener){
        this.likeClickListener = listener;
    }

    /**
     * Icons and counts are rewritten on every call. A count whose field is absent in the post
     * keeps whatever text the view already showed.
     */
    public void assign(final Proto.Post post,final DataStore dataStore){
        this.dataStore = dataStore;
        this.post = post;

        DisplayMetrics metrics = new DisplayMetrics();
        metrics = context.getApplicationContext().getResources().getDisplayMetrics();

        if (post.getLiked()) {
            likeIV.setImageResource(R.drawable.btn_topic_like);
        }else {
            likeIV.setImageResource(R.drawable.btn_topic_unlike);
        }

        // counts above 999 are shown in thousands with one decimal
        if (post.hasLikeCount()==true){
            // Both digits are truncated, not rounded: 12345 gives 12 and (345)/100 = 3, so
            // "12.3k"; 1999 gives "1.9k".
            if(post.getLikeCount()>999){
                likeNumberTV.setText(post.getLikeCount()/1000+"."+(post.getLikeCount()%1000)/100+"k");
            }else {
                likeNumberTV.setText(""+post.getLikeCount());
            }
        }

        // Uses the same thousands format as the like count, e.g. 1050 replies shows "1.0k".
        if (post.hasNumReply()==true){
            if(post.getNumReply()>999){
                replyTV.setText(post.getNumReply()/1000+"."+(post.getNumReply()%1000)/100+"k");
            }else {
                replyTV.setText(""+post.getNumReply());
            }
        }
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.post_tail_style_tv:
                // A chop id without a topic id opens the chop screen, and a topic id without a
                // chop id opens the topic screen. Both set or neither set falls through to the
                // label screen with only the sticker label. Request codes 124 and 131 are passed
                // as given, and context must be an Activity for these casts.
                if(post.hasStickerChopId()==true&&post.hasStickerTopicId()==false){
                    long topId = post.getStickerChopId();
                    String title = post.getStickerLabel();
                    FindChopActivity.startForResult((Activity) context, 124, topId, title);
                }else if (post.hasStickerChopId()==false&&post.hasStickerTopicId()==true){
                    long topId = post.getStickerTopicId();
                    String title = post.getStickerLabel();
                    FindTopicActivity.startForResult((Activity) context, 124, topId, title);
                }else {
                    final String labelStr = post.getStickerLabel();
                    FindLabelActivity.startForResult((Activity) context, 131, labelStr);
                }
                break;

            //点击分享按钮时，调用分享接口
            case R.id.post_tail_more_iv:
                // Without a registered listener the tap does nothing.
                if (shareClickListener != null){
                    shareClickListener.onShareClick(post,dataStore);
                }
                break;

            case R.id.post_tail_like_iv:
                onLikeClicked(v);

                break;

            case R.id.post_tail_comment_iv:

                // The detail screen gets the post box that dataStore encodes for this post id,
                // plus the row position, the reply class, the current liked flag and the origin
                // tag "postTail".
                Intent intent = new Intent(context,FindDetailActivity.class);
                intent.putExtra("PostBox",dataStore.getEncodedPostBoxOfPost(post.getId()));
                intent.putExtra("position",position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("reply_class", replyClass);
                intent.putExtras(bundle);
                intent.putExtra("islike",post.getLiked());
                intent.putExtra("from","postTail");
                context.startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Returns silently when Util.checkNetwork fails. Otherwise the tapped view is disabled so
     * repeat taps cannot send overlapping requests. A logged-out user is sent to the authorize
     * screen with request code 134, and the view is enabled again at once.
     */
    void onLikeClicked(final View v) {
        if(!Util.checkNetwork(context)) return;

        v.setEnabled(false);
        if(!application.getClient().loggedOn()) {
            AuthorizeActivity.startForResult((Activity) context, 134);
            v.setEnabled(true);
        } else {
            final ProgressHUD waitingDialog = ProgressHUD.show(context, context.getString(R.string.loading));

            // The unlike path is taken only when liked is both present and true, so an unset liked
            // field sends a like request.
            if (post.hasLiked() && post.getLiked()) {
                application.getClient().dislikePost(post.getId(),post.getUid(), new ProtoResponseHandler.DislikePostHandler() {

                    @Override
                    protected void onFinish() {
                        super.onFinish();

                        // The view is re-enabled through a 10 ms delayed Runnable on the looper of
                        // the thread running onFinish, and the loading dialog is closed.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                v.setEnabled(true);
                            }
                        }, 10);
                        waitingDialog.dismiss();
                    }

                    @Override
                    protected void processResponse() {

                        final Proto.DislikePostResponse response = getResponse();
                        // The user's id is removed from a copy of the like list, and the count
                        // drops by one only if that id was present. Breaking right after the
                        // remove stops the for-each from continuing over the list it just changed.
                        // Example: ids [5, 9], count 2, user 9 gives [5] and count 1.
                        if(response.getSuccess()) {
                            Proto.Post.Builder builder = Proto.Post.newBuilder(post);
                            builder.setLiked(false);
                            List<Long> userIdList = new ArrayList<>(post.getLikeUserIdList());
                            final Long uID = Long.valueOf(application.getClient()
                                    .getLoggedOnUserId());
                            for(Long item : userIdList) {
                                if(item.equals(uID)) {
                                    userIdList.remove(item);
                                    builder.setLikeCount(post.getLikeCount() -1);
                                    break;
                                }
                            }

                            // Clearing and re-adding replaces the repeated id field with the
                            // edited copy, keeping its order.
                            builder.clearLikeUserId();
                            builder.addAllLikeUserId(userIdList);

                            Proto.Post newPost = builder.build();
                            // The field is swapped before the refresh, so the lines below read the
                            // new post. The count is written as a plain number, e.g. 1000 shows
                            // "1000", not the k form assign uses.
                            PostTailView.this.post = newPost;
                            likeNumberTV.setText(""+ post.getLikeCount());
                            if (post.getLiked()) {
                                likeIV.setImageResource(R.drawable.btn_topic_like);
                            } else {
                                likeIV.setImageResource(R.drawable.btn_topic_unlike);
                            }
                            //点击喜欢后回调接口
                            if (likeClickListener != null){
                                // Passes the row position and the rebuilt post, so the listener's
                                // owner can update its copy of this post.
                                likeClickListener.onLikeClick(position,newPost);
                            }
                        } else {
                            ((BaseFragmentActivity) context).showToast(R.string.cancel_like_failed);
                        }
                    }

                    @Override
                    protected void processError(VolleyError error) {

                        ((BaseFragmentActivity) context).showToast(R.string.cancel_like_failed);
                        // Re-enables the view directly on the error path and logs the Volley
                        // message.
                        v.setEnabled(true);
                        Clog.e(error.getMessage());
                    }
                });
            } else {
                application.getClient().likePost(post.getId(),post.getUid(), new ProtoResponseHandler.LikePostHandler() {

                    @Override
                    protected void onFinish() {
                        super.onFinish();

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                v.setEnabled(true);
                            }
                        }, 10);
                        waitingDialog.dismiss();
                    }

                    @Override
                    protected void processResponse() {
                        // The user's id is put at index 0 and the count goes up by one only if the
                        // id is not already in the list, so a repeated response does not count
                        // twice. Example: ids [5], count 1, user 9 gives [9, 5] and count 2.
                        Proto.Post.Builder builder = Proto.Post.newBuilder(post);
                        builder.setLiked(true);

                        List<Long> userIdList = new ArrayList<>(post.getLikeUserIdList());
                        final Long uID = Long.valueOf(application.getClient()
                                .getLoggedOnUserId());
                        boolean insert = true;
                        for(Long item : userIdList) {
                            if(item.equals(uID)) {
                                insert = false;
                                break;
                            }
                        }
                        if(insert) {
                            userIdList.add(0, uID);
                            builder.setLikeCount(post.getLikeCount() + 1);
                        }

                        // Same clear-and-replace of the id list as the unlike path, with the new
                        // id first.
                        builder.clearLikeUserId();
                        builder.addAllLikeUserId(userIdList);

                        Proto.Post newPost = builder.build();
                        PostTailView.this.post = newPost;
                        likeNumberTV.setText(""+ post.getLikeCount());
                        if (post.getLiked()) {
                            likeIV.setImageResource(R.drawable.btn_topic_like);
                        }else {
                            likeIV.setImageResource(R.drawable.btn_topic_unlike);
                        }
                        //点击喜欢后回调接口
                        if (likeClickListener != null){
                            // Reports the liked copy with the same row position as the unlike
                            // path.
                            likeClickListener.onLikeClick(position,newPost);
                        }
                    }

                    @Override
                    protected void processError(VolleyError error) {
                        ((BaseFragmentActivity) context).showToast(R.string.like_failed);
                        // Logs the Volley error message after the failure toast.
                        Clog.e("Failed to like post!" + error.getMessage());
                    }
                });
            }
        }
    }
}
