/*
 * Lets the user pan and pinch-zoom a decoded image under a square crop frame that spans the screen
 * width below a 59dp title strip, then cuts that square out of a screenshot of the window.
 * initData decodes the file named by the "path" extra after layout, scales it to screen width and
 * records that scale as minScale. onTouch runs a DRAG/ZOOM state machine on the shared matrix, and
 * on release AnimatedZoomRunnable and postCropTranslate animate the image back so it covers the
 * frame. The crop button either caches the result and starts the editing screen for request 109,
 * or overwrites the source file and returns its path.
 */
package com.pritano.droid.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseActivity;
import com.pritano.droid.base.Logger;
import com.pritano.droid.image.DensityUtil;
import com.pritano.droid.image.ImageUtils;
import com.pritano.droid.widget.ClipView;

import java.io.File;

import uk.co.senab.photoview.Compat;

/**
 * 剪裁界面
 *
 */
public class CropActivity extends BaseActivity implements OnClickListener, OnTouchListener
{

	private View cropBgView;
	private TextView tipsTV;
	private TextView titleTV;
	private Button cancelBtn, cropBtn;
	ImageView srcIV;
	
	private ClipView clipview;
	private Bitmap cropBitmap;
	
	Bitmap sourceBitmap;
	
	
	private GestureDetector gestureDetector;
	private TranslateAnimation trans;
	
	
	/**
	 * Touch states: NONE between gestures, DRAG with one finger down, ZOOM once a second finger
	 * lands more than 10 px from the first.
	 */
	final static int NONE = 0;
	final static int DRAG = 1;
	final static int ZOOM = 2;
	/**
	 * Height in dp of the strip above the crop frame; getBitmap reads this constant while the
	 * other places pass the literal 59.
	 */
	public final static int titleHeight = 59;
	/**
	 * Both stay 0 until getBarHeight runs from getBitmap, so viewInited sizes the tips area
	 * without them.
	 */
	private int statusBarHeight = 0;
	private int titleBarHeight = 0;
	private boolean isCropBgBlack = true;
	private boolean isUserForProfile = false;
	int bitmapWidth;
	int bitmapHeight;
	
	/**
	 * matrix is the live image transform shared by touch handling, both animations and
	 * getDisplayRect; savedMatrix snapshots it at gesture start so each move is applied to the
	 * snapshot instead of accumulating.
	 */
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	int mode = NONE;
	PointF start = new PointF();
	PointF mid = new PointF();
	/**
	 * Finger spacing at the second pointer's down event; ZOOM divides the current spacing by it to
	 * get the scale relative to savedMatrix.
	 */
	float oldDist = 1f; //初始化
	
	String imagePath;
	
	public static final float DEFAULT_MIN_SCALE = 1.0f;
	public static final float DEFAULT_MID_SCALE = 1.75f;
	public static final float DEFAULT_MAX_SCALE = 3.0f;
	
	
	/**
	 * Replaced in initData by the fit-to-width scale; a release below it animates the image back
	 * up to it.
	 */
	float minScale = DEFAULT_MIN_SCALE;
	private float midScale = DEFAULT_MID_SCALE;
	private float maxScale = DEFAULT_MAX_SCALE;
	
    /**
     * Reused buffer for Matrix.getValues, so getValue allocates nothing per call.
     */
    private final float[] mMatrixValues = new float[9];
    
    /**
     * Reused by getDisplayRect, so the returned rect is overwritten by the next call and must be
     * read before calling again.
     */
    private final RectF mDisplayRect = new RectF();
    
    private void checkAndDisplayMatrix() {
        setImageViewMatrix(matrix);
    }
    
    protected Handler mHandler = new Handler();
    
    /**
     * Total offset already applied by the running postTranslateDur animation, so each step adds
     * only the difference.
     */
    float _dy = 0, _dx = 0;
    
    private void setImageViewMatrix(Matrix matrix) {
            if (null != srcIV) {
            	srcIV.setImageMatrix(matrix);
            }
   }
    
    /**
     * Reads MSCALE_X alone; this works as the zoom level because this class only scales the matrix
     * uniformly and translates it.
     */
    public final float getScale() {
        return getValue(matrix, Matrix.MSCALE_X);
    }
    
    private float getValue(Matrix matrix, int whichValue) {
        matrix.getValues(mMatrixValues);
        return mMatrixValues[whichValue];
    }
    
    public final RectF getDisplayRect() {
        return getDisplayRect(matrix);
    }
    
