/*
 * Settings screen that loads the signed-in user's profile from the server, shows the avatar and
 * nickname, and lets the user change either, clear the app's cache, open feedback, about and share
 * screens, toggle saving images to the library, or log out. The current profile is kept in the
 * user field, which survives recreation as encoded bytes in the instance state and is refreshed
 * from the server in initData. Avatar changes run through a photo source dialog, then CropActivity
 * under request 138, then ChangeAvatarTask, which uploads the image and updates the profile in the
 * background. Cache clearing compares a formatted size string against the literal "0 MB" to decide
 * whether any work is needed.
 */
package com.pritano.droid.mine.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.BaseActivity;
import com.pritano.droid.base.BaseFragment;
import com.pritano.droid.base.Clog;
import com.pritano.droid.base.Constants;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoResponseHandler;
import com.pritano.droid.data.DataStore;
import com.pritano.droid.post.CropActivity;
import com.pritano.droid.util.DataCleanManager;
import com.pritano.droid.util.ProtoUtil;
import com.pritano.droid.util.UploadUtil;
import com.pritano.droid.util.Util;
import com.pritano.droid.widget.PhotoSourceDialogFragment;
import com.pritano.droid.widget.ProgressHUD;
import com.pritano.droid.widget.PromptDialog;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;

import org.json.JSONObject;

