/*
 * Shows the signed-in user's own posts as list rows, each built from the my_post_list_item layout
 * and filled by a ViewHolder. The cover frame of each row gets overlays: tag views made from the
 * post's labels and looping sticker animations made from its blinks. The overlays are recorded in
 * tagMap and blinkMap under the row position, so getView can strip them from a recycled row before
 * binding a new post. A cover click stores clickedPos and opens the detail screen, and
 * onViewPostReturn and onCommentSuccess later update that same entry. loadImage and lockImage open
 * and close the zip loader that decodes blink frames.
 */
package com.pritano.droid.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.base.Clog;
import com.pritano.droid.base.Proto.Blink;
import com.pritano.droid.base.Proto.Channel;
import com.pritano.droid.base.Proto.Image;
import com.pritano.droid.base.Proto.Label;
import com.pritano.droid.base.Proto.Photo;
import com.pritano.droid.base.Proto.Post;
import com.pritano.droid.base.Proto.User;
import com.pritano.droid.data.AbstractBoxAdapter;
import com.pritano.droid.data.DataStore;
import com.pritano.droid.find.detail.FindDetailActivity;
import com.pritano.droid.find.detail.FindDetailClass;
import com.pritano.droid.home.ChannelDetailActivity;
import com.pritano.droid.home.OnLikeClickListener;
import com.pritano.droid.home.OnShareClickListener;
import com.pritano.droid.home.PostHeaderView;
import com.pritano.droid.home.PostListAdapter;
import com.pritano.droid.home.PostTailView;
import com.pritano.droid.home.more.MorePopupWindow;
import com.pritano.droid.post.TagView;
import com.pritano.droid.post.sticker.StickerView;
import com.pritano.droid.util.DisplayUtil;
import com.pritano.droid.util.ProtoUtil;
import com.pritano.droid.util.Util;
import com.pritano.droid.zip.SyncZipLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

