/*
 * Stand-in for the dalnera GL filter controller (com.dalnera.android.gl.FilterController). No
 * filter is drawn: useFilter only redraws the view, which shows the photo unchanged, and
 * renderToBitmap hands back, through the given handler, a mutable copy of the photo the view
 * shows, at the photo's own size (the app asks only RENDER_SIZE_UNSPECIFIED). Before the view
 * has its photo there is nothing to render and no callback.
 */
package com.dalnera.android.gl;

import android.graphics.Bitmap;
import android.os.Handler;

public abstract class FilterController {

	public interface RenderCallbacks {
		void renderFinished(Bitmap bitmap);
	}

	public abstract FilterGLSurfaceView getFilterView();

	public void useFilter(int filterId) {
		getFilterView().requestRender();
	}

	public void renderToBitmap(Handler handler, final RenderCallbacks callbacks, int size) {
		Bitmap master = getFilterView().getMasterBitmap();
		if (master == null || master.isRecycled()) {
			return;
		}
		final Bitmap rendered = master.copy(Bitmap.Config.ARGB_8888, true);
		handler.post(new Runnable() {
			@Override
			public void run() {
				callbacks.renderFinished(rendered);
			}
		});
	}
}
