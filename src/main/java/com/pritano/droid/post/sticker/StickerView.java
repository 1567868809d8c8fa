/*
 * A LinearLayout that inflates one layout holding four image views: the sticker image, a frame, a
 * handle (rotateView) and a delete view. The constructor converts dp to pixels, loads defaults and
 * then XML attributes, and inflates the views. It then attaches a RotateBtnTouchListener to the
 * handle and a StickerOnTouchListener to the image for dragging. On the first measure that has
 * layout params, it applies any XML drawables and sizes and places all four views within the
 * measured area. Both listeners call back through StickerPosListener so that posInfo follows the
 * sticker, and the drag listener's pointer counts are relayed to the rotate listener.
 */
package com.pritano.droid.post.sticker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pritano.droid.R;

/**
 * 可旋转移动的图片
 */
public class StickerView extends LinearLayout implements StickerPosListener {
	private ImageView rotateView;
	private ImageView pasterView;
	private ImageView frameView;
	private ImageView deleteView;
	private boolean isCenterInParent = true;
	private Drawable pasterDrawable;
	private Drawable rotateDrawable;
	private Drawable frameDrawable;
	private Drawable deleteDrawable;
	private float rotateWidth;
	private float rotateHeight;
	private float pasterWidth;
	private float pasterHeight;
	/**
	 * Margins in pixels, used in place of centering when isCenterInParent is false.
	 */
	private int leftPosition = 0;
	private int topPosition = 0;

	private boolean isAllowTouch = true;

	private boolean isTouchCanVisibleFrame = true;
	private StickerOnTouchListener stickerOnTouchListener;
	private RotateBtnTouchListener rotateBtnTouchListener;
	/**
	 * Current geometry of the sticker image. setViewToPosisionAndSize fills it and onStickMove
	 * updates left and top. onStickRotate replaces the whole object, so a reference taken from
	 * getPositionInfo can go stale.
	 */
	private PositionInfo posInfo = new PositionInfo(); // 保存位置信息

	public PositionInfo getPositionInfo() {
		return posInfo;
	}

	/**
	 * Enabling reuses the existing drag listener or builds one that reports positions to this
	 * view; disabling detaches the listener and drops it.
	 */
	public void setIsAllowTouch(boolean isAllowTouch) {
		this.isAllowTouch = isAllowTouch;
		if (isAllowTouch) {
			if (stickerOnTouchListener == null) {
				stickerOnTouchListener = new StickerOnTouchListener(rotateView, deleteView, frameView);
				stickerOnTouchListener.setStickerPosListener(this);
				stickerOnTouchListener.setIsTouchCanVisibleFrame(isTouchCanVisibleFrame);
			}
			pasterView.setOnTouchListener(stickerOnTouchListener);
		} else {
			pasterView.setOnTouchListener(null);
			stickerOnTouchListener = null;
		}
	}

	/**
	 * The flag is stored so that a drag listener created later gets the same value; an existing
	 * listener is updated at once.
	 */
	public void setIsTouchCanVisibleFrame(boolean isTouchCanVisibleFrame) {
		this.isTouchCanVisibleFrame = isTouchCanVisibleFrame;
		if (stickerOnTouchListener != null) {
			stickerOnTouchListener.setIsTouchCanVisibleFrame(isTouchCanVisibleFrame);
		}
	}
	
	/**
	 * Relays the drag listener's pointer count to the rotate listener; 0 is sent on ACTION_UP.
	 */
	private OnMultiFingerListener onMultiFingerListener = new OnMultiFingerListener() {
		
		@Override
		public void onMultiFinger(int fingerNumber) {
			if (rotateBtnTouchListener != null) {
				rotateBtnTouchListener.setFingerNumber(fingerNumber);
			}
		}
	};
	
    public void setVisibleFrameView(int visible) {
		frameView.setVisibility(visible);
    }
	public void setVisibleRotateView(int visible) {
		rotateView.setVisibility(visible);
	}
	public void setVisibleDeleteView(int visible) {
		deleteView.setVisibility(visible);
	}
	
	/**
	 * Resets only the view rotation of the image and the frame; posInfo.rotate is left as it is.
	 */
	public void resetRotate() {
		if (pasterView != null) {
			pasterView.setRotation(0);
		}
		
		if (frameView != null) {
			frameView.setRotation(0);
		}
	} 
	
	/**
	 * These size and position setters only store values. They take effect when
	 * setViewToPosisionAndSize runs, which happens automatically only on the first measure.
	 */
	public void setPasterWidth(int width) {
		this.pasterWidth = width;
	}
	public void setPasterHeight(int height) {
		this.pasterHeight = height;
	}
	public void setLeftPosition(int left) {
		this.leftPosition = left;
	}
	public void setTopPosition(int top) {
		this.topPosition = top;
	}
	public void setConterInParent(boolean centerInParent) {
		this.isCenterInParent = centerInParent;
	}

