/*
 * Draws a crop-guide overlay: the area below a view-wide square, offset titleHeight dp from the
 * top, is shaded semi-transparent black, and while the guide flag is set 2px white bars cut the
 * square into thirds. All geometry is recomputed from the current size on every draw.
 */
package com.pritano.droid.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.pritano.droid.R;
import com.pritano.droid.util.DisplayUtil;

public class ClipView extends View {
	private Context context;
	/**
	 * Top offset of the square in dp, converted to pixels by DisplayUtil.dp2px at every use.
	 */
	private static final int titleHeight = 50;
	private boolean isNineDosesVisible = true;

	public ClipView(Context context) {
		super(context);
		this.context = context;
	}

	public ClipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ClipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public void setNineDosesVisible(boolean isVisible) {
		isNineDosesVisible = isVisible;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int width = getWidth();
		int height = getHeight();
		Paint paint = new Paint();
		paint.setColor(0x7f000000);
		// Example: with width 900 and dp2px returning 150, the shade runs from y 1050 to the
		// bottom; the guides lie at y 450 and 750 and at x 300 and 600, and the vertical ones run
		// from y 150 to 1040.
		canvas.drawRect(0, width + DisplayUtil.dp2px(context, titleHeight),
				width, height, paint);
		paint.setColor(getResources().getColor(R.color.white));

		if (isNineDosesVisible) {
			// nine-grid guide lines
			canvas.drawRect(0, width / 3 + DisplayUtil.dp2px(context, titleHeight), width,
					width / 3 + 2 + DisplayUtil.dp2px(context, titleHeight), paint);
			canvas.drawRect(0, width * 2 / 3 + DisplayUtil.dp2px(context, titleHeight), width,
					width * 2 / 3 + 2 + DisplayUtil.dp2px(context, titleHeight), paint);
			canvas.drawRect(0 + width / 3, DisplayUtil.dp2px(context, titleHeight), width / 3 + 2,
					width + DisplayUtil.dp2px(context, titleHeight) - 10, paint);
			canvas.drawRect(0 + width * 2 / 3, DisplayUtil.dp2px(context, titleHeight),
					width * 2 / 3 + 2, width + DisplayUtil.dp2px(context, titleHeight) - 10, paint);
		}

	}

}
