/*
 * Lets a signed-in user add a description to a photo and publish it as a post. initData takes the
 * filtered image, the preview image, tags, stickers and sticker views from the shared application
 * object and animates the screen in. Pressing publish saves both images to temporary files and
 * hands them to UploadPhotoTask, which uploads them off the main thread and returns their server
 * names joined by a comma. publishPoster then builds the Proto.Post with positions scaled by
 * screen width and submits it. On success it fills the shared share content, can share to Weibo,
 * and finishes with RESULT_OK.
 */
package com.pritano.droid.post;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.BaseActivity;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.base.Clog;
import com.pritano.droid.base.Constants;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoResponseHandler;
import com.pritano.droid.home.ShareContent;
import com.pritano.droid.home.more.MorePopupWindow;
import com.pritano.droid.login.AuthorizeActivity;
import com.pritano.droid.post.sticker.PositionInfo;
import com.pritano.droid.post.sticker.StickerView;
import com.pritano.droid.util.DisplayUtil;
import com.pritano.droid.util.PhotoUtil;
import com.pritano.droid.util.UploadUtil;
import com.pritano.droid.widget.ProgressHUD;
import com.pritano.droid.widget.PromptDialog;
import com.google.common.util.concurrent.ListenableFuture;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.db.OauthHelper;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class PublishPostActivity extends BaseActivity implements View.OnClickListener {
  private Button          titleLeftBtn;
  private Button          titleRightButton;
  private TextView        titleTextView;
  private ImageView       preImageView;
  private EditText        descriptionET;
  private Button          publishBtn;
  /**
   * Filtered image from "filter.jpg"; it is saved and uploaded as the post cover and is also the
   * image shared to Weibo.
   */
  private Bitmap          uploadBitmap;
  /**
   * Image from "with.jpg"; it fills the preview and is uploaded as the post picture.
   */
  private Bitmap          withBitmap;
  private String          postDecString;
  private List<TagView>   tagViews;
  private LinearLayout    publishLL;
  private String          channelId;
  private RelativeLayout  titleRl;
  private ToggleButton    toggleButton;
  /**
   * Starts true and follows the toggle; it is read only after a successful submit.
   */
  private boolean         isSyncToWeibo = true;
  private PromptDialog    dialog;
  private ProgressHUD     hud;
  private long            ownerId;
  /**
   * Paired with stickers by index: publishPoster takes a blink's on-screen geometry from the view
   * at the same position, so this list must hold at least as many entries as stickers.
   */
  private List<StickerView> stickerViews;
  private List<Proto.Sticker> stickers;

  @Override
  protected int getResouceId() {
    return R.layout.publish_post;
  }

  @Override
  protected void initView() {
    titleLeftBtn = (Button) findViewById(R.id.normal_title_left_btn);
    titleRightButton = (Button) findViewById(R.id.normal_title_right_btn);
    titleTextView = (TextView) findViewById(R.id.normal_title_tv);
    preImageView = (ImageView) findViewById(R.id.post_preview_iv);
    descriptionET = (EditText) findViewById(R.id.publish_descrption_et);
    publishBtn = (Button) findViewById(R.id.publish_btn);
    publishLL = (LinearLayout) findViewById(R.id.publish_ll);
    titleRl = (RelativeLayout) findViewById(R.id.normal_title_root_rl);
    publishLL.setVisibility(View.GONE);
    toggleButton = (ToggleButton) findViewById(R.id.publish_to_weibo_switch);
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    // getExtras() must not be null here; a missing "channelId" gives null, which publishPoster
    // skips, and a missing "ownerId" gives 0.
    channelId = getIntent().getExtras().getString("channelId");
    ownerId = getIntent().getExtras().getLong("ownerId");
    uploadBitmap = application.getBitmapByPath("filter.jpg");
    withBitmap = application.getBitmapByPath("with.jpg");
    tagViews = application.getTagViews();
    stickers = application.getStickers();
    stickerViews = application.getStickerViews();
    // The preview is filled only when the composite image was found.
    if (withBitmap != null) {
      preImageView.setImageBitmap(withBitmap);
    }
    titleRightButton.setVisibility(View.INVISIBLE);
    titleTextView.setText(R.string.publish);

    Animation titleAnimation = AnimationUtils.loadAnimation(context, R.anim.publish_ll_anim);
    titleRl.startAnimation(titleAnimation);
    titleAnimation.setAnimationListener(new Animation.AnimationListener() {
      
      @Override
      public void onAnimationStart(Animation animation) {
      }
      
      @Override
      public void onAnimationRepeat(Animation animation) {
      }
      
      @Override
      public void onAnimationEnd(Animation animation) {
        // The bottom panel, hidden in initView, appears 100 ms after the title animation ends and
        // then slides in, while focus and the soft keyboard go to the description field at once.
        publishLL.postDelayed(new Runnable() {
          
          @Override
          public void run() {
            publishLL.setVisibility(View.VISIBLE);
            Animation publishAnimation = AnimationUtils.loadAnimation(context, R.anim.publish_bottom_anim);
            publishLL.startAnimation(publishAnimation);
          }
        }, 100);
        descriptionET.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) descriptionET.getContext()
            .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(descriptionET, 0);
      }
    });
  }

  @Override
  protected void initListener() {
    publishBtn.setOnClickListener(this);
    titleLeftBtn.setOnClickListener(this);
    toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          isSyncToWeibo = isChecked;
      }
    });
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.normal_title_left_btn: {
        finish();
        break;
      }
      case R.id.publish_btn: {
        MobclickAgent.onEvent(PublishPostActivity.this, "publish_post");

        // A user who is not logged on gets a dialog whose confirm button opens AuthorizeActivity
        // with request code 134; nothing is saved or uploaded and the button stays enabled.
        if (!application.getClient().loggedOn()) {
          final PromptDialog logDialog = new PromptDialog(PublishPostActivity.this, R.style.ProgressHUD);
          logDialog.showDouble(R.string.not_login, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
              logDialog.dismiss();
              AuthorizeActivity.startForResult(PublishPostActivity.this, 134);
            }
          }, R.string.confirm, new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
              logDialog.dismiss();
            }
          }, R.string.cancel);
          
          return;
        }
        // Disabled to block duplicate submissions. It is re-enabled after a save error, an upload
        // error, a submit error or a submit response.
        publishBtn.setEnabled(false);
        postDecString = descriptionET.getText().toString();
        // Two separate random temp paths, one per image, so the two saves cannot overwrite each
        // other.
        String savePath = application.geneRandomTempPhotoFilePath();
        String withPath = application.geneRandomTempPhotoFilePath();
        try {
          // Both images are saved at quality 100; because of &&, a null result from the first save
          // skips the second, and the else branch then removes whatever was written at either
          // path.
          if(PhotoUtil.saveBitmapAndCompress(uploadBitmap, savePath, 100) != null && PhotoUtil.saveBitmapAndCompress(withBitmap, withPath, 100) != null) {
            savePath = "file://" + savePath;
            withPath = "file://" + withPath;

            UploadPhotoTask task = new UploadPhotoTask(savePath, withPath, true);
            // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
            // queueing behind them on the serial default executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
          } else {
            new File(savePath).delete();
            new File(withPath).delete();
            publishBtn.setEnabled(true);
          }
        } catch (FileNotFoundException e) {
          Clog.e(e.getMessage());
          new File(savePath).delete();
          new File(withPath).delete();
          publishBtn.setEnabled(true);
          showToast(R.string.compose_failed);
        }
        break;
      }
    }

  }

  /**
   * Created while the activity is being built on the main thread, so runnables posted here run on
   * that thread; incoming messages are ignored and it is used only for post().
   */
  private final Handler mainHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
    }
  };
  
  /**
   * Uploads both saved images in the background, then either passes their joined names to
   * publishPoster or shows a failure dialog; temp files are removed in both cases when isDelete is
   * set.
   */
  private class UploadPhotoTask extends AsyncTask<Void, Integer, String> {
    private final String uploadUrl; // uploadUrl 是经过滤镜处理的图片
    private final String displayUrl;
    private final String withUrl;
    /**
     * Set when either upload fails; onPostExecute uses it, not the returned key, to choose between
     * publishing and reporting failure.
     */
    private Exception    exception = null;
    private boolean isDelete = false;

    UploadPhotoTask(String uploadUrl, String withUrl, boolean isDelete) {
      this.uploadUrl = uploadUrl;
      this.displayUrl = uploadUrl;
      this.isDelete = isDelete;
      this.withUrl = withUrl;
    }

    @Override
    protected void onPreExecute() {
      // Stored in the activity field so onPostExecute can dismiss it.
      hud = ProgressHUD.show(PublishPostActivity.this, getString(R.string.uploading));
    }

    @Override
    protected String doInBackground(Void... unused) {
      // Both futures are obtained before either is awaited; the get() calls below block this
      // background thread, not the UI.
      ListenableFuture<Proto.UploadImageResponse> upResponseFuture = UploadUtil.upload(application, uploadUrl, Constants.ImageCategory.PHOTO);
      ListenableFuture<Proto.UploadImageResponse> withResponseFuture = UploadUtil.upload(application, withUrl, Constants.ImageCategory.PHOTO);
      String key = null;
      try {
        String up = upResponseFuture.get().getName();
        String with = withResponseFuture.get().getName();
        
        // Server names "a1" and "b2" give "a1,b2"; publishPoster splits on the comma and uses
        // index 0 as cover and index 1 as picture. If either get() throws, key stays null.
        key = up + "," + with;
      } catch (Exception e) {
        exception = e;
        Clog.e(Log.getStackTraceString(e));
      }

      return key;
    }

    @Override
    protected void onPostExecute(final String key) {
      // The progress HUD is closed whether the upload succeeded or failed.
      if (hud != null && hud.isShowing()) {
        hud.dismiss();
      }
      if (isDelete) {
        File upImagePath = new File(uploadUrl.substring(7));
        File withImagePath = new File(withUrl.substring(7));
        upImagePath.delete();
        withImagePath.delete();
      }
      if (exception == null) {
        // onPostExecute already runs on the main thread, so posting through mainHandler only
        // defers publishPoster to a later message.
        mainHandler.post(new Runnable() {

          @Override
          public void run() {
            publishPoster(key);
            
          }
        });

      } else {
        // let the user retry after a failed upload
        publishBtn.setEnabled(true);
        // The prompt dialog is created once and reused, and is shown only if it is not already
        // visible, so repeated failures do not stack dialogs.
        if (dialog == null) {
          dialog = new PromptDialog(PublishPostActivity.this, R.style.ProgressHUD);
        }
        if ((dialog != null) && !dialog.isShowing()) {
          dialog.showSingle(R.string.compose_upload_photo_failed);
        }
      }
    }
  }

  /**
   * Builds the post from the description, channel, tags, stickers, uploaded image names and entry
   * source, then submits it and handles the reply. uploadKey must hold two names separated by a
   * comma.
   */
  private void publishPoster(String uploadKey) {
    Proto.Post.Builder postBuilder = Proto.Post.newBuilder();
    postBuilder.setUid(application.getClient().getLoggedOnUserId());
    // An empty description is left unset rather than sent as an empty string.
    if (postDecString != null && !postDecString.isEmpty()) {
      postBuilder.setDesc(postDecString);
    }
    // Topic and arena posts come without a channel.
    if (channelId != null) {
      postBuilder.setChannelId(channelId);
    }
    // Always set, 0 when no owner was passed in the intent.
    postBuilder.setChannelOwner(ownerId);
    List<Proto.Label> labelList = null;
    if (tagViews != null && tagViews.size() > 0) {
      labelList = new ArrayList<>();
      for (TagView tagView : tagViews) {
        TagModel tagModel = tagView.getMarkModel();
        Proto.Label.Builder labelBuilder = Proto.Label.newBuilder();
        labelBuilder.setText(tagModel.getMarkContent());
        if (!tagModel.getIsRotate180()) {
          // The label x is the tag's left edge plus 15 dp, over screen width; rotated tags use the
          // point 15 dp in from the right edge. Example: with screenWidth 1080, 15 dp = 45 px and
          // x = 200, a normal tag gives 245 / 1080 ≈ 0.227, and a rotated tag 300 px wide gives
          // (200 + 300 - 45) / 1080 ≈ 0.421.
          labelBuilder
              .setX((((float) tagModel.getCurrentXPoint() + (float) DisplayUtil.dp2px(PublishPostActivity.this, 15f)) / screenWidth));
        } else {
          labelBuilder.setX((((float) tagModel.getCurrentXPoint() + (float) tagModel.getTagWidht() - (float) DisplayUtil.dp2px(
              PublishPostActivity.this, 15f)) / screenWidth));
        }
        // y is also divided by screen width, not height, so both label coordinates share one unit.
        labelBuilder.setY((((float) tagModel.getCurrentYPoint() + (float) DisplayUtil.dp2px(PublishPostActivity.this, 15f)) / screenWidth));
        labelBuilder.setDirection(tagModel.getIsRotate180() ? "left" : "right");
        Proto.Label label = labelBuilder.build();
        labelList.add(label);
      }
    }
    
    if (labelList != null) {
      postBuilder.addAllLabel(labelList);
    }
    
    List<String> stickerIdList = null;
    List<Proto.Blink> blinks = null;
    
    if (stickers != null && stickers.size() > 0) {
      for (int i = 0; i < stickers.size(); i++) {
        Proto.Sticker sticker = stickers.get(i);
        StickerView stickerView = stickerViews.get(i);
        // "sticker" entries send only their id as a string; "blink" entries send a full Blink; any
        // other type is left out.
        if (sticker.getType().equals("sticker")) {
          if (stickerIdList == null) {
            stickerIdList = new ArrayList<>();
          }
          stickerIdList.add(String.valueOf(sticker.getId()));
        } else if (sticker.getType().equals("blink")){
          Proto.Blink oldBlink = sticker.getBlink();
          
          if (oldBlink != null) {
            // The blink is copied from the original and its geometry replaced with the on-screen
            // one: anchors are left and top over screen width, and scale is the shown width over
            // default width times screen width, e.g. 540 / (0.25 * 1080) = 2.0. With no view at
            // this index the blink is sent unchanged.
            Proto.Blink.Builder bBuilder = Proto.Blink.newBuilder(oldBlink);
            if (stickerView != null) {
              PositionInfo positionInfo = stickerView.getPositionInfo();
              bBuilder.setImageAnchorX(positionInfo.left / screenWidth);
              bBuilder.setImageAnchorY(positionInfo.top / screenWidth);
              bBuilder.setScale(positionInfo.width / (bBuilder.getDefaultWidth() * screenWidth));
              bBuilder.setRotate(positionInfo.rotate);
            }
            if (blinks == null) {
              blinks = new ArrayList<>();
            }
            blinks.add(bBuilder.build());
          }
        }
      }
    } 
    
    if (stickerIdList != null) {
      postBuilder.addAllStickerId(stickerIdList);
    }
    
    if (blinks != null) {
      postBuilder.addAllBlink(blinks);
    }
    String cover = uploadKey.split(",")[0];
    String with = uploadKey.split(",")[1];
    postBuilder.setCover(cover);
    postBuilder.setPicture(with);
    
    // A post opened from a topic or an arena records enterId as its origin; any other entry type
    // sets neither field.
    if (application != null) {
      BaseApplication.PostEnterType type = application.postEnterType;
      if (type == BaseApplication.PostEnterType.TOPIC) {
        postBuilder.setTopicCreatedFrom(application.enterId);
      } else if (type == BaseApplication.PostEnterType.ARENA) {
        postBuilder.setArenaCreatedFrom(application.enterId);
      }
    }
    
    // This local HUD hides the PromptDialog field of the same name, so "dialog" in the response
    // handler below means this HUD.
    final ProgressHUD dialog = ProgressHUD.show(PublishPostActivity.this, getString(R.string.compose_waiting));

    if (application == null) {
      application = (BaseApplication) getApplication();
      if (application == null) {
        Clog.e("application is null!");
        return;
      }
    }
    
    application.getClient().submitPost(postBuilder.build(), new ProtoResponseHandler.SubmitPostHandler() {
      @Override
      protected void onFinish() {
        super.onFinish();
      }

      @Override
      protected void processResponse() {
        // The HUD is dismissed and the button re-enabled before the response is checked, so a null
        // response still leaves the screen usable.
        if (dialog != null && dialog.isShowing()) {
          dialog.dismiss();
        }
        publishBtn.setEnabled(true);
        Proto.SubmitPostResponse resp = getResponse();
        if (resp == null) {
          return;
        }
        MobclickAgent.onEvent(PublishPostActivity.this, "posting_success");
        // After 10 ms the shared page index becomes 2 and the refresh flag is raised on the
        // application's observables.
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            application.pageIndexObservable.setPageIndex(2);
            application.refreshObservable.setNeedRefresh(true);
            
          }
        }, 10);
        showToast(R.string.compose_success);
        // shareContent is created on first use and then overwritten with the share fields of this
        // response.
        if (application.shareContent == null) {
          application.shareContent = new ShareContent();
        }
        application.shareContent.pId = resp.getPid();
        application.shareContent.shareTitle = resp.getShareTitle();
        application.shareContent.shareUrl = resp.getShareUrl();
        application.shareContent.shareContent = resp.getShareContent();
        application.shareContent.shareWbContent = resp.getShareWbContent();
        // Weibo sharing happens only if the toggle is on and the user is already authorized with
        // SINA; otherwise it is skipped without a prompt.
        if (isSyncToWeibo) {
          UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
        if ( OauthHelper.isAuthenticated(PublishPostActivity.this, SHARE_MEDIA.SINA)) {
            MobclickAgent.onEvent(context, "sync_weibo");
            MorePopupWindow.shareToWeiboBack(mController, PublishPostActivity.this, new UMImage(PublishPostActivity.this, uploadBitmap), resp.getShareTitle(), resp.getShareUrl(),
                             resp.getShareContent(), resp.getShareWbContent());
        }
        }
        
        // The caller receives RESULT_OK with "Back_Home" set to the string "true".
        Intent intent = new Intent();
        intent.putExtra("Back_Home", "true");
        setResult(RESULT_OK, intent);
        finish();
     }

      @Override
      protected void processError(VolleyError error) {
        // Submit failure closes the HUD, shows a toast and re-enables the button so the user can
        // try again.
        if (dialog != null && dialog.isShowing()) {
          dialog.dismiss();
        }
        showToast(R.string.compose_failed);
        publishBtn.setEnabled(true);
      }
    });
  }
}
