/*
 * Drives a share panel inside a given root view: showing it animates the panel in and captures a
 * cover bitmap and the application's current ShareContent, and hiding it animates the panel out
 * and drops both. Each share target's click logs an analytics event through MobclickAgent, then
 * passes the image and texts to the matching static MorePopupWindow method together with one
 * UMSocialService. Share clicks act only after the panel has been shown and both a bitmap and
 * content were present; otherwise they do nothing.
 */
package com.pritano.droid.home;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.base.Clog;
import com.pritano.droid.home.more.MorePopupWindow;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

public class SharePopView implements View.OnClickListener {
    /**
     * One social service controller, made when the panel is built and reused for every share call.
     */
    private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
    private final View rootView;
    private final BaseApplication application;
    private LinearLayout weiboLL;
    private LinearLayout weixinLL;
    private LinearLayout friendLL;
    private LinearLayout qzoneLL;
    
    private ImageView cancelShareIV;
    private ImageView shareImageIV;
    private Bitmap sourceBitmap;
    private ShareContent shareContent;
    
    /**
     * Looks up the panel's views in root and makes this the click listener for the four targets,
     * the cancel button and the cover image; root must contain all these ids, or the
     * setOnClickListener calls hit null.
     */
    public SharePopView(View root, BaseApplication application) {
        rootView = root;
        this.application = application;
        shareImageIV = (ImageView) rootView.findViewById(R.id.share_pop_cover_iv);
        weiboLL = (LinearLayout) rootView.findViewById(R.id.share_pop_weibo_ll);
        weixinLL = (LinearLayout) rootView.findViewById(R.id.share_pop_weixin_ll);
        friendLL = (LinearLayout) rootView.findViewById(R.id.share_pop_friend_ll);
        qzoneLL = (LinearLayout) rootView.findViewById(R.id.share_pop_qq_ll);
        cancelShareIV = (ImageView) rootView.findViewById(R.id.share_pop_cancel_iv);
        
        weiboLL.setOnClickListener(this);
        weixinLL.setOnClickListener(this);
        friendLL.setOnClickListener(this);
        qzoneLL.setOnClickListener(this);
        cancelShareIV.setOnClickListener(this);
        
        shareImageIV.setOnClickListener(this);
    }
    
    public View getRootView() {
        return rootView;
    }
    
    /**
     * Does nothing when there is no root view. Showing sets the panel VISIBLE, starts the enter
     * animation, then loads the cover bitmap and takes application.shareContent; every show
     * reloads both.
     */
    public void setViewVisible(boolean visibility) {
        if(rootView != null) {
            if(visibility) {
                Animation enterShareAnimation = AnimationUtils.loadAnimation(rootView.getContext(), 
                        R.anim.share_pop_enter);
                // fillAfter keeps the enter animation's end frame. The view is marked VISIBLE
                // before the animation starts.
                enterShareAnimation.setFillAfter(true);
                enterShareAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        rootView.setVisibility(View.VISIBLE);
                    }
                });
                rootView.setVisibility(View.VISIBLE);
                rootView.startAnimation(enterShareAnimation);
                
                // 获取sourceBitmap
                sourceBitmap = application.getBitmapByPath("with.jpg");
                // A missing bitmap is only logged, and share clicks stay no-ops until a later show
                // finds one.
                if(sourceBitmap != null && shareImageIV != null) {
                    shareImageIV.setImageBitmap(sourceBitmap);
                } else {
                    Clog.e("bitmap is null or imageIV is null!");
                }
                if(application != null) {
                    // The content reference is taken at show time, so a new object assigned to
                    // application.shareContent reaches the panel only on the next show.
                    shareContent = application.shareContent;
                }
            } else {
                // Hiding acts only while the panel is shown, so a repeated hide changes nothing;
                // the view stays visible during the exit animation and goes GONE in
                // onAnimationEnd.
                if(rootView.isShown()){
                    Animation exitShareAnimation = AnimationUtils.loadAnimation(rootView.getContext(), 
                            R.anim.share_pop_exit);
                    exitShareAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }
                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            rootView.setVisibility(View.GONE);
                        }
                    });
                    rootView.startAnimation(exitShareAnimation);
                    // Dropping these references makes every share click a no-op until the next
                    // show.
                    if(sourceBitmap  != null && !sourceBitmap.isRecycled()) 
                        sourceBitmap = null;
                    shareContent = null;
                }
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        // Each target records its analytics event before sharing; cancel records its own event and
        // then hides the panel.
        switch (v.getId()) {
            case R.id.share_pop_weibo_ll:
                MobclickAgent.onEvent(rootView.getContext(), "posting_weibo");
                shareToWeibo();
                break;
            case R.id.share_pop_weixin_ll:
                MobclickAgent.onEvent(rootView.getContext(), "posting_friend");
                shareToWeixin();
                break;
            case R.id.share_pop_friend_ll:
                MobclickAgent.onEvent(rootView.getContext(), "posting_timeline");
                shareToFriend();
                break;
            case R.id.share_pop_qq_ll:
                MobclickAgent.onEvent(rootView.getContext(), "posting_qzone");
                shareToQzone();
                break;
            case R.id.share_pop_cancel_iv:
                MobclickAgent.onEvent(rootView.getContext(), "close_posting_share");
                setViewVisible(false);
                break;
        }
    }
    
    private void shareToWeixin() {
        // Each share passes shareTitle, shareUrl, shareContent and shareWbContent in that order,
        // with the bitmap wrapped as a UMImage.
        if(sourceBitmap != null && shareContent != null) 
            MorePopupWindow.shareToWeixin(mController, rootView.getContext(), new UMImage(rootView.getContext(), sourceBitmap), 
                shareContent.shareTitle, shareContent.shareUrl, shareContent.shareContent, shareContent.shareWbContent);
    }
    
    private void shareToFriend() {
        if(sourceBitmap != null && shareContent != null) 
            MorePopupWindow.shareToFriend(mController, rootView.getContext(), new UMImage(rootView.getContext(), sourceBitmap), 
                shareContent.shareTitle, shareContent.shareUrl, shareContent.shareContent, shareContent.shareWbContent);
    }
    
    private void shareToWeibo() {
        if(sourceBitmap != null && shareContent != null) 
            MorePopupWindow.shareToWeibo(mController, rootView.getContext(), new UMImage(rootView.getContext(), sourceBitmap), 
                shareContent.shareTitle, shareContent.shareUrl, shareContent.shareContent, shareContent.shareWbContent);
    }
    
    private void shareToQzone() {
        // The root view's context is cast to Activity here, so this target needs the panel to sit
        // in an Activity context.
        if(sourceBitmap != null && shareContent != null) 
            MorePopupWindow.shareToQzone(mController, (Activity) rootView.getContext(), new UMImage(rootView.getContext(), sourceBitmap), 
                shareContent.shareTitle, shareContent.shareUrl, shareContent.shareContent, shareContent.shareWbContent);
    }
}
