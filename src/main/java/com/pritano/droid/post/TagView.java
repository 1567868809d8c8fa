/*
 * Shows one movable tag label on a FrameLayout, tracks where it sits, and reports clicks and long
 * presses to a listener. addViewToScreen or addViewToScreenWithDirection inflates the tag through
 * createNewView, measures it, places it with layout margins, starts its point animation and
 * attaches TagTouchListener. During a drag, TagTouchListener moves the view with layout() and
 * clamps it to the screen width and the root layout's height. When the finger lifts after a real
 * drag, it writes the new position into both the layout params and the shared TagModel. TagModel
 * keeps the anchor point: the left edge, or the right edge for a rotated tag placed without a
 * forced direction.
 */
package com.pritano.droid.post;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritano.droid.R;
import com.pritano.droid.base.Clog;

import java.util.Calendar;

public class TagView {
    /**
     * Holds the tag's content, anchor point, measured width and rotation flag; callers read it
     * through getMarkModel.
     */
    private final TagModel tagModel = new TagModel();
    private final FrameLayout rootLayout;
    /**
     * One params object is created per instance and given to every view this instance adds, so
     * margins set by a later add apply to every view that holds it.
     */
    private final FrameLayout.LayoutParams layoutParams;
    /**
     * Display width in pixels; it is the horizontal drag limit and also the bound used to clamp
     * the initial y.
     */
    private final int screenWidth;
    private final Context context;
    private View tagView;
    private final OnCreateTagListener tagListener;
    private AnimationDrawable animationDrawable;
    private GestureDetector gestureDetector;

    /*
    * @param needTouchMove:是否需要拖动
    * */
    private boolean needTouchMove;
    /**
     * One listener instance serves this TagView, so its drag state and long-press runnable belong
     * to a single tag.
     */
    public TagTouchListener touchListener = new TagTouchListener();

