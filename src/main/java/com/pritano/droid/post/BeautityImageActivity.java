/*
 * Shows a cropped photo in a square GL filter surface and lets the user pick a filter, add
 * stickers (still images or looping frame animations) and place text tags over it, then renders
 * and hands the result to the publish screen. initData takes the bitmap cached under "crop.jpg",
 * registers the activity as the NativeBridge delegate and builds a ten-filter strip; the native
 * side then pulls the bitmap and filter settings back through the delegate getters. Stickers and
 * tag names come back through onActivityResult and are kept in the parallel lists stickerViews and
 * selectedStickers, and in tagViewList. pointView and pointTagView track one temporary unnamed
 * tag, placed at clickedX/clickedY. On Next, an offscreen render yields the full-size bitmap,
 * which is merged with view captures, cached in the application, and followed by the publish
 * activity.
 */
package com.pritano.droid.post;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.BaseActivity;
import com.pritano.droid.base.CallbackLatch;
import com.pritano.droid.base.Clog;
import com.pritano.droid.base.Proto.Bag;
import com.pritano.droid.base.Proto.Blink;
import com.pritano.droid.base.Proto.GetBagsResponse;
import com.pritano.droid.base.Proto.Image;
import com.pritano.droid.base.Proto.NetworkType;
import com.pritano.droid.base.Proto.Sticker;
import com.pritano.droid.client.ProtoResponseHandler;
import com.pritano.droid.data.BagBox;
import com.pritano.droid.data.DataStore;
import com.pritano.droid.data.StickerBox;
import com.pritano.droid.post.TagView.OnCreateTagListener;
import com.pritano.droid.post.brand.SearchBrandActivity;
import com.pritano.droid.post.sticker.OnStickerClickListener;
import com.pritano.droid.post.sticker.StickerView;
import com.pritano.droid.post.sticker.select.BlinkListFragment;
import com.pritano.droid.post.sticker.select.StickerSelectActivity;
import com.pritano.droid.util.DisplayUtil;
import com.pritano.droid.util.FilterTileUtil;
import com.pritano.droid.util.PhotoUtil;
import com.pritano.droid.util.Util;
import com.pritano.droid.widget.PromptDialog;
import com.pritano.droid.zip.SyncZipLoader;
import com.pritano.droid.zip.SyncZipLoader.OnZipProcessListener;
import com.devsmart.android.ui.HorizontalListView;
import com.dalnera.android.gl.FilterController;
import com.dalnera.android.gl.FilterController.RenderCallbacks;
import com.dalnera.android.gl.FilterGLSurfaceView;
import com.dalnera.android.gl.NativeBridge;
import com.dalnera.android.gl.NativeBridge.ImageProcessorDelegate;
import com.dalnera.android.gl.NativeFilter;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts at once as the click handler for every control, the master-texture delegate the native
 * filter code queries, the listener for taps on the layout sticker, and the listener for tag taps
 * and long presses.
 */
public class BeautityImageActivity extends BaseActivity implements OnClickListener, ImageProcessorDelegate, OnStickerClickListener, OnCreateTagListener {

    private Button backBtn, nextBtn;
    private TextView titleTV;
    private FilterGLSurfaceView filterSurfaceView;
    private FrameLayout imageRootFL;
    /**
     * Filter applied to the image; getCurrentFilter passes its id to the native side, and it stays
     * null if the filter list is never built.
     */
    private NativeFilter currentFilter;
    /**
     * Full filter list from FilterTileUtil, from which the ten-entry strip in filters is picked.
     */
    private NativeFilter[] fil;
    private FilterController filterController;
    private FilterListAdapter filterListAdapter;
    private Bitmap displayBitmap;
    private HorizontalListView filtersHLV;
    private GestureDetector imageGestureDetector;
    private boolean bordersEnabled;
    /**
     * Tilt-shift is fixed off; this value and tiltShiftMode are only reported to the native side
     * through the delegate getters.
     */
    private final boolean tiltShiftEnabled = false;
    private final int tiltShiftMode = 0;
    private boolean luxEnabled;
    /**
     * Ten filters shown in the strip; a strip position indexes this array directly.
     */
    private NativeFilter[] filters;
    private StickerView stickerView;
    private ImageView frameIV;
    /**
     * Only element 0 is read, in requestStickersOfBag, where it is compared with the fetched bag
     * position.
     */
    private final int[] selectedStickerIndex = new int[] { 0, 0 };
    private BagBox stickerBagBox, blinkBagBox;
    private BagBox bagBox;
    private StickerBox currentStickBox;
    private List<Bag> bags;
    private List<Sticker> stickers;
    private Sticker selectedSticker;
    /**
     * Position of the bag whose stickers were fetched last; -1 until the first fetch.
     */
    private int curStickerTitleIndex = -1;
    private String inputStr;
    private ImageView clickPointView;
    private TagView pointTagView;
    private View pointView;
    /**
     * Created lazily the first time an animated sticker is chosen, then reused for every later
     * one.
     */
    public SyncZipLoader syncZipLoader;
    /**
     * Stickers added over the image, in the same order as stickerViews: onActivityResult appends
     * to both for each choice and deleteStickerView removes from both, so index i of one matches
     * index i of the other.
     */
    private List<Sticker> selectedStickers;
    /**
     * Extra key that tells the sticker selector how many stickers are already placed.
     */
    public static final String COUNT = "count";
    private LinearLayout bottomLL;
    private LinearLayout addFilterLL;
    private LinearLayout addLabelLL;
    private LinearLayout addStickerLL;
    private ImageView filterDownIV;
    private LinearLayout filterLL;
    private ImageView addFilter;
    private ImageView addLabel;
    private ImageView addSticker;
    private String channelId;
    private long ownerId;
    /**
     * Sticker views added over the image, with no fixed-layout stickerView among them; created on
     * the first chosen sticker.
     */
    private List<StickerView> stickerViews;
    /**
     * Handler on the main looper: a message with what == 1 hides the frame overlay, every other
     * code is ignored, and hideFilter posts its delayed showBtn through it.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    frameIV.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }
        }

    };
    /**
     * Named tags over the image; the temporary unnamed point is kept out until it gets a name.
     */
    private ArrayList<TagView> tagViewList;
    private RelativeLayout topTitleRL;

