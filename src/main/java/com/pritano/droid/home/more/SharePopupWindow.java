/*
 * Builds a full-width sheet of actions for one post: sharing its cover image and share text to
 * WeChat, the WeChat circle, Weibo or QZone through the Umeng social service, reporting the post,
 * or saving the cover image. The constructor inflates the layout, sizes the window and wires the
 * click and touch listeners. onClick turns each action into a call to one of the static helpers
 * and then dismisses the popup. The save helpers start a new thread per call, and each share
 * helper configures the given UMSocialService before posting.
 */
package com.pritano.droid.home.more;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.pritano.droid.R;
import com.pritano.droid.base.Constants;
import com.pritano.droid.base.Proto;
import com.pritano.droid.data.DataStore;
import com.pritano.droid.image.ImageUtils;
import com.pritano.droid.widget.ProgressHudDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.CircleShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.WeiXinShareContent;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;

public class SharePopupWindow extends PopupWindow implements View.OnClickListener {

  /**
   * One service instance per popup, passed to every share helper; each helper sets its own share
   * media before posting.
   */
  private final UMSocialService socialService = UMServiceFactory.getUMSocialService(
    "com.umeng.share", RequestType.SOCIAL);

  private Activity activity;
  private DataStore dataStore;
  private Proto.Post post;

  /**
   * Package-visible so PopupTouchListener can find the pop_layout panel inside it.
   */
  View contentView;
  private int screenWidth;
  private int screenHeight;

  private LinearLayout weixinLayout;
  private LinearLayout weiboLayout;
  private LinearLayout friendLayout;
  private LinearLayout qzoneLayout;
  private LinearLayout reportLayout;
  private LinearLayout saveLayout;
  private Button cancelButton;

  public SharePopupWindow(Activity activity, Proto.Post post, DataStore dataStore) {
    super(activity);

    this.activity = activity;
    this.post = post;
    this.dataStore = dataStore;

    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflated with no parent, so the window size is set explicitly below rather than taken from
    // the layout root.
    contentView = inflater.inflate(R.layout.more_popup, null);
    weixinLayout = (LinearLayout) contentView.findViewById(R.id.more_popup_weixin_ll);
    weiboLayout = (LinearLayout) contentView.findViewById(R.id.more_popup_weibo_ll);
    friendLayout = (LinearLayout) contentView.findViewById(R.id.more_popup_friend_ll);
    qzoneLayout = (LinearLayout) contentView.findViewById(R.id.more_popup_qzone_ll);
    reportLayout = (LinearLayout) contentView.findViewById(R.id.more_popup_report_ll);
    saveLayout = (LinearLayout) contentView.findViewById(R.id.more_popup_save_ll);
    cancelButton = (Button) contentView.findViewById(R.id.more_popup_cancel_btn);

    setContentView(contentView);

    DisplayMetrics displayMetrics = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    screenWidth = displayMetrics.widthPixels;
    screenHeight = displayMetrics.heightPixels;
    // Width is the full display width in pixels, e.g. 1080 on a 1080x1920 screen, and height wraps
    // the content.
    setWidth(screenWidth);
    setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    // Focusable lets the popup take key input, such as the back key.
    setFocusable(true);
    setAnimationStyle(android.R.style.Animation_Toast);
    // ARGB colour with alpha 0x55, about 33 percent opaque black, as a translucent window
    // background.
    ColorDrawable dw = new ColorDrawable(0x55000000);
    setBackgroundDrawable(dw);

    weixinLayout.setOnClickListener(this);
    weiboLayout.setOnClickListener(this);
    friendLayout.setOnClickListener(this);
    qzoneLayout.setOnClickListener(this);
    reportLayout.setOnClickListener(this);
    saveLayout.setOnClickListener(this);
    // Cancel dismisses, and PopupTouchListener dismisses when a touch is released above the
    // pop_layout panel.
    cancelButton.setOnClickListener(new DismissClickListener(this));
    contentView.setOnTouchListener(new PopupTouchListener(this));
  }

