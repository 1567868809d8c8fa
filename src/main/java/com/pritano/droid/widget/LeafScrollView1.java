/*
 * Gives a ScrollView a pull-down stretch. Once a gesture is classed as downward and the drag
 * covers the current scroll offset, the view takes over the touch, shifts its first child and an
 * ImageView in proportion to the drag, and animates both back on release or cancel. The direction
 * is fixed by the first move out of NOMAL and kept until a release at scroll position 0.
 * setImageView must be called before touching, since ACTION_DOWN reads the image bounds.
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

public class LeafScrollView1 extends ScrollView {

    private final String TAG = LeafScrollView1.class.getSimpleName();

    public interface OnTurnListener {
        void onTurn();
    }

    /**
     * While true, onTouchEvent consumes events without passing them to ScrollView, so scrolling
     * stops during a stretch.
     */
    private boolean intercepting = false;
    private float deltaY, startY, currentY;
    private View child;
    private Rect childRect = new Rect();
    private boolean moving = false;

    private enum State {UP, DOWN, NOMAL}
    private State state = State.NOMAL;

    private ImageView imageView, imageHeader;
    private int imageTop, imageBottom, imageMovedTop, imageMovedBottom;
    private OnTurnListener turnListener;

    public LeafScrollView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        if (getChildCount() > 0)
            child = getChildAt(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (child != null)
            handleTouch(ev);

        return intercepting ? true : super.onTouchEvent(ev);
    }

    public void handleTouch(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                imageMovedTop = imageTop = imageView.getTop();
                imageMovedBottom = imageBottom = imageView.getBottom();
                break;

            case MotionEvent.ACTION_MOVE: {
                currentY = ev.getY();
                // Measured from the ACTION_DOWN point, so each move lays the views out at an
                // absolute offset instead of adding steps.
                deltaY = currentY - startY;

                // 向上拉动或回到底部时不进行拦截
                if(deltaY < 0 && state == State.NOMAL) {
                    state = State.UP;
                } else if(deltaY > 0 && state == State.NOMAL) {
                    state = State.DOWN;
                }

                if(state == State.UP) {
                    // 向上拉动时
                    deltaY = deltaY < 0 ? deltaY : 0;
                    moving = false;
                    intercepting = false;
                } else if(state == State.DOWN) {
                    // Stretching starts once the drag reaches the scroll offset, for example 40 px
                    // of drag while scrolled 30 px; moving and intercepting then stay set until
                    // release.
                    if(getScrollY() <= deltaY) {
                        intercepting = true;
                        moving = true;
                    }

                    // 向下拉动时
                    deltaY = deltaY < 0 ? 0 : deltaY;
                }

                // The child moves a fifth of the drag and the image a tenth, both from their
                // resting bounds: a 200 px drag shifts them 40 px and 20 px.
                if(moving) {
                    if (childRect.isEmpty()) {
                        childRect.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
                    }

                    // 填充view向下移动
                    int top = (int) (childRect.top + deltaY/5);
                    int bottom = (int) (deltaY/5 + childRect.bottom);
                    child.layout(childRect.left, top, childRect.right, bottom);
                    // header图片向下移动
                    imageMovedTop = (int) (imageTop + deltaY/10);
                    imageMovedBottom = (int) (deltaY/10 + imageBottom);
                    imageView.layout(imageView.getLeft(), imageMovedTop, imageView.getRight(), imageMovedBottom);
                }
            }
            break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (isChildMoved()) {
                    resetPosition();
                }

                // Released anywhere other than the top, the old direction carries into the next
                // gesture, so an UP state blocks stretching until a release at 0.
                if(getScrollY() == 0) {
                    state = State.NOMAL;
                }

                moving = false;
                currentY = 0;
                intercepting = false;
                break;

            default:
                break;
        }
    }

    public void setImageHeader(ImageView imageHeader) {
        this.imageHeader = imageHeader;
    }

    public void setTurnListener(OnTurnListener turnListener) {
        this.turnListener = turnListener;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    //动画+移动 回到初始位置
    public void resetPosition() {
        // header图片
        TranslateAnimation ta = new TranslateAnimation(0, 0, Math.abs(imageTop - imageMovedTop), 0);
        ta.setDuration(200);
        imageView.startAnimation(ta);
        // The image snaps back to its resting bounds, while the 200 ms animation starts from the
        // pulled offset so the return looks gradual.
        imageView.layout(imageView.getLeft(), imageTop, imageView.getRight(), imageBottom);
        // view
        TranslateAnimation ta1 = new TranslateAnimation(0, 0, child.getTop(), childRect.top);
        ta1.setDuration(200);
        child.startAnimation(ta1);
        child.layout(childRect.left, childRect.top, childRect.right, childRect.bottom);
        childRect.setEmpty();
        // 回调
        if(imageMovedTop > imageTop + 50) {
            if(turnListener != null) {
                turnListener.onTurn();
            }
        }
    }

    public boolean isChildMoved() {
        return !childRect.isEmpty();
    }

}
