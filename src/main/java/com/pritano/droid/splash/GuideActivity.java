/*
 * Runs a four-page intro pager and leaves it when the user flings left on the last page. initView
 * logs an analytics event and builds the pages and adapter through initViews. initData uses that
 * adapter and those views, so it relies on initView having run first; it also reads the
 * is_from_splash extra and builds the gesture detector. dispatchTouchEvent passes every touch to
 * GuidePageGestureListener first. Static helpers play each page's entry animation through chained
 * Animation listeners and delayed posts. Whether leaving the guide calls the adapter's startApp or
 * a plain finish depends on isFromSplash.
 */
package com.pritano.droid.splash;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseActivity;
import com.pritano.droid.base.Clog;
import com.pritano.droid.login.AuthorizeActivity;
import com.pritano.droid.zip.SyncZipLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	/**
	 * True unless the launching intent's is_from_splash extra is exactly "false"; it decides
	 * whether leaving the guide starts the app or just returns to the caller.
	 */
	private boolean isFromSplash = true;

	private ViewPager vp;
	private ViewPagerAdapter vpAdapter;
	private List<View> views;// ////用于放置页面；

	/**
	 * Last page index reported by onPageSelected; the fling handler only acts when it is 3, the
	 * fourth page.
	 */
	private int currentIndex;// ////ViewPager页面序号

	private ImageView[] dots;

	private LinearLayout loginLL;// 登录按钮
	private LinearLayout registerLL;// 注册按钮
	private LinearLayout pointLL;

	// 是否在相应的页面停留过；
	private boolean[] hasInPage = new boolean[4];

	public boolean[] getHasInPage() {
		return hasInPage;
	}

	public void setHasInPage(int i, boolean j) {
		hasInPage[i] = j;
	}

	private GestureDetector gestureDetector;// 用于监听控件的各种手势
	/**
	 * Minimum horizontal fling distance in pixels, a quarter of the screen width.
	 */
	private int flaggingWidth;// x轴移动范围

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A fling that the listener consumes is turned into ACTION_CANCEL before normal dispatch,
		// so the ViewPager and child views drop that gesture instead of also acting on it.
		if (gestureDetector.onTouchEvent(ev)){
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public void finish() {
		super.finish();
		// Fade transition on exit, matching the fade set on entry in initView.
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	
	
	@Override
	protected int getResouceId() {
		return R.layout.guide;
	}

	@Override
	protected void initView() {
		// 进入引导页，进行友盟统计
		MobclickAgent.onEvent(GuideActivity.this, "guide_first");

		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		initViews();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		flaggingWidth = screenWidth / 4;

		Intent intent = getIntent();
		// The intent must carry is_from_splash as a string extra; only the exact text "false"
		// clears isFromSplash, and any other value leaves it true.
		if (intent.getExtras().getString("is_from_splash").equals("false")) {// 是否来自splash
			isFromSplash = false;
		}

		// The adapter gets the same origin flag so its own exit path matches.
		vpAdapter.setFromSplash(isFromSplash);

		registerLL.setVisibility(View.GONE);
		loginLL.setVisibility(View.GONE);

		if (!isFromSplash) {// 若不是从splash进入；
		}

		gestureDetector = new GestureDetector(GuideActivity.this, new GuidePageGestureListener());

	}

	/**
	 * 
	 * 将页面加入到guide页面； 将原来控件转化为，可加入viewpager的view形式；
	 * 
	 */
	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(this);
		views = new ArrayList<View>();
		// Page order here sets the indexes used by hasInPage, currentIndex and the fling check on
		// index 3.
		views.add(inflater.inflate(R.layout.new_guide_one, null));
		views.add(inflater.inflate(R.layout.new_guide_two, null));
		views.add(inflater.inflate(R.layout.new_guide_three, null));
		views.add(inflater.inflate(R.layout.new_guide_four, null));

		// The adapter is given this activity along with the page views.
		vpAdapter = new ViewPagerAdapter(views, this);

		vp = (ViewPager) findViewById(R.id.viewpager);
		vp.setAdapter(vpAdapter);
		vp.setOnPageChangeListener(this);

		registerLL = (LinearLayout) findViewById(R.id.guide_signin_ll);
		loginLL = (LinearLayout) findViewById(R.id.guide_login_ll);

		registerLL.setOnClickListener(this);
		loginLL.setOnClickListener(this);
	}

	@Override
	protected void initListener() {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		if (!hasInPage[arg0]) {
		}
		hasInPage[arg0] = true;
		currentIndex = arg0;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String isReturn;
		switch (requestCode) {
		case 110:
		case 121:
			if (resultCode == RESULT_OK && data != null) {
				isReturn = data.getStringExtra("Back_Home");
				if (isReturn.equals("true")) {
					Intent intent = new Intent();
					intent.putExtra("Back_Home", "true");
					setResult(RESULT_OK, intent);
					finish();
					vpAdapter.startApp();
				}
			}
			break;
		}
	}

	private void onSigninClicked() {
	}

	private void onLoginClicked() {
		AuthorizeActivity.startForResult(this, 121);
	}

	/**
	 * 
	 * 进入主界面
	 * 
	 */
	private void goToMainActivity() {
		// From the splash the adapter starts the app; otherwise finishing returns the user to
		// whichever screen opened the guide.
		if (isFromSplash) {// 是否来自splash
			vpAdapter.startApp();
		} else {
			this.finish();
		}
	}

	/**
	 * Maps index 0, 1 and 2 to the animations for pages two, three and four; any other index does
	 * nothing.
	 */
	public static void startAnimationAt(View view, int index) {
		switch (index) {
		case 0:
			GuideActivity.startAnimationAtPageTwo(view);
			break;
		case 1:
			GuideActivity.startAnimationAtPageThree(view);
			break;
		case 2:
			GuideActivity.startAnimationAtPageFour(view);
			break;
		}
	}

	/**
	 * 
	 * 页面完全进入后，可以更为精准地设定动画细节；
	 * 
	 * @param view
	 */
	public static void startAnimationAtPageFour(View view) {
	}

	/**
	 * 
	 * 页面完全进入后，可以更为精准地设定动画细节；
	 * 
	 * @param view
	 */
	public static void startAnimationAtPageThree(View view) {
		// The text image becomes visible 300 ms later and fades in; fill-after keeps it at the end
		// state instead of snapping back.
		if (view != null) {

			final ImageView textIV = (ImageView) view.findViewById(R.id.new_three_text_iv);
			final Animation textAnimation2 = AnimationUtils.loadAnimation(view.getContext(),
					R.anim.guide_three_text1_alpha);
			textAnimation2.setFillEnabled(true);
			textAnimation2.setFillAfter(true);

			textIV.postDelayed(new Runnable() {
				public void run() {
					textIV.setVisibility(View.VISIBLE);
					textIV.startAnimation(textAnimation2);
				}
			}, 300);

		}
	}

	/**
	 * 
	 * 页面完全进入后，可以更为精准地设定动画细节；
	 * 
	 * @param view
	 */
	public static void startAnimationAtPageTwo(View view) {
		// Timeline: at 50 ms the three stickers appear, and stickers 1 and 3 move; when sticker 1
		// finishes, all three hide. At 800 ms the light runs two alpha animations in turn. After
		// the second ends, the light hides and the image fades in, label 1 slides in 100 ms later
		// and label 2 200 ms later, each with a looping point animation. When the image finishes,
		// the text fades in.
		if (view != null) {
			final ImageView stickerIV1 = (ImageView) view.findViewById(R.id.new_two_iv1);
			final ImageView stickerIV2 = (ImageView) view.findViewById(R.id.new_two_iv2);
			final ImageView stickerIV3 = (ImageView) view.findViewById(R.id.new_two_iv3);

			final ImageView lightIV = (ImageView) view.findViewById(R.id.new_two_light_iv);
			final ImageView imageIV = (ImageView) view.findViewById(R.id.new_two_image_iv);
			final LinearLayout textLL = (LinearLayout) view.findViewById(R.id.new_two_text_ll);

			final RelativeLayout label1RL = (RelativeLayout) view.findViewById(R.id.new_two_label1_rl);
			final LinearLayout label2LL = (LinearLayout) view.findViewById(R.id.new_two_label2_ll);

			/** 初始时使图片和文字不可见 */
			imageIV.setVisibility(View.GONE);
			textLL.setVisibility(View.GONE);

			final Animation stickerAnimation1 = AnimationUtils.loadAnimation(view.getContext(),
					R.anim.guide_two_sticker1_translate);
			final Animation stickerAnimation2 = AnimationUtils.loadAnimation(view.getContext(),
					R.anim.guide_two_sticker2_translate);
			final Animation lightAnimation1 = AnimationUtils.loadAnimation(view.getContext(),
					R.anim.guide_two_light_alpha);
			final Animation lightAnimation2 = AnimationUtils.loadAnimation(view.getContext(),
					R.anim.guide_two_light_alpha1);
			final Animation textAnimation = AnimationUtils.loadAnimation(view.getContext(),
					R.anim.guide_two_text_alpha);
			textAnimation.setFillEnabled(true);
			textAnimation.setFillAfter(true);
			final Animation imageAnimation = AnimationUtils.loadAnimation(view.getContext(),
					R.anim.guide_two_text_alpha);
			imageAnimation.setFillEnabled(true);
			imageAnimation.setFillAfter(true);

			final Animation labelAnimation1 = AnimationUtils.loadAnimation(view.getContext(),
					R.anim.guide_three_label1_translate);
			labelAnimation1.setFillEnabled(true);
			labelAnimation1.setFillAfter(true);

			final Animation labelAnimation2 = AnimationUtils.loadAnimation(view.getContext(),
					R.anim.guide_three_label2_translate);
			labelAnimation2.setFillEnabled(true);
			labelAnimation2.setFillAfter(true);

			// Sticker 2 is shown but given no animation of its own.
			view.postDelayed(new Runnable() {
				public void run() {
					stickerIV1.setVisibility(View.VISIBLE);
					stickerIV2.setVisibility(View.VISIBLE);
					stickerIV3.setVisibility(View.VISIBLE);
					stickerIV1.startAnimation(stickerAnimation1);
					stickerIV3.startAnimation(stickerAnimation2);
				}
			}, 50);

			lightIV.postDelayed(new Runnable() {
				public void run() {
					lightIV.setVisibility(View.VISIBLE);
					lightIV.startAnimation(lightAnimation1);
				}
			}, 800);

			lightAnimation1.setAnimationListener(new Animation.AnimationListener() {

				public void onAnimationStart(Animation arg0) {

				}

				public void onAnimationRepeat(Animation arg0) {

				}

				// Chaining through onAnimationEnd makes the second light animation start only
				// after the first one completes.
				public void onAnimationEnd(Animation arg0) {
					lightIV.startAnimation(lightAnimation2);
				}
			});

			lightAnimation2.setAnimationListener(new Animation.AnimationListener() {

				public void onAnimationStart(Animation arg0) {

				}

				public void onAnimationRepeat(Animation arg0) {

				}

				public void onAnimationEnd(Animation arg0) {
					lightIV.setVisibility(View.GONE);
					imageIV.setVisibility(View.VISIBLE);
					imageIV.startAnimation(imageAnimation);

					label1RL.postDelayed(new Runnable() {
						@Override
						public void run() {

							label1RL.setVisibility(View.VISIBLE);
							label1RL.startAnimation(labelAnimation1);
							ImageView animationIV = (ImageView) label1RL.findViewById(R.id.new_two_label1_iv);
							animationIV.setImageResource(R.anim.point_animation);
							// The frame animation is started by hand after its resource is set as
							// the image drawable.
							AnimationDrawable animationDrawable = (AnimationDrawable) animationIV.getDrawable();
							animationDrawable.start();
						}
					}, 100);

					label2LL.postDelayed(new Runnable() {
						@Override
						public void run() {

							label2LL.setVisibility(View.VISIBLE);
							label2LL.startAnimation(labelAnimation2);
							ImageView animationIV = (ImageView) label2LL.findViewById(R.id.new_two_label2_iv);
							animationIV.setImageResource(R.anim.point_animation);
							AnimationDrawable animationDrawable = (AnimationDrawable) animationIV.getDrawable();
							animationDrawable.start();
						}
					}, 200);

				}
			});

			imageAnimation.setAnimationListener(new Animation.AnimationListener() {

				public void onAnimationStart(Animation arg0) {

				}

				public void onAnimationRepeat(Animation arg0) {

				}

				public void onAnimationEnd(Animation arg0) {
					textLL.setVisibility(View.VISIBLE);
					textLL.startAnimation(textAnimation);
				}
			});

			stickerAnimation1.setAnimationListener(new Animation.AnimationListener() {

				public void onAnimationStart(Animation arg0) {

				}

				public void onAnimationRepeat(Animation arg0) {

				}

				public void onAnimationEnd(Animation arg0) {
					stickerIV1.setVisibility(View.GONE);
					stickerIV2.setVisibility(View.GONE);
					stickerIV3.setVisibility(View.GONE);
				}
			});

		}
	}

	/**
	 * 
	 * 
	 * 下载闪字的动画包；
	 * 
	 * @param view
	 */
	public void srartLoadMultiImagesAtPageThree(View view) {
		// Downloads an animation package for page three and plays its images as a looping frame
		// animation once the loader reports back; nothing happens if the page has no target image
		// view.
		final String zipUrl = "http://static.example/splash-blink";
		final ImageView imageView = (ImageView) view.findViewById(R.id.new_three_mingxing_iv);

		if (imageView != null) {

			SyncZipLoader syncZipLoader = new SyncZipLoader(application);
			syncZipLoader.zipProcess(zipUrl, 24, new SyncZipLoader.OnZipProcessListener() {

				@Override
				public void onZipProcessFinish(Integer responseCode, final List<Drawable> drawableList) {

					final AnimationDrawable animation = new AnimationDrawable();
					animation.setOneShot(false);
					// Each frame shows for 83 ms, so 12 frames give a loop of 996 ms; an empty
					// list leaves an animation with no frames.
					int duration = 83;
					for (int i = 0; i < drawableList.size(); i++) {
						animation.addFrame(drawableList.get(i), duration);
					}

					try {
						imageView.setImageDrawable(animation);

						class Starter implements Runnable {
							public void run() {
								animation.start();
							}
						}
						// start() is posted to the view's queue so it runs after setImageDrawable
						// has attached the drawable, not inside the callback.
						imageView.post(new Starter());
					} catch (OutOfMemoryError e) {
						Clog.e(e.getMessage());
					} catch (Exception e) {
						Clog.e(e.getMessage());
					}
				}

				@Override
				public void onZipProcessError(Integer responseCode, String errorMessage) {
					Clog.e(errorMessage);
				}

			});
		}
	}

	// 引导页的手势监听器，主要根据手势来进行页面跳转。
	private class GuidePageGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// 只在最后一页起作用
			if (currentIndex == 3) {
				// 如果水平方向上的移动的距离大于垂直方向上的距离。看做往左右方向滑动。
				if (Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY() - e2.getY())) {
					// Example with a 1080 px screen: flaggingWidth is 270, so a fling from x 900
					// to x 500 (400 px left, mostly horizontal) leaves the guide. A rightward
					// fling makes e1.x - e2.x negative and fails the inner check.
					if (Math.abs(e1.getX() - e2.getX()) >= flaggingWidth) {
						if (e1.getX() - e2.getX() >= flaggingWidth) {
							// 左滑，进入主界面。
							MobclickAgent.onEvent(GuideActivity.this, "enter_home");
							goToMainActivity();
							// Returning true makes dispatchTouchEvent cancel the event for the
							// pager.
							return true;
						}
					}
				}
			}
			return false;
		}
	}
}
