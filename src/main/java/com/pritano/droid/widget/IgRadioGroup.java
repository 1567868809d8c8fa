/*
 * Keeps at most one CompoundButton child checked and reports the checked id to an
 * OnRadioCheckedListener. checkedId is the shared state. addView, check, onFinishInflate and the
 * per-child check listener all change it through setCheckedId, which notifies the listener when
 * one is set. As each direct CompoundButton child is added, the hierarchy listener attaches the
 * shared CheckedChildListener to it. A tap on a child therefore reaches that listener, which
 * unchecks the old child and records the new one. ignoreCheckChange is raised around each
 * programmatic setChecked so those changes do not re-enter the listener.
 */
package com.pritano.droid.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

public class IgRadioGroup extends LinearLayout {
    /**
     * Id of the checked child, or -1 (the value of View.NO_ID) when none is checked.
     */
    private int checkedId;
    private OnRadioCheckedListener checkedChangeListener;
    private com.pritano.droid.widget.IgRadioGroup.HierarchyListener hierarchyChangeListener;
    private CompoundButton.OnCheckedChangeListener childCheckListener;
    /**
     * True while this class calls setChecked on a child itself, so CheckedChildListener skips
     * those callbacks instead of recursing.
     */
    private boolean ignoreCheckChange;

    /**
     * Makes children inflated from XML get IgRadioGroup.LayoutParams, which checkLayoutParams
     * requires.
     */
    public LinearLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return this.newLayoutParams(attrs);
    }

    /**
     * Only this code-only constructor forces vertical orientation; the XML constructor leaves
     * orientation to the inflated attributes.
     */
    public IgRadioGroup(Context context) {
        super(context);
        this.checkedId = -1;
        this.ignoreCheckChange = false;
        this.setOrientation(LinearLayout.VERTICAL);
        this.initListeners();
    }

    public IgRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.checkedId = -1;
        this.ignoreCheckChange = false;
        this.initListeners();
    }

    private void initListeners() {
        this.childCheckListener = new CheckedChildListener();
        this.hierarchyChangeListener = new HierarchyListener();
        // Registered on the superclass because this class's own setOnHierarchyChangeListener only
        // replaces the delegate.
        super.setOnHierarchyChangeListener(this.hierarchyChangeListener);
    }

    private void setCheckedId(int id) {
        this.checkedId = id;
        if(this.checkedChangeListener != null) {
            this.checkedChangeListener.onCheckedChanged(this, this.checkedId);
        }

    }

    /**
     * findViewById searches the whole subtree, not only direct children; an id that matches
     * nothing, or matches a view that is not a CompoundButton, is ignored.
     */
    private void setChildChecked(int viewId, boolean checked) {
        View view = this.findViewById(viewId);
        if(view != null && view instanceof CompoundButton) {
            ((CompoundButton)view).setChecked(checked);
        }

    }

    /**
     * A child that arrives already checked takes over from the current one: the old child is
     * unchecked silently and checkedId moves to the new child. Inflating two checked buttons in a
     * row therefore leaves only the second checked. This runs before super.addView, so the child's
     * check listener is not attached yet.
     */
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if(child instanceof CompoundButton) {
            CompoundButton button = (CompoundButton)child;
            if(button.isChecked()) {
                this.ignoreCheckChange = true;
                if(this.checkedId != -1) {
                    this.setChildChecked(this.checkedId, false);
                }

                this.ignoreCheckChange = false;
                this.setCheckedId(button.getId());
            }
        }

        super.addView(child, index, params);
    }

    /**
     * Passing the current id does nothing, but -1 always clears and notifies, even when nothing
     * was checked. Trace: with checkedId 5, check(7) unchecks 5, checks 7 with the flag raised,
     * then reports 7 once.
     */
    public void check(int id) {
        if(id == -1 || id != this.checkedId) {
            this.ignoreCheckChange = true;
            if(this.checkedId != -1) {
                this.setChildChecked(this.checkedId, false);
            }

            if(id != -1) {
                this.setChildChecked(id, true);
            }
            this.ignoreCheckChange = false;

            this.setCheckedId(id);
        }

    }

    protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
        return params instanceof IgRadioGroup.LayoutParams;
    }

    public void clearCheck() {
        this.check(-1);
    }

    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return new com.pritano.droid.widget.IgRadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public IgRadioGroup.LayoutParams newLayoutParams(AttributeSet attrs) {
        return new com.pritano.droid.widget.IgRadioGroup.LayoutParams(this.getContext(), attrs);
    }

    public int getCheckedRadioButtonId() {
        return this.checkedId;
    }

    /**
     * addView has already recorded any child checked in XML; this re-applies that check silently
     * and reports the id to the listener again.
     */
    protected void onFinishInflate() {
        super.onFinishInflate();
        if(this.checkedId != -1) {
            this.ignoreCheckChange = true;
            this.setChildChecked(this.checkedId, true);
            this.ignoreCheckChange = false;
            this.setCheckedId(this.checkedId);
        }

    }

    public void setOnCheckedChangeListener(OnRadioCheckedListener listener) {
        this.checkedChangeListener = listener;
    }

    public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
        // the internal listener stays registered and forwards to the given one
        this.hierarchyChangeListener.delegate = listener;
    }

    /**
     * Each CompoundButton that becomes a direct child gets the shared check listener, which is
     * detached on removal; both events are forwarded to any delegate.
     */
    private class HierarchyListener implements OnHierarchyChangeListener {
        private OnHierarchyChangeListener delegate;

        private HierarchyListener() {
        }

        public void onChildViewAdded(View parent, View child) {
            if(parent == IgRadioGroup.this && child instanceof CompoundButton) {
                // A child without an id gets its hashCode as id, so checkedId and findViewById can
                // refer to it.
                if(child.getId() == View.NO_ID) {
                    child.setId(child.hashCode());
                }

                ((CompoundButton)child).setOnCheckedChangeListener(IgRadioGroup.this.childCheckListener);
            }

            if(this.delegate != null) {
                this.delegate.onChildViewAdded(parent, child);
            }

        }

        public void onChildViewRemoved(View parent, View child) {
            // A removed button can no longer change checkedId, but checkedId itself is left as it
            // was.
            if(parent == IgRadioGroup.this && child instanceof CompoundButton) {
                ((CompoundButton)child).setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener)null);
            }

            if(this.delegate != null) {
                this.delegate.onChildViewRemoved(parent, child);
            }

        }
    }

    public static class LayoutParams extends LinearLayout.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(int width, int height, float weight) {
            super(width, height, weight);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        protected void setBaseAttributes(TypedArray array, int widthAttr, int heightAttr) {
            if(array.hasValue(widthAttr)) {
            }

            // Width is read every time, so layout_width stays required; only a missing height
            // falls back to wrap_content.
            this.width = array.getLayoutDimension(widthAttr, "layout_width");
            if(array.hasValue(heightAttr)) {
                this.height = array.getLayoutDimension(heightAttr, "layout_height");
            } else {
                this.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

        }
    }

    /**
     * Handles both user taps and outside setChecked calls on a child. A newly checked button first
     * has the previous one unchecked silently and then becomes checkedId; a button becoming
     * unchecked sets checkedId to -1.
     */
    private class CheckedChildListener implements CompoundButton.OnCheckedChangeListener {
        private CheckedChildListener() {
        }

        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // Unchecking the old child below fires this same listener, which then returns at once
            // because the flag is raised.
            if(!IgRadioGroup.this.ignoreCheckChange) {
                IgRadioGroup.this.ignoreCheckChange = true;
                if(IgRadioGroup.this.checkedId != -1) {
                    IgRadioGroup.this.setChildChecked(IgRadioGroup.this.checkedId, false);
                }

                IgRadioGroup.this.ignoreCheckChange = false;
                int id = isChecked ? button.getId() : -1;
                IgRadioGroup.this.setCheckedId(id);
            }
        }

    }

    public interface OnRadioCheckedListener {
        void onCheckedChanged(IgRadioGroup group, int checkedId);
    }
}
