/*
 * Adds a stretch effect to a ScrollView. While the content sits at its top or bottom scroll
 * position, finger drags shift the first child, an ImageView and an optional line view; on release
 * they animate back. handleTouch runs before normal scrolling on every touch event. childRect
 * holds the child's resting bounds from the first pulled move until resetLayout clears it.
 * setImageView must be called before the first touch, since ACTION_DOWN reads the image's
 * position.
 */
package com.pritano.droid.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ScrollView;

public class LeafScrollView extends ScrollView {

    public void setLine(View line) {
        this.line = line;
    }

    public interface OnTurnListener {
        void onTurn();
    }

    private View child;
    private View line;
    private ImageView imageView;
    private int imageOriginTop;
    private int imageOriginBottom;
    private int imageTop;
    private int imageBottom;
    private final Rect childRect = new Rect();
    private float lastY;
    private OnTurnListener turnListener;
    private boolean hasMoved = false;
    private boolean canPull = false;
    private int lineOriginBottom;
    private int lineBottom;

    public void setTurnListener(OnTurnListener turnListener) {
        this.turnListener = turnListener;
    }

    public LeafScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        if (getChildCount() > 0)
            this.child = getChildAt(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (child != null)
            handleTouch(ev);
        return super.onTouchEvent(ev);
    }

    public void handleTouch(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                imageOriginTop = imageTop = imageView.getTop();
                imageOriginBottom = imageBottom = imageView.getBottom();
                if(line != null) {
                    lineBottom = lineOriginBottom = line.getBottom();
                }
                break;

            case MotionEvent.ACTION_MOVE: {
                float lastY = this.lastY;
                float y = ev.getY();
                int deltaY = (int) (y - lastY);

                // lastY is 0 after a release and is not set on ACTION_DOWN, so the first move of a
                // gesture only records its y; otherwise the views would jump by the whole y
                // coordinate.
                if (!hasMoved) {
                    deltaY = 0;
                }

                // Upward moves are dropped once the image is at or above its resting top, and such
                // moves leave lastY and hasMoved unchanged.
                if (deltaY < 0 && imageTop <= imageOriginTop) {
                    break;
                }

                checkCanPull();
                if(canPull) {
                    if (childRect.isEmpty()) {
                        childRect.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
                    }

                    // Integer division scales each step: the child and line move a third of it and
                    // the image a sixth. A 12 px step moves the child 4 px and the image 2 px; a 2
                    // px step moves nothing.
                    child.layout(child.getLeft(), child.getTop() + deltaY/3, child.getRight(), child.getBottom() + deltaY/3);
                    imageTop += deltaY/6;
                    imageBottom += deltaY/6;
                    imageView.layout(imageView.getLeft(), imageTop, imageView.getRight(), imageBottom);

                    lineBottom += deltaY/3;
                    if(line != null) {
                        line.layout(line.getLeft(), line.getTop(), line.getRight(), lineBottom);
                    }
                }

                hasMoved = true;
                this.lastY = y;
            }
            break;

            case MotionEvent.ACTION_UP:
                canPull = false;
                hasMoved = false;
                lastY = 0;
                if (isPulled())
                    resetLayout();
                break;

            default:
                break;
        }
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public void resetLayout() {
        // Each view jumps to its resting bounds and a 200 ms translate animation covers the jump;
        // emptying childRect makes isPulled false again.
        TranslateAnimation ta = new TranslateAnimation(0, 0, imageTop + 200, imageOriginTop + 200);
        ta.setDuration(200);
        imageView.startAnimation(ta);
        imageView.layout(imageView.getLeft(), imageOriginTop, imageView.getRight(), imageOriginBottom);

        TranslateAnimation ta1 = new TranslateAnimation(0, 0, child.getTop(), childRect.top);
        ta1.setDuration(200);
        child.startAnimation(ta1);
        child.layout(childRect.left, childRect.top, childRect.right, childRect.bottom);
        childRect.setEmpty();
        if(line != null) {
            TranslateAnimation ta2 = new TranslateAnimation(0, 0, line.getTop(), lineOriginBottom);
            ta2.setDuration(200);
            line.startAnimation(ta2);
            line.layout(line.getLeft(), line.getTop(), line.getRight(), lineOriginBottom);
        }
        hasMoved = false;
        lastY = 0;

        // imageTop still holds its pulled value here, so whether onTurn fires depends on how far
        // the image was dragged.
        if(imageTop > -150 && turnListener != null) {
            turnListener.onTurn();
        }
    }

    public boolean isPulled() {
        return !childRect.isEmpty();
    }

    /**
     * canPull is set only here and cleared only on ACTION_UP, so once a gesture reaches the top or
     * bottom it stays pullable until release. offset is the scroll range: a 3000 px child in an
     * 1800 px view gives 1200, the bottom position.
     */
    public void checkCanPull() {
        int offset = child.getMeasuredHeight() - getHeight();
        int scrollY = getScrollY();
        if (scrollY == 0 || scrollY == offset) {
            canPull = true;
        }
    }

}