    /**
     * Maps the drawable's intrinsic bounds through the matrix to get where the image sits in view
     * coordinates; null until a drawable is set.
     */
    private RectF getDisplayRect(Matrix matrix) {
        if (null != srcIV) {
            Drawable d = srcIV.getDrawable();
            if (null != d) {
                mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                matrix.mapRect(mDisplayRect);
                return mDisplayRect;
            }
        }
        return null;
    }
    
	@Override
	public void finish()
	{
		super.finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// The crop button is disabled on click, so coming back from the editing screen allows
		// another crop.
		cropBtn.setEnabled(true);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Only the decoded source is released here; cropBitmap is left alone.
		if(sourceBitmap != null && !sourceBitmap.isRecycled())
		{
			sourceBitmap.recycle();
			sourceBitmap = null;
		}
	}
	
	@Override
	protected int getResouceId()
	{
		return R.layout.activity_cropper;
	}

	@Override
	protected void initView()
	{
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		cropBtn = (Button) findViewById(R.id.normal_title_right_btn);
		cancelBtn = (Button) findViewById(R.id.normal_title_left_btn);
		titleTV = (TextView) findViewById(R.id.normal_title_tv);
		srcIV = (ImageView) findViewById(R.id.activity_cropper_content_iv);
		cropBgView = findViewById(R.id.activity_cropper_content_bg_v);
		tipsTV = (TextView) findViewById(R.id.activity_cropper_tips_tv);
	}
	
	@Override
	protected void initData(Bundle savedInstanceState)
	{
		titleTV.setText(getString(R.string.posting_title));
		
		imagePath = getIntent().getStringExtra("path");
		isUserForProfile = getIntent().getBooleanExtra("use_profile", false);
		if(imagePath != null)
		{
			// Posted to the view so screen metrics and layout are ready before the image is scaled
			// and the surrounding views resized.
			srcIV.post(new Runnable()
			{
				
				@Override
				public void run()
				{
					File t = new File(imagePath);
					if(t.exists())
					{
						try
						{
							// A file that cannot be decoded yields null, and an OutOfMemoryError
							// is caught, so either way sourceBitmap stays null and the view stays
							// empty instead of crashing.
							sourceBitmap = BitmapFactory.decodeFile(imagePath);
						}
						catch (OutOfMemoryError e)
						{
							Logger.errorWithCaller(e.getMessage());
							sourceBitmap = null;
						}
						if(sourceBitmap != null)
						{
							float scale;
							bitmapWidth = sourceBitmap.getWidth();
							bitmapHeight = sourceBitmap.getHeight();
							
							srcIV.setImageBitmap(sourceBitmap);
							
							if (bitmapWidth > 10) {
								scale = (float) screenWidth / bitmapWidth;
							}
							else {
								scale = (float) screenWidth / bitmapWidth;
							}
							// Scale to fill the screen width, then shift down by the title strip
							// so the image's top-left meets the frame's top-left; a 540 px wide
							// image on a 1080 px screen gets scale 2.0.
							matrix.postScale(scale, scale);
							matrix.postTranslate(0, DensityUtil.dpToPx(CropActivity.this, 59));
							srcIV.setImageMatrix(matrix);
							// Fit-to-width becomes the floor, so zooming out narrower than the
							// frame is undone on release.
							minScale = getScale();
							Logger.errorWithCaller("initial scale:" + Float.toString(minScale));
						}
					}
					// Runs even when nothing was decoded, so the layout is sized either way.
					viewInited();
				}
			});
		}
		
		gestureDetector = new GestureDetector(context, new MyGestureListener(context, srcIV));
	
		// Corners of the square crop frame, screenWidth on a side; if dpToPx(59) is 177 on a 1080
		// px wide screen, the frame spans y 177 to 1257.
		cropViewLeftTop.set(0, DensityUtil.dpToPx(this, 59)); // 可视区域左上角座标，适用于剪裁框
		cropViewRightTop.set(screenWidth, DensityUtil.dpToPx(this, 59)); // 可视区域显示区域的右上角坐标
		cropViewLeftBottom.set(0, DensityUtil.dpToPx(this, 59) + screenWidth); // 可视区域显示区域的左下角坐标
		cropViewRightBottom.set(screenWidth, DensityUtil.dpToPx(this, 59) + screenWidth); // 可视区域显示区域的右下角坐标
	}
	
	final void viewInited()
	{
		//根据屏幕的尺寸信息，调整背景和提示区域的高度
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cropBgView.getLayoutParams();
		// The background square matches the crop frame's side.
		params.height = screenWidth;
		cropBgView.setLayoutParams(params);
		
		params = (RelativeLayout.LayoutParams) tipsTV.getLayoutParams();
		// The tips area takes the height left under the frame.
		params.height = screenHeight - screenWidth - DensityUtil.dpToPx(this, 59) - titleBarHeight - statusBarHeight;
		tipsTV.setLayoutParams(params);
	}