    // Routes touches on the image area to the gesture detector
    private final OnTouchListener imageLayoutOnTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning the detector's result matters, because onDown answering true keeps the
            // rest of the gesture coming so a single tap can be detected.
            return imageGestureDetector.onTouchEvent(event);
        }
    };

    /**
     * Only defers to the superclass; none of the overlay state is written to or read from the
     * bundle.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * The fade transition is set after super.finish, so every exit path (title button, back key,
     * unwinding after publish) fades out.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Undoes the disabling done on a title-button press, so the buttons work again after returning
     * from a child screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        backBtn.setEnabled(true);
        nextBtn.setEnabled(true);
    }

    /**
     * Recycles the full-size photo; getMasterTextureBitmap returns null from here on. The
     * application's temporary labels are also cleared.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (displayBitmap != null) {
            displayBitmap.recycle();
            displayBitmap = null;
        }
        if (application != null) {
            application.tempLabels = null;
        }
    }

    /**
     * Layout used for this screen.
     */
    @Override
    protected int getResouceId() {
        return R.layout.activity_beautify_image;
    }

    /**
     * Finds every view, reads the app's versionCode, and decides whether to show the add-label
     * guide overlay.
     */
    @Override
    protected void initView() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        backBtn = (Button) findViewById(R.id.normal_title_left_btn);
        nextBtn = (Button) findViewById(R.id.normal_title_right_btn);
        titleTV = (TextView) findViewById(R.id.normal_title_tv);
        filterSurfaceView = (FilterGLSurfaceView) findViewById(R.id.edit_image_iv);
        imageRootFL = (FrameLayout) findViewById(R.id.edit_image_fl);
        filtersHLV = (HorizontalListView) findViewById(R.id.fragment_filter_filter_picker);
        stickerView = (StickerView) findViewById(R.id.edit_paster_sv);
        frameIV = (ImageView) findViewById(R.id.edit_frame_iv);
        topTitleRL = (RelativeLayout) findViewById(R.id.edit_image_toptitle_include);
        bottomLL = (LinearLayout) findViewById(R.id.edit_image_bottom);
        addFilterLL = (LinearLayout) findViewById(R.id.add_filter_ll);
        addLabelLL = (LinearLayout) findViewById(R.id.add_label_ll);
        addStickerLL = (LinearLayout) findViewById(R.id.add_sticker_ll);
        filterDownIV = (ImageView) findViewById(R.id.filter_down_iv);
        filterLL = (LinearLayout) findViewById(R.id.filter_ll);
        addFilter = (ImageView) findViewById(R.id.iv_add_filter);
        addLabel = (ImageView) findViewById(R.id.iv_add_label);
        addSticker = (ImageView) findViewById(R.id.add_sticker_iv);
        guideAddRl = (RelativeLayout) findViewById(R.id.guide_add_label_rl);
        guideTransRl = (RelativeLayout) findViewById(R.id.guide_tran_label_rl);
        guideStickerRl = (RelativeLayout) findViewById(R.id.guide_sticker_rl);

        // If the package info can't be read, the error is logged and versionCode stays 0.
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            if(pi != null) {
                versionCode = pi.versionCode;
            }
        } catch (Exception e) {
            Clog.e(e.getMessage());
        }

        guideSp = getSharedPreferences(SP_GUIDE, MODE_PRIVATE);
        addLableFirst = guideSp.getBoolean(ADD_LABEL, true);
        spVersion = guideSp.getInt(VERSION, 0);
        // The guide shows when the app version is newer than the stored one, or the add-label flag
        // was never cleared; e.g. stored 3 and current 4 shows it, while stored 4, current 4 and
        // flag false hides it.
        if(versionCode > spVersion || addLableFirst) {
            guideAddRl.setVisibility(View.VISIBLE);
            // Any touch on the guide hides it and is consumed, so it never reaches the views
            // below.
            guideAddRl.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    guideAddRl.setVisibility(View.GONE);
                    return true;
                }
            });
            // The flag and version are saved as soon as the guide is shown, not when it is
            // dismissed, so leaving the screen before touching it still counts as seen.
            Editor editor = guideSp.edit();
            editor.putBoolean(ADD_LABEL, false);
            editor.putInt(VERSION, versionCode);
            editor.commit();
        }
    }

    /**
     * Needs channelId and ownerId extras; any exception in this setup, such as missing extras, is
     * caught and logged, leaving the remaining steps undone.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        try {
            channelId = getIntent().getExtras().getString("channelId");
            ownerId = getIntent().getExtras().getLong("ownerId");
            imageGestureDetector = new GestureDetector(this, new ImageGestureListener(this));
            titleTV.setText(getString(R.string.make_beauty));
            // The filter surface, layout sticker and frame overlay are all made screenWidth
            // square, so overlay positions, computed as fractions of screenWidth, line up with the
            // image. Each cast needs the parent to be a FrameLayout.
            LayoutParams layoutParams = (LayoutParams) filterSurfaceView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = screenWidth;
                layoutParams.height = screenWidth;
                filterSurfaceView.setLayoutParams(layoutParams);
            }
            LayoutParams stickerParams = (LayoutParams) stickerView.getLayoutParams();
            if (stickerParams != null) {
                stickerParams.width = screenWidth;
                stickerParams.height = screenWidth;
                stickerView.setLayoutParams(stickerParams);
                stickerView.setStickerClickListener(this);
            }
            LayoutParams frameParams = (LayoutParams) frameIV.getLayoutParams();
            if (frameParams != null) {
                frameParams.width = screenWidth;
                frameParams.height = screenWidth;
                frameIV.setLayoutParams(frameParams);
            }
            // The cropped photo cached by an earlier step; it becomes the master texture.
            displayBitmap = application.getBitmapByPath("crop.jpg");
            // The delegate is registered before the controller is attached, so the native side can
            // query bitmap and filter settings as soon as rendering starts.
            NativeBridge.setMasterTextureDelegate(this);
            currentFilter = null;
            // The controller only needs to know the surface it drives.
            filterController = new FilterController() {
                @Override
                public FilterGLSurfaceView getFilterView() {
                    return filterSurfaceView;
                }
            };
            filterSurfaceView.setFilterController(filterController);
            // The filter strip is only built on devices reporting tilt-shift support; otherwise
            // filters and currentFilter stay null and the strip gets no adapter.
            if (NativeBridge.getTiltShiftSupported()) {
                fil = FilterTileUtil.getFilters();
                // With no filters available, a toast is shown and the screen closes 10 ms later;
                // the return also skips showBtn.
                if (fil == null) {
                    showToast(R.string.error_get_filter_prompt);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 10);
                    return;
                }
                // Picks ten entries: strip 0–5 map to fil 0–5, then strip 6, 7, 8 and 9 map to fil
                // 7, 8, 10 and 12, so fil needs at least 13 entries.
                filters = new NativeFilter[10];
                for (int i = 0; i < 6; i++) {
                    filters[i] = fil[i];
                }
                filters[6] = fil[7];
                filters[7] = fil[8];
                filters[8] = fil[10];
                filters[9] = fil[12];
                currentFilter = filters[0];
                filterListAdapter = new FilterListAdapter(this, filters);
                // Deferred 300 ms so the adapter gets the space left under the square image:
                // screen height minus screen width, 50 dp, status bar, title bar and 10 dp. With
                // 1920 and 1080 px, density 3 (150 and 30 px), a 75 px status bar and a 144 px
                // title bar, that is 1920 − 1080 − 150 − 75 − 144 − 30 = 441 px.
                filtersHLV.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        filterListAdapter.setHeight(screenHeight - screenWidth - DisplayUtil.dp2px(BeautityImageActivity.this, 50) - Util.getStatusBarHeight(BeautityImageActivity.this) - Util.getTitleBarHeight(BeautityImageActivity.this) - DisplayUtil.dp2px(BeautityImageActivity.this, 10));
                        filtersHLV.setAdapter(filterListAdapter);
                    }
                }, 300);
            }
            showBtn();
        } catch (Exception ex) {
            Clog.e(ex.getMessage());
        }
    }

    /**
     * All clicks go to onClick, and touches on the image area go to the gesture detector.
     */
    @Override
    protected void initListener() {
        backBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        addFilterLL.setOnClickListener(this);
        addStickerLL.setOnClickListener(this);
        addLabelLL.setOnClickListener(this);
        filterDownIV.setOnClickListener(this);
        imageRootFL.setOnTouchListener(imageLayoutOnTouchListener);
        filtersHLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is used as an index into filters; the adapter highlights it
                // and the controller switches by filter id.
                filterListAdapter.setSelectedPosition(position);
                currentFilter = filters[position];
                filterController.useFilter(currentFilter.getId());
                // Sends a distinct analytics event for each strip position; positions with no case
                // send nothing.
                switch (position) {
                    case 0:
                        MobclickAgent.onEvent(BeautityImageActivity.this, "filter_normal");
                        break;
                    case 1:
                        MobclickAgent.onEvent(BeautityImageActivity.this, "filter_bxgz");
                        break;
                    case 2:
                        MobclickAgent.onEvent(BeautityImageActivity.this, "filter_jtg");
                        break;
                    case 3:
                        MobclickAgent.onEvent(BeautityImageActivity.this, "filter_yry");
                        break;
                    case 4:
                        MobclickAgent.onEvent(BeautityImageActivity.this, "filter_zhd");
                        break;
                    case 5:
                        MobclickAgent.onEvent(BeautityImageActivity.this, "filter_clqw");
                        break;
                    case 6:
                        MobclickAgent.onEvent(BeautityImageActivity.this, "filter_nmsd");
                        break;
                    case 7:
                        MobclickAgent.onEvent(BeautityImageActivity.this, "filter_dyqz");
                        break;
                    case 8:
                        MobclickAgent.onEvent(BeautityImageActivity.this, "filter_mlfg");
                        break;
                    case 9:
                        MobclickAgent.onEvent(BeautityImageActivity.this, "filter_lmhj");
                        break;
                    case 10:
                        MobclickAgent.onEvent(BeautityImageActivity.this, "filter_myjr");
                        break;
                    case 11:
                        MobclickAgent.onEvent(BeautityImageActivity.this, "filter_jsg");
                        break;
                    case 12:
                        MobclickAgent.onEvent(BeautityImageActivity.this, "filter_hbd");
                        break;
                    case 13:
                        MobclickAgent.onEvent(BeautityImageActivity.this, "filter_nnyg");
                        break;
                    default:
                        break;
                }
            }
        });
        // Taps on the layout sticker toggle its handles in onClick.
        stickerView.setOnClickListener(this);
    }

    /**
     * Hides the filter strip and brings in the three action buttons one after another, 0, 200 and
     * 400 ms apart.
     */
    public void showBtn() {
        filterLL.setVisibility(View.GONE);
        addFilterLL.post(new Runnable() {
            public void run() {
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.beauty_btn_anim);
                addFilterLL.setVisibility(View.VISIBLE);
                // Label and sticker buttons are made INVISIBLE rather than GONE while they wait,
                // so the row keeps its layout until each one's own animation starts.
                addLabelLL.setVisibility(View.INVISIBLE);
                addStickerLL.setVisibility(View.INVISIBLE);
                addFilterLL.startAnimation(animation);
            }
        });
        addLabelLL.postDelayed(new Runnable() {
            public void run() {
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.beauty_btn_anim);
                addLabelLL.setVisibility(View.VISIBLE);
                addLabelLL.startAnimation(animation);
            }
        }, 200);

        addStickerLL.postDelayed(new Runnable() {
            public void run() {
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.beauty_btn_anim);
                addStickerLL.setVisibility(View.VISIBLE);
                addStickerLL.startAnimation(animation);
            }
        }, 400);
    }

    /**
     * Animates the filter strip out, then brings the action buttons back 400 ms later through the
     * main handler.
     */
    public void hideFilter() {
        filterLL.post(new Runnable() {
            public void run() {
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.hide_filter_anim);
                filterLL.setVisibility(View.GONE);
                filterLL.startAnimation(animation);
            }
        });
        handler.postDelayed(new Runnable() {
            public void run() {
                showBtn();
            }
        }, 400);
        
    }

    /**
     * The action buttons vanish at once, while the strip is shown and animated on the next posted
     * frame.
     */
    public void showFilter() {
        filterLL.post(new Runnable() {
            public void run() {
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.beauty_btn_anim);
                filterLL.setVisibility(View.VISIBLE);
                filterLL.startAnimation(animation);
            }
        });
        addFilterLL.setVisibility(View.GONE);
        addStickerLL.setVisibility(View.GONE);
        addLabelLL.setVisibility(View.GONE);
    }

    /**
     * Toggles only the editing handles of each sticker (frame, rotate and delete), never the
     * sticker image; a null list does nothing.
     */
    private void setStickersIsVisibleOrNot(boolean isVisible, List<StickerView> stickerViews) {
        if (stickerViews != null) {
            for (StickerView stickerView : stickerViews) {
                if (isVisible) {
                    stickerView.getFrameView().setVisibility(View.VISIBLE);
                    stickerView.getRotateView().setVisibility(View.VISIBLE);
                    stickerView.getDeleteView().setVisibility(View.VISIBLE);
                } else {
                    stickerView.getFrameView().setVisibility(View.GONE);
                    stickerView.getRotateView().setVisibility(View.GONE);
                    stickerView.getDeleteView().setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Shows or hides every animated ("blink") sticker and every tag marker around screen captures.
     * Each blink sticker's view is found by the same index in stickerViews, which relies on the
     * two lists staying in step.
     */
    private void screenShotToVisibleSomeUI(int visibility) {
        if (selectedStickers != null) {
            for (int i = 0; i < selectedStickers.size(); i++) {
                if (selectedStickers.get(i).getType().equals("blink")) {
                    StickerView stickerView = stickerViews.get(i);
                    if (stickerView != null) {
                        stickerView.setVisibility(visibility);
                    }
                }
            }
        }
        if (tagViewList != null) {
            for (TagView tagView : tagViewList) {
                tagView.getMarkView().setVisibility(visibility);
            }
        }
    }

    /**
     * True as soon as any sticker's frame is shown; isShown also needs every ancestor to be
     * visible.
     */
    private boolean isOneOfFrameIsVisible() {
        boolean visible = false;
        if(stickerViews != null) {
            for(StickerView stickerView : stickerViews) {
                if(stickerView.getFrameView().isShown()) {
                    visible = true;
                    break;
                }
            }
        }
        return visible;
    }

    /**
     * Replaces any existing text wall with one built for selectedSticker and the current inputStr,
     * so at most one is attached. currentStickBox and selectedSticker must already be set.
     */
    private void addStickerAt(int position) {
        DataStore stickDataStore = currentStickBox.getDataStore();
        Image iconUrl = stickDataStore.getImageByKey(selectedSticker.getImage());// 彩贴Icon
        if (creatTextWall != null) {
            imageRootFL.removeView(creatTextWall.getTextWallView());
        }
        attachTextWallOnImage(selectedSticker, inputStr);
    }

    /**
     * Back closes the screen 10 ms later; false is returned for every key, so none is reported as
     * consumed here.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 10);
        }
        return false;
    }

    /**
     * One handler for the title buttons, the action buttons, each sticker's delete view and the
     * text wall, picked by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.normal_title_left_btn:
                // Disabled so repeated taps don't schedule more finishes; onResume turns it back
                // on.
                view.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 10);
                break;

            case R.id.normal_title_right_btn:
                // The layout sticker's frame and rotate handles are hidden before the render,
                // since the overlays are later captured from the view tree.
                setStickerIsVisible(false, stickerView);
                new Thread() {
                    public void run() {
                        // If the surface renders continuously, it is first switched to on-demand
                        // rendering, then the final render starts on the same press.
                        if (filterSurfaceView.getRenderMode() == GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
                            filterSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                        }
                        performAcceptRender();
                    };
                }.start();
                break;
            case R.id.add_sticker_ll:
                MobclickAgent.onEvent(this, "add_sticker");
                // Four is the limit: with four stickers placed a dialog explains why and the
                // selector is not opened.
                if(stickerViews != null && stickerViews.size() >= 4) {
                    final PromptDialog dialog = new PromptDialog(context, R.style.ProgressHUD);
                    dialog.showSingle(R.string.fours_paster_tips, new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog.show();
                } else {
                    // The selector gets the current sticker count, and its choice comes back under
                    // request code 139.
                    Intent toListIntent = new Intent(this, StickerSelectActivity.class);
                    if (stickerViews != null) {
                        toListIntent.putExtra(COUNT, stickerViews.size());
                    } else {
                        toListIntent.putExtra(COUNT, 0);
                    }
                    startActivityForResult(toListIntent, 139);
                    overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
                }
                break;
            // Tapping the layout sticker toggles its frame and rotate handles together, keyed on
            // whether the frame is currently shown.
            case R.id.edit_paster_sv:
                if(stickerView.getFrameView().isShown()) {
                    stickerView.setVisibleFrameView(View.GONE);
                    stickerView.setVisibleRotateView(View.GONE);
                } else {
                    stickerView.setVisibleFrameView(View.VISIBLE);
                    stickerView.setVisibleRotateView(View.VISIBLE);
                }
                break;
            case R.id.add_filter_ll:
                MobclickAgent.onEvent(this, "click_filter");
                showFilter();
                break;
            case R.id.add_label_ll:
                addTagClick();
                break;
            case R.id.filter_down_iv:
                hideFilter();
                break;
            // Each delete view's tag holds its owning StickerView, set when the sticker is added.
            case R.id.delete_view:
                StickerView stickerView = (StickerView) view.getTag();
                if (stickerView != null) {
                    deleteStickerView(stickerView);
                }
                break;
            // Opens the text editor with the current text and, when the sticker has any, its
            // default quotes; nothing opens when no sticker is selected. The result comes back
            // under request code 105.
            case R.id.text_wall_item_root2_ll:
                Intent intent1 = new Intent(this, AddTextActivity.class);
                intent1.putExtra("INPUT_TEXT", inputStr);
                if (selectedSticker != null) {
                    ArrayList<String> moods = new ArrayList<String>(selectedSticker.getQuoteDefaultTextList());
                    if (moods != null && moods.size() > 0) {
                        intent1.putStringArrayListExtra("DEFAULT_TEXT", moods);
                    }
                    startActivityForResult(intent1, 105);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Removes the temporary unnamed tag and clears both references, so the next tap or add-label
     * creates a fresh one.
     */
    private void deleteTempLabel() {
        if (pointView != null) {
            imageRootFL.removeView(pointView);
            pointView = null;
            pointTagView = null;
        }
    }

    /**
     * Request codes: 105 is edited text, 108 is the publish screen returning, 139 is a chosen
     * sticker, and 103 is a chosen tag name.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needs creatTextWall to exist, since the new text is applied to it straight away.
        if (resultCode == RESULT_OK && requestCode == 105) {
            Bundle bundle = data.getExtras();
            inputStr = bundle.getString("INPUT_STR");
            creatTextWall.setTextContent(inputStr);
        } else if (requestCode == 108) {
            setStickerIsVisible(true, stickerView);
            if (data != null) {
                String message = data.getStringExtra("Back_Home");
                if (message.equals("true")) {
                    Intent intent = new Intent();
                    intent.putExtra("Back_Home", "true");
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == 139) {
            Bundle bundle = data.getExtras();
            int postion = bundle.getInt("position");
            if (postion >= 0) {
                final StickerView stickerView = new StickerView(this);
                // The new sticker is added on top of the layout's children, then each tag marker
                // is brought to the front in list order, so tags stay above stickers and keep
                // their order.
                imageRootFL.addView(stickerView);
                if (tagViewList != null && tagViewList.size() > 0) {
                    for (TagView tagView : tagViewList) {
                        tagView.getMarkView().bringToFront();
                    }
                }
                // Square like the image, so the sticker's fractional sizes and positions refer to
                // the same area.
                LayoutParams lp = (LayoutParams) stickerView.getLayoutParams();
                lp.height = screenWidth;
                lp.width = screenWidth;
                stickerView.setLayoutParams(lp);
                if(stickerViews == null) {
                    stickerViews = new ArrayList<StickerView>();
                }
                stickerViews.add(stickerView);
                // Links the delete view to its sticker so onClick knows which one to remove.
                stickerView.getDeleteView().setTag(stickerView);
                stickerView.getDeleteView().setOnClickListener(this);
                // Placeholder picture shown until the real image or animation arrives.
                stickerView.getPasterView().setImageResource(R.drawable.stickers_loading_pic);
                if (selectedStickers == null) {
                    selectedStickers = new ArrayList<Sticker>();
                }
                if (data != null) {
                    Bundle extras = data.getExtras();
                    // The bag comes back serialized; isBlink only decides which field keeps it,
                    // and both paths rebuild the sticker list the same way. The bagBox extra must
                    // be present, since the list is indexed right after.
                    byte[] bagByte = extras.getByteArray("bagBox");
                    boolean isBlink = extras.getBoolean("isBlink");
                    List<Sticker> stickers = null;
                    BagBox bagBox = null;
                    if (bagByte != null) {
                        if (isBlink) {
                            blinkBagBox = BagBox.createFrom(bagByte);
                            bagBox = blinkBagBox;
                            stickers = BlinkListFragment.resetStickerSource(blinkBagBox);
                        } else {
                            stickerBagBox = BagBox.createFrom(bagByte);
                            bagBox = stickerBagBox;
                            stickers = BlinkListFragment.resetStickerSource(stickerBagBox);
                        }
                    }
                    final Sticker sticker = stickers.get(postion);
                    // Appended in the same step as the view, keeping the two lists paired; the
                    // view's tag lets deleteStickerView find the sticker again.
                    selectedStickers.add(sticker);
                    stickerView.setTag(sticker);
                    // Sized from the sticker's default fractions and centred in the square.
                    setPositionOfSticker(stickerView, sticker, true);
                    // "sticker" shows one still image; "blink" unpacks a zip of frames into a
                    // looping animation.
                    if (sticker.getType().equals("sticker")) {
                        MobclickAgent.onEvent(this, "use_grid_sticker");
                        displaySticker(postion, stickers, bagBox.getDataStore(), stickerView.getPasterView());
                    } else if (sticker.getType().equals("blink")) {
                        MobclickAgent.onEvent(this, "use_grid_blink");
                        if (syncZipLoader == null) {
                            syncZipLoader = new SyncZipLoader(application);
                        }
                        final Blink blink = sticker.getBlink();
                        if (blink != null) {
                            Image image = bagBox.getDataStore().getImageByKey(blink.getResource());
                            if (image != null) {
                                String uri = image.getUrlBase();
                                syncZipLoader.zipProcess(uri, blink.getTotalFrames(), new OnZipProcessListener() {
                                    @Override
                                    public void onZipProcessFinish(Integer position, List<Drawable> ddList) {
                                        final AnimationDrawable animation = new AnimationDrawable();
                                        // Not one-shot, so the frames loop for as long as the
                                        // sticker is shown.
                                        animation.setOneShot(false);
                                        // Per-frame time is the total duration over the frame
                                        // count, truncated: 1000 ms over 12 frames gives 83 ms
                                        // each.
                                        int duration = (int) ((float) blink.getDuration() / blink.getTotalFrames());
                                        for (int i = 0; i < ddList.size(); i++) {
                                            animation.addFrame(ddList.get(i), duration);
                                        }
                                        try {
                                            stickerView.getPasterView().setImageDrawable(animation);
                                            // Starting is posted to the view's queue, so it runs
                                            // after the drawable is set on the view; an
                                            // out-of-memory error is logged and leaves the
                                            // placeholder.
                                            class Starter implements Runnable {
                                                public void run() {
                                                    animation.start();
                                                }
                                            }
                                            stickerView.getPasterView().post(new Starter());
                                        } catch (OutOfMemoryError e) {
                                            Clog.e(e.getMessage());
                                        } catch (Exception e) {
                                            Clog.e(e.getMessage());
                                        }
                                    }

                                    @Override
                                    public void onZipProcessError(Integer position, String msg) {
                                        Clog.e(msg);
                                    }
                                });
                            }
                        }
                    }
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == 103) {
            if (data != null) {
                String selectTag = data.getStringExtra("tag_name");
                if (pointView != null) {
                    imageRootFL.removeView(pointView);
                }
                startAttachTagOnImage(selectTag);
                MobclickAgent.onEvent(this, "add_tag");
            }
        }
    }

    private int selectedStickerPos = -1;
    /**
     * Tap position for a new temporary tag; -1 until a tap or add-label sets it, and both must be
     * at least 0 before a point is placed.
     */
    private int clickedX = -1, clickedY = -1;
    private RelativeLayout guideAddRl;
    private RelativeLayout guideTransRl;
    private RelativeLayout guideStickerRl;
    private SharedPreferences guideSp;
    /**
     * Preference file and keys for the first-run guides; each flag defaults to true and is cleared
     * once its guide has been shown for the current versionCode.
     */
    private String SP_GUIDE = "addLabelSp";
    private String ADD_LABEL = "addLabel";
    private String VERSION = "version";
    private int spVersion = 0;
    private int versionCode = 0;
    private String TRANS = "trans";
    private String STICKER = "sticker";
    private boolean addLableFirst = true;
    private boolean transFirst = true;
    private boolean stickerFirst = true;

    /**
     * Toggles the temporary point: the first tap creates an unnamed tag at clickedX/clickedY, and
     * the next tap anywhere removes it.
     */
    private void imageViewClick() {
        if (pointView == null) {
            MobclickAgent.onEvent(this, "appear_tag_operation");
            startAttachTagOnImage(null);
        } else {
            deleteTempLabel();
        }
    }

    /**
     * Same toggle as a tap, but the point goes to the centre of the square image, e.g. (540, 540)
     * when screenWidth is 1080.
     */
    private void addTagClick() {
        if (pointView == null) {
            clickedX = screenWidth / 2;
            clickedY = screenWidth / 2;
            startAttachTagOnImage(null);
        } else {
            deleteTempLabel();
        }
    }

    private void startAttachTagOnImage(String tagName) {
        // A named tag replaces the temporary point; no name places a new point at the clicked position
        if (tagName != null && !tagName.isEmpty()) {
            final TagView creatMarkView = new TagView(this, imageRootFL, this);
            // A named tag is only placed when a temporary point exists; it takes the point's
            // coordinates, the temporary references are cleared, and the new tag joins
            // tagViewList.
            if (pointTagView != null) {
                creatMarkView.addViewToScreen(pointTagView.getMarkModel().getCurrentXPoint(), pointTagView.getMarkModel().getCurrentYPoint(), tagName, true);
                pointView = null;
                pointTagView = null;
                if (tagViewList == null) {
                    tagViewList = new ArrayList<TagView>();
                }
                tagViewList.add(creatMarkView);
            }
             // After a named tag, the move-label guide is shown under the same version-or-flag
             // rule as the add-label guide, and is marked seen straight away.
             transFirst = guideSp.getBoolean(TRANS, true);
             spVersion = guideSp.getInt(VERSION, 0);
             if(versionCode > spVersion || transFirst) {
                 guideTransRl.setVisibility(View.VISIBLE);
                 guideTransRl.setOnTouchListener(new OnTouchListener() {
                     @Override
                     public boolean onTouch(View v, MotionEvent event) {
                         guideTransRl.setVisibility(View.GONE);
                         return true;
                     }
                 });
                 Editor editor = guideSp.edit();
                 editor.putBoolean(TRANS, false);
                 editor.putInt(VERSION, versionCode);
                 editor.commit();
             }
        } else if (-1 < clickedX && -1 < clickedY) {
            TagView creatMarkView = new TagView(this, imageRootFL, this);
            creatMarkView.addViewToScreen(clickedX, clickedY, tagName, true);
            pointView = creatMarkView.getMarkView();
            pointTagView = creatMarkView;
        }
    }

    /**
     * Tapping a named tag flips its direction by replacing it at the same point with the opposite
     * rotate flag; tapping the unnamed point opens the brand search under request code 103.
     */
    @Override
    public void onTagClick(View tagView) {
        final TextView textView = (TextView) tagView.findViewById(R.id.mark_item_text);
        if (textView != null) {
            String text = textView.getText().toString();
            if (text != null && !text.isEmpty()) {
                imageRootFL.removeView(tagView);
                // The marker view's tag holds its TagView, which carries the position, text and
                // rotation the replacement is built from.
                TagView tagView2 = (TagView) tagView.getTag();
                if (tagView2 != null && tagViewList != null && tagViewList.contains(tagView2)) {
                    tagViewList.remove(tagView2);
                }
                TagView creatMarkView = new TagView(this, imageRootFL, this);
                // The replacement is only tracked when addViewToScreenWithDirection returns a
                // view.
                if (creatMarkView.addViewToScreenWithDirection(tagView2.getMarkModel().getCurrentXPoint(), tagView2.getMarkModel().getCurrentYPoint(), tagView2.getMarkModel().getMarkContent(), true, !tagView2.getMarkModel().getIsRotate180()) != null) {
                    if (tagViewList == null) {
                        tagViewList = new ArrayList<TagView>();
                    }
                    tagViewList.add(creatMarkView);
                }
            } else {
                MobclickAgent.onEvent(this, "click_tag_operation");
                Intent intent = new Intent(this, SearchBrandActivity.class);
                startActivityForResult(intent, 103);
            }
        }
    }

    /**
     * A long press asks for confirmation; on confirm the marker is removed, the temporary
     * references are cleared if it was the unnamed point, and it leaves tagViewList. Cancel only
     * closes the dialog.
     */
    @Override
    public void onTagLongClick(final View tagView) {
        final TextView textView = (TextView) tagView.findViewById(R.id.mark_item_text);
        if (textView != null) {
            final PromptDialog dialog = new PromptDialog(context, R.style.ProgressHUD);
            dialog.showDouble(R.string.delete_paster_tips, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    imageRootFL.removeView(tagView);
                    TagView tagView2 = (TagView) tagView.getTag();
                    String text = textView.getText().toString();
                    if (text == null || (text != null && text.isEmpty())) {
                        pointView = null;
                        pointTagView = null;
                    }
                    if (tagView2 != null && tagViewList != null && tagViewList.contains(tagView2)) {
                        tagViewList.remove(tagView2);
                    }
                }
            }, R.string.confirm, new OnClickListener() {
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
     * Removes the sticker from the layout and from both lists; the matching Sticker is found
     * through the view's tag.
     */
    private void deleteStickerView(StickerView stickerView) {
        if (stickerViews.contains(stickerView)) {
            stickerViews.remove(stickerView);
        }
        imageRootFL.removeView(stickerView);
        Sticker sticker = (Sticker) stickerView.getTag();
        if (sticker != null && selectedStickers.contains(sticker)) {
            selectedStickers.remove(sticker);
        }
    }

    /**
     * Size is each default fraction times screenWidth, e.g. 0.3 × 1080 = 324 px. Still stickers
     * use their own defaults and animated ones their Blink defaults; any other type, or a missing
     * Blink, gives 0 × 0.
     */
    private void setPositionOfSticker(StickerView stickerView, Sticker sticker, boolean isCenter) {
        stickerView.getRotateView().setBackgroundResource(R.drawable.btn_sticker_turn);
        stickerView.getDeleteView().setBackgroundResource(R.drawable.btn_sticker_close);
        int stickderWidth = 0, stickderHeight = 0;
        if (sticker.getType().equals("sticker")) {
            stickderWidth = (int) (sticker.getDefaultWidth() * screenWidth);
            stickderHeight = (int) (sticker.getDefaultHeight() * screenWidth);
        } else if (sticker.getType().equals("blink")) {
            Blink blink = sticker.getBlink();
            if (blink != null) {
                stickderWidth = (int) (blink.getDefaultWidth() * screenWidth);
                stickderHeight = (int) (blink.getDefaultHeight() * screenWidth);
            }
        }
        stickerView.setPasterWidth(stickderWidth);
        stickerView.setPasterHeight(stickderHeight);
        stickerView.setConterInParent(isCenter);
        stickerView.setViewToPosisionAndSize(screenWidth, screenWidth);
        stickerView.resetRotate();
        stickerView.requestLayout();
    }

    /**
     * Only shows the handles of the layout stickerView, whichever view was tapped, and only when
     * its frame is hidden.
     */
    @Override
    public void onStickerClick(View view) {
        if(!stickerView.getFrameView().isShown()) {
            stickerView.setVisibleRotateView(View.VISIBLE);
            stickerView.setVisibleFrameView(View.VISIBLE);
        }
    }

    /**
     * The check comes down to the application and its client both being non-null; two requests
     * share a latch counted to 2, and the finishing callback does nothing.
     */
    public void onRefresh() {
        if (null != application && (null == application || null != application.getClient())) {
            int requestNum = 2;
            final CallbackLatch latch = CallbackLatch.create(requestNum, 50);
            requestDefaultBag(latch);
            requestBagCategory(latch);

            latch.onFinish(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * On success, the first sticker of the default box becomes selectedSticker and is placed and
     * shown on the layout sticker by its anchor; onFinish counts the latch down.
     */
    private void requestDefaultBag(final CallbackLatch latch) {
        application.getClient().getDefaultBag(new ProtoResponseHandler.GetStickersHandler() {
            @Override
            protected void onFinish() {
                super.onFinish();
                if (latch != null) {
                    latch.countDown();
                }
            }

            @Override
            protected void processResponse() {
                if (stickerBox != null) {
                    selectedSticker = stickerBox.getList().get(0);
                    setPositionOfSticker(stickerView, selectedSticker);
                    displaySticker(0, stickerBox.getList(), dataStore, stickerView.getPasterView());
                }
            }

            @Override
            protected void processError(VolleyError error) {
                Clog.e(error.getMessage());
            }
        });
    }

    /**
     * On success, the category box from the response is stored in the activity's bagBox field;
     * onFinish counts the latch down.
     */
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
                if (bagBox != null) {
                    BeautityImageActivity.this.bagBox = getBagCategoryBox();
                }
            }

            @Override
            protected void processError(VolleyError error) {
                Clog.e(error.getMessage());
            }
        });
    }

    /**
     * Stores the bag list and, when it has any, fetches the first bag's stickers as the initial
     * load.
     */
    private void requestBags() {
        application.getClient().getBags(new ProtoResponseHandler.GetBagsHandler() {
            @Override
            protected void processResponse() {
                GetBagsResponse getBagsResponse = getResponse();
                bags = getBagsResponse.getBagList();
                if (bags != null && bags.size() > 0) {
                    requestStickersOfBag(bags.get(0).getId(), 0, true);
                }
            }

            @Override
            protected void processError(VolleyError error) {
                Clog.e(error.getMessage());
            }
        });
    }

    /**
     * Keeps the fetched box as currentStickBox and its position as curStickerTitleIndex; on the
     * first load it also builds the text wall through addStickerAt.
     */
    private void requestStickersOfBag(final long bagId, final int position, final boolean isFirst) {
        application.getClient().getStickersOfBag(bagId, new ProtoResponseHandler.GetStickersHandler() {
            @Override
            protected void processResponse() {
                if (stickerBox != null) {
                    currentStickBox = stickerBox;
                    if (position == selectedStickerIndex[0]) {
                    }
                    curStickerTitleIndex = position;
                    if (isFirst) {
                        addStickerAt(0);
                    }
                }
            }

            @Override
            protected void processError(VolleyError error) {
                Clog.e(error.getMessage());
            }
        });
    }

    /**
     * Places a sticker by its anchor instead of centring it: left = anchorX × screenWidth, so 0.25
     * on a 1080 px screen gives 270 px.
     */
    private void setPositionOfSticker(StickerView stickerView, Sticker sticker) {
        int stickderWidth = (int) (sticker.getDefaultWidth() * screenWidth);
        int stickderHeight = (int) (sticker.getDefaultHeight() * screenWidth);
        int posX = (int) (sticker.getImageAnchorX() * screenWidth);
        int posY = (int) (sticker.getImageAnchorY() * screenWidth);
        stickerView.setPasterWidth(stickderWidth);
        stickerView.setPasterHeight(stickderHeight);
        stickerView.setLeftPosition(posX);
        stickerView.setTopPosition(posY);
        stickerView.setViewToPosisionAndSize(screenWidth, screenWidth);
        stickerView.resetRotate();
        stickerView.requestLayout();
    }

    /**
     * Loads the sticker image into the given view and its background image into the frame overlay.
     * A failed or cancelled sticker load hides the layout stickerView; the frame overlay is shown
     * only when its image completes, and hidden on failure, cancel or no background.
     */
    private void displaySticker(int position, List<Sticker> stickers, DataStore dataStore, final ImageView stickerIV) {
        Sticker sticker = stickers.get(position);
        Image iconImage = dataStore.getImageByKey(sticker.getImage());
        if (iconImage != null) {
            String uri = iconImage.getUrlBase();
            application.displayImageWithNoLoadingImage(uri, stickerIV, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    stickerView.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    stickerView.setVisibility(View.GONE);
                }
            });
        }
        Image frameIcon = dataStore.getImageByKey(sticker.getBgImage());
        if (frameIcon != null) {
            application.displayImageWithNoLoadingImage(frameIcon.getUrlBase(), frameIV, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    stickerView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    frameIV.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    frameIV.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    frameIV.setVisibility(View.GONE);
                }
            });
        } else {
            frameIV.setVisibility(View.GONE);
        }
    }

    /**
     * The one text wall over the image, or null until addStickerAt builds it; the 105 result
     * writes into it.
     */
    TextWallView creatTextWall;

    /**
     * Taps on the wall's root go to onClick by id. The background is cleared 200 ms after
     * attaching and the dashed outline comes back 600 ms after that, 800 ms in all.
     */
    public void attachTextWallOnImage(Sticker sticker, String text) {
        creatTextWall = null;
        creatTextWall = new TextWallView(this, imageRootFL, sticker);
        View view = creatTextWall.addViewToScreen();
        creatTextWall.requestFocus(true);
        creatTextWall.setTextContent(text);

        final LinearLayout textLayout = (LinearLayout) view.findViewById(R.id.text_wall_item_root2_ll);

        textLayout.setOnClickListener(this);
        textLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                textLayout.setBackgroundResource(R.color.transparent);
                textLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        textLayout.setBackgroundResource(R.drawable.shape_dashed);
                    }
                }, 600);
            }
        }, 200);
    }

    /**
     * Covers frame and rotate handles only; the delete view keeps its visibility.
     */
    private void setStickerIsVisible(boolean isVisible, StickerView stickerView) {
        if (isVisible) {
            stickerView.getFrameView().setVisibility(View.VISIBLE);
            stickerView.getRotateView().setVisibility(View.VISIBLE);
        } else {
            stickerView.getFrameView().setVisibility(View.GONE);
            stickerView.getRotateView().setVisibility(View.GONE);
        }
    }

    /**
     * With no network a dialog is shown and true is returned, and the publish step then does
     * nothing.
     */
    private boolean isNoNetWork() {
        boolean isNoNetWork = false;
        if (NetworkType.NO_NETWORK == Util.getNetworkType(this)) {
            isNoNetWork = true;
            new PromptDialog(this, R.style.ProgressHUD).showSingle(R.string.network_interrupt_content);
        }
        return isNoNetWork;
    }

    private class ImageGestureListener extends SimpleOnGestureListener {
        private final Context context;

        ImageGestureListener(Context context) {
            this.context = context;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap first hides any visible sticker handles; only when none are shown does it
            // place or remove the temporary tag.
            if(stickerViews != null && isOneOfFrameIsVisible()) {
                setStickersIsVisibleOrNot(false, stickerViews);
            } else {
                // The point is moved 40 px up and left of the touch and held at 0 or more, e.g. a
                // tap at (30, 200) gives (0, 160).
                clickedX = (int) e.getX();
                clickedX -= 40;
                clickedX = clickedX < 0 ? 0 : clickedX;
                clickedY = (int) e.getY();
                clickedY -= 40;
                clickedY = clickedY < 0 ? 0 : clickedY;
                imageViewClick();
            }
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true; // onSingleTapUp() will not be invoked without this
        }
    }

    @Override
    public boolean getBordersEnabled() {
        return bordersEnabled;
    }

    /**
     * Queried by the native side; currentFilter must be set.
     */
    @Override
    public int getCurrentFilter() {
        return currentFilter.getId();
    }

    @Override
    public boolean getLuxEnabled() {
        return luxEnabled;
    }

    @Override
    public Bitmap getMasterTextureBitmap() {
        // Each time the master texture is loaded, if filters were loaded, the selection is reset to
        // the first filter 50 ms later, after the bitmap has been returned.
        filterHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Nothing to reset when the filter strip was never built.
                if (filters == null) {
                    return;
                }
                currentFilter = filters[0];
                filterController.useFilter(currentFilter.getId());
                filterListAdapter.setSelectedPosition(0);
                filterListAdapter.notifyDataSetChanged();
            }
        }, 50);
        return displayBitmap;
    }

    @Override
    public boolean getMirrorMasterTexture() {
        // The master texture is never mirrored.
        return false;
    }

    @Override
    public boolean getTiltShiftEnabled() {
        return tiltShiftEnabled;
    }

    @Override
    public int getTiltShiftMode() {
        return tiltShiftMode;
    }

    /**
     * Tilt-shift geometry is read live from the surface view, which also handles mirror and rotate
     * below.
     */
    @Override
    public float getTiltShiftOriginX() {
        return filterSurfaceView.getTiltShiftOriginX();
    }

    @Override
    public float getTiltShiftOriginY() {
        return filterSurfaceView.getTiltShiftOriginY();
    }

    @Override
    public float getTiltShiftRadius() {
        return filterSurfaceView.getTiltShiftRadius();
    }

    @Override
    public float getTiltShiftTheta() {
        return filterSurfaceView.getTiltShiftTheta();
    }

    @Override
    public void mirrorTiltShift() {
        filterSurfaceView.mirrorTiltShift();
    }

    /**
     * No work is done when texture loading starts or finishes.
     */
    @Override
    public void onFinishLoadMasterTexture() {

    }

    @Override
    public void onStartLoadMasterTexture() {
    }

    @Override
    public void rotateTiltShift() {
        filterSurfaceView.rotateTiltShift();
    }

    /**
     * The final output is one full-size render.
     */
    private void performFinalRenders() {
        renderFullSizeBitmap();
    }

    /**
     * Clears the tilt-shift mask highlight natively, then asks the surface to redraw so the change
     * shows.
     */
    private void removeMaskHighlight() {
        NativeBridge.tiltShiftRemoveMaskHighlight();
        filterSurfaceView.requestRender();
    }

    /**
     * Receives the offscreen render and builds the publish inputs; the action code is only stored.
     */
    private class OffscreenRenderCallbacks implements RenderCallbacks {
        private final int mAction;

        public OffscreenRenderCallbacks(int action) {
            mAction = action;
        }

        @Override
        public void renderFinished(final Bitmap bitmap) {
            // The new thread only posts to filterHandler, so all merging and view access below run
            // on the main looper, 5 ms later.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    filterHandler.postDelayed(new Runnable() {
                        public void run() {
                            if(application != null) {
                                application.tempLabels = null;
                                // Without a network nothing is cached and the publish screen is
                                // not opened.
                                if (!isNoNetWork()) {
                                    deleteTempLabel();
                                    // The copy is taken before any merge, so it starts as the
                                    // plain filtered image.
                                    Bitmap optionalBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                                    // Sticker handles, animated stickers and tag markers are
                                    // hidden, so the first capture holds only still overlays; that
                                    // capture is drawn onto bitmap at (0, 0).
                                    setStickersIsVisibleOrNot(false, stickerViews);
                                    screenShotToVisibleSomeUI(View.GONE);
                                    Bitmap topBitmap = PhotoUtil.getBitmapFromView(imageRootFL);
                                    if (topBitmap != null) {
                                        PhotoUtil.mergeBitmap(bitmap, topBitmap, 0, 0);
                                    }
                                    // With animated stickers and markers shown again, a second
                                    // capture is drawn onto the copy, which then carries every
                                    // overlay.
                                    screenShotToVisibleSomeUI(View.VISIBLE);
                                    Bitmap withBitmap = PhotoUtil.getBitmapFromView(imageRootFL);
                                    if (withBitmap != null) {
                                        PhotoUtil.mergeBitmap(optionalBitmap, withBitmap, 0, 0);
                                    }
                                    // "filter.jpg" holds the image with still overlays only, and
                                    // "with.jpg" the one with every overlay.
                                    application.addBitmapToCache("filter.jpg", bitmap);
                                    application.addBitmapToCache("with.jpg", optionalBitmap);
                                    // The overlay lists are handed to the application for the
                                    // publish screen, whose return comes back as request 108.
                                    application.setTagViews(tagViewList);
                                    application.setStickers(selectedStickers);
                                    application.setStickerViews(stickerViews);
                                    MobclickAgent.onEvent(context, "complete_beautify");
                                    final Intent intent = new Intent(BeautityImageActivity.this, PublishPostActivity.class);
                                    intent.putExtra("channelId", channelId);
                                    intent.putExtra("ownerId", ownerId);
                                    startActivityForResult(intent, 108);
                                }
                            }
                        }
                    }, 5);

                }
            });
            thread.start();
        }
    }

    private void renderFullSizeBitmap() {
        // Renders at the native default size; the callbacks are given filterHandler to run on.
        filterController.renderToBitmap(filterHandler, new OffscreenRenderCallbacks(0), NativeBridge.RENDER_SIZE_UNSPECIFIED);
    }

    /**
     * Created on the main thread as a field, so posted runnables run on the UI thread; it handles
     * no messages.
     */
    private final Handler filterHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
        }

    };

    /**
     * Draws the text-wall bitmap onto the source at its anchor, scaled by the image size; only the
     * "top_left" anchor is applied, so any other value draws at (0, 0). Example: anchor (0.1, 0.2)
     * on a 1000 × 1000 image gives (100, 200).
     */
    private void mergeTextWall(Sticker sticker, Bitmap textWallBitamp, Bitmap srcBitmap) {
        Canvas canvas = new Canvas(srcBitmap);
        int srcImageW = srcBitmap.getWidth();
        int srcImageH = srcBitmap.getHeight();
        int x = 0, y = 0;
        double posX = sticker.getQuoteAnchorX() * srcImageW;
        double posY = sticker.getQuoteAnchorY() * srcImageH;
        if (sticker.getQuoteAnchorPos().equals("top_left")) {
            x = (int) posX;
            y = (int) posY;
        }
        canvas.drawBitmap(textWallBitamp, x, y, null);
    }

    /**
     * Runs on the Next button's worker thread: asks for a redraw of the current frame, then starts
     * the full-size offscreen render.
     */
    private void performAcceptRender() {
        if (filterSurfaceView != null) {
            filterSurfaceView.requestRender();
        }
        performFinalRenders();
    }
}
