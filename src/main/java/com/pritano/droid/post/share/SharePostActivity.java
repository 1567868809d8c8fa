/*
 * Shows the filtered photo stored as "filter.jpg" in a preview and lets the user share it to
 * WeChat friends, WeChat timeline, Weibo or QZone, together with the title, link and text passed
 * in the intent. Each share tap records a Umeng analytics event and then passes the image and
 * texts to the matching static helper on MorePopupWindow, along with this activity's
 * UMSocialService. The close button and the hardware back key both go through backToHome, which
 * returns RESULT_OK with "Back_Home" set to "true". Only the close button also flags the photo
 * screen for a refresh. onActivityResult forwards results to the Umeng SSO handler so that
 * platform authorization can complete.
 */
package com.pritano.droid.post.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseActivity;
import com.pritano.droid.home.more.MorePopupWindow;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * 照片分享
 */
public class SharePostActivity extends BaseActivity implements OnClickListener {

    private final Context      mContext        = this;
    /**
     * A single controller serves the whole activity. The share helpers and onActivityResult both
     * use it, so an SSO result is looked up in the same config that started the authorization.
     */
    private final UMSocialService        mController      = UMServiceFactory.getUMSocialService("com.umeng.share",RequestType.SOCIAL);

    private TextView           titleTV;
    private Button             backBtn;
    private Button             sendBtn;
    private LinearLayout weixinLL;     // 分享微信
    private LinearLayout friendLL;     // 分享朋友圈
    private LinearLayout weiboLL;     // 分享微博
    private LinearLayout qzoneLL;     // 分享QQ空间
    private ImageView shareImageIV;

    private Bitmap sourceBitmap;
    private String shareTitle;
    private String shareUrl;
    private String shareContent;
    private String shareWbContent;

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    protected int getResouceId() {
        return R.layout.activity_share_post;
    }

    @Override
    protected void initView() {
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        titleTV = (TextView) findViewById(R.id.normal_title_tv);
        // 按钮区域
        backBtn = (Button)findViewById(R.id.normal_title_left_btn);
        sendBtn = (Button)findViewById(R.id.normal_title_right_btn);
        shareImageIV = (ImageView) findViewById(R.id.share_post_iv);

        weixinLL = (LinearLayout)findViewById(R.id.share_weixin_ll);
        friendLL = (LinearLayout)findViewById(R.id.share_friend_ll);
        weiboLL = (LinearLayout)findViewById(R.id.share_weibo_ll);
        qzoneLL = (LinearLayout)findViewById(R.id.share_qzone_ll);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Any missing extra stays null and is passed to the share helpers as null.
        shareTitle = intent.getStringExtra("share_title");
        shareUrl = intent.getStringExtra("share_url");
        shareContent = intent.getStringExtra("share_content");
        shareWbContent = intent.getStringExtra("share_wb_content");

        // The left title button becomes a close icon on this screen. The right button is left
        // without text.
        backBtn.setBackgroundResource(R.drawable.btn_close_white_selector);
        titleTV.setText(getResources().getString(R.string.share));
        sendBtn.setText("");

        // When no bitmap comes back, the preview keeps the size and image from its layout.
        sourceBitmap = application.getBitmapByPath("filter.jpg");
        if (sourceBitmap != null){
            // The cast assumes the ImageView sits in a FrameLayout. Any other parent makes this
            // throw ClassCastException.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) shareImageIV.getLayoutParams();
            // Sets the height to the screen width, so the frame is square when the preview spans
            // the screen.
            params.height = screenWidth;
            shareImageIV.setLayoutParams(params);
            shareImageIV.setImageBitmap(sourceBitmap);
        }
    }

    @Override
    protected void initListener() {
        backBtn.setOnClickListener(this);
        sendBtn.setOnClickListener(this);

        weixinLL.setOnClickListener(this);
        friendLL.setOnClickListener(this);
        weiboLL.setOnClickListener(this);
        qzoneLL.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share_weixin_ll:
                MobclickAgent.onEvent(this,"wechat_friend");
                shareToWeixin();
                break;
            case R.id.share_friend_ll:
                MobclickAgent.onEvent(this,"wechat_timeline");
                shareToFriend();
                break;
            case R.id.share_weibo_ll:
                MobclickAgent.onEvent(this, "weibo");
                shareToWeibo();
                break;
            case R.id.share_qzone_ll:
                MobclickAgent.onEvent(this, "qzone");
                shareToQzone();
                break;
            case R.id.normal_title_left_btn:
                // 通知刷新照片界面
                application.refreshObservable.setNeedRefresh(true);
                backToHome();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to backToHome so the caller receives the Back_Home result.
        // super.onKeyDown is not called for any key, and false is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToHome();
        }
        return false;
    }
    /**
     * The caller is expected to check for "Back_Home" to tell that the user left the share screen,
     * rather than having shared from it.
     */
    private void backToHome(){
        Intent intent = new Intent();
        intent.putExtra("Back_Home","true");
        setResult(RESULT_OK, intent);
        finish();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        /**使用SSO授权必须添加如下代码 */
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if(ssoHandler != null){
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    private void shareToWeixin(){
        // Each tap wraps sourceBitmap in a new UMImage and passes all four texts. Which texts a
        // platform uses is decided inside MorePopupWindow.
        MorePopupWindow.shareToWeixin(mController,mContext,new UMImage(this,sourceBitmap),shareTitle,shareUrl,shareContent,shareWbContent);
    }

    private void shareToFriend(){
        MorePopupWindow.shareToFriend(mController,mContext,new UMImage(this,sourceBitmap),shareTitle,shareUrl,shareContent,shareWbContent);
    }

    private void shareToWeibo(){
        MorePopupWindow.shareToWeibo(mController,mContext,new UMImage(this,sourceBitmap),shareTitle,shareUrl,shareContent,shareWbContent);
    }

    private void shareToQzone(){
        // Passes this rather than mContext, which is the same object.
        MorePopupWindow.shareToQzone(mController,this,new UMImage(this,sourceBitmap),shareTitle,shareUrl,shareContent,shareWbContent);
    }
}
