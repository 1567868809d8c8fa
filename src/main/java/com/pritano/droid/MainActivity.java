package com.pritano.droid;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;

import com.android.volley.VolleyError;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.base.BaseFragmentActivity;
import com.pritano.droid.base.Clog;
import com.pritano.droid.base.Config;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoResponseHandler;
import com.pritano.droid.message.FollowFragment;
import com.pritano.droid.message.ReplyFragment;
import com.pritano.droid.mipush.MiPushMessageReceiver;
import com.pritano.droid.widget.PromptDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

@SuppressWarnings("deprecation")
public class MainActivity extends BaseFragmentActivity implements
		ReplyFragment.UpdateBar,FollowFragment.RefreshViewListener {

	/**
	 * Kept so the download dialog callback can start the download; set only when the three-launch
	 * prompt is shown.
	 */
	UpdateResponse g_updateInfo;
	private long launchCount = 0l;
	private static final String STATE_KEY_LAUNCH = "launch";
	/**
	 * Static, so the push receiver can reach it; each initData makes a new one for this activity.
	 */
	private static MiPushMessageReceiver.MiPushHandler miPushHandler = null;
	private TabBarFragment tabBarFragment;
	public static String registerId;
	public static boolean isTabInMessager = false;

	public static MiPushMessageReceiver.MiPushHandler getHandler() {
		return miPushHandler;
	}

	/**
	 * True only when this process's name equals the package name, i.e. this is the main process
	 * rather than a secondary one.
	 */
	private boolean shouldInit() {
		ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.setDebugMode(Config.enviroment == Config.ENVIROMENT.TESTING);
		MobclickAgent.setCatchUncaughtExceptions(Config.enviroment == Config.ENVIROMENT.PRODUCTION);
		MobclickAgent.onPageStart(MainActivity.class.getSimpleName()); // 统计页面
		MobclickAgent.onResume(this);
		MobclickAgent.onEvent(this, "app_launch"); // 统计用户打开
		if (application.getClient().loggedOn()) {
			doRefreshNotificationSummary(application);
		}

		// One-shot flag: it is cleared first so a later resume does not switch tabs again. The 800
		// ms delay gives the tab bar time to be ready.
		if (isTabInMessager) {
			isTabInMessager = false;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (tabBarFragment != null) {
						tabBarFragment
								.setCurrentTab("message");
					}
				}
			}, 800);
		}
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(MainActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}

	protected int getResouceId() {
		return R.layout.activity_main;
	}

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish() so the exit uses the fade animation.
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	protected void initView() {
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	@Override
	protected void initData() {
		// Push registration runs only in the main process.
		if (shouldInit()) {
			MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID",
					"YOUR_MIPUSH_APP_KEY");
		}
		miPushHandler = new MiPushMessageReceiver.MiPushHandler(this, getBaseApplication());
		tabBarFragment = (TabBarFragment) getSupportFragmentManager()
				.findFragmentById(R.id.tab_bar);
		if (tabBarFragment != null) {
			// Lets the tab bar receive the counts set by doRefreshNotificationSummary.
			application.totalObservable.addObserver(tabBarFragment);
		}
		umengCheck();
		MobclickAgent.openActivityDurationTrack(false); // 禁止默认的页面统计方式
		MobclickAgent.updateOnlineConfig(this);
	}

	@Override
	protected void onDestroy() {
		if (tabBarFragment != null) {
			application.totalObservable.deleteObserver(tabBarFragment);
		}
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back shows an exit prompt. Confirm logs the event and finishes the activity; cancel only
		// closes the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			final PromptDialog dialog = new PromptDialog(MainActivity.this,
					R.style.ProgressHUD);
			dialog.showDouble(R.string.exit_app, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					MobclickAgent.onEvent(MainActivity.this, "return_logout");
					dialog.dismiss();
					finish();
				}
			}, R.string.confirm, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			}, R.string.cancel);
		}
		return false;
	}

	@Override
	protected void initListener() {

	}

	private final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share", RequestType.SOCIAL);

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result to UMeng's SSO handler for this request code; other request codes have
		// no handler and are ignored.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * UMeng SDK 检查更新功能。
	 */
	public void umengCheck() {
		// The stored count starts at 0, so the first launch counts as 1. It is saved before the
		// update check that reads it.
		launchCount = getLaunchCount();
		launchCount += 1;
		saveLaunchCount(launchCount);
		// 非 Wi-Fi 网络下也检查更新
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		// 关闭自动弹出更新提示，由更新回调处理。
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				switch (updateStatus) {
				// Status 0 means an update is available. Other statuses are ignored.
				case 0: // has update
					checkUpdate(updateInfo);
					break;
				}
			}
		});
		UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
			@Override
			public void onClick(int status) {
				// Status 5 starts downloading the update saved in g_updateInfo.
				if (5 == status) {
					UmengUpdateAgent.startDownload(MainActivity.this,
							g_updateInfo);
				}
			}
		});
		UmengUpdateAgent.update(this);
	}

	public void checkUpdate(final UpdateResponse updateInfo) {
		application.getClient().getUpdateInfo(getVersion(),
				new ProtoResponseHandler.GetUpdateInfoHandler() {
					@Override
					protected void processResponse() {
						// A "mandatory" result shows a single-button dialog whose only action
						// starts the download. Otherwise the optional dialog appears on launches
						// 1, 4, 7 and so on. Errors are ignored.
						if (getResponse().getResult().equals("mandatory")) {
							final PromptDialog dialog = new PromptDialog(
									MainActivity.this, R.style.ProgressHUD);
							String promptString = getResponse().getPrompt();
							dialog.showSingle(promptString,
									new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											dialog.dismiss();
											UmengUpdateAgent.startDownload(
													MainActivity.this,
													updateInfo);
										}
									});
						} else if (1 == (launchCount % 3)) {
							// 启动时如果有新版本，则每三次询问一次是否要更新
							UmengUpdateAgent.showUpdateDialog(MainActivity.this,
									updateInfo);
							g_updateInfo = updateInfo;
						}
					}

					@Override
					protected void processError(VolleyError error) {
					}
				});
	}

	public String getVersion() {
		// Returned if the package lookup throws.
		String version = "Unknown";
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	private void saveLaunchCount(long lanchCount) {
		// Stored in the preferences file "launch_count" under the key "launch"; commit() writes
		// synchronously.
		SharedPreferences sharedPrefs = getSharedPreferences(
				STATE_KEY_LAUNCH + "_count", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putLong(STATE_KEY_LAUNCH, lanchCount);
		editor.commit();
	}

	private long getLaunchCount() {
		SharedPreferences sharedPrefs = getSharedPreferences(
				STATE_KEY_LAUNCH + "_count", Context.MODE_PRIVATE);
		return sharedPrefs.getLong(STATE_KEY_LAUNCH, 0l);
	}

	/**
	 * Static so other callers can refresh the counts without this activity. A successful response
	 * updates totalObservable, which notifies its observers.
	 */
	public static void doRefreshNotificationSummary(
			final BaseApplication application) {
		application.getClient().getNotificationSummary(
				new ProtoResponseHandler.GetNotificationSummaryHandler() {
					@Override
					protected void onFinish() {
						super.onFinish();
					}

					@Override
					protected void processResponse() {
						final Proto.GetNotificationSummaryResponse summary = getResponse();
						application.totalObservable.setMessageNumber(
								summary.getDynamicHasNew(),
								summary.getNoticeCount(),
								summary.getRepliesCount(),
								summary.getPostsCount());
					}

					@Override
					protected void processError(VolleyError error) {
						Clog.e(error.getMessage());
					}
				});
	}

	@Override
	public void showBar() {
		if (tabBarFragment != null) {
			tabBarFragment.showTab();
		}
	}

	@Override
	public void hideBar() {
		if (tabBarFragment != null) {
			tabBarFragment.hideTab();
		}
	}

	@Override
	public void refresh() {
		if (tabBarFragment!= null) {
			// Nothing happens if the message tab has not been created.
			if (tabBarFragment.messageTabFragment != null) {
				tabBarFragment.messageTabFragment.markMessageAsRead();
			}
		}
	}

}
