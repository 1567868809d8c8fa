/*
 * Binds topic rows for a list: each row shows the topic name cut by Util.rebackFixedLenghtString
 * with 12, a post count string, and a horizontal strip of preview posts looked up in the list's
 * data store. getView reuses a row's ViewHolder when the recycled view carries one, then calls
 * assignData and then assignListener. Tapping a row's title area opens the topic page through the
 * owning fragment. ViewHolder also holds timer-driven auto-scroll code that moves the strip 5
 * pixels every 30 ms on the UI thread. A shared listener fades images in the first time each URI
 * finishes loading.
 */
package com.pritano.droid.find;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.base.BaseFragment;
import com.pritano.droid.base.Proto;
import com.pritano.droid.data.AbstractBoxAdapter;
import com.pritano.droid.data.DataStore;
import com.pritano.droid.util.Util;
import com.pritano.droid.widget.MultiColumnLayout;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FindListAdapter extends AbstractBoxAdapter<Proto.Topic> implements View.OnClickListener {
    private final BaseFragment fragment;
    private final BaseApplication application;
    private final int clickedPos = -1;
    private final ViewHolder clickedViewHolder = null;

    public FindListAdapter(BaseFragment fragment, BaseApplication application, View emptyView, View noMoreView) {
        super(fragment.getActivity(), emptyView, noMoreView);
        this.fragment = fragment;
        this.application = application;
    }

    private boolean isAllowAutoScroll = false;

    public void setIsAllowAutoScroll(boolean isAllow) {
        isAllowAutoScroll = isAllow;
    }

    /**
     * There is one listener per adapter, but its record of shown URIs is static, so an image fades
     * in only on its first completed load in the whole process, not once per adapter.
     */
    protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base adapter is built with the empty and no-more views and may supply its own view
        // for a position; when it does, that view is returned unchanged and no ViewHolder is
        // bound.
        View specialView = super.getView(position, convertView, parent);
        if (specialView != null) {
            return specialView;
        }
        ViewHolder viewHolder;
        // A recycled view is reused only when its tag is a ViewHolder; otherwise a fresh row is
        // inflated and its holder is stored in the tag for the next recycle.
        if (convertView != null
                && (convertView == null || Util.isSameClass(convertView.getTag(), ViewHolder.class))) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.find_tab_list_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        viewHolder.assignData(position);
        viewHolder.assignListener(position);
        return convertView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // A null bitmap is neither animated nor recorded; otherwise the 500 ms fade runs
                // only when the URI is not yet in the list, and recording it makes later loads of
                // the same image show without animation.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    private class ViewHolder {
        int position;
        private int scrollPos = 0;
        private Timer scrollTimer = null;
        private TimerTask scrollerSchedule;
        RelativeLayout topicTitleContainRL;
        TextView topicTitleTV;
        TextView topicPostNumTV;
        MultiColumnLayout topicHorizonalMCL;
        HorizontalScrollView horizontalScrollView;

        ViewHolder(View root) {
            topicTitleContainRL = (RelativeLayout) root.findViewById(R.id.find_tab_title_rl);
            topicTitleTV = (TextView) root.findViewById(R.id.find_tab_topic_tv);
            topicPostNumTV = (TextView) root.findViewById(R.id.find_tab_topic_num_tv);
            topicHorizonalMCL = (MultiColumnLayout) root.findViewById(R.id.find_tab_list_item_hsv);
            horizontalScrollView = (HorizontalScrollView) root.findViewById(R.id.find_tab_list_hlv);
        }

        public void assignData(int position) {
            this.position = position;
            Proto.Topic topic = listBox.get(position);
            DataStore dataStore = listBox.getDataStore();
            topicTitleTV.setText("");
            topicTitleTV.setText(Util.rebackFixedLenghtString(topic.getName(), 12));
            // A count of 0 is shown first and is replaced below only when the topic reports a
            // positive post count.
            String countStr = context.getResources().getString(R.string.find_gong) + " " + 0 + " "
                    + context.getResources().getString(R.string.find_getiezi);
            topicPostNumTV.setText(countStr);
            long postNumber = topic.getPostCount();
            if (postNumber > 0) {
                // Counts up to 999998 are shown in full; larger ones are divided by 10000 and
                // followed by the find_wan string, so 1500000 is shown as 150.0.
                if (postNumber < 999999) {
                    countStr = context.getResources().getString(R.string.find_gong) + " " + postNumber + " "
                            + context.getResources().getString(R.string.find_getiezi);
                } else {
                    Double count = postNumber / 10000.0;
                    countStr = context.getResources().getString(R.string.find_gong) + " " + count
                            + context.getResources().getString(R.string.find_wan) + " "
                            + context.getResources().getString(R.string.find_getiezi);
                }
                topicPostNumTV.setText(countStr);
            }
            List<Long> previewPost = topic.getPreviewPostCoverList();
            // The strip's adapter is cleared before it is rebuilt, so a recycled row drops the
            // previous topic's previews even when this topic has none.
            topicHorizonalMCL.setAdapter(null);
            if (previewPost != null && previewPost.size() > 0) {
                List<Proto.Post> posts = new ArrayList<Proto.Post>();
                // Preview ids that are missing from the data store are skipped, so the strip can
                // hold fewer posts than there are ids.
                for (Long postId : previewPost) {
                    Proto.Post post = dataStore.getPostById(postId);
                    if (post != null) {
                        posts.add(post);
                    }
                }
                PostSimpleAdapter adapter = new PostSimpleAdapter(application, context, posts, dataStore);
                topicHorizonalMCL.setAdapter(adapter);
            }
            ViewTreeObserver vtoObserver = horizontalScrollView.getViewTreeObserver();
            vtoObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    horizontalScrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

            });
        }

        private int scrollMax;
        /**
         * This counter sets the direction for moveScrollView: an even value scrolls right and an
         * odd value scrolls left.
         */
        int count = 0;

        /**
         * Sets scrollMax to how far the strip reaches past the screen width; a 1500 px strip on a
         * 1080 px screen gives 420. It reads the measured width, so it means something only after
         * layout.
         */
        public void getScrollMaxAmount() {
            DisplayMetrics dm = new DisplayMetrics();
            dm = context.getApplicationContext().getResources().getDisplayMetrics();
            int actualWidth = (topicHorizonalMCL.getMeasuredWidth() - dm.widthPixels);
            scrollMax = actualWidth;
        }

        public void stopAutoScrolling() {
            if (scrollTimer != null) {
                scrollTimer.cancel();
            }

        }

        /**
         * The timer is created only once per holder. Its task fires every 30 ms after a 30 ms
         * delay on the timer thread and posts moveScrollView to the UI thread, because views may
         * only be touched there; this requires context to be an Activity.
         */
        public void startAutoScrolling() {
            if (scrollTimer == null) {
                scrollTimer = new Timer();
                final Runnable Timer_Tick = new Runnable() {
                    public void run() {
                        moveScrollView();
                    }
                };
                if (scrollerSchedule != null) {
                    scrollerSchedule.cancel();
                    scrollerSchedule = null;
                }
                scrollerSchedule = new TimerTask() {
                    @Override
                    public void run() {
                        ((Activity) context).runOnUiThread(Timer_Tick);
                    }
                };
                scrollTimer.schedule(scrollerSchedule, 30, 30);
            }

        }

        public void moveScrollView() {
            // Reaching either end changes the parity of count. In Java, -1 % 2 is -1, so a
            // negative odd count also takes the odd branch.
            if (scrollPos >= scrollMax) {
                count++;
            } else if (scrollPos <= 0) {
                count--;
            }
            // Each step moves 5 px from the view's actual scroll position rather than from
            // scrollPos, so any clamping the view does at its edges shows up on the next tick.
            if (count % 2 == 0) {
                scrollPos = horizontalScrollView.getScrollX() + 5;
            } else {
                scrollPos = horizontalScrollView.getScrollX() - 5;
            }
            horizontalScrollView.scrollTo(scrollPos, 0);
        }

        public void assignListener(final int position) {

            topicTitleContainRL.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The topic is looked up at click time for the position captured at binding. A
                    // null topic opens nothing.
                    Proto.Topic topic = getItem(position);
                    if (topic != null) {
                        long topId = topic.getId();
                        String title = topic.getName();
                        FindTopicActivity.startForResult(fragment, 140, topId, title);
                    }
                }
            });
        }
    }
}
