/*
 * Runs the launch screen. It logs a launch event, reads from private preferences whether this is
 * the first launch, and one second later asks the server for the splash album. If the album's time
 * window covers now, the album's Android splash image is shown in the layout. From the request
 * handler's onFinish, mHandler gets a message delayed by 2000 ms. That message opens the guide on
 * first launch and the main screen otherwise, and both routes finish this activity with a fade.
 */
package com.pritano.droid.splash;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.pritano.droid.MainActivity;
import com.pritano.droid.R;
import com.pritano.droid.base.BaseActivity;
import com.pritano.droid.base.Clog;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoResponseHandler;
import com.pritano.droid.util.Util;
import com.umeng.analytics.MobclickAgent;

public class SplashActivity extends BaseActivity{
	
	/**
	 * Message codes handled by mHandler; each one opens a different next screen.
	 */
	private static final int GO_HOME = 1000;
	private static final int GO_GUIDE = 1001;
	/**
	 * Wait after the album request finishes. The splash therefore stays at least this long beyond
	 * the 1000 ms before the request starts.
	 */
	private static final long SPLASH_DELAY_MILLIS = 2000;
	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	/**
	 * Set from preferences in init. A missing key counts as true, so a fresh install is sent to
	 * the guide.
	 */
	boolean isFirstIn = false;

	ImageView bgIV, logoIV, logoDescIV, activityIV;
	RelativeLayout splashLL;

	@Override
	protected int getResouceId() {
		return R.layout.splash;
	}

	@Override
	protected void initView() {
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		init();
	}

	@Override
	protected void initListener() {
		
	}
	
	@Override
	protected void onDestroy() {
		// A navigation still waiting is dropped with the screen.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish so the fade also applies when goHome or goGuide leave this
		// screen.
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	private void init() {
		MobclickAgent.onEvent(SplashActivity.this, "app_launch");
		SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		isFirstIn = preferences.getBoolean("isFirstIn", true); 
		bgIV = (ImageView) findViewById(R.id.splash_root_iv);
		logoIV = (ImageView) findViewById(R.id.splash_logo_iv);
		logoDescIV = (ImageView) findViewById(R.id.splash_logo_desc_iv);
		activityIV = (ImageView) findViewById(R.id.splash_activity_iv);
		splashLL = (RelativeLayout) findViewById(R.id.splash_root_ll);

		Animation alphaAnim = AnimationUtils.loadAnimation(this, R.anim.splash_logo);
		AnimationUtils.loadAnimation(this, R.anim.splash_desc);
		alphaAnim.setFillAfter(true);
		alphaAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
			}
		});
		// Queued on the layout's message queue, so the request starts about one second after init,
		// on the main thread.
		splashLL.postDelayed(new Runnable(){
			@Override
			public void run() {
				requestAlbumSplash();
			}
		}, 1000);
	}
	
	void goHome() {
		Intent intent = new Intent(SplashActivity.this, MainActivity.class);
		startActivity(intent);
		// Finishing here keeps the splash off the back stack, so Back from the next screen does
		// not return to it.
		finish();
	}
	
	void goGuide() {
		Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
		// Sent as the string "true", so the receiver must read it with getStringExtra, not as a
		// boolean.
		intent.putExtra("is_from_splash", "true");
		startActivity(intent);
		finish();
	}

	/**
	 * 获取启动页图片
	 */
	private void requestAlbumSplash() {
		application.getClient().getAlbumSplash(new ProtoResponseHandler.GetAlbumBaseHandler() {
			@Override
			protected void onFinish() {
				super.onFinish();
				
				// This is the only place navigation gets scheduled, so the screen moves on only
				// after this callback runs, and not once the user has left it.
				if (isFinishing()) {
					return;
				}
				if (!isFirstIn) {
					mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
				} else {
					MobclickAgent.onEvent(SplashActivity.this, "first_launch");
					mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
				}
			}
			
			@Override
			protected void processResponse() {
				if (albumBox != null) {
					// Only the first album is used; get(0) expects the box to hold at least one.
					Proto.Album album = albumBox.get(0);
					long start, end, current;
					start = album.getStarttime();
					end = album.getEndtime();
					current = System.currentTimeMillis();
					// A zero start or end means there is no window, so the image is always shown.
					// Otherwise both ends count as inside: with start 1000 and end 5000, a current
					// time of 5000 shows it and 5001 does not.
					if (start == 0 || end == 0 || Util.CurrentTimeInArenaState(current, start, end) == Util.IN_ARENA) {
						Proto.Image image = albumBox.getDataStore().getImageByKey(album.getAndroidSplash());
						SplashActivity.this.application.displayImage(image.getUrlBase(), activityIV, null);
					}
				}
			}
			
			@Override
			protected void processError(VolleyError error) {
				// Errors are only logged and leave the splash image unset.
				Clog.e(error.getMessage());
			}
		});
	}
	
	/**
	 * Created with the activity, so it is bound to the main thread's looper and the navigation
	 * runs there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Other message codes fall through to the base handler without navigating.
			switch (msg.what) {
			case GO_HOME:
				goHome();
				break;
			case GO_GUIDE:
				goGuide();
				break;
			}
			super.handleMessage(msg);
		}
		
	};
	
}