	@Override
	protected void initListener()
	{
		cropBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		
		srcIV.setOnTouchListener(this);
		
		if(srcIV!= null)
		{
			srcIV.setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
				}
			});
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		//返回
		case R.id.normal_title_left_btn:
			finish();
			view.setEnabled(false);
			break;
		//发送给美化
		case R.id.normal_title_right_btn:
			// Disabled to block repeat taps while cropping; each failure path below re-enables it,
			// and onResume does after a return.
			view.setEnabled(false);
			// The previous crop is recycled before a new one replaces it.
			if (cropBitmap != null && !cropBitmap.isRecycled())
			{
				cropBitmap.recycle();
				cropBitmap = null;
				System.gc();
			}
			cropBitmap = getBitmap();
			if(cropBitmap != null)
			{
				
				if(!isUserForProfile)
				{
					// The crop goes through the application under "crop.jpg" rather than the
					// intent; channelId and ownerId pass on. 109 must match onActivityResult.
					application.addBitmapToCache("crop.jpg", cropBitmap);
					Intent intent = new Intent(this, BeautityImageActivity.class);
					intent.putExtras(getIntent());
					this.startActivityForResult(intent, 109);
				}
				else
				{
					// In profile mode the crop overwrites the file it came from and the same path
					// goes back to the caller.
					if(ImageUtils.saveBitmap(cropBitmap, imagePath))
					{
						Intent intent1 = new Intent();
						intent1.putExtra("path", imagePath);
						setResult(Activity.RESULT_OK, intent1);
						finish();
					}
					else
					{
						view.setEnabled(true);
					}
				}
			}
			else
			{
				view.setEnabled(true);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the "Back_Home" answer from the editing screen up to this screen's caller and
		// closes this screen too.
		if(requestCode == 109 && data != null)
		{
			if(data.getStringExtra("Back_Home").equals("true"))
			{
				Intent intent = new Intent();
				intent.putExtra("Back_Home", "true");
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		}
	}
	
	/**
	 * A single tap swaps the crop background between black and white, with isCropBgBlack tracking
	 * the current colour.
	 */
	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener
	{

		private final Context context;
		private final View view;

		MyGestureListener(Context context, View view)
		{
			this.context = context;
			this.view = view;
		}

		// 响应单击屏幕事件
		@Override
		public boolean onSingleTapUp(MotionEvent e)
		{
			
			Logger.debug("tody test", "onSingleTapUp click in CropActivity!");
			if (isCropBgBlack)
			{
				CropActivity.this.cropBgView.setBackgroundResource(R.color.white);
			}
			else
			{
				CropActivity.this.cropBgView.setBackgroundResource(R.color.black);
			}
			isCropBgBlack =! isCropBgBlack;
			return false;
		}
	}
	
	public void postTranslate(ImageView imageView, Matrix matrix, float dx, float dy) {
        matrix.postTranslate(dx, dy);
        imageView.setImageMatrix(matrix);
   }
	
	/**
	 * Animates a translation of (dx, dy) over durationMs by reposting itself; each step works out
	 * the total offset due at the elapsed time and applies only what exceeds _dx/_dy. For dx 100
	 * over 200 ms: at 50 ms the total is 25, at 120 ms it is 60 so that step moves 35, and elapsed
	 * time is clamped at 200 so the sum ends at exactly 100.
	 */
	protected void postTranslateDur(final ImageView imageView, final Matrix matrix,
            float dx, float dy, final float durationMs) {
			// Drops any animation still queued on this handler so two runs never share _dx/_dy.
			mHandler.removeCallbacksAndMessages(null);
			_dy = 0;
			_dx = 0;
    		final long startTime = System.currentTimeMillis();
    		final float incrementPerMsX = dx / durationMs;
    		final float incrementPerMsY = dy / durationMs;
            mHandler.post(new Runnable() {
                    public void run() {
                            long now = System.currentTimeMillis();
                            float currentMs = Math.min( durationMs, now - startTime );
                            postTranslate(imageView, matrix, incrementPerMsX * currentMs - _dx, incrementPerMsY * currentMs - _dy);
                            _dy = incrementPerMsY * currentMs;
                            _dx = incrementPerMsX * currentMs;
                            if (currentMs < durationMs) {
                                    mHandler.post(this);
                            }
                    }
            });
   }
	/**
	 * Filled in initData from the screen width and the 59dp strip.
	 */
	private PointF cropViewLeftTop = new PointF();
	private PointF cropViewRightTop = new PointF();
	private PointF cropViewRightBottom = new PointF();
	private PointF cropViewLeftBottom = new PointF();
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// When the detector reports the event handled, the drag/zoom logic skips it.
		if(gestureDetector.onTouchEvent(event))
		{
			return true;
		}
		else
		{
			ImageView view = (ImageView)v;
			switch(event.getAction() & MotionEvent.ACTION_MASK)
			{
			case MotionEvent.ACTION_DOWN:
				// Snapshot and down point: later moves are measured from here.
				savedMatrix.set(matrix);
				start.set(event.getX(), event.getY());
				RectF rect = getDisplayRect();
				mode = DRAG;
				break;
			// On release, an image zoomed below minScale animates back up around its centre, and a
			// dragged image slides back over the frame; both can start from the same release.
			case MotionEvent.ACTION_UP:
				
				rect = getDisplayRect();
				float scale = getScale();
				if(scale < minScale && rect != null)
				{
					view.post(new AnimatedZoomRunnable(scale, minScale, rect.centerX(), rect.centerY()));
				}
				if(mode == DRAG && rect != null)
				{
					postCropTranslate(rect);
				}
				// fall through: releasing ends the gesture
			case MotionEvent.ACTION_POINTER_UP:
				mode = NONE;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// Pointers 10 px apart or less are ignored, since dividing by so small a spacing
				// would make the scale jump.
				oldDist = spacing(event);
				if(oldDist > 10f)
				{
					savedMatrix.set(matrix);
					midPoint(mid, event);
					mode = ZOOM;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				rect = getDisplayRect();
				if(mode == DRAG)
				{
					matrix.set(savedMatrix);
					// The total offset from the down point is applied to the snapshot, not added
					// to the last move.
					matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
				}
				else if(mode == ZOOM)
				{
					float newDist = spacing(event);
					if(newDist > 10f)
					{
						matrix.set(savedMatrix);
						// Fingers starting 200 px apart and moving to 300 px give scale 1.5
						// relative to savedMatrix, centred on the midpoint taken at the second
						// pointer's down event.
						scale = newDist / oldDist;
						matrix.postScale(scale, scale, mid.x, mid.y);
					}
				}
				break;
			}
			// Applied after every event that reaches the switch, including down and up.
			view.setImageMatrix(matrix);
		}
		return false;
	}
	
	/**
	 * Checks cases in order and starts at most one 200 ms correction: first the four corner cases
	 * with gaps on two sides, then a gap on one side only. With the frame top at 177 and the image
	 * at left 30, top 200 and right past the screen edge, the first test fails and the second
	 * moves it by (-30, -23). Two right-side tests allow a 2 px margin.
	 */
	private void postCropTranslate(RectF rect){
		if (rect.right < cropViewRightTop.x - 2f && rect.top > cropViewRightTop.y) {
			//图片右上角偏离
			postTranslateDur(srcIV, matrix, cropViewRightTop.x - 2f - rect.right, -(rect.top - cropViewRightTop.y), 200f);
		} else if (rect.left > cropViewLeftTop.x && rect.top > cropViewLeftTop.y){
			//图片左上角偏离
			postTranslateDur(srcIV, matrix, -(rect.left - cropViewLeftTop.x), -(rect.top - cropViewLeftTop.y), 200f);
		} else if (rect.left > cropViewLeftBottom.x && rect.bottom < cropViewLeftBottom.y) {
			//左下
			postTranslateDur(srcIV, matrix, -(rect.left - cropViewLeftBottom.x), cropViewLeftBottom.y - rect.bottom, 200f);
		} else if (rect.right < cropViewRightBottom.x - 2f && rect.bottom < cropViewRightBottom.y){
			//右下
			postTranslateDur(srcIV, matrix, cropViewRightBottom.x - rect.right, cropViewRightBottom.y - rect.bottom, 200f);
		}
		else if (rect.left > cropViewLeftBottom.x && rect.top < cropViewLeftTop.y && rect.bottom > cropViewLeftBottom.y)
		{
			postTranslateDur(srcIV, matrix, -(rect.left - cropViewLeftBottom.x), 0, 200f);
		}
		else if(rect.right < cropViewRightTop.x && rect.top < cropViewLeftTop.y && rect.bottom > cropViewLeftBottom.y)
		{
			postTranslateDur(srcIV, matrix, cropViewRightTop.x - rect.right, 0, 200f);
		}
		else if(rect.top > cropViewLeftTop.y && rect.left <= cropViewLeftBottom.x && rect.right >= cropViewRightTop.x)
		{
			postTranslateDur(srcIV, matrix, 0, -(rect.top - cropViewLeftTop.y), 200f);
		}
		else if(rect.bottom < cropViewLeftBottom.y && rect.left <= cropViewLeftBottom.x && rect.right >= cropViewRightTop.x)
		{
			postTranslateDur(srcIV, matrix, 0, cropViewLeftBottom.y - rect.bottom, 200f);
		}
	}
	
	/**
	 * Distance between the first two pointers, so the event must carry at least two; it is only
	 * called on the second pointer's down event and on moves in ZOOM.
	 */
	private float spacing(MotionEvent event){
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}
	
	/**
	 * Written into the given point, so no PointF is allocated per gesture.
	 */
	private void midPoint(PointF point, MotionEvent event){
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
	
	/**
	 * The clip view's overlay is toggled off for the screenshot and back on after.
	 */
	private Bitmap getBitmap()
	{
		
		getBarHeight();
		
		clipview = (ClipView)findViewById(R.id.clipview);
		int size = clipview.getWidth();
		clipview.setNineDosesVisible(false);
		Bitmap bmp = takeScreenShot();
		clipview.setNineDosesVisible(true);
		// Starts 1 px inside the frame, below the status bar, title bar and strip, and drops 1 px
		// on each side; a 1080 px wide clip view gives a 1078 by 1078 crop.
		Bitmap crop_bmp = Bitmap.createBitmap(bmp, 1,  titleBarHeight + statusBarHeight + DensityUtil.dpToPx(this, titleHeight) + 1, size - 2,
				size - 2);
		// 释放资源
		getWindow().getDecorView().destroyDrawingCache();
		return crop_bmp;
	}
	
	/**
	 * The visible frame's top gives the status bar height; the content view's top minus that gives
	 * the title bar height.
	 */
	private void getBarHeight()
	{
		// 获取状态栏高度
		Rect frame = new Rect();
		// 测量屏幕宽和高
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		statusBarHeight = frame.top; // 获取到状态栏的高度

		// 获取title的高度
		titleBarHeight = getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop() - statusBarHeight;

		Logger.verboseWithCaller("statusBarHeight = " + statusBarHeight + ", titleBarHeight = " + titleBarHeight);
	}
	
	private Bitmap takeScreenShot()
	{
		// Returns the decor view's drawing cache; getBitmap crops from it before destroying the
		// cache.
		getWindow().getDecorView().setDrawingCacheEnabled(true) ;
		getWindow().getDecorView().buildDrawingCache();
		return getWindow().getDecorView().getDrawingCache();
	}
	
	/**
	 * Scales by 1.07 per frame when zooming in or 0.93 when zooming out, around a fixed focal
	 * point, until the target is passed, then applies the remaining ratio to land on it exactly.
	 * From 0.8 to 1.0 the scale goes 0.856, 0.916, 0.980, 1.049, and a final factor of about 0.954
	 * brings it to 1.0.
	 */
	private class AnimatedZoomRunnable implements Runnable
	{
		// These are 'postScale' values, means they're compounded each iteration
		static final float ANIMATION_SCALE_PER_ITERATION_IN = 1.07f;
		static final float ANIMATION_SCALE_PER_ITERATION_OUT = 0.93f;
		
        private final float mFocalX;
        private final float mFocalY;
        private final float mTargetZoom;
        private final float mDeltaScale;

        public AnimatedZoomRunnable(final float currentZoom, final float targetZoom,final float focalX, final float focalY) {
                mFocalX = focalX;
                mFocalY = focalY;
                mTargetZoom = targetZoom;
                if (currentZoom < targetZoom) {
                	mDeltaScale = ANIMATION_SCALE_PER_ITERATION_IN;
                } else {
                	mDeltaScale = ANIMATION_SCALE_PER_ITERATION_OUT;
                }
        }

        public void run() {
                if (null == srcIV) {
                        return;
                }
                matrix.postScale(mDeltaScale, mDeltaScale, mFocalX, mFocalY);
                checkAndDisplayMatrix();
                final float currentScale = getScale();
                if ((mDeltaScale > 1f && currentScale < mTargetZoom) || (mDeltaScale < 1f && mTargetZoom < currentScale)) {
                        // Continues on the next animation frame with the same runnable.
                        Compat.postOnAnimation(srcIV, this);
                }
                else {
                        final float delta =  mTargetZoom / currentScale;
                        matrix.postScale(delta, delta, mFocalX, mFocalY);
                        checkAndDisplayMatrix();
						RectF rect = getDisplayRect();
						if(rect != null)
						{
							// Once the zoom ends, the image is slid back over the crop frame.
							postCropTranslate(rect);
						}
                }
        }
	}
}
