/*
 * Lets the user decorate a filtered photo with brand tags, stickers, animated blink stickers and a
 * description, then publish it as a post. The photo comes from the application cache and sits in a
 * square frame layout as wide as the screen. Taps on the photo go through a gesture detector that
 * places an empty placeholder tag. Picker screens started for results fill it in as a named tag or
 * add a sticker view. Publishing snapshots the layout onto the photo, uploads the result in an
 * AsyncTask, then submits a post built from the upload key, tag coordinates, sticker ids and blink
 * transforms. It can also share the post to Sina Weibo when that option is on and authorized.
 */
package com.pritano.droid.post;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.BaseActivity;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.base.CallbackLatch;
import com.pritano.droid.base.Clog;
import com.pritano.droid.base.Constants;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoResponseHandler;
import com.pritano.droid.data.BagBox;
import com.pritano.droid.data.DataStore;
import com.pritano.droid.home.ShareContent;
import com.pritano.droid.home.more.MorePopupWindow;
import com.pritano.droid.login.AuthorizeActivity;
import com.pritano.droid.post.brand.SearchBrandActivity;
import com.pritano.droid.post.sticker.OnStickerClickListener;
import com.pritano.droid.post.sticker.PositionInfo;
import com.pritano.droid.post.sticker.StickerView;
import com.pritano.droid.post.sticker.select.BlinkListFragment;
import com.pritano.droid.post.sticker.select.StickerSelectActivity;
import com.pritano.droid.util.DisplayUtil;
import com.pritano.droid.util.PhotoUtil;
import com.pritano.droid.util.UploadUtil;
import com.pritano.droid.util.Util;
import com.pritano.droid.widget.ProgressHUD;
import com.pritano.droid.widget.PromptDialog;
import com.pritano.droid.zip.SyncZipLoader;
import com.google.common.util.concurrent.ListenableFuture;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.db.OauthHelper;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddTagActivity extends BaseActivity implements View.OnClickListener, PasterView.OnCreateImageListener,
        TagView.OnCreateTagListener, OnStickerClickListener {
    /**
     * Preferences file and key holding the first guide's flag. The flag reads true until initData
     * shows the guide once and writes false, so the guide appears only while the stored value is
     * still true.
     */
    private static final String SP_TAG_GUIDE = "spTagGuide";

    private static final String TAG_GUIDE = "tagGuide";

    /**
     * Preferences file and key for the second guide. startAttachTagOnImage flips this flag the
     * first time a named tag is attached.
     */
    private static final String SP_SEC_TAG_GUIDE = "spSecTagGuide";

    private static final String TAG_SEC_GUIDE = "tagSecGuide";

    private Button backBtn;

    private Button nextBtn;

    private TextView titleTV;

    private FrameLayout imageLayout;

    private CheckBox syncWeiboCB;

    private ImageView displayIV;

    private ImageView subjectImageView;

    private PasterView pasterView;

    private TagView pointTagView;

    /**
     * Last tap position in image pixels, shifted and clamped by onSingleTapUp. A value of -1 means
     * no tap has been recorded yet, and startAttachTagOnImage then places no placeholder.
     */
    private int clickedX = -1;

    private int clickedY = -1;

    private Double scale;

    /**
     * Intent extra key that tells the sticker picker how many stickers are already on the image.
     */
    public static final String COUNT = "count";

    /**
     * Kept index-aligned with stickerViews: entry i describes the sticker shown by
     * stickerViews.get(i). publishPoster and screenShotToVisibleSomeUI both read the two lists by
     * the same index.
     */
    private List<Proto.Sticker> selectedStickers;

    /**
     * Sticker views added over the photo, in the order they were picked. The size is checked
     * against the limit of four in the add-sticker click.
     */
    private List<StickerView> stickerViews;

    private GestureDetector imageGestureDetector;

    /**
     * Marker view of the placeholder tag, one with no text yet, together with its TagView.
     * imageViewClick creates a new placeholder only while this is null. Picking a brand turns the
     * placeholder into a named tag at the same point.
     */
    private View pointView;

    private static final int Width = 720;

    private Bitmap sourceBitmap;

    private boolean isFirst;

    private ImageView guideIV;

    private ImageView guideSecIV;

    private ImageView guideKnowFirstIV;

    private ImageView guideKnowSecIV;

    private ImageView clickPointView;

    private LinearLayout guideFirstRl;

    private LinearLayout guideSecRL;

    /**
     * Named tags currently on the image; publishPoster turns each into a label. The text-less
     * placeholder is never added here.
     */
    private ArrayList<TagView> tagViewList;

    private boolean isHasAddSubject = false;

    private ProgressHUD hud;

    ImageView postAnimationTV;

    private PromptDialog dialog;

    /**
     * Bag boxes decoded from the sticker picker's result, one for plain stickers and one for
     * blinks. Each is replaced by the most recent pick of its kind.
     */
    private BagBox stickerBagBox;

    private BagBox blinkBagBox;

    /**
     * Created lazily on the first blink pick and reused for later ones.
     */
    public SyncZipLoader syncZipLoader;

    private TextView descriptionTextView;

    private LinearLayout addDesciptionLL;

    private LinearLayout addStickerLL;

    private LinearLayout addTagLL;

    private RelativeLayout topTitleRL;

    private RelativeLayout bottomRL;

    private LinearLayout addLL;

    private DescriptionDialog descriptionDialog;

    private ImageView descriptionIV;

    private TextView desContentTV;

    /**
     * Description text saved from the description dialog or from request 107. Null or empty means
     * the post is sent without a description.
     */
    private String postDescStr = null;

    /**
     * Whether the published post should also be shared to Weibo. The checkbox listener updates it,
     * and the OAuth callbacks set it to the result of the authorization.
     */
    private boolean isSyncWeiboChecked = true;

    /**
     * Applies the fade transition on every exit path, including the delayed finish after the
     * slide-out animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dismisses any dialog still showing so that none outlives the activity window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (hud != null && hud.isShowing()) {
            hud.dismiss();
        }

        if (descriptionDialog != null) {
            descriptionDialog = null;
        }

    }

    @Override
    protected int getResouceId() {
        return R.layout.activity_add_tag;
    }

    @Override
    protected void initView() {
        // Uses the same fade transition as finish so entering and leaving look alike.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        displayIV = (ImageView) findViewById(R.id.addtag_image_iv);
        backBtn = (Button) findViewById(R.id.normal_title_left_btn);
        titleTV = (TextView) findViewById(R.id.normal_title_tv);
        nextBtn = (Button) findViewById(R.id.normal_title_right_btn);
        imageLayout = (FrameLayout) findViewById(R.id.addtag_imageview_fl);
        descriptionIV = (ImageView) findViewById(R.id.description_iv);
        topTitleRL =  (RelativeLayout) findViewById(R.id.addtag_title);
        addDesciptionLL =  (LinearLayout) findViewById(R.id.add_description_ll);
        addLL =  (LinearLayout) findViewById(R.id.add_ll);
        addStickerLL =  (LinearLayout) findViewById(R.id.add_sticker_ll);
        descriptionTextView =  (TextView) findViewById(R.id.add_tag_tip);
        desContentTV= (TextView) findViewById(R.id.description_content);
        guideFirstRl = (LinearLayout) findViewById(R.id.guide_rl);
        guideSecRL= (LinearLayout) findViewById(R.id.guide_rl2);
        guideKnowFirstIV = (ImageView) findViewById(R.id.guide_know_iv);
        guideKnowSecIV = (ImageView) findViewById(R.id.guide_know_iv2);
        guideIV = (ImageView) findViewById(R.id.guide_iv1);
        guideSecIV = (ImageView) findViewById(R.id.guide_iv2);
        syncWeiboCB= (CheckBox) findViewById(R.id.add_tag_weibo_cb);
        // One Animation instance drives all three views, so the title, the add bar and the tip
        // slide in together.
        Animation an = AnimationUtils.loadAnimation(this, R.anim.post_right_in);
        topTitleRL.startAnimation(an);
        addLL.startAnimation(an);
        descriptionTextView.startAnimation(an);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // 根据授权情况显示微博是否同步复选框
        if (OauthHelper.isAuthenticated(this, SHARE_MEDIA.SINA)) {
            syncWeiboCB.setChecked(true);
        } else {
            syncWeiboCB.setChecked(false);
        }
        // The guide flag is written as soon as the guide is shown, not when it is dismissed, so
        // leaving the screen early still counts as having seen it.
        SharedPreferences sp = getSharedPreferences(SP_TAG_GUIDE, Context.MODE_PRIVATE);
        isFirst = sp.getBoolean(TAG_GUIDE, true);
        if (isFirst) {
            guideFirstRl.setVisibility(View.VISIBLE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(TAG_GUIDE, false);
            editor.commit();
        }
        titleTV.setText(R.string.add_tag_title);
        nextBtn.setText(R.string.send);

        // The filtered photo is read from the application cache. When it is missing, the layout
        // keeps its XML size and only an error is logged.
        sourceBitmap = application.getBitmapByPath("filter.jpg");
        if (sourceBitmap != null) {
            RelativeLayout.LayoutParams reParams =
                    (RelativeLayout.LayoutParams) imageLayout.getLayoutParams();
            // The frame and the image view are both made screenWidth tall, which makes the photo
            // area a square. Every coordinate later divided by screenWidth is therefore a 0..1
            // fraction of that square.
            reParams.height = screenWidth;
            imageLayout.setLayoutParams(reParams);

            FrameLayout.LayoutParams params =
                    (FrameLayout.LayoutParams) displayIV.getLayoutParams();
            params.height = screenWidth;
            displayIV.setLayoutParams(params);

            displayIV.setImageBitmap(sourceBitmap);
        } else {
            Clog.e("can't load bitmap in add tag!");
        }
        scale = 0.4;
        int i = screenHeight - screenWidth - DisplayUtil.dp2px(this, 50.0F)
                - Util.getStatusBarHeight(this) - Util.getTitleBarHeight(this);
        // Built here because the touch listener attached in initListener forwards every touch on
        // displayIV to this detector.
        imageGestureDetector = new GestureDetector(this, new ImageGestureListener(this));
    }

    @Override
    protected void initListener() {
        backBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        addDesciptionLL.setOnClickListener(this);
        addStickerLL.setOnClickListener(this);
        guideKnowFirstIV.setOnClickListener(this);
        guideKnowSecIV.setOnClickListener(this);
        guideFirstRl.setOnClickListener(this);
        guideSecRL.setOnClickListener(this);
        imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Taps on the photo reach ImageGestureListener through this listener rather than through
        // onClick.
        displayIV.setOnTouchListener(imageLayoutOnTouchListener);

        syncWeiboCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Checking the box without an existing Sina authorization starts OAuth.
                // isSyncWeiboChecked then follows the callback: true on completion, false on error
                // or cancel.
                if (isChecked && !OauthHelper.isAuthenticated(AddTagActivity.this, SHARE_MEDIA.SINA)) {
                    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share",
                            RequestType.SOCIAL);
                    mController.doOauthVerify(AddTagActivity.this, SHARE_MEDIA.SINA, new SocializeListeners.UMAuthListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {
                            Toast.makeText(AddTagActivity.this,"授权开始",Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(SocializeException e, SHARE_MEDIA share_media) {
                            isSyncWeiboChecked = false;
                            Toast.makeText(AddTagActivity.this,"授权错误",Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onComplete(Bundle bundle, SHARE_MEDIA share_media) {
                            Toast.makeText(AddTagActivity.this,"授权完成",Toast.LENGTH_SHORT).show();
                            isSyncWeiboChecked = true;
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            isSyncWeiboChecked = false;
                            Toast.makeText(AddTagActivity.this,"授权取消",Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // Any other combination keeps the flag true only when the box is checked and
                    // authorization already exists.
                    if (isChecked && OauthHelper.isAuthenticated(AddTagActivity.this, SHARE_MEDIA.SINA)) {
                        isSyncWeiboChecked = true;
                    } else {
                        isSyncWeiboChecked = false;
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Handles the title buttons, the description and sticker entries, the guide dismiss
        // buttons, and the sticker delete buttons, whose views carry their StickerView as a tag.
        switch (view.getId()) {
            case R.id.normal_title_left_btn: {
                // The button is disabled so that further taps during the 400 ms slide-out cannot
                // queue more finish calls.
                view.setEnabled(false);
                Animation an = AnimationUtils.loadAnimation(this, R.anim.post_left_out);
                topTitleRL.startAnimation(an);
                addLL.startAnimation(an);
                descriptionTextView.startAnimation(an);
                // Delays finish by 400 ms so the slide-out animation can play before the fade
                // transition.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        finish();
                    }
                }, 400);
                break;
            }
            case R.id.addtag_imageview_fl:
                imageViewClick();
                break;
            case R.id.add_description_ll: {
                MobclickAgent.onEvent(this, "add_desc");
                // The dialog is given the current postDescStr so an earlier description can be
                // edited. Saving only updates postDescStr and the check icon; nothing is sent
                // until publish.
                descriptionDialog = new DescriptionDialog(context, R.style.ProgressHUD, new DescriptionDialog.OnDescriptionClickListener() {
                    @Override
                    public void onSaveClick(String content) {
                        postDescStr = content;
                        descriptionIV.setImageResource(R.drawable.icon_description_check);
                        Toast.makeText(context, R.string.save_description_success, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancelClick() {

                    }
                },postDescStr);
                descriptionDialog.show();
                break;
            }
            case R.id.add_sticker_ll: {
                MobclickAgent.onEvent(this, "add_sticker");
                // At four stickers a single-button prompt is shown and the picker is not opened,
                // so no more than four sticker views are added through this path.
                if (stickerViews != null && stickerViews.size() >= 4) {
                    final PromptDialog dialog = new PromptDialog(context, R.style.ProgressHUD);
                    dialog.showSingle(R.string.fours_paster_tips, new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog.show();
                    break;
                }
                // Request code 139 is handled in onActivityResult, which adds the picked sticker.
                // COUNT passes the current number of stickers, 0 when none were ever added.
                Intent toListIntent = new Intent(this, StickerSelectActivity.class);
                if (stickerViews != null) {
                    toListIntent.putExtra(COUNT, stickerViews.size());
                } else {
                    toListIntent.putExtra(COUNT, 0);
                }
                startActivityForResult(toListIntent, 139);
                overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
                break;
            }
            case R.id.guide_know_iv:
                guideFirstRl.setVisibility(View.GONE);
                break;
            case R.id.guide_know_iv2:
                guideSecRL.setVisibility(View.GONE);
                break;
            case R.id.normal_title_right_btn:
                MobclickAgent.onEvent(this, "publish_post");
                if (application != null) {
                    // Any labels cached on the application are cleared before publishing starts.
                    application.tempLabels = null;
                    if (!isNoNetWork()) {
                        // A logged-out user is offered the login screen, started with request code
                        // 134, and publishing stops here.
                        if(!application.getClient().loggedOn()) {
                            PromptDialog logDialog = new PromptDialog(this, R.style.ProgressHUD);
                            logDialog.showDouble(R.string.not_login, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    logDialog.dismiss();
                                    AuthorizeActivity.startForResult(AddTagActivity.this, 134);
                                }
                            }, R.string.confirm, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    logDialog.dismiss();
                                }
                            }, R.string.cancel);
                            break;
                        }
                        // Publishing needs at least one sticker or one named tag. The empty
                        // placeholder alone does not count, since it never enters tagViewList.
                        if ((selectedStickers == null || selectedStickers.size() == 0)
                                && (tagViewList == null || (tagViewList != null && tagViewList.size() == 0))) {
                            new PromptDialog(this, R.style.ProgressHUD).showSingle(R.string.please_add_tag_tips);
                            break;
                        }
                        // Disabled until the upload fails, the post call finishes, or the activity
                        // resumes. This keeps a second tap from starting another upload.
                        view.setEnabled(false);
                        // The text-less placeholder is removed first so it is not drawn into the
                        // snapshot.
                        deleteTempLabel();
                        // Hides each sticker's frame, rotate handle and delete handle, so only the
                        // sticker image is captured.
                        setStickersIsVisibleOrNot(false, stickerViews);
                        // Blink stickers and tag markers are hidden only while the layout is
                        // captured. They are sent as data in publishPoster instead of being drawn
                        // into the cover; plain stickers stay visible and end up in the image.
                        screenShotToVisibleSomeUI(View.GONE);
                        Bitmap topBitmap = PhotoUtil.getBitmapFromView(imageLayout);
                        screenShotToVisibleSomeUI(View.VISIBLE);
                        if (topBitmap != null) {
                            // The snapshot is merged onto sourceBitmap at the origin, and
                            // sourceBitmap is what gets compressed and saved next.
                            PhotoUtil.mergeBitmap(sourceBitmap, topBitmap, 0, 0);
                        }
                        String savePath = application.geneRandomTempPhotoFilePath();
                        try {
                            if (PhotoUtil.saveBitmapAndCompress(sourceBitmap, savePath, 100) != null) {
                                String uploadUrl = "file://" + savePath;
                                UploadPhotoTask task = new UploadPhotoTask(uploadUrl, true);
                                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        } catch (FileNotFoundException e) {
                            Clog.e(e.getMessage());
                            view.setEnabled(true);
                            break;
                        }
                        // The merged photo is also saved to the device gallery when the
                        // application-wide setting asks for it.
                        if (application.isSaveImageToLibrary) {
                            MorePopupWindow.saveImageToImageLibrary(this, sourceBitmap, false);
                        }
                    }
                }
                break;
            case R.id.delete_view:
                // The delete view's tag was set to its owning StickerView when the sticker was
                // added in onActivityResult.
                StickerView stickerView = (StickerView) view.getTag();
                if (stickerView != null) {
                    deleteStickerView(stickerView);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks for confirmation before removing a paster view from the photo. Removing it also clears
     * isHasAddSubject.
     */
    @Override
    public void onCreateImageClick(final View view) {
        final PromptDialog dialog = new PromptDialog(context, R.style.ProgressHUD);
        dialog.showDouble(R.string.delete_paster_tips, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                imageLayout.removeView(view);
                isHasAddSubject = false;
            }
        }, R.string.confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, R.string.cancel);
    }

    /**
     * A tag with text is redrawn at the same point with its direction flipped: the old view and
     * list entry are removed and a new TagView replaces them. A tag without text is the
     * placeholder, and clicking it opens brand search with request code 103.
     */
    @Override
    public void onTagClick(final View view) {
        TextView textView = (TextView) view.findViewById(R.id.mark_item_text);
        if (textView != null) {
            String text = textView.getText().toString();
            if (text != null && !text.isEmpty()) {
                imageLayout.removeView(view);
                TagView tagView = (TagView) view.getTag();
                if (tagView != null && tagViewList != null) {
                    if (tagViewList.contains(tagView)) {
                        tagViewList.remove(tagView);
                    }
                }
                // The last argument negates the old tag's rotate flag, which makes the new tag
                // point the other way. The new tag joins tagViewList only when it was placed on
                // screen.
                TagView markView = new TagView(this, imageLayout, this);
                if (markView.addViewToScreenWithDirection(tagView.getMarkModel().getCurrentXPoint(), tagView.getMarkModel()
                        .getCurrentYPoint(), tagView.getMarkModel().getMarkContent(), true, !tagView.getMarkModel()
                        .getIsRotate180()) != null) {
                    if (tagViewList == null) {
                        tagViewList = new ArrayList<TagView>();
                    }
                    tagViewList.add(markView);
                }
            } else {
                MobclickAgent.onEvent(this, "click_tag_operation");
                Intent intent = new Intent(this, SearchBrandActivity.class);
                startActivityForResult(intent, 103);
            }
        }
    }

    /**
     * Deletes a tag after confirmation. When the deleted tag had no text it was the placeholder,
     * so pointView and pointTagView are cleared and the next tap on the photo can create a new
     * one.
     */
    @Override
    public void onTagLongClick(final View view) {
        final TextView textView = (TextView) view.findViewById(R.id.mark_item_text);
        if (textView != null) {
            final PromptDialog dialog = new PromptDialog(context, R.style.ProgressHUD);
            dialog.showDouble(R.string.delete_paster_tips, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    imageLayout.removeView(view);
                    TagView tagView = (TagView) view.getTag();
                    String text = textView.getText().toString();
                    if (text == null || (text != null && text.isEmpty())) {
                        pointView = null;
                        pointTagView = null;
                    }
                    if (tagView != null && tagViewList != null) {
                        if (tagViewList.contains(tagView)) {
                            tagViewList.remove(tagView);
                        }
                    }
                }
            }, R.string.confirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }, R.string.cancel);
        }
    }

    /**
     * Removes the placeholder marker and forgets it, which lets imageViewClick create a fresh
     * placeholder on a later tap.
     */
    private void deleteTempLabel() {
        if (pointView != null) {
            imageLayout.removeView(pointView);
            pointView = null;
            pointTagView = null;
        }
    }

    /**
     * Builds the post and submits it. The cover is the uploaded image key, and tags become labels
     * whose positions are stored as fractions of screenWidth. Plain stickers are sent by id, and
     * blinks carry the position, scale and rotation read from their views. The caller passes the
     * key from UploadPhotoTask.
     */
    private void publishPoster(final String uploadKey) {
        Proto.Post.Builder builder = Proto.Post.newBuilder();
        builder.setUid(application.getClient().getLoggedOnUserId());

        if (postDescStr != null && !postDescStr.isEmpty()) {
            builder.setDesc(postDescStr);
        }

        List<Proto.Label> labels = null;
        if (tagViewList != null && tagViewList.size() > 0) {
            labels = new ArrayList<Proto.Label>();
            for (TagView tagView : tagViewList) {
                TagModel tagModel = tagView.getMarkModel();
                Proto.Label.Builder labelBuilder = Proto.Label.newBuilder();
                labelBuilder.setText(tagModel.getMarkContent());
                // The label point is the tag's anchor dot, 15 dp inside the tag. For a
                // right-facing tag at x 300 on a 1080 px screen where 15 dp is 45 px, x = (300 +
                // 45) / 1080 ≈ 0.319. For a left-facing tag 200 px wide, the dot sits at the right
                // end: (300 + 200 - 45) / 1080 ≈ 0.421.
                if (!tagModel.getIsRotate180()) {
                    labelBuilder
                    .setX((float) (tagModel.getCurrentXPoint() + DisplayUtil
                            .dp2px(this, 15.0F)) / screenWidth);
                } else {
                    labelBuilder
                    .setX((float) (tagModel.getCurrentXPoint() + tagModel.getTagWidht() - DisplayUtil.dp2px(this, 15.0F))
                            / screenWidth);
                }
                // y is also divided by screenWidth rather than the screen height, because the
                // photo area is square. For example, (300 + 45) / 1080 ≈ 0.319.
                labelBuilder.setY(((float) (tagModel.getCurrentYPoint() + DisplayUtil.dp2px(this, 15.0F)) / screenWidth));
                // Direction follows the rotate flag: a rotated tag is sent as "left", any other as
                // "right".
                labelBuilder.setDirection(tagModel.getIsRotate180() ? "left" : "right");
                Proto.Label label = labelBuilder.build();
                labels.add(label);
            }
        }

        if (labels != null) {
            builder.addAllLabel(labels);
        }

        List<String> stickerIds = null;
        List<Proto.Blink> blinkList = null;
        // Relies on selectedStickers and stickerViews sharing indices, so the view at i positions
        // the sticker at i.
        if (selectedStickers != null && selectedStickers.size() > 0) {
            for (int i = 0; i < selectedStickers.size(); i++) {
                Proto.Sticker sticker = selectedStickers.get(i);
                StickerView stickerView = stickerViews.get(i);
                if (sticker.getType().equals("sticker")) {
                    if (stickerIds == null) {
                        stickerIds = new ArrayList<String>();
                    }
                    stickerIds.add(String.valueOf(sticker.getId()));
                } else if (sticker.getType().equals("blink")) {
                    Proto.Blink oldBlink = sticker.getBlink();
                    if (oldBlink != null) {
                        Proto.Blink.Builder bBuilder = Proto.Blink.newBuilder(oldBlink);
                        if (stickerView != null) {
                            PositionInfo positionInfo = stickerView.getPositionInfo();
                            // Anchors are the view's left and top edges relative to the screen
                            // width, matching how the other coordinates in the post are scaled.
                            bBuilder.setImageAnchorX(positionInfo.left / screenWidth);
                            bBuilder.setImageAnchorY(positionInfo.top / screenWidth);
                            // Scale compares the on-screen width with the blink's default width.
                            // For example, a 540 px wide view with default width 0.25 on a 1080 px
                            // screen gives 540 / (0.25 * 1080) = 2.0.
                            bBuilder.setScale(positionInfo.width / (bBuilder.getDefaultWidth() * screenWidth));
                            bBuilder.setRotate(positionInfo.rotate);
                        }
                        if (blinkList == null) {
                            blinkList = new ArrayList<Proto.Blink>();
                        }
                        blinkList.add(bBuilder.build());
                    }
                }
            }
        }
        if (stickerIds != null) {
            builder.addAllStickerId(stickerIds);
        }
        if (blinkList != null) {
            builder.addAllBlink(blinkList);
        }

        builder.setCover(uploadKey);
		if (application != null) {
			// The entry type decides which field receives application.enterId: TOPIC sets the
			// topic origin and ARENA sets the arena origin. Any other type sends neither.
			BaseApplication.PostEnterType postEnterType = application.postEnterType;
            if (postEnterType == BaseApplication.PostEnterType.TOPIC) {
                builder.setTopicCreatedFrom(application.enterId);
            } else if (postEnterType == BaseApplication.PostEnterType.ARENA) {
                builder.setArenaCreatedFrom(application.enterId);
            }
        }

        // Stays disabled while the request is in flight. onFinish and processError re-enable it.
        nextBtn.setEnabled(false);
        final ProgressHUD dialog = ProgressHUD.show(this, getString(R.string.compose_waiting));
        if (application == null) {
            if ((application = (BaseApplication) getApplication()) == null) {
                Clog.e("application is null!");
                return;
            }
        }
        application.getClient().submitPost(builder.build(), new ProtoResponseHandler.SubmitPostHandler() {
            @Override
            protected void onFinish() {
                nextBtn.setEnabled(true);
                super.onFinish();
            }

            @Override
            protected void processResponse() {
                // The progress dialog is dismissed before the response is checked. A null response
                // therefore just closes the dialog with no message.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                final Proto.SubmitPostResponse response = getResponse();
                if (response != null) {
                    MobclickAgent.onEvent(AddTagActivity.this, "posting_success");

                    // After 10 ms the shared observables switch to page index 2 and request a
                    // refresh, so the home screens update once this screen is gone.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            application.pageIndexObservable.setPageIndex(2);
                            application.refreshObservable.setNeedRefresh(true);
                        }
                    }, 10L);
                    showToast(R.string.compose_success);
                    // The returned share fields are stored on the application's shared
                    // ShareContent, which is created on first use.
                    if (application.shareContent == null) {
                        application.shareContent = new ShareContent();
                    }
                    application.shareContent.pId = response.getPid();
                    application.shareContent.shareTitle = response.getShareTitle();
                    application.shareContent.shareUrl = response.getShareUrl();
                    application.shareContent.shareContent = response.getShareContent();
                    application.shareContent.shareWbContent = response.getShareWbContent();
                    // Sharing runs only when the sync flag is on and Sina authorization is still
                    // valid. The image shared is the merged sourceBitmap.
                    if (isSyncWeiboChecked) {
                    	 final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share",
                                 RequestType.SOCIAL);
                        if(OauthHelper.isAuthenticated(AddTagActivity.this, SHARE_MEDIA.SINA)) {
                            MorePopupWindow.shareToWeiboBack(
                            		mController,
                            		AddTagActivity.this,
                                    new UMImage(AddTagActivity.this,sourceBitmap),
                                    response.getShareTitle(),
                                    response.getShareUrl(),
                                    response.getShareContent(),
                                    response.getShareWbContent());
                        }
                    }
                    // The result carries "Back_Home" = "true", the same convention this activity
                    // checks for request 106.
                    Intent intent = new Intent();
                    intent.putExtra("Back_Home", "true");
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            protected void processError(VolleyError error) {
                nextBtn.setEnabled(true);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                showToast(R.string.compose_failed);
            }
        });
    }

    private boolean validatePost() {
        if (postDescStr  == null || postDescStr.length() < 6) {
            new PromptDialog(this, R.style.ProgressHUD).showSingle(R.string.compose_msg_too_short);
            return false;
        }
        return true;
    }

    /**
     * Shows a network-interrupted prompt and returns true when no network is available; otherwise
     * returns false without any UI.
     */
    private boolean isNoNetWork() {
        if (Proto.NetworkType.NO_NETWORK == Util.getNetworkType(this)) {
            new PromptDialog(this, R.style.ProgressHUD).showSingle(R.string.network_interrupt_content);
            return true;
        }
        return false;
    }

    /**
     * Uploads the saved photo off the UI thread and hands the returned image name to
     * publishPoster. A progress dialog is shown while the upload runs. Any exception is kept in
     * exception and decides the outcome in onPostExecute.
     */
    private class UploadPhotoTask extends AsyncTask<Void, Integer, String> {
        private Exception exception = null;

        private final String uploadUrl;

        private final String displayUrl;

        private boolean isDelete = false;

        UploadPhotoTask(String url, boolean isDelete) {
            this.uploadUrl = url;
            this.displayUrl = url;
            this.isDelete = isDelete;
        }

        @Override
        protected void onPreExecute() {
            // Stored in the activity's hud field, so onDestroy can dismiss it if the activity goes
            // away during the upload.
            hud = ProgressHUD.show(AddTagActivity.this, AddTagActivity.this.getString(R.string.uploading));
        }

        @Override
        protected String doInBackground(Void... params) {
            ListenableFuture<Proto.UploadImageResponse> uploadFuture = UploadUtil
                    .upload(application, uploadUrl, Constants.ImageCategory.PHOTO);

            try {
                // Blocks this background thread until the upload future completes. The response
                // name becomes the post's cover key.
                return uploadFuture.get().getName();
            } catch (Exception e) {
                exception = e;
                Clog.e(Log.getStackTraceString(exception));
            }
            return null;
        }

        @Override
        protected void onPostExecute(final String key) {
            if (hud != null && hud.isShowing()) {
                hud.dismiss();
            }
            if (exception == null) {
                // Runs on the UI thread. Publishing is posted to mainHandler so it starts after
                // onPostExecute returns.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        publishPoster(key);
                    }
                });
                if (isDelete) {
                    // strip the "file://" prefix to get the local path
                    File upImagePath = new File(uploadUrl.substring(7));
                    upImagePath.delete();
                }
            } else {
                // The activity-level prompt dialog is created on first failure and reused, and it
                // is shown only if it is not already showing. Re-enabling the send button allows a
                // retry.
                if (dialog == null)
                    dialog = new PromptDialog(AddTagActivity.this, R.style.ProgressHUD);
                if (dialog != null && !dialog.isShowing()) {
                    dialog.showSingle(R.string.compose_upload_photo_failed);
                }
                nextBtn.setEnabled(true);
            }
        }

    }

    /**
     * Re-enables both title buttons, which may have been left disabled by back handling or a
     * pending publish when another screen covered this one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        backBtn.setEnabled(true);
        nextBtn.setEnabled(true);
    }

    /**
     * Handles the brand search (103), a screen that asks to return home (106), text input (107)
     * and the sticker picker (139).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
        case 103:// 点击给图片加tag
            if (resultCode == RESULT_OK && data != null) {
                String selectTag = data.getStringExtra("tag_name");
                // Only the placeholder's marker view is removed here. pointTagView keeps its
                // position, and startAttachTagOnImage uses it to place the named tag.
                if (pointView != null) {
                    imageLayout.removeView(pointView);
                }
                startAttachTagOnImage(selectTag);
            }
            break;
        case 106:
            if (resultCode == RESULT_OK && data != null) {
                String message = data.getStringExtra("Back_Home");
                // Passes the "Back_Home" result up so the caller also returns home.
                if (message.equals("true")) {
                    Intent intent = new Intent();
                    intent.putExtra("Back_Home", "true");
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
            break;
        case 107:
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // An OK result without data clears the description.
                    postDescStr = data.getStringExtra("Input_Text");
                } else {
                    postDescStr = null;
                }
            }
            break;
        case 139:
            if(resultCode==RESULT_OK){
                Bundle bundle = data.getExtras();
                int postion = bundle.getInt("position");
                // A negative position means nothing was picked, so no sticker view is added.
                if (postion >= 0) {
                    StickerView stickerView = new StickerView(this);
                    imageLayout.addView(stickerView);
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) stickerView.getLayoutParams();
                    // Each sticker view covers the whole square photo area. The sticker is then
                    // sized and placed inside it by setPositionOfSticker.
                    lp.height = screenWidth;
                    lp.width = screenWidth;
                    stickerView.setLayoutParams(lp);

                    if (stickerViews == null) {
                        stickerViews = new ArrayList<StickerView>();
                    }
                    stickerViews.add(stickerView);

                    // The delete handle carries its StickerView and routes clicks to onClick's
                    // delete_view case.
                    stickerView.getDeleteView().setTag(stickerView);
                    stickerView.getDeleteView().setOnClickListener(this);

                    if (selectedStickers == null) {
                        selectedStickers = new ArrayList<Proto.Sticker>();
                    }
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        byte[] bagByte = extras.getByteArray("bagBox");
                        // isBlink decides which bag box the bytes refresh. The sticker list is
                        // rebuilt from that box so position indexes the same list the picker
                        // showed.
                        boolean isBlink = extras.getBoolean("isBlink");
                        BagBox bagBox = null;
                        List<Proto.Sticker> stickersSource = null;
                        if (bagByte != null) {
                            if (isBlink) {
                                blinkBagBox = BagBox.createFrom(bagByte);
                                bagBox = blinkBagBox;
                                stickersSource = BlinkListFragment.resetStickerSource(blinkBagBox);
                            } else {
                                stickerBagBox = BagBox.createFrom(bagByte);
                                bagBox = stickerBagBox;
                                stickersSource = BlinkListFragment.resetStickerSource(stickerBagBox);
                            }
                        }

                        final Proto.Sticker sticker = stickersSource.get(postion);
                        // Appended right after the view was appended to stickerViews, which keeps
                        // the two lists index-aligned. The view's tag holds the sticker so
                        // deleteStickerView can remove the matching entry.
                        selectedStickers.add(sticker);
                        stickerView.setTag(sticker);
                        setPositionOfSticker(stickerView, sticker, true);
                        if (sticker.getType().equals("sticker")) {
                            MobclickAgent.onEvent(this, "use_grid_sticker");
                            // Plain stickers load a single image. Blinks unpack a zip of frames
                            // into a looping animation.
                            displaySticker(postion, stickersSource, bagBox.getDataStore(), stickerView.getPasterView());
                        } else if (sticker.getType().equals("blink")) {
                            MobclickAgent.onEvent(this, "use_grid_blink");
                            if (syncZipLoader == null) {
                                syncZipLoader = new SyncZipLoader(application);
                            }
                            final Proto.Blink blink = sticker.getBlink();
                            if (blink != null) {
                                Proto.Image image = bagBox.getDataStore().getImageByKey(blink.getResource());
                                if (image != null) {
                                    String uri = image.getUrlBase();
                                    syncZipLoader.zipProcess(uri, blink.getTotalFrames(), new SyncZipLoader.OnZipProcessListener() {
                                        @Override
                                        public void onZipProcessFinish(Integer position, List<Drawable> drawableList) {
                                            final AnimationDrawable animation = new AnimationDrawable();
                                            animation.setOneShot(false);
                                            // Each frame gets an equal share of the blink's total
                                            // duration, truncated to whole milliseconds. For
                                            // example, 1000 ms over 12 frames gives 83 ms per
                                            // frame.
                                            int duration = (int) ((float) blink.getDuration() / blink.getTotalFrames());
                                            for (int i = 0; i < drawableList.size(); i++) {
                                                animation.addFrame(drawableList.get(i), duration);
                                            }
                                            try {
                                                stickerView.getPasterView().setImageDrawable(animation);
                                                class Starter implements Runnable {
                                                    public void run() {
                                                        animation.start();
                                                    }
                                                }
                                                // Starting is posted to the view's message queue, so
                                                // the animation starts after the drawable is set and
                                                // the view has been laid out. Memory errors while
                                                // setting the frames are logged and the sticker
                                                // stays without animation.
                                                stickerView.getPasterView().post(new Starter());
                                            } catch (OutOfMemoryError error) {
                                                Clog.e(error.getMessage());
                                            } catch (Exception ex) {
                                                Clog.e(ex.getMessage());
                                            }
                                        }

                                        @Override
                                        public void onZipProcessError(Integer position, String error) {
                                            Clog.e(error);
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * The back key plays the same slide-out as the back button and finishes after 400 ms.
     * Returning true keeps the default back handling from finishing immediately.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                Animation an = AnimationUtils.loadAnimation(this, R.anim.post_left_out);
                topTitleRL.startAnimation(an);
                addLL.startAnimation(an);
                descriptionTextView.startAnimation(an);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        finish();
                    }
                }, 400);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Creates a placeholder only when none exists, so at most one text-less tag is on the photo at
     * a time.
     */
    private void imageViewClick() {
        if (pointView == null) {
            MobclickAgent.onEvent(this, "appear_tag_operation");
            startAttachTagOnImage(null);
        }
    }

    /**
     * With no name, a placeholder is drawn at the last recorded tap if there is one. With a name,
     * a named tag is drawn at the placeholder's point and added to tagViewList, and the
     * placeholder is cleared. Without a placeholder, no tag is added, but the second guide check
     * still runs.
     */
    private void startAttachTagOnImage(String tagName) {
        if (tagName == null || (tagName != null && tagName.isEmpty())) {
            if ((-1 < clickedX) && (-1 < clickedY)) {
                TagView creatMarkView = new TagView(this, imageLayout, this);
                creatMarkView.addViewToScreen(clickedX, clickedY, tagName, true);
                pointView = creatMarkView.getMarkView();
                pointTagView = creatMarkView;
            }
        } else {
            TagView creatMarkView = new TagView(this, imageLayout, this);
            if (pointTagView != null) {
                creatMarkView.addViewToScreen(pointTagView.getMarkModel().getCurrentXPoint(), pointTagView
                        .getMarkModel().getCurrentYPoint(), tagName, true);
                pointView = null;
                pointTagView = null;
                if (tagViewList == null) {
                    tagViewList = new ArrayList<TagView>();
                }
                tagViewList.add(creatMarkView);
            }

            // The second guide is shown once, the first time a name is attached, and its flag is
            // written right away.
            SharedPreferences spSec = getSharedPreferences(SP_SEC_TAG_GUIDE, Context.MODE_PRIVATE);
            boolean isFir = spSec.getBoolean(TAG_SEC_GUIDE, true);
            if (isFir) {
                guideSecRL.setVisibility(View.VISIBLE);
                SharedPreferences.Editor editor = spSec.edit();
                editor.putBoolean(TAG_SEC_GUIDE, false);
                editor.commit();
            }
        }
    }

    private void addLabelsToDisplayView(FrameLayout rootView, List<Proto.Label> labels) {
        if (rootView != null && labels != null) {
            try {
                for (Proto.Label label : labels) {
                    final TagView tagView = new TagView(context, rootView, this);
                    String tagContent = label.getText();
                    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    DisplayMetrics metrics = new DisplayMetrics();
                    wm.getDefaultDisplay().getMetrics(metrics);
                    int screenWidth = metrics.widthPixels;
                    int xPoint = (int) (screenWidth * label.getX());
                    int yPoint = (int) (screenWidth * label.getY());
                    tagView.addViewToScreen(xPoint, yPoint, tagContent, true);
                    if (tagContent != null && (tagContent != null && !tagContent.isEmpty())) {
                        if (tagViewList == null) {
                            tagViewList = new ArrayList<TagView>();
                        }
                        tagViewList.add(tagView);
                    } else {
                        pointView = tagView.getMarkView();
                        pointTagView = tagView;
                    }
                }
            } catch (Exception ex) {
                Clog.e(ex.getMessage());
            }
        }
    }

    private List<Proto.Label> backSaveTags(ArrayList<TagView> tagViewList, TagView pointTagView) {
        List<Proto.Label> labels = null;
        if (tagViewList != null && tagViewList.size() > 0) {
            if (tagViewList != null && tagViewList.size() > 0) {
                labels = new ArrayList<Proto.Label>();
                for (TagView tagView : tagViewList) {
                    TagModel tagModel = tagView.getMarkModel();
                    Proto.Label.Builder labelBuilder = Proto.Label.newBuilder();
                    labelBuilder.setText(tagModel.getMarkContent());
                    labelBuilder.setX((float) (tagModel.getCurrentXPoint()) / screenWidth);
                    labelBuilder.setY((float) (tagModel.getCurrentYPoint()) / screenWidth);
                    Proto.Label label = labelBuilder.build();
                    labels.add(label);
                }
            }
        }
        if (pointTagView != null) {
            TagModel tagModel = pointTagView.getMarkModel();
            Proto.Label.Builder labelBuilder = Proto.Label.newBuilder();
            if (tagModel.getMarkContent() != null && !tagModel.getMarkContent().isEmpty()) {
                labelBuilder.setText(tagModel.getMarkContent());
            }
            labelBuilder.setX((float) (tagModel.getCurrentXPoint()) / screenWidth);
            labelBuilder.setY((float) (tagModel.getCurrentYPoint()) / screenWidth);
            Proto.Label label = labelBuilder.build();
            if (labels == null) {
                labels = new ArrayList<Proto.Label>();
            }
            labels.add(label);
        }
        return labels;
    }

    private void addPointImageView(int x, int y) {
        if (clickPointView == null) {
            clickPointView = new ImageView(this);
        }
        clickPointView.setImageResource(R.drawable.nav_point_n);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(20, 20);
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        clickPointView.setLayoutParams(layoutParams);
        imageLayout.removeView(clickPointView);
        imageLayout.addView(clickPointView);
        if (!clickPointView.isShown()) {
            clickPointView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStickerClick(View view) {
    }

    /**
     * *****************************download stickers and other resources
     * section**********************************
     */
    public void onRefresh() {
        if (application != null) {
            if (application == null || (application != null && application.getClient() != null)) {
                final int requestNum = 1;
                CallbackLatch latch = CallbackLatch.create(requestNum, 50L);
                requestBagCategory(latch);
                latch.onFinish(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        }
    }

    private void requestBagCategory(final CallbackLatch latch) {
        application.getClient().getBagCategory(new ProtoResponseHandler.GetBagCategoryHandler() {
            @Override
            protected void onFinish() {
                super.onFinish();
                if (latch != null) {
                    latch.countDown();
                }
            }

            @Override
            protected void processResponse() {
            }

            @Override
            protected void processError(VolleyError error) {
                Clog.e(error.getMessage());
            }
        });
    }

    /**
     * Sizes the sticker from its default width and height, given as fractions of the screen width.
     * For example, a default width of 0.3 on a 1080 px screen gives 324 px. Blinks read these
     * values from their Blink message. A blink with no Blink message keeps size 0.
     */
    private void setPositionOfSticker(StickerView stickerView, Proto.Sticker sticker, boolean isCenter) {
        stickerView.getRotateView().setBackgroundResource(R.drawable.btn_sticker_turn);
        stickerView.getDeleteView().setBackgroundResource(R.drawable.btn_sticker_close);
        int stickderWidth = 0;
        int stickderHeight = 0;
        int anchorX = 0, anchorY = 0;
        if (sticker.getType().equals("sticker")) {
            stickderWidth = (int) (sticker.getDefaultWidth() * screenWidth);
            stickderHeight = (int) (sticker.getDefaultHeight() * screenWidth);
            anchorX = (int) (sticker.getImageAnchorX() * screenWidth);
            anchorY = (int) (sticker.getImageAnchorY() * screenWidth);
        } else if (sticker.getType().equals("blink")) {
            Proto.Blink blink = sticker.getBlink();
            if (blink != null) {
                stickderWidth = (int) (blink.getDefaultWidth() * screenWidth);
                stickderHeight = (int) (blink.getDefaultHeight() * screenWidth);
                anchorX = (int) (blink.getImageAnchorX() * screenWidth);
                anchorY = (int) (blink.getImageAnchorY() * screenWidth);
            }
        }

        stickerView.setPasterWidth(stickderWidth);
        stickerView.setPasterHeight(stickderHeight);
        // Centers the paster in its full-square parent when isCenter is true. Rotation is then
        // reset, and a layout pass is requested to apply the new size.
        stickerView.setConterInParent(isCenter);
        stickerView.setViewToPosisionAndSize(screenWidth, screenWidth);
        stickerView.resetRotate();
        stickerView.requestLayout();
    }

    /**
     * Looks up the sticker's image by key in the bag's data store and loads its URL into the
     * paster view. When the key is not found, the view stays empty.
     */
    private void displaySticker(final int position, final List<Proto.Sticker> stickers, final DataStore dataStore,
            final ImageView stickerIV) {
        Proto.Sticker sticker = stickers.get(position);
        Proto.Image image = dataStore.getImageByKey(sticker.getImage());
        if (image != null) {
            String uri = image.getUrlBase();
            application.displayImage(uri, stickerIV, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String arg0, View arg1) {
                }

                @Override
                public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                }

                @Override
                public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                }

                @Override
                public void onLoadingCancelled(String arg0, View arg1) {
                }
            });
        }
    }

    /**
     * Shows or hides each sticker's frame, rotate handle and delete handle together. The sticker
     * image itself stays visible.
     */
    private void setStickersIsVisibleOrNot(boolean isVisible, List<StickerView> stickerViews) {
        if (stickerViews != null) {
            for (StickerView stickerView : stickerViews) {
                if (isVisible) {
                    stickerView.getFrameView().setVisibility(StickerView.VISIBLE);
                    stickerView.getRotateView().setVisibility(StickerView.VISIBLE);
                    stickerView.getDeleteView().setVisibility(StickerView.VISIBLE);
                } else {
                    stickerView.getFrameView().setVisibility(StickerView.GONE);
                    stickerView.getRotateView().setVisibility(StickerView.GONE);
                    stickerView.getDeleteView().setVisibility(StickerView.GONE);
                }
            }
        }
    }

    /**
     * Shows or hides the blink sticker views, which it finds by index through the aligned lists,
     * and every named tag marker. Publishing calls it with GONE before the snapshot and VISIBLE
     * right after.
     */
    private void screenShotToVisibleSomeUI(int viewState) {
        if (selectedStickers != null) {
            for (int i = 0; i < selectedStickers.size(); i++) {
                Proto.Sticker sticker = selectedStickers.get(i);
                if (sticker.getType().equals("blink")) {
                    StickerView stickerView = stickerViews.get(i);
                    if (stickerView != null) {
                        stickerView.setVisibility(viewState);
                    }
                }
            }
        }
        if (tagViewList != null) {
            for (TagView tagView : tagViewList) {
                tagView.getMarkView().setVisibility(viewState);
            }
        }
    }

    /**
     * Returns true when any sticker is showing its edit frame, which onSingleTapUp treats as a
     * sticker being edited.
     */
    private boolean isOneOfFrameIsVisible() {
        if (stickerViews != null) {
            for (StickerView stickerView : stickerViews) {
                if (stickerView.getFrameView().isShown()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes the view and its sticker from both lists so the index alignment used by
     * publishPoster and screenShotToVisibleSomeUI still holds.
     */
    private void deleteStickerView(StickerView stickerView) {
        if (stickerViews.contains(stickerView)) {
            stickerViews.remove(stickerView);
        }
        imageLayout.removeView(stickerView);
        Proto.Sticker sticker = (Proto.Sticker) stickerView.getTag();
        if (sticker != null && selectedStickers.contains(sticker)) {
            selectedStickers.remove(sticker);
        }
    }

    /**
     * *********************************定义GestureDetector****************************
     */
    private class ImageGestureListener extends GestureDetector.SimpleOnGestureListener {

        private final Context context;

        ImageGestureListener(Context context) {
            this.context = context;
        }


        /**
         * While a sticker frame is showing, a tap only hides the sticker handles. Otherwise the
         * tap point is stored, shifted 40 px up and left and clamped at 0, and a placeholder tag
         * is placed there.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (stickerViews == null || (stickerViews != null && !isOneOfFrameIsVisible())) {
                // For example, a tap at (25, 300) stores (0, 260), because x - 40 goes negative
                // and is clamped.
                clickedX = (int) e.getX();
                clickedX = clickedX - 40;
                clickedX = clickedX < 0 ? 0 : clickedX;
                clickedY = (int) e.getY();
                clickedY = clickedY - 40;
                clickedY = clickedY < 0 ? 0 : clickedY;
                imageViewClick();
            } else {
                setStickersIsVisibleOrNot(false, stickerViews);
            }
            return false;
        }

        /**
         * Returning true for the down event lets the view receive the rest of the gesture, so the
         * detector can report the single tap.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }
    }

    /**
     * Used only to post publishPoster from the upload task onto the main thread; its messages are
     * ignored.
     */
    private final Handler mainHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * Passes every touch on the photo to imageGestureDetector and returns its result as whether
     * the event was consumed.
     */
    private final View.OnTouchListener imageLayoutOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return imageGestureDetector.onTouchEvent(event);
        }
    };

}