	public ImageView getPasterView() {
		return pasterView;
	}

	public ImageView getFrameView() {
		return frameView;
	}

	public ImageView getRotateView() {
		return rotateView;
	}
	
	public ImageView getDeleteView() {
		return deleteView;
	}
	

	public StickerView(Context context) {
		this(context, null);
	}
	/**
	 * Requires the drag listener to exist, which means touch must be allowed.
	 */
	public void setStickerClickListener(OnStickerClickListener listener) {
		stickerOnTouchListener.setStickCilckListener(listener);
	}

	public StickerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	/**
	 * Pixels per dp for this display, for example 3.0 on a 480 dpi screen.
	 */
	private float _1dp;

	/**
	 * The image is 200 by 200 dp and the handle 35 by 35 dp; at 3 pixels per dp that is 600 and
	 * 105 pixels.
	 */
	private void initDefault() {
		isCenterInParent = true;
		pasterWidth = 200 * _1dp;
		pasterHeight = 200 * _1dp;
		rotateWidth = 35 * _1dp;
		rotateHeight = 35 * _1dp;
	}

	public StickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Must come before initDefault and parseAttr: their default sizes are multiples of _1dp.
		_1dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
		// Defaults first, so that sizes the XML leaves out are not zero.
		initDefault();
		// Runs after initDefault so that only attributes present in the XML override the defaults.
		parseAttr(context, attrs);
		// The layout is inflated without a parent and added at full size. Later code casts the
		// children's params to FrameLayout.LayoutParams, so the layout must place them in a
		// FrameLayout.
		View mRoot = View.inflate(context, R.layout.sticker_view, null);
		addView(mRoot, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.rotateView = (ImageView) mRoot.findViewById(R.id.push_view);
		this.pasterView = (ImageView) mRoot.findViewById(R.id.view);
		this.frameView = (ImageView) mRoot.findViewById(R.id.frame);
		this.deleteView = (ImageView) mRoot.findViewById(R.id.delete_view);
	
		// rotate & scale
		rotateBtnTouchListener = new RotateBtnTouchListener(pasterView, frameView, deleteView);
		rotateBtnTouchListener.setStickerPosListener(this);
		rotateView.setOnTouchListener(rotateBtnTouchListener);
		
		// move
		if (isAllowTouch) {
			// isAllowTouch still holds its initial true here, so the drag listener is always
			// created. Only this listener gets the multi-finger relay.
			stickerOnTouchListener = new StickerOnTouchListener(rotateView, deleteView, frameView);
			stickerOnTouchListener.setStickerPosListener(this);
			stickerOnTouchListener.setIsTouchCanVisibleFrame(isTouchCanVisibleFrame);
			stickerOnTouchListener.setOnMultiFingerListener(onMultiFingerListener);
			pasterView.setOnTouchListener(stickerOnTouchListener);
		}

		initForSingleFingerView();
	}

	private void initForSingleFingerView() {
	}

	/**
	 * Sizes the image and places it either centered or at the stored margins. It then puts the
	 * handle's center on the image's bottom-right corner and the delete view's center on its
	 * top-left corner. Example: with a 1080 by 1920 parent, a 600-pixel image and a 105-pixel
	 * handle, centered, the image margins are (240, 660), the handle's are (787, 1207) and the
	 * delete view's are (187, 607).
	 */
	public void setViewToPosisionAndSize(int parentWidth, int parentHeight) {
		FrameLayout.LayoutParams pasterLP = (FrameLayout.LayoutParams) pasterView.getLayoutParams();
		pasterLP.width = (int) pasterWidth;
		pasterLP.height = (int) pasterHeight;
		int left, top;
		if (isCenterInParent) {
			left = parentWidth / 2 - pasterLP.width / 2;
			top = parentHeight / 2 - pasterLP.height / 2;
		} else {
			left = leftPosition;
			top = topPosition;
		}
		pasterLP.leftMargin = left;
		pasterLP.topMargin = top;
		this.pasterView.setLayoutParams(pasterLP);
		// 记录位置信息
		posInfo.width = pasterLP.width;
		posInfo.height = pasterLP.height;
		posInfo.left = pasterLP.leftMargin;
		posInfo.top = pasterLP.topMargin;
		posInfo.rotate = 0;
		
		// frame 
		FrameLayout.LayoutParams frameLP = (FrameLayout.LayoutParams) frameView.getLayoutParams();
		frameLP.width = (int) pasterWidth;
		frameLP.height = (int) pasterHeight;
		if (isCenterInParent) {
			left = parentWidth / 2 - pasterLP.width / 2;
			top = parentHeight / 2 - pasterLP.height / 2;
		} else {
			left = leftPosition;
			top = topPosition;
		}
		frameLP.leftMargin = left;
		frameLP.topMargin = top;
		this.frameView.setLayoutParams(pasterLP);
		
		// rotate
		FrameLayout.LayoutParams rotateLP = (FrameLayout.LayoutParams) rotateView.getLayoutParams();
		rotateLP.width = (int) rotateWidth;
		rotateLP.height = (int) rotateHeight;
		rotateLP.leftMargin = (int) (pasterLP.leftMargin + pasterWidth - rotateWidth / 2);
		rotateLP.topMargin = (int) (pasterLP.topMargin + pasterHeight - rotateHeight / 2);
		this.rotateView.setLayoutParams(rotateLP);
		
		// delete
		FrameLayout.LayoutParams deleteLP = (FrameLayout.LayoutParams) deleteView.getLayoutParams();
		deleteLP.width = (int) rotateWidth;
		deleteLP.height = (int) rotateHeight;
		deleteLP.leftMargin = (int) (pasterLP.leftMargin - rotateWidth / 2);
		deleteLP.topMargin = (int) (pasterLP.topMargin - rotateHeight / 2);
		this.deleteView.setLayoutParams(deleteLP);
	}