  @Override
  public void onClick(View v) {
    // Each share case logs an analytics event, builds a UMImage from the cover photo's DISPLAY
    // URL, calls the platform helper and dismisses the popup. The friend layout maps to the WeChat
    // circle share.
    switch (v.getId()) {
      case R.id.more_popup_weixin_ll:
        MobclickAgent.onEvent(activity, "wechat_friend");
        String path = ImageUtils.getImageUrl(dataStore.getPhotoByKey(post.getCover()), Proto.Photo.ImageType.DISPLAY);
        UMImage image = new UMImage(activity, path);
        shareToWeixin(socialService, activity, image, post.getShareTitle(), post.getShareUrl(), post.getShareContent(), post.getShareWbContent());
        dismiss();
        break;
      case R.id.more_popup_friend_ll:
        MobclickAgent.onEvent(activity, "wechat_timeline");
        String path2 = ImageUtils.getImageUrl(dataStore.getPhotoByKey(post.getCover()), Proto.Photo.ImageType.DISPLAY);
        UMImage image2 = new UMImage(activity, path2);
        shareToWeixinCircle(socialService, activity, image2, post.getShareTitle(), post.getShareUrl(), post.getShareContent(), post.getShareWbContent());
        dismiss();
        break;
      case R.id.more_popup_weibo_ll:
        MobclickAgent.onEvent(activity, "weibo");
        String path3 = ImageUtils.getImageUrl(dataStore.getPhotoByKey(post.getCover()), Proto.Photo.ImageType.DISPLAY);
        UMImage image3 = new UMImage(activity, path3);
        shareToWeibo(socialService, activity, image3, post.getShareTitle(), post.getShareUrl(), post.getShareContent(), post.getShareWbContent());
        dismiss();
        break;
      case R.id.more_popup_qzone_ll:
        MobclickAgent.onEvent(activity, "qzone");
        String path4 = ImageUtils.getImageUrl(dataStore.getPhotoByKey(post.getCover()), Proto.Photo.ImageType.DISPLAY);
        UMImage image4 = new UMImage(activity, path4);
        shareToQzone(socialService, activity, image4, post.getShareTitle(), post.getShareUrl(), post.getShareContent(), post.getShareWbContent());
        dismiss();
        break;
      case R.id.more_popup_report_ll:
        // Starts ReportActivity for a result under code 128 with the post id and the type string
        // "post".
        ReportActivity.startForResult(activity, 128, post.getId(), "post");
        dismiss();
        break;
      case R.id.more_popup_save_ll:
        // Saving joins the photo's urlBase with its displayLarge value and shows a progress HUD;
        // with no cached cover photo nothing is saved, but the popup still closes.
        Proto.Photo photo = dataStore.getPhotoByKey(post.getCover());
        if (photo != null) {
          SharePopupWindow.saveImage(activity, photo.getUrlBase() + photo.getDisplayLarge(), true);
        }
        dismiss();
        break;
    }
  }

  /**
   * With hasHint, a progress HUD is shown and SaveImageTask dismisses it when done; without it,
   * SaveImageFromPathTask runs with no HUD. Each call starts its own thread.
   */
  public static void saveImage(final Activity activity, final String url, boolean hasHint) {
    if (hasHint) {
      final ProgressHudDialog progressDialog = ProgressHudDialog.showHud(
        activity, activity.getString(R.string.save_image_doing));
      new Thread(new SaveImageTask(url, activity, progressDialog)).start();
    } else {
      new Thread(new SaveImageFromPathTask(url, activity)).start();
    }
  }

  /**
   * Same split for an in-memory bitmap: SaveBitmapWithDialogTask with a HUD, SaveBitmapTask
   * without.
   */
  public static void saveBitmap(final Activity activity, Bitmap bitmap, boolean hasHint) {
    if (hasHint) {
      final ProgressHudDialog progressDialog = ProgressHudDialog.showHud(
        activity, activity.getString(R.string.save_image_doing));
      new Thread(new SaveBitmapWithDialogTask(bitmap, activity, progressDialog)).start();
    } else {
      new Thread(new SaveBitmapTask(bitmap, activity)).start();
    }
  }

