/*
 * Renders each row of a post feed: post rows are inflated once, then recycled through a ViewHolder
 * and filled with a header, an optional brand line, the description, a square cover image and two
 * kinds of overlay drawn on the cover frame, text labels (TagView) and animated stickers
 * (StickerView). Overlays are added as child views of the cover frame, so each row's overlays are
 * recorded in tagMap and blinkMap under its position, and getView removes those of the previous
 * position before binding a recycled view. Tapping a cover opens the detail screen and records
 * clickedPos, which onViewPostReturn and onCommentSuccess later use to update that same item.
 * Sticker frames come from SyncZipLoader, which loadImage and lockImage gate by visible range.
 */
package com.pritano.droid.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.base.BaseFragment;
import com.pritano.droid.base.Clog;
import com.pritano.droid.base.Proto;
import com.pritano.droid.data.AbstractBoxAdapter;
import com.pritano.droid.data.DataStore;
import com.pritano.droid.find.detail.FindDetailActivity;
import com.pritano.droid.find.detail.FindDetailClass;
import com.pritano.droid.home.more.MorePopupWindow;
import com.pritano.droid.post.TagView;
import com.pritano.droid.post.sticker.StickerView;
import com.pritano.droid.util.DisplayUtil;
import com.pritano.droid.util.ProtoUtil;
import com.pritano.droid.util.Util;
import com.pritano.droid.zip.SyncZipLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements the like, share and tag callbacks itself, so the header, tail and tag views created
 * per row report back into this one adapter.
 */
