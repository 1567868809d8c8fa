/*
 * An EditText that shows a clear icon in its right compound drawable slot while it has focus and
 * holds text; tapping that icon empties the field. The icon comes from the layout's right drawable
 * or a bundled default, and it is shown or hidden by swapping it in and out of the right slot
 * while the other three slots are kept. Focus changes and text changes both drive that toggle,
 * since the view registers itself as both listeners. It also builds a short horizontal shake
 * animation.
 */
package com.pritano.droid.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.pritano.droid.R;

/**
 * 带有清楚按钮的EditText
 */
public class ClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {

    private Drawable clearIcon;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupClearIcon();
    }

    private void setupClearIcon() {
        // 获取EditText的删除按钮
        clearIcon = getCompoundDrawables()[2];
        // Index 2 of the compound drawables is the right slot; with nothing there, the
        // search_delete drawable is used instead.
        if (clearIcon == null) {
        	clearIcon = getResources().getDrawable(R.drawable.search_delete);
        }
        // 设置删除图标默认不可见
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        // Bounds must be set before the icon is placed, because setCompoundDrawables uses the
        // drawable's own bounds rather than its intrinsic size.
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean isClearEvent = false;
        // The icon is hit-tested only while it sits in the right slot, and only on ACTION_UP. For
        // example, with width 400, right padding 10 and an icon 40 wide, x must fall strictly
        // between 350 and 390.
        if (getCompoundDrawables()[2] != null) {
            isClearEvent = (event.getAction() == MotionEvent.ACTION_UP) ? (event.getX() > getWidth()
                    - getPaddingRight() - clearIcon.getIntrinsicWidth() && event.getX() < getWidth()
                    - getPaddingRight()) : false;
        }
        // Clearing empties the text, which hides the icon through onTextChanged, then drops focus
        // and makes the view unfocusable; any other touch event, ACTION_DOWN included, restores
        // focusability and requests focus.
        if (isClearEvent) {
            this.setText("");
            this.clearFocus();
            this.setFocusable(false);
        }
        if (!isClearEvent) {
            this.setFocusable(true);
            this.setFocusableInTouchMode(true);
            this.requestFocus();
        }
        // The event is passed on to EditText in every case, including a clear.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Gaining focus shows the icon only when there is text; losing focus always hides it.
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    protected void setClearIconVisible(boolean visible) {
        Drawable icon = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], icon,
                getCompoundDrawables()[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
    	// Focus is not checked here, so text set on an unfocused field also shows the icon.
    	setClearIconVisible(s.length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void startShake() {
        Animation shakeAnimation = createShakeAnimation(5);
        setAnimation(shakeAnimation);
    }

    /**
     * CycleInterpolator gives times full sine cycles over the 1000 ms, so the shake of 5 from
     * startShake makes five swings of 200 ms each.
     */
    public static Animation createShakeAnimation(int times) {
        /**
         * Translate相对于自身坐标往左移动10像素，往右移动10像素
         */
        TranslateAnimation animation = new TranslateAnimation(0, 10, 0, 0);
        /**
         * 设置动画执行的插入器，插补器可以使动画执行的效果等同于一种速率的变化。如加速，减速，重复等
         */
        animation.setInterpolator(new CycleInterpolator(times));
        /**
         * 动画执行的时间
         */
        animation.setDuration(1000);
        return animation;
    }
}