	/**
	 * Only drawables given in the XML are set as backgrounds; otherwise the views keep the
	 * layout's own.
	 */
	private void setViewToAttr(int parentWidth, int parentHeight) {
		if (pasterDrawable != null) {
			pasterView.setBackgroundDrawable(pasterDrawable);
		}
		if (rotateDrawable != null) {
			rotateView.setBackgroundDrawable(rotateDrawable);
		}
		if (frameDrawable != null) {
			frameView.setBackgroundDrawable(frameDrawable);
		}
		if (deleteDrawable != null) {
			deleteView.setBackgroundDrawable(deleteDrawable);
		}
		setViewToPosisionAndSize(parentWidth, parentHeight);
	}

	/**
	 * getIndexCount and getIndex visit only attributes actually set in the XML, so absent ones
	 * keep their initDefault values. Each styleable index selects one field, and position values
	 * are truncated to whole pixels.
	 */
	private void parseAttr(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StickerView);
			if (a != null) {
				int N = a.getIndexCount();
				for (int i = 0; i < N; i++) {
					int name = a.getIndex(i);
					if (name == 8) {
						isCenterInParent = a.getBoolean(name, false);
					} else if (name == 0) {
						pasterDrawable = a.getDrawable(name);
					} else if (name == 2) {
						pasterHeight = a.getDimension(name, _1dp * 200);
					} else if (name == 1) {
						pasterWidth = a.getDimension(name, _1dp * 200);
					} else if (name == 3) {
						rotateDrawable = a.getDrawable(name);
					} else if (name == 4) {
						rotateWidth = a.getDimension(name, _1dp * 50);
					} else if (name == 5) {
						rotateHeight = a.getDimension(name, _1dp * 50);
					} else if (name == 7) {
						leftPosition = (int) a.getDimension(name, _1dp * 0);
					} else if (name == 6) {
						topPosition = (int) a.getDimension(name, _1dp * 0);
					} else if (name == 9) {
						frameDrawable = a.getDrawable(name);
					} else if (name == 10) {
						deleteDrawable = a.getDrawable(name);
					}
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The children's layout is derived from the size this view receives in this pass.
		setParamsForView(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Makes the child layout run only once. Drags call setLayoutParams, which requests a new
	 * layout, and without this flag each pass would put the sticker back in its first place.
	 */
	private boolean hasSetParamsForView = false;

	private void setParamsForView(int widthMeasureSpec, int heightMeasureSpec) {

		ViewGroup.LayoutParams params = getLayoutParams();
		if (params != null && !hasSetParamsForView) {
			hasSetParamsForView = true;
			int parentWidth;
			// With MATCH_PARENT the size comes from the measure spec, so an exact 1080 spec gives
			// 1080. Any other params.width value is used directly.
			if (params.width == LayoutParams.MATCH_PARENT) {
				parentWidth = MeasureSpec.getSize(widthMeasureSpec);
			} else {
				parentWidth = params.width;
			}
			int parentHeight;
			if (params.height == LayoutParams.MATCH_PARENT) {
				parentHeight = MeasureSpec.getSize(heightMeasureSpec);
			} else {
				parentHeight = params.height;
			}
			setViewToAttr(parentWidth, parentHeight);
		}
	}

	/**
	 * Replaces posInfo with the given object rather than copying its fields.
	 */
	@Override
	public void onStickRotate(PositionInfo info) {
		posInfo = info;
	}

	@Override
	public void onStickMove(double left, double top) {
		// Guards against a null posInfo, which onStickRotate can install. Only left and top
		// change.
		if (posInfo != null) {
			posInfo.left = left;
			posInfo.top = top;
		}
	}

}
