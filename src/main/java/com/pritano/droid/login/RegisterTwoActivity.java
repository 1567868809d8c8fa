/*
 * Second registration step for the user who has just logged in: it sets a nickname and,
 * optionally, an avatar. For the nickname, it checks connectivity and emptiness locally, asks the
 * server whether the name is available, then writes it to the profile as JSON; on success it
 * returns Back_Home "true". For the avatar, a photo source dialog leads to CropActivity under
 * request code 138, and the cropped path is handed to ChangeAvatarTask. That task uploads the
 * image on a background thread, saves it as the profile icon and shows it. The close button
 * returns the same Back_Home result as a successful nickname save, and RegisterOneActivity passes
 * that result on.
 */
package com.pritano.droid.login;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.BaseActivity;
import com.pritano.droid.base.BaseFragment;
import com.pritano.droid.base.Clog;
import com.pritano.droid.base.Constants;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.CupClient;
import com.pritano.droid.client.ProtoResponseHandler;
import com.pritano.droid.post.CropActivity;
import com.pritano.droid.util.UploadUtil;
import com.pritano.droid.util.Util;
import com.pritano.droid.widget.PhotoSourceDialogFragment;
import com.pritano.droid.widget.ProgressHUD;
import com.pritano.droid.widget.PromptDialog;
import com.google.common.base.Strings;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterTwoActivity extends BaseActivity implements View.OnClickListener {

	public static final int MAX_NICKNAME_LENGTH = 10;
	public static final int MIN_NICKNAME_LENGTH = 3;

	private Button backBtn;
	private TextView titleTv;
	private LinearLayout finishLL;
	private FrameLayout avaterFl;
	private ImageView avatarImg;
	private EditText nickNamET;

	/**
	 * Created on first use and reused for every nickname prompt; isNoNetwork builds a separate
	 * dialog each time instead.
	 */
	private PromptDialog promptDialog;

	public static void startForResult(BaseActivity activity, int requestCode) {
		Intent intent = new Intent(activity, RegisterTwoActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void startForResult(BaseFragment fragment, int requestCode) {
		Intent intent = new Intent(fragment.getActivity(), RegisterTwoActivity.class);
		fragment.startActivityForResult(intent, requestCode);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	protected int getResouceId() {
		return R.layout.activity_register_two;
	}

	@Override
	protected void initView() {
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		backBtn = (Button) findViewById(R.id.normal_title_left_btn);
		titleTv = (TextView) findViewById(R.id.normal_title_tv);
		finishLL = (LinearLayout) findViewById(R.id.register_two_finish_ll);
		avaterFl = (FrameLayout) findViewById(R.id.register_avater_fl);
		avatarImg = (ImageView) findViewById(R.id.register_avater_iv);
		nickNamET = (EditText) findViewById(R.id.register_two_nick_et);

	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The back arrow is replaced with a close icon because tapping it ends the whole
		// registration, as described in onClick.
		backBtn.setBackgroundResource(R.drawable.btn_close_black_selector);
		titleTv.setText(getResources().getString(R.string.register_detail_information));
	}

	@Override
	protected void initListener() {
		backBtn.setOnClickListener(this);
		finishLL.setOnClickListener(this);
		avaterFl.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Closing still returns RESULT_OK with Back_Home "true", so the previous screen closes too
		// and registration ends without a nickname.
		case R.id.normal_title_left_btn:
			Intent intent = new Intent();
			intent.putExtra("Back_Home", "true");
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.register_two_finish_ll:
			saveNickNameHandler();
			break;
		case R.id.register_avater_fl:
			changeAvatarHandler();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 138 is the request code that changeAvatarHandler uses to launch CropActivity.
		case 138:
			if ((resultCode == RESULT_OK) && data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					String path = bundle.getString("path");
					if (path != null) {
						if (!path.startsWith("file://"))
							path = "file://" + path;

						// isDelete is false, so the cropped file is kept after upload. The
						// thread-pool executor lets the task run in parallel instead of queueing
						// behind other AsyncTasks on the default serial executor.
						ChangeAvatarTask avatarTask = new ChangeAvatarTask(path, false);
						avatarTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	private void saveNickNameHandler() {
		if (promptDialog == null)
			promptDialog = new PromptDialog(this, R.style.ProgressHUD);

		String nickname = nickNamET.getText().toString().trim();
		// The network check comes first, so an empty nickname while offline reports the network
		// message.
		if (Proto.NetworkType.NO_NETWORK == Util.getNetworkType(this)) {
			promptDialog.showSingle(R.string.network_interrupt_content);
		} else if (nickname.isEmpty()) {
			promptDialog.showSingle(R.string.input_nick_tips);
		} else {
			submitNickName(nickname);
		}
	}

	/**
	 * Two requests run in sequence: an availability check, then a profile update that happens only
	 * if the name is available.
	 */
	private void submitNickName(final String nickname) {
		if (promptDialog == null)
			promptDialog = new PromptDialog(this, R.style.ProgressHUD);

		final CupClient client = application.getClient();
		client.checkAccountAvailability(nickname, new ProtoResponseHandler.CheckAccountAvailabilityResponseHandler() {

			@Override
			protected void processResponse() {
				Proto.CheckAccountAvailabilityResponse response = getResponse();
				// If the name is unavailable for a reason other than the four checked here, no
				// prompt is shown.
				if (!response.getAvailable()) {
					Proto.CheckAccountAvailabilityResponse.Reason reason = response.getReason();
					if (Proto.CheckAccountAvailabilityResponse.Reason.TOO_SHORT.equals(reason)) {
						promptDialog.showSingle(R.string.signup_nick_too_short_from_server, nickNamET);
					} else if (Proto.CheckAccountAvailabilityResponse.Reason.TOO_LONG.equals(reason)) {
						promptDialog.showSingle(R.string.signup_nick_too_long_from_server, nickNamET);
					} else if (Proto.CheckAccountAvailabilityResponse.Reason.INVALID_CHAR.equals(reason)) {
						promptDialog.showSingle(R.string.signup_nick_invalid, nickNamET);
					} else if (Proto.CheckAccountAvailabilityResponse.Reason.OCCUPIED.equals(reason)) {
						promptDialog.showSingle(R.string.signup_nick1_occupied, nickNamET);
					}
				} else {
					// createJson reads the text box again and builds {"nickname": trimmed text}
					// from its current contents.
					JSONObject json = createJson();
					client.updatePersonalProfile(client.getLoggedOnUserId(), json, new ProtoResponseHandler.StatusResponseHandler() {

						@Override
						protected void processError(VolleyError error) {
							promptDialog.showSingle(R.string.change_nick_failed);
						}

						@Override
						protected void processResponse() {
							if (getResponse().getSuccess()) {
								showToast(R.string.change_nick_success);
								Intent intent = new Intent();
								intent.putExtra("Back_Home", "true");
								setResult(RESULT_OK, intent);
								finish();
							} else {
								// A response that arrives but reports success false is passed to
								// triggerError instead of prompting directly.
								triggerError("Failed to update personal profile");
							}
						}
					});
				}
			}

			@Override
			protected void processError(VolleyError error) {
				promptDialog.showSingle(R.string.change_nick_failed);
			}
		});
	}

	
	private void changeAvatarHandler() {
		if (!isNoNetwork()) {
			PhotoSourceDialogFragment fragment = new PhotoSourceDialogFragment();
			fragment.setOnPhotoReadyListener(new PhotoSourceDialogFragment.OnPhotoReadyListener() {
				@Override
				public void onPickPhotoReady(String srcImgPath, String cropImgPath, boolean isDeleteCrop) {
					if (cropImgPath != null && !cropImgPath.trim().isEmpty()) {
						if (cropImgPath.startsWith("file://"))
							cropImgPath = cropImgPath.substring("file://".length());
						final Intent intent = new Intent(RegisterTwoActivity.this, CropActivity.class);
						intent.putExtra("path", cropImgPath);
						intent.putExtra("use_profile", true);
						startActivityForResult(intent, 138);
					}
				}

				@Override
				public void onCameraPhotoReady(String url, boolean isUrlMod) {
					if (url != null && !url.trim().isEmpty()) {
						if (url.startsWith("file://"))
							url = url.substring("file://".length());
						final Intent intent = new Intent(RegisterTwoActivity.this, CropActivity.class);
						intent.putExtra("path", url);
						intent.putExtra("use_profile", true);
						startActivityForResult(intent, 138);
					}
				}
			});
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			fragment.show(transaction, "photo-source-dialog");
		}
	}

	/**
	 * Returns true, after showing a new prompt, only when the network type is NO_NETWORK.
	 */
	private boolean isNoNetwork() {
		if (Proto.NetworkType.NO_NETWORK == Util.getNetworkType(this)) {
			new PromptDialog(this, R.style.ProgressHUD).showSingle(R.string.network_interrupt_content);
			return true;
		}
		return false;
	}

	/**
	 * Returns null when setJsonValue declines the value (an empty nickname) or when a
	 * JSONException occurs.
	 */
	private JSONObject createJson() {
		try {
			JSONObject json = new JSONObject();
			if (setJsonValue(json, "nickname", null, nickNamET.getText().toString().trim())) {
				return json;
			} else {
				return null;
			}
		} catch (JSONException e) {
			Clog.e(e.getMessage());
			return null;
		}
	}

	private boolean setJsonValue(JSONObject json, String key, String oldValue, CharSequence newValue)
			throws JSONException {
		// && binds tighter than ||. With oldValue null, an empty newValue returns false; for
		// "abc", newValue.equals(null) is false, so the key is written and true is returned.
		if (newValue.length() == 0 && Strings.isNullOrEmpty(oldValue) || newValue.equals(oldValue)) {
			return false;
		}
		json.put(key, newValue);
		return true;
	}

	/**
	 * Runs the upload and then the profile update one after the other on a background thread by
	 * blocking on futures. The outcome is passed through the exception field, which onPostExecute
	 * reads on the UI thread.
	 */
	class ChangeAvatarTask extends AsyncTask<Void, Integer, String> {

		private final String uploadUrl;
		private final String displayUrl;
		private final boolean isDelete;
		private ProgressHUD hud;
		private Exception exception = null;

		public ChangeAvatarTask(String srcPath, String desPath, boolean isDelete) {
			this.displayUrl = srcPath;
			this.uploadUrl = desPath;
			this.isDelete = isDelete;
		}

		/**
		 * Uses the same path for upload and display; onActivityResult uses this form.
		 */
		public ChangeAvatarTask(String path, boolean isDelete) {
			this.uploadUrl = path;
			this.displayUrl = path;
			this.isDelete = isDelete;
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				// doInBackground runs off the UI thread, so the progress HUD is posted to the UI
				// thread, and hud is assigned whenever that runnable runs.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hud = ProgressHUD.show(RegisterTwoActivity.this, getString(R.string.avatar_changing));
					}
				});

				final ListenableFuture<Proto.UploadImageResponse> future = UploadUtil.upload(application, uploadUrl,
						Constants.ImageCategory.AVATAR);
				final JSONObject json = new JSONObject();
				// future.get() blocks until the upload finishes and throws if it failed; the
				// returned name is stored under "icon".
				json.put("icon", future.get().getName());

				// Turns the callback into a blocking wait. Success completes the future, and an
				// error stores the VolleyError, which latch.get() rethrows wrapped in an
				// ExecutionException so it lands in the catch below.
				SettableFuture<Boolean> latch = SettableFuture.create();
				application.getClient().updatePersonalProfile(
						application.getClient().getLoggedOnUserId(),
						json, new ProtoResponseHandler.StatusResponseHandler() {
							@Override
							protected void processResponse() {
								latch.set(true);
							}

							@Override
							protected void processError(VolleyError error) {
								latch.setException(error);
							}
						});
				latch.get();
			} catch (Exception e) {
				// Any failure is recorded instead of rethrown; onPostExecute then shows the
				// failure toast.
				exception = e;
				Clog.e(Log.getStackTraceString(exception));
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			hud.dismiss();
			if (exception == null) {
				if(isDelete) {
					File upImagePath = new File(uploadUrl.substring(7));
					upImagePath.delete();
				}
				// The new avatar is displayed only after both the upload and the profile update
				// have succeeded.
				application.displayImage(uploadUrl, avatarImg);
				showToast(R.string.change_avatar_success);
			} else {
				showToast(R.string.change_avatar_failed);
			}
		}
	}
}
