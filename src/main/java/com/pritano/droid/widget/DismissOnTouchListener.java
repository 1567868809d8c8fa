/*
 * Dismisses the owning photo source dialog when a touch is released above the top edge of the
 * pop_layout child, measured in the touched view's coordinates, and consumes every touch event it
 * receives.
 */
package com.pritano.droid.widget;

import android.view.MotionEvent;
import android.view.View;

import com.pritano.droid.R;

class DismissOnTouchListener implements View.OnTouchListener {
	final PhotoSourceDialogFragment dialog;

	DismissOnTouchListener(PhotoSourceDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		View contentView = v.findViewById(R.id.pop_layout);
		int top = contentView.getTop();
		int y = (int) event.getY();
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (y < top) {
				dialog.dismiss();
			}
		}
		return true;
	}
}