// 我的帖子列表
public class MyPostListAdapter extends AbstractBoxAdapter<Post> implements
        OnShareClickListener, OnLikeClickListener, TagView.OnCreateTagListener {
    /**
     * Stays -1 until the first ViewHolder is built, which sets it to the display width in pixels.
     * addBlinksToDisplayView uses it to size and place stickers.
     */
    private int  screenWidth =-1;
    private final Fragment                         fragment;
    private final BaseApplication 				 application;
    /**
     * Created on first use in addBlinksToDisplayView. Until then loadImage and lockImage do
     * nothing.
     */
    public SyncZipLoader 						 syncZipLoader;
    /**
     * Set only by a cover click. onViewPostReturn and onCommentSuccess update the entry at this
     * index, so they need a click first.
     */
    private int clickedPos = -1; // 当前点击的item的position
    /**
     * Fades a loaded image in only the first time its URI is shown.
     */
    protected ImageLoadingListener               animateFirstListener       = new AnimateFirstDisplayListener();
    /**
     * Tag views added by addLabelsToDisplayView, collected until assignData records them for a position.
     */
    private final List<TagView> currentAddTagViews= new ArrayList<TagView>();//当前添加的标签
    /**
     * Keys are String.valueOf(position). Each value is a copy of the tag views added while that
     * position was bound.
     */
    private final HashMap<String, List<TagView>> tagMap=new HashMap<String, List<TagView>>(); //每一项的标签列表
    private final List<StickerView> currentStickerViews= new ArrayList<StickerView>();//当前添加的btink
    /**
     * Keyed like tagMap. An entry is written whenever addBlinksToDisplayView gets a cover and a
     * blink list.
     */
    private final HashMap<String, List<StickerView>> blinkMap=new HashMap<String, List<StickerView>>(); //每一项的blink列表
    /**
     * Passed to each PostTailView in assignData, so a change reaches only rows bound after it.
     */
    private boolean styleSwitch = true;
    /**
     * Passed to each PostHeaderView in assignData, so a change reaches only rows bound after it.
     */
    private boolean deleteSwitch = true;
    /**
     * Sent to the detail screen in a Bundle under "reply_class" when a cover is clicked.
     */
    private FindDetailClass replyClass;

    public MyPostListAdapter(Fragment fragment, BaseApplication app, View emptyView, View noMoreView, FindDetailClass replyClass) {
        super(fragment.getActivity(), emptyView, noMoreView);
        this.fragment = fragment;
        this.application = app;
        this.replyClass = replyClass;
    }

    public void setStyleSwitch(boolean styleSwitch) {
        this.styleSwitch = styleSwitch;
    }

    public void setDeleteSwitch(boolean deleteSwitch) {
        this.deleteSwitch = deleteSwitch;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null view from the superclass is returned unchanged. A post row is built only when
        // it returns null.
        View specialView = super.getView(position, convertView, parent);
        if (specialView == null) {
            ViewHolder holder;
            if (convertView != null) {
                if (convertView == null
                        || Util.isSameClass(convertView.getTag(), ViewHolder.class)) {
                    // The recycled row still holds the overlays of the post it last showed, and
                    // they sit in its cover frame.
                    holder = (ViewHolder) convertView.getTag();
                    // 删除该ViewHolder的position之前添加的标签
                    int prePosition = holder.getPosition();
                    if (tagMap.containsKey(String.valueOf(prePosition))) {
                        FrameLayout preFrameLayout = (FrameLayout) convertView
                                .findViewById(R.id.post_item_cover_fl);
                        deleteTags(preFrameLayout,
                                tagMap.get(String.valueOf(prePosition)));
                        tagMap.remove(String.valueOf(prePosition));
                    }
                    // 此处添加删除该ViewHolder的position对应的blink
                    if (blinkMap.containsKey(String.valueOf(prePosition))) {
                        FrameLayout preFrameLayout = (FrameLayout) convertView
                                .findViewById(R.id.post_item_cover_fl);
                        deleteBlinks(preFrameLayout,
                                blinkMap.get(String.valueOf(prePosition)));
                        blinkMap.remove(String.valueOf(prePosition));
                    }
                } else {
                    // The view's tag is not a ViewHolder, so it is not reused and a fresh row is
                    // inflated.
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.my_post_list_item, null);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                }
            } else {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.my_post_list_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            // Shows the placeholder right away, so the previous post's cover is not visible while
            // the new image loads.
            holder.coverIV.setImageResource(R.drawable.loading_pic);
            // Data is bound before listeners. Both use the same position, which assignData also
            // records for the next recycle.
            holder.assignData(position);
            holder.assignListener(position);
            specialView = convertView;
        }
        return specialView;
    }

    // 返回时刷新本地数据
    void onViewPostReturn(byte[] encodedPost) {
        // The detail screen returns the post as encoded bytes. They are decoded and replace the
        // clicked entry, so changes made there appear in the list.
        listBox.update(clickedPos,
                ProtoUtil.decode(encodedPost, Post.getDefaultInstance()));
        notifyDataSetChanged();
    }

    void onCommentSuccess() {
        Post post = getItem(clickedPos);
        // Copies the clicked post with one more reply, for example 4 becomes 5. Only the local
        // list is changed.
        Post newPost = Post.newBuilder(post).setNumReply(post.getNumReply() + 1)
                .build();
        listBox.update(clickedPos, newPost);
        notifyDataSetChanged();
    }

    /**
     * Adds one TagView per label to the cover frame. Label x and y are fractions of the screen
     * width; for example, on a 1080 px screen x = 0.5 gives 540. Height also uses the width
     * because the cover frame is square. Each tag view that is placed is added to
     * currentAddTagViews, which the caller must copy and clear.
     */
    private void addLabelsToDisplayView(FrameLayout rootView, List<Label> labels) {

        if (rootView == null || labels == null) {
            return;
        }
        try {
            for (Label label : labels) {
                TagView tagView = new TagView(context, rootView, this);
                String tagContent = label.getText();
                // 测量屏幕宽高
                WindowManager wm = (WindowManager) context
                        .getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics dm = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(dm);
                int screenWidth = dm.widthPixels;
                // Local screenWidth is measured here and hides the field of the same name.
                int xPoint = (int) (screenWidth * label.getX());
                int yPoint = (int) (screenWidth * label.getY());
                View view = null;
                // A missing or empty direction places a plain tag with no arrow at the point.
                if (label.getDirection() == null
                        || label.getDirection().isEmpty()) {
                    view = tagView.addViewToScreen(xPoint, yPoint, tagContent,
                            false);
                } else {
                    // "right" shifts the tag 15 dp up and left, so its arrow lands on the point.
                    if (label.getDirection().equals("right")) {
                        // 箭头向右
                        view = tagView
                                .addViewToScreenWithDirection(
                                        xPoint
                                                - DisplayUtil.dp2px(
                                                fragment.getActivity(), 15),
                                        yPoint
                                                - DisplayUtil.dp2px(
                                                fragment.getActivity(), 15),
                                        tagContent, false, false);
                    } else {
                        // 箭头向左
                        int testWidth = tagView
                                .testNewViewWidthWithRotate180(tagContent);
                        // Any other direction counts as left. The tag is measured as if rotated,
                        // then moved left by that width and right by 15 dp, so its far end meets
                        // the point.
                        view = tagView
                                .addViewToScreenWithDirection(
                                        DisplayUtil.dp2px(fragment.getActivity(),
                                                15) + xPoint - testWidth,
                                        yPoint
                                                - DisplayUtil.dp2px(
                                                fragment.getActivity(), 15),
                                        tagContent, false, true);
                    }
                }
                // Only placed views are recorded. A null return leaves the label out of tagMap.
                if (view != null) {
                    view.setTag(label);
                    currentAddTagViews.add(tagView);
                }
            }
        } catch (Exception ex) {
            // An exception stops the remaining labels. Tags already added stay recorded.
            Clog.e(ex.getMessage());
        }
    }

    /**
     * Removes each tag's mark view from the frame. A null list throws inside the try and is only
     * logged.
     */
    public void deleteTags(FrameLayout frameLayout, List<TagView> tagViews) {
        if (frameLayout == null) {
            return;
        }
        try {
            for (TagView tagView : tagViews) {
                frameLayout.removeView(tagView.getMarkView());
            }
        } catch (Exception ex) {
            Clog.e(ex.getMessage());
        }
    }

    /**
     * Adds one non-interactive StickerView per blink to the cover frame and starts loading its
     * frames in the background. Size, resource, frame count and duration come from the DataStore
     * blink looked up by id. The list in blinkMap is the one filled below, so stickers added
     * before an early return are still removed later.
     */
    private void addBlinksToDisplayView(final int itemPosition,
                                        final FrameLayout rootView, List<Blink> blinks) {
        if (rootView == null || blinks == null ) {
            return;
        }
        try {
            final List<StickerView> stickerViews = new ArrayList<StickerView>();
            blinkMap.put(String.valueOf(itemPosition), stickerViews);
            for (Blink blink: blinks) {
                // A null blink or an unknown blink id ends the whole method. Later blinks are
                // skipped and blinkMap keeps the stickers already added.
                if(blink == null)
                    return;
                // The blink in the post carries only id and placement. The stored blink supplies
                // default size, resource key, frame count and duration.
                final Blink blinkRef = listBox.getDataStore()
                        .getBlinkById(blink.getId());
                if (blinkRef == null) {
                    return;
                }
                // Each sticker covers the whole square cover (screenWidth by screenWidth). Frame,
                // rotate and delete icons are hidden and touch is off, so it works only as
                // display.
                final StickerView stickerView = new StickerView(context);
                rootView.addView(stickerView);
                stickerView.setVisibleFrameView(View.GONE); // 控制帧的Visibility
                stickerView.setVisibleRotateView(View.GONE);// 旋转图标的Visibility
                stickerView.setVisibleDeleteView(View.GONE);// 删除图标的Visibility
                stickerView.setConterInParent(false);
                stickerView.setIsAllowTouch(false);
                stickerView.setIsTouchCanVisibleFrame(false);
                stickerView.setViewToPosisionAndSize(screenWidth, screenWidth);
                FrameLayout.LayoutParams layParams = (FrameLayout.LayoutParams) stickerView
                        .getLayoutParams();
                layParams.height = screenWidth;
                layParams.width = screenWidth;
                stickerView.setLayoutParams(layParams);
                stickerView.setTag(blink);
                // Paster size is the default fraction times the width times the post's scale, for
                // example 0.2 × 1080 × 1.5 = 324 px.
                stickerView.setPasterWidth((int) (blinkRef.getDefaultWidth()
                        * screenWidth * blink.getScale()));
                stickerView.setPasterHeight((int) (blinkRef
                        .getDefaultHeight() * screenWidth * blink.getScale()));
                // Blink 旋转角度
                stickerView.getPasterView().setRotation((float) blink.getRotate());

                // Anchors are fractions of the cover width, for example 0.25 × 1080 = 270 px from
                // the left edge.
                stickerView.setLeftPosition((int) (blink.getImageAnchorX() * screenWidth));
                stickerView.setTopPosition((int) (blink.getImageAnchorY() * screenWidth));
                stickerView.requestLayout();
                stickerViews.add(stickerView);
                // 获取blink
                {
                    if (syncZipLoader == null) {
                        syncZipLoader = new SyncZipLoader(application);
                    }
                    // With no image for the resource key, the sticker stays empty and no frames
                    // are loaded.
                    Image image = listBox.getDataStore().getImageByKey(
                            blinkRef.getResource());
                    if (image != null) {
                        String uri = image.getUrlBase();
                        // Frames are requested under the row position. loadImage and lockImage
                        // control which positions the loader works on.
                        syncZipLoader.zipProcess(itemPosition, uri,
                                blinkRef.getTotalFrames(),
                                new SyncZipLoader.OnZipProcessListener() {

                                    @Override
                                    public void onZipProcessFinish(Integer position,
                                                                   List<Drawable> drawableList) {
                                        final AnimationDrawable animation = new AnimationDrawable();
                                        animation.setOneShot(false);
                                        // Each frame shows for the total duration split evenly,
                                        // truncated to whole milliseconds; for example, 2000 ms
                                        // over 20 frames gives 100 ms per frame.
                                        int duration = (int) ((float) blinkRef.getDuration() / (float) blinkRef
                                                .getTotalFrames());
                                        for (int i = 0; i < drawableList.size(); i++) {
                                            animation.addFrame(drawableList.get(i), duration);
                                        }
                                        class Starter implements Runnable {
                                            @Override
                                            public void run() {
                                                animation.start();
                                            }
                                        }
                                        try {
                                            // The sticker is hidden first and then passed to
                                            // PostListAdapter.showView with 300, so the finished
                                            // animation is brought in through that call.
                                            stickerView.setVisibility(View.GONE);
                                            PostListAdapter.showView(stickerView, 300);
                                            stickerView.getPasterView()
                                                    .setImageDrawable(animation);
                                            // Starting is posted to the paster view, so it runs on
                                            // that view's thread after the drawable is attached.
                                            stickerView.getPasterView().post(
                                                    new Starter());


                                        } catch (OutOfMemoryError error) {
                                            // Large frame sets can run out of memory. The error is
                                            // logged and the sticker stays without animation.
                                            Clog.e(error.getMessage());
                                        } catch (Exception ex) {
                                            Clog.e(ex.getMessage());
                                        }
                                    }

                                    @Override
                                    public void onZipProcessError(Integer position,
                                                                  String error) {
                                        Clog.e(error);
                                    }
                                });
                    }
                }
            }
        } catch (Exception ex) {
            Clog.e(ex.getMessage());
        }
    }

    /**
     * Removes the given stickers from the frame. As in deleteTags, a null list is only logged.
     */
    public void deleteBlinks(FrameLayout frameLayout,
                             List<StickerView> stickerViews) {
        if (frameLayout == null) {
            return;
        }
        try {
            for (StickerView stickerView : stickerViews) {
                frameLayout.removeView(stickerView);
            }
        } catch (Exception ex) {
            Clog.e(ex.getMessage());
        }
    }

    /**
     * Tag clicks and long clicks do nothing in this list.
     */
    @Override
    public void onTagClick(View v) {
    }

    @Override
    public void onTagLongClick(View v) {
    }

    @Override
    public void onShareClick(Post post, DataStore dataStore) {
        // The share menu is shown over root_ll, or over main if root_ll is missing. If neither
        // view is found, nothing is shown.
        MorePopupWindow morePopupWindow = new MorePopupWindow(
                fragment.getActivity(), post, dataStore);
        View view = fragment.getActivity().findViewById(R.id.root_ll);
        if (view == null) {
            view = fragment.getActivity().findViewById(R.id.main);
        }
        if (view != null) {
            morePopupWindow.showAtLocation(view,
                    Gravity.FILL, 0, 0);
        }
    }

    /**
     * Stores the updated post at that position without calling notifyDataSetChanged.
     */
    @Override
    public void onLikeClick(int position, Post post) {
        // 更新当前Item的点赞状态
        listBox.update(position, post);
    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * One static synchronized list, so every instance and thread sees the same set of URIs. It
         * only grows, one entry per distinct URI shown.
         */
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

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
     * Set as the cover frame's tag with the bound position. assignData always stores true for
     * hasTags.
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

        public void setHasTags(boolean hasTags) {
            this.hasTags = hasTags;
        }

        public boolean getHasTags() {
            return hasTags;
        }
    }

    /**
     * Holds one row's child views and binds a post to them by position. The recorded position lets
     * getView find the row's overlays when the view is recycled.
     */
    private class ViewHolder {
        int position;
        View rootView;
        PostHeaderView postHeader;
        TextView content;
        ImageView coverIV;
        ImageView detailIV;
        FrameLayout coverFL;
        PostTailView postTail;
        TextView channelName;

        ViewHolder(View v) {
            rootView = v;
            postHeader = new PostHeaderView(
                    v.findViewById(R.id.my_post_item_header_include), application);
            content = (TextView) v.findViewById(R.id.post_list_item_content);
            coverIV = (ImageView) v.findViewById(R.id.post_item_cover_iv);
            coverFL = (FrameLayout) v.findViewById(R.id.post_item_cover_fl);
            postTail = new PostTailView(v.findViewById(R.id.post_item_tail_include),
                    application, fragment.getActivity(), FindDetailClass.MineFragment);
            channelName = (TextView) v.findViewById(R.id.channel_name_tv);
            FrameLayout.LayoutParams layParams = (FrameLayout.LayoutParams) coverIV
                    .getLayoutParams();
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            // Building a holder also sets the adapter-wide screenWidth. Cover image and frame are
            // then made square at that width.
            screenWidth = wm.getDefaultDisplay().getWidth();
            layParams.width = screenWidth;
            layParams.height = screenWidth;
            coverIV.setLayoutParams(layParams);
            LinearLayout.LayoutParams fLayParams = (LinearLayout.LayoutParams) coverFL
                    .getLayoutParams();
            fLayParams.width = screenWidth;
            fLayParams.height = screenWidth;
            coverFL.setLayoutParams(fLayParams);
        }

        public void assignData(int position) {
            // Recorded first so that, after recycling, getView can find this position's overlays.
            this.position = position;
            postTail.setPositon(position);
            Post post = getItem(position);
            // Follow is turned off in the header, since all posts here belong to the user.
            postHeader.setFollowSwitch(false);
            postHeader.setDeleteSwitch(deleteSwitch);
            postHeader.assign(position, post, listBox.getDataStore());
            // A listener is made for each bind, so it replaces any set for the previous post.
            postHeader.setListener(new PostHeaderView.NotifyListener() {
                @Override
                public void onFollowStateChange(User user) {
                }

                @Override
                public void onDeletePostSucess(int position, Post post) {
                    if (post == null) {
                        return;
                    }
                    // After a delete, the post is removed by index and the list is redrawn. When
                    // the host is MyPostListFragment, the fragment tagged "mine" is also
                    // refreshed.
                    listBox.getList().remove(position);
                    notifyDataSetChanged();
                    if (fragment instanceof MyPostListFragment) {
                        MineFragment mineFragment = (MineFragment) fragment.getActivity()
                                .getSupportFragmentManager().findFragmentByTag("mine");
                        if (mineFragment != null) {
                            mineFragment.onRefresh();
                        }
                    }
                }

            });
            Channel channel = listBox.getDataStore().getChannelById(
                    post.getChannelId());
            if (channel != null) {
                // The channel name is wrapped in # marks, for example "#travel#".
                channelName.setText("#" + channel.getName() + "#");
            }
            postTail.setStyleSwitch(styleSwitch);
            postTail.assign(post, listBox.getDataStore());
            final String strDesc = post.getDesc().trim();
            // Text that is empty after trimming hides the content view, so no blank line takes up
            // space.
            if (strDesc == null || strDesc.isEmpty()) {
                content.setVisibility(View.GONE);
            } else {
                content.setVisibility(View.VISIBLE);
                content.setText(strDesc);
            }
            // 封面图片
            Photo photo = listBox.getDataStore().getPhotoByKey(post.getCover());
            if (photo != null) {
                application.displayImage(photo,
                        Photo.ImageType.DISPLAY, coverIV, R.drawable.loading_pic);
            }
            // 添加Blink
            List<Blink> blinks = post.getBlinkList();
            // Stickers are added only when the post has at least one blink, so blinkMap gets an
            // entry only then.
            if (blinks != null && blinks.size() > 0) {
                addBlinksToDisplayView(position, coverFL, blinks);
            }
            // 添加标签
            List<Label> labels = post.getLabelList();
            addLabelsToDisplayView(coverFL, labels);
            // 加入tagMap中
            MyPostListAdapter.this.tagMap.put(String.valueOf(position),
                    new ArrayList<TagView>(MyPostListAdapter.this.currentAddTagViews));
            MyPostListAdapter.this.currentAddTagViews.clear();
            FramelayoutTagInfo tagInfo = new FramelayoutTagInfo(position, true);
            coverFL.setTag(tagInfo);
        }

        /**
         * Listeners are set again on each bind. They capture the position passed in and read the
         * post when clicked.
         */
        public void assignListener(final int position) {
            channelName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Post post = getItem(position);
                    if (post == null) {
                        return;
                    }
                    Intent tointent = new Intent(context,
                            ChannelDetailActivity.class);
                    tointent.putExtra("channelId", post.getChannelId());
                    tointent.putExtra("owner", post.getChannelOwner());
                    context.startActivity(tointent);
                }
            });
            coverFL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Post post = getItem(position);
                    // Stored so that onViewPostReturn and onCommentSuccess update this entry when
                    // the detail screen reports back.
                    clickedPos = position;
                    // 进入帖子预览模式
                    Intent intent = new Intent(context, FindDetailActivity.class);
                    // The detail screen gets the encoded post box, the source "postSimple", the
                    // position and the like state.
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

            // Like and share in the tail call back into this adapter.
            postTail.setLikeListener(MyPostListAdapter.this);
            postTail.setShareListener(MyPostListAdapter.this);

        }

        public int getPosition() {
            return position;
        }
    }

    // 加载当前可视见图片
    public void loadImage(int loadLimitBegin, int loadLimitEnd) {
        // Clamps the end to the last index; for example, with 10 items an end of 12 becomes 9.
        if (loadLimitEnd >= getCount()) {
            loadLimitEnd = getCount() - 1;
        }
        if (syncZipLoader != null) {
            // Sets the range of positions before unlocking, so loading resumes only within it.
            syncZipLoader.setLoadLimit(loadLimitBegin, loadLimitEnd);
            syncZipLoader.unlock();
        }
    }

    // 锁定图片下载
    public void lockImage() {
        // Pauses frame loading, for example while the list scrolls. Nothing happens until the
        // loader exists.
        if (syncZipLoader != null) {
            syncZipLoader.lock();
        }
    }
}
