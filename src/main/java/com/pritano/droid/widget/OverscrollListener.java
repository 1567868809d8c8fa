/*
 * Resizes the parallax list's header and content together while a touch overscrolls. Pulling down
 * (negative deltaY) grows them by half the delta, up to maxHeight, and sets maxReached on hitting
 * it. Pushing up shrinks them by the full delta, down to minHeight, and consumes the event.
 */
package com.pritano.droid.widget;

class OverscrollListener implements ParallaxScollListView.ScrollListener {

	final ParallaxScollListView view;

	OverscrollListener(ParallaxScollListView listView) {
		this.view = listView;
	}

	@Override
	public boolean onOverscroll(int deltaX, int deltaY, int scrollX, int scrollY,
			int scrollRangeX, int scrollRangeY, int maxOverScrollX,
			int maxOverScrollY, boolean isTouchEvent) {
		// Nothing happens once the header is already taller than maxHeight, or when the overscroll
		// comes from a fling rather than a touch.
		if (!(view.headerView.getHeight() <= view.maxHeight)) {
			return false;
		}

		if (!isTouchEvent) {
			return false;
		}

		if (deltaY < 0) {
			if (view.headerView.getHeight() - deltaY / 2 >= view.minHeight) {
				// A 300 px header with deltaY -40 and maxHeight 400 becomes 320 px.
				view.headerView.getLayoutParams().height = view.headerView.getHeight() - (deltaY / 2) < view.maxHeight ? view.headerView.getHeight() - (deltaY / 2) : view.maxHeight;
				view.headerView.requestLayout();

				view.contentView.getLayoutParams().height = view.headerView.getHeight() - (deltaY / 2) < view.maxHeight ? view.headerView.getHeight() - (deltaY / 2) : view.maxHeight;
				view.contentView.requestLayout();

				if (view.headerView.getLayoutParams().height == view.maxHeight) {
					view.maxReached = true;
				}
			}
		} else {
			if (view.headerView.getHeight() > view.minHeight) {
				view.headerView.getLayoutParams().height = view.headerView.getHeight() - deltaY > view.minHeight ? view.headerView.getHeight() - deltaY : view.minHeight;
				view.headerView.requestLayout();

				view.contentView.getLayoutParams().height = view.headerView.getHeight() - deltaY > view.minHeight ? view.headerView.getHeight() - deltaY : view.minHeight;
				view.contentView.requestLayout();
				return true;
			}
		}
		return false;
	}
}