    public TagView(Context context, FrameLayout rootLayout, OnCreateTagListener tagListener) {
        this.context = context;
        this.rootLayout = rootLayout;
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);


        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        this.tagListener = tagListener;
    }

    /**
     * Places the tag with its left edge at x, or with the 180 layout so that its right edge sits
     * at x when createNewView returns null; y is pulled up so the tag's bottom stays within
     * screenWidth.
     */
    public View addViewToScreen(int x, int y, String content, boolean needTouchMove) {
        tagModel.setCurrentClickedXPoint(x);
        tagModel.setCurrentClickedYPoint(y);
        tagModel.setCurrentXPoint(x);
        tagModel.setCurrentYPoint(y);
        this.needTouchMove = needTouchMove;
        // Passing forceAdd false makes createNewView measure the view before it returns.
        View view = createNewView(x, content, false, false);

        if (view == null) {
            //使用rotate180图片
            view = createNewView(x, content, true, false);
            // UNSPECIFIED with size 0 lets the view report its natural wrap-content size before it
            // is attached.
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(w, h);
            int viewWidth = view.getMeasuredWidth();
            int viewHeight = view.getMeasuredHeight();

            // Right-edge anchoring: with x 800 and a tag 300 wide, leftMargin becomes 500, so the
            // tag ends at the touch point.
            layoutParams.leftMargin = x - viewWidth;
            // With screenWidth 1080 and a tag 100 high, y 1000 becomes 978 in this branch (2 px
            // extra margin) and 980 in the normal branch.
            if (y > screenWidth - viewHeight) {
                //TODO 查看是否越界！y的边界条件
                y = screenWidth - viewHeight - 2;
            }
            // The clicked point is stored again after clamping, so the model keeps the adjusted y
            // instead of the raw touch y.
            tagModel.setCurrentClickedXPoint(x);
            tagModel.setCurrentClickedYPoint(y);
            layoutParams.topMargin = y;
            tagModel.setIsRotate180(true);
            tagModel.setTagWidth(viewWidth);
        } else {
            //使用原始图片
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(w, h);
            int viewHeight = view.getMeasuredHeight();
            int viewWidth = view.getMeasuredWidth();

            layoutParams.leftMargin = x;
            if (y > screenWidth - viewHeight) {
                //TODO 查看是否越界！y的边界条件
                y = screenWidth - viewHeight;
            }
            tagModel.setCurrentClickedXPoint(x);
            tagModel.setCurrentClickedYPoint(y);
            layoutParams.topMargin = y;
            tagModel.setIsRotate180(false);
            tagModel.setTagWidth(viewWidth);
        }
        //设置动画
        ImageView animationIV = (ImageView) view.findViewById(R.id.mark_item_gif);
        // The drawable is loaded from R.anim.point_animation and cast to AnimationDrawable, so
        // that resource must be a frame animation or the cast fails.
        animationIV.setImageResource(R.anim.point_animation);
        animationDrawable = (AnimationDrawable) animationIV.getDrawable();
        animationDrawable.start();

        // The view gets the layout params before addView, so the margins position it on its first
        // layout pass.
        view.setLayoutParams(layoutParams);
        tagView = view;
        rootLayout.addView(tagView);
        tagModel.setMarkContent(content);
        tagModel.setCurrentXPoint(x);
        tagModel.setCurrentYPoint(layoutParams.topMargin);

        gestureDetector = new GestureDetector(context, new MyGestureListener(context, view));
        // Direct placement keeps the rotation-aware anchor: on drag release, a rotated tag stores
        // its right edge as the x point.
        touchListener.isNoDirection = false;
        view.setOnTouchListener(touchListener);

        if (view != null) {
            // The empty listener makes the view clickable, so its own onTouchEvent consumes
            // ACTION_DOWN. TagTouchListener returns false, and without this the view would not
            // receive the later move and up events.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }


        return view;
    }


    /*
    * @param xPoint:触摸点X坐标
    * @param yPoint：触摸点Y坐标
    * @param content：标签内容
    * @param needTouchMove：是否允许拖动标签
    * @param is180：是否以180的形式显示
    * */
    public View addViewToScreenWithDirection(int xPoint, int yPoint, String content, boolean needTouchMove, boolean is180) {

        // Unlike addViewToScreen, the caller picks the layout through is180, and the tag is always
        // placed with its left edge at xPoint, even when rotated.
        tagModel.setCurrentClickedXPoint(xPoint);
        tagModel.setCurrentClickedYPoint(yPoint);
        tagModel.setCurrentXPoint(xPoint);
        tagModel.setCurrentYPoint(yPoint);

        this.needTouchMove = needTouchMove;
        // forceAdd true skips the measure inside createNewView; the view is measured just below
        // instead.
        View view = createNewView(xPoint, content, is180, true);
        if (view == null) {
            Clog.e("createNewView is null!");
        } else {

            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(w, h);
            int viewHeight = view.getMeasuredHeight();
            int viewWidth = view.getMeasuredWidth();

            layoutParams.leftMargin = xPoint;
            if (yPoint > screenWidth - viewHeight) {
                //TODO 查看是否越界！y的边界条件
                yPoint = screenWidth - viewHeight;
            }

            tagModel.setCurrentClickedXPoint(xPoint);
            tagModel.setCurrentClickedYPoint(yPoint);
            layoutParams.topMargin = yPoint;

            tagModel.setTagWidth(viewWidth);
            // Because isNoDirection is set below, a tag placed here stores its left edge as the x
            // point after a drag, even when is180 is true.
            tagModel.setIsRotate180(is180);

            //设置动画
            ImageView animationIV = (ImageView) view.findViewById(R.id.mark_item_gif);
            animationIV.setImageResource(R.anim.point_animation);
            animationDrawable = (AnimationDrawable) animationIV.getDrawable();
            animationDrawable.start();


            view.setLayoutParams(layoutParams);
            tagView = view;
            rootLayout.addView(tagView);
            tagModel.setMarkContent(content);
            tagModel.setCurrentXPoint(xPoint);
            tagModel.setCurrentYPoint(layoutParams.topMargin);

            gestureDetector = new GestureDetector(context, new MyGestureListener(context, view));
            touchListener.setIsNoDirectione(true);
            view.setOnTouchListener(touchListener);

            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        }

        return view;
    }

    //创建mark视图
    private View createNewView(int xPoint, String content, Boolean is180, Boolean forceAdd) {

        // The layout is chosen from is180. xPoint is not read here, so the caller's margins alone
        // decide the position.
        View view;
        if (!is180) {
            //原始图片
            view = LayoutInflater.from(context).inflate(R.layout.tag_item, null);
        } else {
            //rotate180图片
            view = LayoutInflater.from(context).inflate(R.layout.tag_item_180, null);
        }
        final TextView textView = (TextView) view.findViewById(R.id.mark_item_text);
        // Null or empty content shows the add-tag prompt as a hint, so the text stays empty while
        // the tag still has a visible width.
        if (content == null || content.isEmpty()) {
            textView.setHint(context.getString(R.string.add_tag_prompt));
        } else {
            textView.setText(content);
        }
        // Stores this TagView on the view, so code that only has the view, such as a click
        // callback, can get back to its model.
        view.setTag(this);

        if (!forceAdd) {
            //动态计算标签的宽高
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(w, h);
            view.getMeasuredWidth();
        }
        return view;

    }

    //测量以rotate180形式显示时标签的宽度
    public int testNewViewWidthWithRotate180(String content) {
        //rotate180图片
        View view = LayoutInflater.from(context).inflate(R.layout.tag_item_180, null);
        // Builds a detached 180 layout only to measure it; the view is never added to any parent.
        final TextView textView = (TextView) view.findViewById(R.id.mark_item_text);
        // Empty content sets no text and no hint here, so the width returned is that of a label
        // with no text.
        if (content != null && !content.isEmpty()) {
            textView.setText(content);
        }
        //动态计算标签的宽高
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        // The width is the natural wrap-content size, which lets a caller check whether a
        // right-anchored tag would fit left of a point.
        return view.getMeasuredWidth();

    }


    public TagModel getMarkModel() {
        return tagModel;
    }

    public View getMarkView() {
        return tagView;
    }

    /**
     * Only affects a view that has already been added; before that, tagView is null and the call
     * does nothing. Drags still also need needTouchMove to be true.
     */
    public void setIsAllowTouchMove(boolean flag) {
        //是否允许标签拖动
        if (flag) {
            if (tagView != null) {
                tagView.setOnTouchListener(touchListener);
            }
        } else {
            if (tagView != null) {
                tagView.setOnTouchListener(null);
            }
        }
    }

    /**
     * Turns GestureDetector callbacks into listener calls and margin moves for the one view it was
     * built with.
     */
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        private final Context context;
        private final View view;

        MyGestureListener(Context context, View view) {
            this.context = context;
            this.view = view;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            // Confirmed single taps, which come only after the double-tap timeout, are forwarded
            // as tag clicks.
            if (tagListener != null) {
                tagListener.onTagClick(view);
            }
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            FrameLayout.MarginLayoutParams layoutParams = (FrameLayout.MarginLayoutParams) view.getLayoutParams();
            // GestureDetector reports distance as the previous point minus the current one, so it
            // is subtracted: a finger moving 10 px right gives distanceX -10 and leftMargin grows
            // by 10.
            layoutParams.leftMargin -= distanceX;
            layoutParams.topMargin -= distanceY;
            view.requestLayout();
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Long presses go to the same listener callback as the timer in TagTouchListener.
            if (tagListener != null) {
                tagListener.onTagLongClick(view);
            }
            super.onLongPress(e);
        }
    }

    public interface OnCreateTagListener {
        void onTagClick(View view);

        void onTagLongClick(View view);
    }

    /**
     * Drives dragging by hand from raw screen coordinates. It starts its own one-second long-press
     * timer and tells a tap from a drag by a 5 px and 1000 ms threshold.
     */
    public class TagTouchListener implements View.OnTouchListener {

        int lastX, lastY;
        int downX, downY;
        long startClickTime;
        /**
         * The no-argument Handler binds to the Looper of the thread that builds this TagView, so
         * the long-press runnable runs on that thread.
         */
        Handler handler = new Handler();
        /**
         * Fires one second after ACTION_DOWN unless the finger moves more than 5 px or lifts
         * first; it reports tagView, not the touched view.
         */
        Runnable longClickRunnable = new Runnable() {
            @Override
            public void run() {
                isLongPress = true;
                if (tagListener != null) {
                    tagListener.onTagLongClick(tagView);
                }
            }
        };
        boolean isLongPress = false;
        private boolean isNoDirection = false;

        public void setIsNoDirectione(boolean flag) {
            isNoDirection = flag;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // When dragging was not allowed at add time, all events pass through untouched, so
            // this listener gives neither clicks nor long presses.
            if (needTouchMove) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        downX = lastX;
                        downY = lastY;
                        startClickTime = Calendar.getInstance().getTimeInMillis();
                        isLongPress = false;
                        // Each down posts a new runnable; up, cancel or a movement beyond 5 px
                        // removes it.
                        handler.postDelayed(longClickRunnable, 1000);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int dx = (int) event.getRawX() - lastX;
                        int dy = (int) event.getRawY() - lastY;

                        // The distance is measured from the down point, not from the last move, so
                        // slow drift that adds up past 5 px also cancels the long press.
                        if (Math.abs((int) event.getRawX() - downX) > 5 || Math.abs((int) event.getRawY() - downY) > 5) {
                            handler.removeCallbacks(longClickRunnable);
                        }


                        // Deltas come from raw coordinates, because the view-relative coordinates
                        // shift as the view itself moves.
                        int left = v.getLeft() + dx;
                        int top = v.getTop() + dy;
                        int right = v.getRight() + dx;
                        int bottom = v.getBottom() + dy;

                        // The left clamp runs before the right one, so a view wider than
                        // screenWidth ends up with its right edge at screenWidth and a negative
                        // left.
                        if (left < 0) {
                            left = 0;
                            right = left + v.getWidth();
                        }
                        if (right > screenWidth) {
                            right = screenWidth;
                            left = right - v.getWidth();
                        }
                        if (top < 0) {
                            top = 0;
                            bottom = top + v.getHeight();
                        }
                        // The vertical limit is the root layout's current height, while the
                        // horizontal limit is the display width.
                        if (bottom > rootLayout.getHeight()) {
                            bottom = rootLayout.getHeight();
                            top = bottom - v.getHeight();
                        }
                        // layout() moves the view only until the next layout pass; the margins
                        // copied on release keep the position after that.
                        v.layout(left, top, right, bottom);
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();

                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // ACTION_CANCEL shares this path but can never count as a click, so a
                        // cancelled gesture always saves the current position.
                        handler.removeCallbacks(longClickRunnable);

                        int disX = Math.abs((int) event.getRawX() - downX);
                        int disY = Math.abs((int) event.getRawY() - downY);
                        long clickTime = Calendar.getInstance().getTimeInMillis() - startClickTime;


                        // A tap means lifting within 1000 ms and less than 5 px from the down
                        // point on both axes; it saves no position.
                        if (event.getAction() == MotionEvent.ACTION_UP && disX < 5 && disY < 5 && clickTime <= 1000 && tagListener != null) {
                            tagListener.onTagClick(v);
                        } else {
                            //旋转180的标签以右边缘为锚点
                            if (isNoDirection || !tagModel.getIsRotate180()) {
                                tagModel.setCurrentXPoint(v.getLeft());
                            } else {
                                // For a rotated tag placed through addViewToScreen, the right edge
                                // is the anchor, the same as the x given when it was placed.
                                tagModel.setCurrentXPoint(v.getLeft() + v.getWidth());
                            }

                            // y always comes from the top edge, after the drag clamping.
                            tagModel.setCurrentYPoint(v.getTop());

                            // Copying the laid-out edges into the margins makes the dragged
                            // position survive requestLayout and later layout passes.
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v.getLayoutParams();
                            layoutParams.leftMargin = v.getLeft();
                            layoutParams.topMargin = v.getTop();
                            v.setLayoutParams(layoutParams);
                        }
                        break;
                }
            }

            // Returning false lets the view's own touch handling run too, which keeps the event
            // stream coming because the view is clickable.
            return false;
        }
    }
}