  public static void shareToWeixin(UMSocialService socialService, Activity activity, 
                                   UMImage image, String shareTitle, String shareUrl, 
                                   String shareContent, String shareWbContent) {
    // Registers the WeChat platform with the app id and target URL and sets its title before the
    // content is attached and posted.
    socialService.getConfig().supportWXPlatform(activity, Constants.wechatAppId, shareUrl).setWXTitle(shareTitle);
    WeiXinShareContent weixinContent = new WeiXinShareContent();
    weixinContent.setTitle(shareTitle);
    weixinContent.setShareContent(shareContent);
    weixinContent.setTargetUrl(shareUrl);
    weixinContent.setShareImage(image);
    socialService.setShareMedia(weixinContent);
    socialService.setAppWebSite(shareUrl);
    socialService.postShare(activity, SHARE_MEDIA.WEIXIN, new ShareResultToastListener(activity));
  }

  public static void shareToWeibo(UMSocialService socialService, Activity activity,
                                  UMImage image, String shareTitle, String shareUrl,
                                  String shareContent, String shareWbContent) {
    // Attaches a Sina SSO handler to the service config before the content is built.
    socialService.getConfig().setSsoHandler(new SinaSsoHandler());
    SinaShareContent sinaContent = new SinaShareContent();
    sinaContent.setTitle(shareTitle);
    // Weibo text is shareWbContent with shareUrl appended and no separator added, e.g. "Nice shot
    // " + "u" gives "Nice shot u"; the other helpers ignore shareWbContent.
    sinaContent.setShareContent(shareWbContent + shareUrl);
    sinaContent.setTargetUrl(shareUrl);
    sinaContent.setShareImage(image);
    socialService.setShareMedia(sinaContent);
    socialService.setAppWebSite(shareUrl);
    socialService.postShare(activity, SHARE_MEDIA.SINA, new ShareResultToastListenerAlt(activity));
  }

  public static void shareToWeixinCircle(UMSocialService socialService, Activity activity,
                                         UMImage image, String shareTitle, String shareUrl,
                                         String shareContent, String shareWbContent) {
    socialService.getConfig().supportWXCirclePlatform(
      activity, Constants.wechatAppId, shareUrl).setWXTitle(shareTitle);
    CircleShareContent circleMedia = new CircleShareContent();
    circleMedia.setTitle(shareTitle);
    circleMedia.setShareContent(shareContent);
    circleMedia.setTargetUrl(shareUrl);
    circleMedia.setShareImage(image);
    // Unlike the WeChat, Weibo and QZone helpers, this one does not call setAppWebSite.
    socialService.setShareMedia(circleMedia);
    socialService.postShare(activity, SHARE_MEDIA.WEIXIN_CIRCLE, new ShareResultToastListenerCopy(activity));
  }

  public static void shareToQzone(UMSocialService socialService, Activity activity,
                                  UMImage image, String shareTitle, String shareUrl,
                                  String shareContent, String shareWbContent) {
    // The SSO handler and QQ platform support are registered with the same app id and key, and
    // SharePostListener toasts the result.
    QZoneSsoHandler qzoneHandler = new QZoneSsoHandler(activity, Constants.qqAppIdAlt, Constants.qqAppKey);
    socialService.getConfig().setSsoHandler(qzoneHandler);
    QZoneShareContent qzoneContent = new QZoneShareContent();
    qzoneContent.setTitle(shareTitle);
    qzoneContent.setShareContent(shareContent);
    qzoneContent.setShareImage(image);
    socialService.getConfig().supportQQPlatform(activity, Constants.qqAppIdAlt, Constants.qqAppKey, shareUrl);
    socialService.setAppWebSite(shareUrl);
    qzoneContent.setTargetUrl(shareUrl);
    socialService.setShareMedia(qzoneContent);
    socialService.postShare(activity, SHARE_MEDIA.QZONE, new SharePostListener(activity));
  }
}