/**
 * Every clickable row, the avatar and the back button share this activity as their click listener;
 * onClick routes by view id.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra key set to true on the CropActivity intent when cropping an avatar.
     */
    public static final String USE_PROFILE_KEY = "use_profile";
    public static final String PATH_KEY = "path";

    //标题
    private TextView titleTV;
    private Button backBtn;
    //设置里面的各个条目
    private RelativeLayout nickRL,clearCacheRL,aboutRL,shareAppRL,feedbackRL;
    private LinearLayout logoutLL;
    //图片展示
    private ImageView avaterIV;
    //文本展示
    private TextView nickTV;
    //save switch
    private ToggleButton imageSaveSwitch;
	/**
	 * Formatted cache size taken in initData and after each clearing pass; a null value or "0 MB"
	 * makes clearAppCache skip the work.
	 */
	private String cacheSize;

    /**
     * Seven-character URI prefix: it is stripped before a path goes to CropActivity, re-added to
     * the path it returns, and cut off again with substring(7) before deleting the uploaded file.
     */
    public static final String PATH_HEAD = "file://";


    /**
     * Latest profile; starts null until restored from state or loaded by refresh, so the nickname
     * and signature updates in onActivityResult are dropped while it is null.
     */
    private Proto.User user;

    public static void startForResult(BaseActivity activity, int requestCode) {
        Intent intent = new Intent(activity, SettingActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Starting through the fragment makes the fragment's onActivityResult receive the result
     * instead of the hosting activity's.
     */
    public static void startForResult(BaseFragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), SettingActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Decodes the same "user" bytes that onSaveInstanceState writes; a missing entry leaves user
     * unchanged.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getByteArray("user") != null) {
            user = ProtoUtil.decode(savedInstanceState.getByteArray("user"), Proto.User.getDefaultInstance());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (user != null) {
            outState.putByteArray("user", user.toByteArray());
        }
    }

    @Override
    protected int getResouceId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Exit animation slides right, mirroring the left-slide entry set in initView.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
    }

    @Override
    protected void initView() {
        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
        backBtn = (Button) findViewById(R.id.normal_title_left_btn);
        titleTV = (TextView) findViewById(R.id.new_v_commen_title);
        nickRL = (RelativeLayout) findViewById(R.id.setting_nick_rl);
        aboutRL = (RelativeLayout) findViewById(R.id.setting_about_rl);
        shareAppRL = (RelativeLayout) findViewById(R.id.setting_share_app_rl);
        logoutLL = (LinearLayout) findViewById(R.id.setting_logout_ll);
	    clearCacheRL = (RelativeLayout)findViewById(R.id.setting_clear_cache_rl);
        avaterIV  = (ImageView) findViewById(R.id.setting_avater_iv);
        nickTV = (TextView) findViewById(R.id.setting_nick_tv);
        feedbackRL = (RelativeLayout) findViewById(R.id.setting_feedback_rl);
       imageSaveSwitch = (ToggleButton) findViewById(R.id.setting_save_swith_sb);
    }

    /**
     * Restores user from saved state as well, so a profile is present even before refresh's
     * network reply arrives.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        if(savedInstanceState != null && savedInstanceState.getByteArray("user")!= null){
            user = ProtoUtil.decode(savedInstanceState.getByteArray("user"), Proto.User.getDefaultInstance());
        }
        titleTV.setText(R.string.setting_title);
		cacheSize =getAppCacheSize();

       // Mirrors the app-wide flag into the switch; the listener set in initListener writes user
       // changes back to that flag.
       if(application.isSaveImageToLibrary) {
           imageSaveSwitch.setChecked(true);
       }else {
           imageSaveSwitch.setChecked(false);
       }
        refresh();
    }

    @Override
    protected void initListener() {
        backBtn.setOnClickListener(this);
        nickRL.setOnClickListener(this);
           aboutRL.setOnClickListener(this);
        logoutLL.setOnClickListener(this);
	    clearCacheRL.setOnClickListener(this);
        avaterIV.setOnClickListener(this);
        feedbackRL.setOnClickListener(this);
        shareAppRL.setOnClickListener(this);

        imageSaveSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                   application.isSaveImageToLibrary = isChecked;
            }
        });

    }

    /**
     * Request codes used here (118 nickname, 122 feedback, 120 about) are matched in
     * onActivityResult; only 118 and 138 lead to view changes there.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.setting_nick_rl:
                ChangeNickActivity.startForResult(SettingActivity.this,118,user);
                break;
            case R.id.setting_avater_iv:
                changeAvatarHandler();
                break;
            case R.id.setting_clear_cache_rl:
                MobclickAgent.onEvent(SettingActivity.this, "clean_cache");
                clearAppCache(true, true);
                break;
            case R.id.setting_feedback_rl:
                FeedbackActivity.startForResult(this,122);
                break;
            case R.id.setting_about_rl:
                 AboutActivity.startForResult(this,120);
                break;
            case R.id.setting_share_app_rl:
            {
                ShareAppPopup shareAppPopup = new ShareAppPopup(this);
                shareAppPopup.setPopupType(ShareAppPopup.PopupType.SHARE_APP);
                // The share popup is anchored to the root layout and filled across it; if the root
                // view is not found the popup is not shown.
                View popRootView = findViewById(R.id.setting_root_ll);
                if (popRootView != null)  shareAppPopup.showAtLocation(popRootView,
                        Gravity.FILL, 0, 0);
            }
                break;
            case R.id.setting_logout_ll:
                MobclickAgent.onEvent(SettingActivity.this, "logout");
                logoutHander();
                break;
            case R.id.normal_title_left_btn:
                finish();
                break;
            default:
        }
    }

    /**
     * Each case acts only on RESULT_OK with a non-null intent and extras, so a cancelled child
     * screen leaves the view and user unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            //昵称更改
            case 118:
                if(resultCode == Activity.RESULT_OK && data != null){
                    Bundle bundle = data.getExtras();
                    if(bundle != null){
                        String newNick = bundle.getString("nick");
                        if(newNick != null && !newNick.isEmpty()){
                            nickTV.setText(newNick);
                            if(user != null){
                                // Proto messages are immutable, so the new nickname is applied by
                                // copying user into a builder and rebuilding it.
                                Proto.User.Builder builder = Proto.User.newBuilder(user);
                                builder.setNickname(newNick);
                                user = builder.build();
                            }
                        }
                    }
                }
                break;
            //签名更改
            case 135:
                // A new signature only updates the in-memory user; nothing on screen shows it.
                if(resultCode == Activity.RESULT_OK && data != null){
                    Bundle bundle = data.getExtras();
                    if(bundle != null){
                        String newSignature = bundle.getString("signature");
                        if(newSignature != null && !newSignature.isEmpty()){
                            if(user != null){
                                Proto.User.Builder builder = Proto.User.newBuilder(user);
                                builder.setIntroduction(newSignature);
                                user = builder.build();
                            }
                        }
                    }
                }
                break;
            // Result of CropActivity started from changeAvatarHandler; the cropped file path comes
            // back under PATH_KEY.
            case 138:
                if(resultCode == Activity.RESULT_OK && data != null){
                    Bundle extras = data.getExtras();
                    if(extras != null){
                        String path = extras.getString(PATH_KEY);
                        if(path != null){
                            if(!path.startsWith(PATH_HEAD)){
                                path = PATH_HEAD + path;
                            }
                            // The flag false keeps the cropped file after upload; the pool
                            // executor lets this task run alongside other AsyncTasks instead of
                            // queueing behind them on the default serial executor.
                            ChangeAvatarTask task = new ChangeAvatarTask(path, false);
                            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * 从网络获取个人信息并刷新界面
     */
    private void refresh() {
        // On success the server's profile replaces user and the avatar and nickname are redrawn;
        // processError is empty, so on failure the screen keeps whatever it showed before.
        ProtoResponseHandler.GetPersonalProfileHandler responseHandler = new ProtoResponseHandler.GetPersonalProfileHandler() {
            @Override
            protected void processResponse() {
                Proto.GetProfileResponse profileResponse = getResponse();
                Proto.User userResponse = profileResponse.getUser();
                user = userResponse;
                assignData(user, dataStore);
            }

            @Override
            protected void processError(VolleyError error) {
            }
        };
        application.getClient().getPersonalProfile(responseHandler);
    }

    /**
     * 更新界面头像和昵称信息
     */
    private void assignData(Proto.User user,DataStore dataStore){
        // The avatar is looked up by the user's photo key in the shared data store;
        // R.drawable.default_avatar is passed for when no image can be shown.
        Proto.Photo avatar = dataStore.getPhotoByKey(user.getPhotoKey());
        application.displayImage(avatar, Proto.Photo.ImageType.AVATAR, avaterIV, R.drawable.default_avatar);
        nickTV.setText(user.getNickname());
    }

	/**
	 * Returns true and shows a single-button prompt when the device reports no network, so callers
	 * can stop before starting network work.
	 */
	private boolean isNoNetwork(){
		Proto.NetworkType networkType = Util.getNetworkType(this);

		if(Proto.NetworkType.NO_NETWORK == networkType){
			PromptDialog promptDialog = new PromptDialog(this,R.style.ProgressHUD);
			promptDialog.showSingle(R.string.network_interrupt_content);
			return true;
		}
		return false;
	}

	/**
	 * Both photo callbacks reduce the chosen image to a plain file path and start CropActivity
	 * under request 138; the crop result then drives the upload in onActivityResult.
	 */
	private void changeAvatarHandler() {
		if (isNoNetwork()) {
			return;
		}

		PhotoSourceDialogFragment dialog = new PhotoSourceDialogFragment();
		dialog.setOnPhotoReadyListener(new PhotoSourceDialogFragment.OnPhotoReadyListener() {
			@Override
			public void onCameraPhotoReady(String path, boolean isDeleteDst) {
				// Empty or blank paths are ignored, so no crop screen opens; the isDeleteDst flag
				// is not used by either callback.
				if(path != null && !path.trim().isEmpty()){
					String cropPath;
					if (path.startsWith(PATH_HEAD)) {
						cropPath = path.substring(PATH_HEAD.length());
					} else {
						cropPath = path;
					}
					Intent intent = new Intent(SettingActivity.this, CropActivity.class);
					intent.putExtra(PATH_KEY, cropPath);
					intent.putExtra(USE_PROFILE_KEY, true);
					startActivityForResult(intent, 138);
				}
			}

			@Override
			public void onPickPhotoReady(String srcPath, String dstPath, boolean isDeleteDst) {
				if (dstPath != null && !dstPath.trim().isEmpty()) {
					String cropPath;
					if (dstPath.startsWith(PATH_HEAD)) {
						cropPath = dstPath.substring(PATH_HEAD.length());
					} else {
						cropPath = dstPath;
					}
					Intent intent = new Intent(SettingActivity.this, CropActivity.class);
					intent.putExtra(PATH_KEY, cropPath);
					intent.putExtra(USE_PROFILE_KEY, true);
					startActivityForResult(intent, 138);
				}
			}
		});
		// The dialog is shown through a fresh fragment transaction under the "photo-source-dialog"
		// tag.
		dialog.show(getFragmentManager().beginTransaction(), "photo-source-dialog");
	}

    /**
     * Order matters here: only after logout() succeeds are the push alias removed, counters reset,
     * screens flagged for refresh, cache cleared and RESULT_OK returned; on failure the screen
     * stays open and only a log line is written.
     */
    private void logoutHander() {
        // Read before logout() runs, so the alias removed from push is the id of the account being
        // logged out.
        String alias = String.valueOf(application.getClient().getLoggedOnUserId());
        if (application.getClient().logout()) {
            MiPushClient.unsetAlias(this, alias, null);
            application.totalObservable.setMessageNumber(false,0,0,0);
            application.refreshObservable.setNeedRefresh(true);
            // Clears silently (no dialog or toast) and leaves the image cache in place; it is
            // skipped if the cacheSize taken in initData was "0 MB".
            clearAppCache(false, false);
            application.pageIndexObservable.setPageIndex(1);
            showToast(R.string.setting_logout_sucess);
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            Clog.e("Failed to logout");
        }
    }
	/**
	 * 获得缓存大小.
	 */

	private String getAppCacheSize() {
		// Adds the sizes of the files dir, the internal cache dir and, when DataCleanManager
		// reports API level FROYO support, the external cache dir.
		long cacheSize = 0;
		File filesDir = getFilesDir();
		File cacheDir = getCacheDir();
		cacheSize += DataCleanManager.getDirSize(filesDir);
		cacheSize += DataCleanManager.getDirSize(cacheDir);
		if (DataCleanManager.isMethodsCompat(Build.VERSION_CODES.FROYO)) {
			File externalCacheDir = DataCleanManager
					.getExternalCacheDir(this);
			cacheSize += DataCleanManager.getDirSize(externalCacheDir);
		}
		// A total of zero returns the literal "0 MB", which is the exact string clearAppCache and
		// its loop test for.
		if (cacheSize > 0)
			return DataCleanManager.formatFileSize(cacheSize);
		else
			return "0 MB";
	}

	/**
	 * 清理手机中程序的缓存.
	 * @param clearImage 是否同时清理图片缓存
	 */
	private void clearCache(boolean clearImage) {
		// Any exception is logged and swallowed, so a failing step stops the rest of this pass but
		// not the caller's loop.
		try {
			DataCleanManager.cleanInternalCache(application);
			DataCleanManager.cleanExternalCache(application);
			DataCleanManager.cleanFiles(application);
			// The current time is passed as the cutoff for clearing each cache folder.
			DataCleanManager.clearCacheFolder(getCacheDir(),
					System.currentTimeMillis());
			DataCleanManager.clearCacheFolder(DataCleanManager.getExternalCacheDir(this),
					System.currentTimeMillis());
            if(clearImage) {
                application.clearImageCache();
            }
		} catch (Exception ex) {
			Clog.e(ex.getMessage());
		}
	}

	/**
	 * showTips controls the progress dialog and the result toasts; clearImage is passed through to
	 * clearCache on every pass.
	 */
	private void clearAppCache(final boolean showTips, final boolean clearImage) {
		// Uses the stored snapshot rather than measuring again, so a cache that grew after the
		// last measurement is still treated as empty here.
		if(cacheSize == null|| cacheSize.equals("0 MB")) {
			if(showTips) {
				showToast(R.string.cache_has_clear_successful, clearCacheRL);
			}
			return ;
		}
		AsyncTask<Void, Void, Void> clearTask = new AsyncTask<Void, Void, Void>() {
			private ProgressHUD dialog;
			private Exception exception = null;
			// The loop runs while currentClearNumber <= 3, incrementing before each pass: counts
			// 0, 1, 2 and 3 each pass, so at most four clearCache calls happen before the count of
			// 4 ends the loop.
			int maxClearNumber = 3;
			int currentClearNumber = 0;

			@Override
			protected void onPreExecute() {
				if(showTips) {
					dialog = ProgressHUD.show(SettingActivity.this, getString(R.string.waiting));
				}
			}

			@Override
			protected Void doInBackground(Void... params) {
				try {
					// Because clearCache catches its own exceptions, exception is set here only
					// when something outside it throws, such as the size measurement.
					while (!getAppCacheSize().equals("0 MB") && currentClearNumber <= maxClearNumber) {
						currentClearNumber++;
						clearCache(clearImage);
					}
				} catch (Exception ex) {
					Clog.e(ex.getMessage());
					exception = ex;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Runs 500 ms later on a Handler bound to the main thread's looper, then dismisses
				// the dialog, shows success or failure when showTips is true, and re-measures
				// cacheSize so the next click sees the new size.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if(showTips) {
							dialog.dismiss();
							if (exception == null) {
								SettingActivity.this.showToast(R.string.cache_clear_successful, clearCacheRL);
							} else {
								SettingActivity.this.showToast(R.string.cache_clear_failure, clearCacheRL);
							}
						}
						cacheSize = getAppCacheSize();
					}
				}, 500);

			}
		};
		clearTask.execute();
	}

    /**
     * Runs the avatar change off the main thread: upload the image, put the returned name into the
     * profile as "icon", and wait for the server to confirm before onPostExecute updates the view.
     */
    class ChangeAvatarTask extends AsyncTask<Void, Integer, String> {
        private ProgressHUD hud;
        private Exception exception = null;
        private final boolean isDelete;
        private final String displayUrl;
        private final String uploadUrl;

        /**
         * Uses one path for both display and upload.
         */
        public ChangeAvatarTask(String url, boolean isDeleteDes) {
            uploadUrl = url;
            displayUrl = url;
            isDelete = isDeleteDes;
        }

        /**
         * Lets the displayed path differ from the uploaded one.
         */
        public ChangeAvatarTask(String srcUrl, String desUrl, boolean isDeleteDes) {
            displayUrl = srcUrl;
            uploadUrl = desUrl;
            isDelete = isDeleteDes;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // doInBackground runs on a worker thread, so the progress dialog is created on the
                // UI thread; onPostExecute later dismisses it through hud.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hud = ProgressHUD.show(SettingActivity.this, getString(R.string.avatar_changing));
                    }
                });
                // Blocking on get() below waits for the upload to finish; a failed upload throws
                // and skips the profile update.
                final ListenableFuture<Proto.UploadImageResponse> uploadFuture = UploadUtil.upload(
                        application, uploadUrl, Constants.ImageCategory.AVATAR);

                final JSONObject json = new JSONObject();
                // The server's name for the uploaded image becomes the profile's "icon" field.
                json.put("icon", uploadFuture.get().getName());
                // Turns the callback-based profile update into a blocking wait: processResponse
                // completes it and processError fails it with the VolleyError.
                final SettableFuture<Boolean> latch = SettableFuture.create();
                application.getClient().updatePersonalProfile(application.getClient()
                        .getLoggedOnUserId(), json, new ProtoResponseHandler.StatusResponseHandler() {
                    @Override
                    protected void processResponse() {
                        latch.set(true);
                    }

                    @Override
                    protected void processError(VolleyError error) {
                        latch.setException(error);
                    }

                });

                // Blocks the worker thread until the callback fires; an error rethrows here and is
                // stored in exception for onPostExecute.
                latch.get();
            } catch (Exception e) {
                exception = e;
                Clog.e(Log.getStackTraceString(exception));
            }
            return null;
        }

        @Override
        protected void onPostExecute(String uploadToken) {
            // On success the local file is deleted if requested and the avatar view shows the
            // uploaded image from its local path; any stored exception shows the failure toast
            // instead.
            hud.dismiss();
            if (exception == null) {
                if (isDelete) {
                    File upImagePath = new File(uploadUrl.substring(7));
                    upImagePath.delete();
                }
                application.displayImage(uploadUrl, avaterIV);
                showToast(R.string.change_avatar_success);
            } else {
                showToast(R.string.change_avatar_failed);
            }


        }
    }
}