public class PostListAdapter extends AbstractBoxAdapter<Proto.Post> implements OnShareClickListener,
        View.OnClickListener, OnLikeClickListener, TagView.OnCreateTagListener {

    /**
     * Created in the constructor and re-created in addBlinksToDisplayView if it has been set to
     * null; one loader serves every row's stickers.
     */
    public SyncZipLoader syncZipLoader;
    private final BaseFragment fragment;
    private final BaseApplication application;

    protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private OnPostClickListener postClickListener;
    /**
     * Set only when a cover is clicked; onViewPostReturn and onCommentSuccess use it to know which
     * row the detail screen was opened from.
     */
    private int clickedPos = -1;

    private final List<TagView> currentAddTagViews = new ArrayList<TagView>();
    /**
     * Value is every TagView added to the cover frame for that position. getView reads it to strip
     * a recycled row's labels, e.g. the entry under "3" is removed before the view is rebound to
     * position 12.
     */
    private final HashMap<String, List<TagView>> tagMap = new HashMap<String, List<TagView>>(); // key = position
    private final List<StickerView> currentStickerViews = new ArrayList<StickerView>();
    /**
     * Same scheme as tagMap, for the sticker views added to each position's cover frame.
     */
    private final HashMap<String, List<StickerView>> blinkMap = new HashMap<String, List<StickerView>>(); // key = position
    private boolean followSwitch = true;
    private boolean tagClickSwitch = true;
    private boolean styleSwitch = true;
    private int firstVisibleItem;
    private int lastVisibleItem;
    private boolean isScrolling = true;
    private Object loadImageLock = new Object();
    private Handler uiHandler = new Handler();
    /**
     * Handed to every PostTailView and put into the detail-screen intent as a Serializable extra.
     */
    private FindDetailClass replyClass;

    /**
     * loadingView and noMoreView go to the base adapter; the zip loader is created eagerly so
     * sticker loading can start on the first bind.
     */
    public PostListAdapter(BaseFragment fragment, BaseApplication application, View loadingView, View noMoreView, FindDetailClass replyClass) {
        super(fragment.getActivity(), loadingView, noMoreView);
        this.fragment = fragment;
        this.application = application;
        this.replyClass = replyClass;

        syncZipLoader = new SyncZipLoader(application);
    }

    /**
     * Read only in assignData, so the new value reaches rows when they are next bound, e.g. after
     * notifyDataSetChanged.
     */
    public void setFollowSwitch(boolean followSwitch) {
        this.followSwitch = followSwitch;
    }

    /**
     * 设置标签可点击性开关
     *
     * @param tagClickSwitch true : 标签可点击，false :标签不可点击
     */
    public void setTagClickSwitch(boolean tagClickSwitch) {
        this.tagClickSwitch = tagClickSwitch;
    }

    /**
     * 设置样式开关
     *
     * @param styleSwitch 开关
     */
    public void setStyleSwitch(boolean styleSwitch) {
        // Forwarded to each row's PostTailView during assignData, so it also takes effect only on
        // rebinding.
        this.styleSwitch = styleSwitch;
    }


    public void setVisibleItem(int firstVisibleItem, int lastVisibleItem) {
        this.firstVisibleItem = firstVisibleItem;
        this.lastVisibleItem = lastVisibleItem;
    }

    public void setIsScrolling(boolean isScrolling) {
        this.isScrolling = isScrolling;
    }


    public void setPostClickListener(OnPostClickListener postClickListener) {
        this.postClickListener = postClickListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A non-null result means the base adapter draws this row itself; only null leads on to a
        // post row.
        final View specialView = super.getView(position, convertView, parent);
        if (specialView != null) {
            return specialView;
        }

        ViewHolder holder;

        // A convertView is reused only if its tag is a ViewHolder, so views from the base
        // adapter's own rows are never bound as posts.
        if (convertView == null || !Util.isSameClass(convertView.getTag(), ViewHolder.class)) {
            convertView = LayoutInflater.from(context).inflate(R.layout.post_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // Clears the previous post's cover so it does not show while the new image loads.
            holder.unbindImage();
            int prePosition = holder.getPosition();

            // Overlays belong to the position the view was last bound to; without removing them,
            // the old post's labels and stickers would stay stacked on the new post's cover.
            if (tagMap.containsKey(String.valueOf(prePosition))) {
                FrameLayout preFrameLayout = (FrameLayout) convertView.findViewById(R.id.post_item_cover_fl);
                deleteTags(preFrameLayout, tagMap.get(String.valueOf(prePosition)));
                tagMap.remove(String.valueOf(prePosition));
            }

            if (blinkMap.containsKey(String.valueOf(prePosition))) {
                FrameLayout preFrameLayout = (FrameLayout) convertView.findViewById(R.id.post_item_cover_fl);
                deleteBlinks(preFrameLayout, blinkMap.get(String.valueOf(prePosition)));
                blinkMap.remove(String.valueOf(prePosition));
            }
        }

        // Both calls capture the new position, which also becomes holder.position for the next
        // time this view is recycled.
        holder.assignData(position);
        holder.assignListener(position);

        return convertView;
    }

    /**
     * The detail screen returns the post as bytes; they are decoded with the default Post instance
     * as prototype and replace the item at clickedPos, so a cover click must have set it first.
     */
    void onViewPostReturn(byte[] encodedPost) {
        listBox.update(clickedPos, ProtoUtil.decode(encodedPost, Proto.Post.getDefaultInstance()));
        notifyDataSetChanged();
    }

    void onCommentSuccess() {
        Proto.Post post = getItem(clickedPos);
        // Post messages are immutable, so a builder copy with the reply count raised by one (e.g.
        // 4 becomes 5) replaces the item at clickedPos.
        final Proto.Post newPost = Proto.Post.newBuilder(post).setNumReply(post.getNumReply() + 1).build();
        listBox.update(clickedPos, newPost);
        notifyDataSetChanged();
    }

    /**
     * The fade from 1 to 0 runs only if the view is currently shown on screen; visibility becomes
     * GONE right away in every case.
     */
    public static void hideView(View view, long duration) {
        if (view.isShown()) {
            AlphaAnimation aa = new AlphaAnimation(1, 0);
            aa.setDuration(duration);
            view.startAnimation(aa);
        }

        view.setVisibility(View.GONE);
    }

    /**
     * Mirror of hideView: fades from 0 to 1 only when the view is not shown yet, then makes it
     * VISIBLE. Setting a view GONE just before calling this forces the fade to run.
     */
    public static void showView(View view, long duration) {
        if (!view.isShown()) {
            AlphaAnimation aa = new AlphaAnimation(0, 1);
            aa.setDuration(duration);
            view.startAnimation(aa);
        }
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Holds one row's widgets and the position it was last bound to, which getView needs when the
     * view is recycled.
     */
    private class ViewHolder {

        View rootView;

        PostHeaderView postHeader;
        LinearLayout postBrandLL;
        private TextView postBrandNameTV;

        TextView content;

        ImageView coverIV;
        FrameLayout coverFL;
        ProgressBar loadingPB;

        PostTailView postTail;

        ImageView detailIV;
        int position;

        /**
         * Widgets are found once per inflated row; PostHeaderView and PostTailView wrap the
         * included header and tail layouts.
         */
        ViewHolder(View root) {
            rootView = root;

            postHeader = new PostHeaderView(root.findViewById(R.id.post_item_header_include), application);

            postBrandLL = (LinearLayout) root.findViewById(R.id.post_item_brand_ll);
            postBrandNameTV = (TextView) root.findViewById(R.id.post_item_brand_name_tv);
            content = (TextView) root.findViewById(R.id.post_list_item_content);

            coverIV = (ImageView) root.findViewById(R.id.post_item_cover_iv);
            coverFL = (FrameLayout) root.findViewById(R.id.post_item_cover_fl);
            loadingPB = (ProgressBar) root.findViewById(R.id.post_item_loading);

            postTail = new PostTailView(root.findViewById(R.id.post_item_tail_include), application,
                    fragment.getActivity(), replyClass);

            // 固定view框架高度
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) coverIV.getLayoutParams();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // The cover is forced to a square the width of the screen; label and sticker
            // coordinates are fractions multiplied by that same width, so they line up with the
            // image.
            int screenWidth = wm.getDefaultDisplay().getWidth();
            layoutParams.width = screenWidth;
            layoutParams.height = screenWidth;
            coverIV.setLayoutParams(layoutParams);
            // cover图片设加载占位图
            coverIV.setImageResource(R.drawable.loading_pic);

            // The cast holds only while the cover frame sits in a LinearLayout; it is sized to the
            // same square as the image it contains.
            LinearLayout.LayoutParams fLayoutParams = (LinearLayout.LayoutParams) coverFL.getLayoutParams();
            fLayoutParams.width = screenWidth;
            fLayoutParams.height = screenWidth;
            coverFL.setLayoutParams(fLayoutParams);


        }

        /**
         * Uses the white color resource rather than the loading placeholder, which only freshly
         * inflated rows show.
         */
        public void unbindImage() {
            if (coverIV != null) {
                coverIV.setImageResource(R.color.white);
            }
        }

        /**
         * Runs on every bind, fresh or recycled, so every widget whose state depends on the post
         * must be reset here.
         */
        public void assignData(final int position) {
            this.position = position;
            postTail.setPositon(position);
            final Proto.Post post = getItem(position);
            postHeader.setFollowSwitch(followSwitch);
            postHeader.assign(position, post, listBox.getDataStore());
            // A new listener is set on every bind; it captures this bind's post, so callbacks act
            // on the post now shown in the row.
            postHeader.setListener(new PostHeaderView.NotifyListener() {

                @Override
                public void onFollowStateChange(Proto.User user) {
                    // Stores the new follow state in the shared DataStore under the post's user
                    // id, then redraws the list from the updated store.
                    DataStore dataStore = listBox.getDataStore();
                    dataStore.setUserById(post.getUid(), user);
                    notifyDataSetChanged();
                }

                @Override
                public void onDeletePostSucess(int position, Proto.Post post) {
                    // Removes the item directly from the backing list at the position the header
                    // reports, then redraws.
                    listBox.getList().remove(position);
                    notifyDataSetChanged();
                }
            });
            // Hidden by default because recycled rows may still show a previous brand; only the
            // first of the post's following chops is looked up for the name.
            postBrandLL.setVisibility(View.GONE);

            if (post.getFromFollowingChopsCount() > 0) {
                postBrandLL.setVisibility(View.VISIBLE);
                Proto.Chop chop = listBox.getDataStore().getChopById(post.getFromFollowingChops(0));
                if (chop != null) {
                    postBrandNameTV.setText(chop.getName());
                }

            }
            postTail.setStyleSwitch(styleSwitch);
            postTail.assign(post, listBox.getDataStore());
            // A description of only whitespace trims to empty and hides the text view.
            String strDesc = post.getDesc().trim();
            if (strDesc == null || strDesc.isEmpty()) {
                content.setVisibility(View.GONE);
            } else {
                content.setVisibility(View.VISIBLE);
                content.setText(strDesc);

            }

            // The spinner starts hidden; only the listener used during bottom load-more turns it
            // on, and it hides it again when loading ends, fails or is cancelled.
            loadingPB.setVisibility(View.GONE);

            // If no photo is stored for the cover key, no load starts and the cover keeps the
            // white or placeholder image it already has.
            final Proto.Photo photo = listBox.getDataStore().getPhotoByKey(post.getCover());
            if (photo != null) {
                // Only loads triggered by scrolling to the bottom get a spinner; other loads show
                // just the loading_pic placeholder.
                if (currentLoadType == Proto.LoadType.BOTTOM_LOAD_MORE) {
                    application.displayImage(photo, Proto.Photo.ImageType.DISPLAY, coverIV, R.drawable.loading_pic,
                            new ImageLoadingListener() {

                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    loadingPB.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    loadingPB.setVisibility(View.GONE);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    if (loadingPB != null) {
                                        loadingPB.setVisibility(View.GONE);
                                    }
                                    if (fragment != null && coverIV == null) {
                                        return;
                                    }
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                    loadingPB.setVisibility(View.GONE);

                                }

                            });

                } else {
                    application.displayImage(photo, Proto.Photo.ImageType.DISPLAY, coverIV, R.drawable.loading_pic);
                }
            }

            // Stickers are added only when the post has any; otherwise no blinkMap entry is
            // written for this position.
            List<Proto.Blink> blinks = post.getBlinkList();
            if (blinks != null && blinks.size() > 0) {
                addBlinksToDisplayView(position, coverFL, blinks);
            }

            List<Proto.Label> labels = post.getLabelList();
            // Called even for an empty label list, which records an empty tagMap entry for the
            // position.
            addLabelsToDisplayView(position, coverFL, labels);

            // Tags the cover frame with the position it is now bound to.
            FramelayoutTagInfo tagInfo = new FramelayoutTagInfo(position, true);
            coverFL.setTag(tagInfo);

        }

        /**
         * Set on every bind so the click handler's captured position matches the current post.
         */
        public void assignListener(final int position) {

            coverFL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FramelayoutTagInfo tag = (FramelayoutTagInfo) coverFL.getTag();
                    Proto.Post post = getItem(position);
                    // Recorded before leaving so the result handlers can update this row when the
                    // detail screen reports back.
                    clickedPos = position;

                    Intent intent = new Intent(context, FindDetailActivity.class);
                    // These extra keys are what the detail screen reads; the post is sent as its
                    // encoded PostBox from the DataStore.
                    intent.putExtra("PostBox", listBox.getDataStore().getEncodedPostBoxOfPost(post.getId()));
                    intent.putExtra("from", "postSimple");
                    intent.putExtra("position", position);
                    intent.putExtra("islike", post.getLiked());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("reply_class", replyClass);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });

            // Like and share taps from the tail view are handled by onLikeClick and onShareClick
            // below.
            postTail.setLikeListener(PostListAdapter.this);
            postTail.setShareListener(PostListAdapter.this);
        }

        public int getPosition() {
            return position;
        }
    }

    /**
     * Tag.getTag() 获取该tag的信息
     */
    private class FramelayoutTagInfo {
        private final int position;
        private boolean hasTags;

        public FramelayoutTagInfo(int position, boolean hasTag) {
            this.position = position;
            this.hasTags = hasTag;
        }

        public int getPosition() {
            return position;
        }

        public void setHasTags(boolean flag) {
            hasTags = flag;
        }

        public boolean getHasTags() {
            return hasTags;
        }
    }

    /**
     * 使用全局变量去记录Tagview
     *
     * @param postView
     * @param labels
     */
    private void addLabelsToDisplayView(int position, final FrameLayout postView, final List<Proto.Label> labels) {
        if (postView == null || labels == null) {
            return;
        }

        try {
            final List<TagView> addedTagViews = new ArrayList<TagView>();
            for (Proto.Label label : labels) {
                TagView tagView = new TagView(context, postView, this);
                String tagContent = label.getText();

                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics metrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(metrics);
                int screenWidth = metrics.widthPixels;

                // Both coordinates scale by screen width because the cover is square, e.g. width
                // 1080 with x 0.5 and y 0.25 gives (540, 270).
                int xPoint = (int) (screenWidth * label.getX());
                int yPoint = (int) (screenWidth * label.getY());

                View view;
                String direction = label.getDirection();
                // An empty direction gives a plain tag at the point; "right" shifts it 15dp up and
                // left; any other value uses the flipped form, moved left by its measured width so
                // it extends leftward from the point.
                if (direction == null || direction.isEmpty()) {
                    view = tagView.addViewToScreen(xPoint, yPoint, tagContent, false);
                } else if (direction.equals("right")) {
                    view = tagView.addViewToScreenWithDirection(xPoint - DisplayUtil.dp2px(fragment.getActivity(), 15),
                            yPoint - DisplayUtil.dp2px(fragment.getActivity(), 15), tagContent, false, false);
                } else {
                    int testWidth = tagView.testNewViewWidthWithRotate180(tagContent);
                    // For example, with a measured width of 200px and 15dp equal to 45px, x 540
                    // becomes 540 - 200 + 45 = 385.
                    view = tagView.addViewToScreenWithDirection(
                            xPoint - testWidth + DisplayUtil.dp2px(fragment.getActivity(), 15),
                            yPoint - DisplayUtil.dp2px(fragment.getActivity(), 15), tagContent, false, true);
                }

                // Only labels that produced a view get the label as tag and are recorded, so
                // deleteTags removes exactly these.
                if (view != null) {
                    view.setTag(label);
                    addedTagViews.add(tagView);
                }
            }

            tagMap.put(String.valueOf(position), addedTagViews);
        } catch (Exception e) {
            Clog.e(e.getMessage());
        }

    }

    /**
     * Removes each tag's mark view from the frame; any exception, including one from a null list,
     * is logged and ends the loop.
     */
    public void deleteTags(final FrameLayout postView, final List<TagView> tagViews) {
        if (postView == null) {
            return;
        }

        try {

            for (TagView tagView : tagViews) {
                postView.removeView(tagView.getMarkView());
            }
        } catch (Exception e) {
            Clog.e(e.getMessage());
        }
    }

    /**
     * For each blink, the DataStore copy supplies default size, frame resource, frame count and
     * duration, while the post's blink supplies scale, rotation and anchor. A null blink or one
     * missing from the DataStore returns from the whole method before blinkMap is written.
     */
    private void addBlinksToDisplayView(int position, final FrameLayout postView, final List<Proto.Blink> blinks) {
        if (postView == null || blinks == null) {
            return;
        }

        try {
            final List<StickerView> addedStickerViews = new ArrayList<StickerView>();
            for (final Proto.Blink blink : blinks) {
                if (blink == null) {
                    return;
                }

                final Proto.Blink blinkRef = listBox.getDataStore().getBlinkById(blink.getId());
                if (blinkRef == null) {
                    return;
                }

                final StickerView stickerView = new StickerView(context);
                // The view is added to the frame before its layout params are read, since they are
                // set by the FrameLayout when it is added.
                postView.addView(stickerView);

                stickerView.setVisibleFrameView(View.GONE);
                stickerView.setVisibleRotateView(View.GONE);
                stickerView.setVisibleDeleteView(View.GONE);
                stickerView.setConterInParent(false);
                stickerView.setIsAllowTouch(false);
                stickerView.setIsTouchCanVisibleFrame(false);
                // Frame, rotate and delete handles are hidden and touch is off, so the sticker is
                // display-only and covers the full square cover.
                stickerView.setViewToPosisionAndSize(fragment.screenWidth, fragment.screenWidth);

                // 调整stickerView的大小
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) stickerView.getLayoutParams();
                lp.height = fragment.screenWidth;
                lp.width = fragment.screenWidth;
                stickerView.setLayoutParams(lp);

                stickerView.setTag(blink);

                stickerView.getPasterView().setClickable(false);
                stickerView.setClickable(false);

                // Size is the default fraction times screen width times scale, e.g. 0.3 × 1080 ×
                // 1.5 = 486 pixels.
                stickerView.setPasterWidth((int) (blinkRef.getDefaultWidth() * fragment.screenWidth * blink.getScale()));
                stickerView.setPasterHeight((int) (blinkRef.getDefaultHeight() * fragment.screenWidth * blink.getScale()));
                stickerView.getPasterView().setRotation((float) blink.getRotate());
                // Anchors are fractions of the screen width, matching the square cover.
                stickerView.setLeftPosition((int) (blink.getImageAnchorX() * fragment.screenWidth));
                stickerView.setTopPosition((int) (blink.getImageAnchorY() * fragment.screenWidth));
                addedStickerViews.add(stickerView);

                // Recreates the loader if it has been set to null, so sticker loading still works.
                if (syncZipLoader == null) {
                    syncZipLoader = new SyncZipLoader(application);
                }
                Proto.Image image = listBox.getDataStore().getImageByKey(blinkRef.getResource());
                if (image != null) {
                    String uri = image.getUrlBase();
                    // The row position goes with the request, which lets loadImage's range limit
                    // apply to this sticker's frames.
                    syncZipLoader.zipProcess(position, uri, blinkRef.getTotalFrames(),
                            new SyncZipLoader.OnZipProcessListener() {

                                @Override
                                public void onZipProcessError(Integer position, String message) {
                                    Clog.e(message);
                                }

                                @Override
                                public void onZipProcessFinish(Integer position, List<Drawable> bitmapList) {
                                    final AnimationDrawable animation = new AnimationDrawable();
                                    animation.setOneShot(false);
                                    // Per-frame time is total duration over frame count,
                                    // truncated, e.g. 1000 ms over 24 frames gives 41 ms per
                                    // frame; setOneShot(false) makes it loop.
                                    int duration = (int) ((float) blinkRef.getDuration() / blinkRef.getTotalFrames());
                                    for (int i = 0; i < bitmapList.size(); i++) {
                                        animation.addFrame(bitmapList.get(i), duration);
                                    }

                                    try {
                                        // Setting GONE first makes showView see the sticker as not
                                        // shown, so it always fades in over 300 ms.
                                        stickerView.setVisibility(View.GONE);
                                        showView(stickerView, 300);
                                        stickerView.getPasterView().setImageDrawable(animation);

                                        class Starter implements Runnable {

                                            public void run() {
                                                animation.start();
                                            }
                                        }
                                        // Starting through post defers the animation until the
                                        // view handles its message queue, after the drawable has
                                        // been set.
                                        stickerView.getPasterView().post(new Starter());
                                    } catch (OutOfMemoryError e) {
                                        Clog.e(e.getMessage());
                                    } catch (Exception e) {
                                        Clog.e(e.getMessage());
                                    }

                                }
                            });
                }
            }

            blinkMap.put(String.valueOf(position), addedStickerViews);
        } catch (Exception e) {
            Clog.e(e.getMessage());
        }

    }

    /**
     * Removes the sticker views added for a position; a null list throws inside the try and is
     * only logged.
     */
    public void deleteBlinks(final FrameLayout postView, final List<StickerView> stickerViews) {
        if (postView == null) {
            return;
        }

        try {
            for (StickerView stickerView : stickerViews) {
                postView.removeView(stickerView);
            }
        } catch (Exception e) {
            Clog.e(e.getMessage());
        }

    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onShareClick(Proto.Post post, DataStore dataStore) {
        // The popup is anchored to the tab bar, or else to the channel detail layout; if neither
        // is found it is not shown.
        MorePopupWindow morePopupWindow = new MorePopupWindow(fragment.getActivity(), post, dataStore);
        View parent = fragment.getActivity().findViewById(android.R.id.tabs);
        if (parent == null) {
            parent = fragment.getActivity().findViewById(R.id.channel_detail_rl);
        }
        if (parent != null) {
            morePopupWindow.showAtLocation(parent, Gravity.FILL, 0, 0);
        }
    }

    @Override
    public void onLikeClick(int position, Proto.Post post) {
        // Stores the post with its new like state; no redraw is requested here.
        listBox.update(position, post);
    }

    @Override
    public void onTagClick(View view) {

    }

    @Override
    public void onTagLongClick(View view) {

    }

    /**
     * Fades an image in only the first time its URI is displayed; the static list is shared by
     * every instance and gains one entry per distinct URI.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }


    /**
     * 开始 自动 加载图片
     */
    public void loadImage(int first, int last) {
        // Clamps the end of the range to the last item, e.g. with 10 items a last of 12 becomes 9,
        // then sets the loader's range and unlocks it.
        if (last >= getCount()) {
            last = getCount() - 1;
        }
        if (syncZipLoader != null) {
            syncZipLoader.setLoadLimit(first, last);
            syncZipLoader.unlock();
        }
    }

    /**
     * 停止 自动 加载图片
     */
    public void lockImage() {
        // Locks the loader; a later loadImage call sets a new range and unlocks it.
        if (syncZipLoader != null) {
            syncZipLoader.lock();
        }

    }
}
