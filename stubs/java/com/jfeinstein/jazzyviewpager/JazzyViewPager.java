/*
 * Stand-in for JazzyViewPager (com.jfeinstein.jazzyviewpager.JazzyViewPager), a small working
 * one: a support-v4 ViewPager that knows which page object sits at which position
 * (setObjectForPosition) and, with the Tablet effect, turns the two pages in view about their
 * vertical axis while they scroll. Standard leaves the pages flat.
 */
package com.jfeinstein.jazzyviewpager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		Standard,
		Tablet
	}

	/** Largest turn of a page, in degrees, at the start or end of a scroll. */
	private static final float TABLET_ROTATION = 30f;

	private TransitionEffect effect = TransitionEffect.Standard;
	private final SparseArray<Object> objects = new SparseArray<Object>();

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		this.effect = effect;
	}

	public void setObjectForPosition(Object obj, int position) {
		objects.put(position, obj);
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		if (effect == TransitionEffect.Tablet) {
			// Between two pages the left one turns away by offset, the right one comes in.
			boolean still = offset == 0f;
			turn(findViewFromObject(position), still ? 0f : TABLET_ROTATION * offset);
			turn(findViewFromObject(position + 1), still ? 0f : -TABLET_ROTATION * (1f - offset));
		}
		super.onPageScrolled(position, offset, offsetPixels);
	}

	private void turn(View view, float degrees) {
		if (view != null) {
			view.setPivotX(view.getWidth() * 0.5f);
			view.setPivotY(view.getHeight() * 0.5f);
			view.setRotationY(degrees);
		}
	}

	/**
	 * The view of the page object set for the position: a fragment's view or the view itself.
	 */
	private View findViewFromObject(int position) {
		Object obj = objects.get(position);
		if (obj instanceof Fragment) {
			return ((Fragment) obj).getView();
		}
		return obj instanceof View ? (View) obj : null;
	}
}
