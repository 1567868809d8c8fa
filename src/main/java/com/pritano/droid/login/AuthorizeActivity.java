/*
 * Shows the sign-in choices screen and reports back to its caller once a sign-in completes. Email
 * sign-in is handed to LoginActivity, whose result returns through onActivityResult. QQ and Weibo
 * sign-in first get an openid and access token from the platform SDK, then exchange them through
 * the app client for a session. Every successful path sets a result carrying the extra Back_Home =
 * "true" and finishes, so the caller can tell a sign-in from a plain close. A leftward fling or
 * the close icon dismisses the screen without setting that result.
 */
package com.pritano.droid.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.BaseActivity;
import com.pritano.droid.base.Clog;
import com.pritano.droid.base.Constants;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoResponseHandler;
import com.pritano.droid.widget.PromptDialog;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.json.JSONObject;

/**
 * 授权登录
 * 
 */
public class AuthorizeActivity extends BaseActivity implements
		OnClickListener {

	private LinearLayout emailLoginLL, qqLoginLL, weiboLoginLL, createNewLL;

	private GestureDetector gestureDetector;
	/** 手指按下到离开的最小宽度，如果大于这个值则触发滑动事件执行finish */
	private int flaggingWidth;

	private ImageView qqLoginIV, weiboLoginIV, closeIV;

	/**
	 * QQ SDK objects built in initData from the same app id: qqAuth is used for the logout and
	 * session check, and tencent starts the login dialog.
	 */
	private Tencent tencent;
	private QQAuth qqAuth;

	/**
	 * The request code comes back to the caller's onActivityResult, with Back_Home = "true" in the
	 * data when a sign-in succeeded.
	 */
	public static void startForResult(Activity act, int request) {
		Intent intent = new Intent(act, AuthorizeActivity.class);
		act.startActivityForResult(intent, request);
	}

	/**
	 * Starting through the fragment delivers the result to the fragment's own onActivityResult.
	 */
	public static void startForResult(Fragment frag, int request) {
		Intent intent = new Intent(frag.getActivity(), AuthorizeActivity.class);
		frag.startActivityForResult(intent, request);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Every touch goes through the fling detector first. When it reports the event handled,
		// for instance after onFling has accepted a swipe and called finish, the event is
		// rewritten to ACTION_CANCEL so the views underneath drop the gesture instead of treating
		// it as a tap. gestureDetector is only set in initData, so this relies on initData having
		// run before the first touch.
		if (gestureDetector.onTouchEvent(event)) {
			event.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void finish() {
		super.finish();
		// Set right after super.finish() so it applies to this exit, reversing the bottom-in entry
		// animation chosen in initView.
		overridePendingTransition(R.anim.push_top_in, R.anim.push_bottom_out);
	}

	@Override
	protected int getResouceId() {
		return R.layout.activity_authorize;
	}

	@Override
	protected void initView() {
		overridePendingTransition(R.anim.push_bottom_in, R.anim.push_top_out);
		emailLoginLL = (LinearLayout) findViewById(R.id.authorize_login_ll);
		qqLoginIV = (ImageView) findViewById(R.id.qq_login_iv);
		weiboLoginIV = (ImageView) findViewById(R.id.weibo_login_iv);
		closeIV = (ImageView) findViewById(R.id.authorize_close_iv);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Both SDK objects need a Context, so they are built once the activity exists; qqAuth gets
		// the application context, while tencent gets this activity.
		qqAuth = QQAuth.createInstance(Constants.QQ_APP_ID,
				getApplicationContext());
		tencent = Tencent.createInstance(Constants.QQ_APP_ID, this);
		gestureDetector = new GestureDetector(this,
				new GuidePageGestureListener());
	}

	@Override
	protected void initListener() {
		emailLoginLL.setOnClickListener(this);
		weiboLoginIV.setOnClickListener(this);
		qqLoginIV.setOnClickListener(this);
		closeIV.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Passes the result to the Umeng SSO handler registered for this request code, so a Weibo
		// single sign-on started by doOauthVerify can finish and reach the UMAuthListener in
		// onClick. When no handler is registered for the code, this step is skipped.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
		if(ssoHandler != null){
		   ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

		// Request 104 (email login from onClick) and request 110 follow the same rule. If the
		// child screen reports a completed sign-in with Back_Home = "true", that result is passed
		// on to this screen's caller and the screen closes. Any other outcome keeps the user here
		// to pick another method.
		switch (requestCode) {
		case 104:
		case 110: {
			if (resultCode == RESULT_OK && data != null && data.getStringExtra("Back_Home").equals("true")) {
				Intent intent = new Intent();
				intent.putExtra("Back_Home", "true");
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			break;
		}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.authorize_login_ll:
			LoginActivity.startForResult(this, 104);
			break;
		case R.id.qq_login_iv:
			MobclickAgent.onEvent(this, "login_qq");
			onAuthorizeQQClick();
			break;
		case R.id.weibo_login_iv:
			MobclickAgent.onEvent(this, "login_weibo");
			// The Sina handler is registered on the shared controller before the OAuth call; this
			// is what lets onActivityResult find it later by request code.
			mController.getConfig().setSsoHandler(new SinaSsoHandler());
			mController.getConfig();
			mController.doOauthVerify(AuthorizeActivity.this, SHARE_MEDIA.SINA, new UMAuthListener() {
				
				@Override
				public void onStart(SHARE_MEDIA platform) {
				}
				
				@Override
				public void onError(SocializeException e, SHARE_MEDIA platform) {
				}
				
				@Override
				public void onComplete(Bundle value, SHARE_MEDIA platform) {
					 // Only a non-empty uid counts as a granted authorization; a null bundle or a
					 // missing uid shows the failure toast instead.
					 if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {  
		                    //uid不为空，获取用户信息   
		                    String openid = value.getString("uid"); 
		                    String access_token = value.getString("access_token");
		                    // Falls back to access_key when the bundle has no access_token, so
		                    // weiboLogin gets whichever key the SDK filled.
		                    if(access_token == null){
		                    	access_token = value.getString("access_key");
		                    }
		    				// A new dialog is made for each attempt and captured by the callbacks
		    				// below; it is only shown when the login is rejected.
		    				final PromptDialog promptDialog = new PromptDialog(AuthorizeActivity.this, R.style.ProgressHUD);
		    				application.getClient().weiboLogin(openid,access_token, new ProtoResponseHandler.QqLoginHandler() {

		    					@Override
		    					protected void processResponse() {
		    						Proto.QqLoginResponse proto = protoResponse;
		    					}

		    					@Override
		    					protected void processError(VolleyError exception) {
		    						Clog.e(exception.getMessage());
		    					}

		    					@Override
		    					protected void loginSuccess() {
		    						Intent intent = new Intent();
		    						intent.putExtra("Back_Home", "true");
		    						setResult(Activity.RESULT_OK, intent);
		    						if (application != null) {
		    							application.refreshObservable
		    									.setNeedRefresh(true);
		    						}
		    						String alias = String.valueOf(application.getClient().getLoggedOnUserId());
		    						MiPushClient.setAlias(AuthorizeActivity.this, alias, null);
		    						finish();
		    					}

		    					@Override
		    					protected void loginFailure(int statusCode) {
		    						Clog.w("Login failed with statusCode " + statusCode);
		    						// The status picks the message: 401 shows login_incorrect, 402
		    						// login_captcha_incorrect, 400 api_error_unknown, and any
		    						// other code, such as 500, api_error_network. Each dialog only
		    						// dismisses itself on tap, which leaves the user on this
		    						// screen.
		    						switch(statusCode){
		    							case 401:
		    								promptDialog.showSingle(R.string.login_incorrect,
		    										new OnClickListener() {

		    											@Override
		    											public void onClick(View v) {
		    												promptDialog.dismiss();
		    											}
		    										});
		    								break;
		    							case 402:
		    								promptDialog.showSingle(R.string.login_captcha_incorrect,
		    										new OnClickListener() {

		    											@Override
		    											public void onClick(View v) {
		    												promptDialog.dismiss();
		    											}
		    										});
		    								break;
		    							case 400:
		    								promptDialog.showSingle(R.string.api_error_unknown,
		    										new OnClickListener() {

		    											@Override
		    											public void onClick(View v) {
		    												promptDialog.dismiss();
		    											}
		    										});
		    								break;
		    							default:
		    								promptDialog.showSingle(R.string.api_error_network,
		    										new OnClickListener() {

		    											@Override
		    											public void onClick(View v) {
		    												promptDialog.dismiss();
		    											}
		    										});
		    								break;
		    						}
		    					}
		    				});
		                } else {  
		                    Toast.makeText(AuthorizeActivity.this, "授权失败", Toast.LENGTH_SHORT).show(); 
		                }
				}
				
				@Override
				public void onCancel(SHARE_MEDIA platform) {
				}
			});
			break;
		case R.id.authorize_close_iv:
			finish();
			break;
		}
	}
	
	
    /**
     * One social service instance is shared by the Weibo click handler and onActivityResult, so
     * the SSO handler set in onClick is the one looked up by request code. As a field initialiser,
     * it exists before initView and initData run.
     */
    UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login",
            RequestType.SOCIAL);

	/** 手动授权登录功能拦截 **/
	private void onAuthorizeQQClick() {
		// Logout runs first on every click, and isSessionValid then decides whether to start a new
		// login.
		qqAuth.logout(this);
		if (!qqAuth.isSessionValid())// 判断是否登录
		{
			// optString yields an empty string for a missing key, so absent openid or access_token
			// values reach qqLogin as "" rather than throwing. Success and failure are then
			// handled exactly as on the Weibo path.
			IUiListener loginListener = new BaseUiListener() {
				@Override
				protected void doComplete(JSONObject values) {
					super.doComplete(values);
					String openid = values.optString("openid");
					String access_token = values.optString("access_token");
					final PromptDialog promptDialog = new PromptDialog(AuthorizeActivity.this, R.style.ProgressHUD);
					application.getClient().qqLogin(openid, access_token,
							new ProtoResponseHandler.QqLoginHandler() {

								@Override
								protected void processResponse() {
									Proto.QqLoginResponse proto = protoResponse;
								}

								@Override
								protected void processError(VolleyError exception) {
									Clog.e(exception.getMessage());
								}

								@Override
								protected void loginSuccess() {
									Intent intent = new Intent();
									intent.putExtra("Back_Home", "true");
									setResult(Activity.RESULT_OK, intent);
									if (application != null) {
										application.refreshObservable
												.setNeedRefresh(true);
									}
									String alias = String.valueOf(application.getClient().getLoggedOnUserId());
									MiPushClient.setAlias(AuthorizeActivity.this, alias, null);
									finish();
								}

								@Override
								protected void loginFailure(int statusCode) {
									Clog.w("Login failed with statusCode " + statusCode);
									switch(statusCode){
										case 401:
											promptDialog.showSingle(R.string.login_incorrect,
													new OnClickListener() {

														@Override
														public void onClick(View v) {
															promptDialog.dismiss();
														}
													});
											break;
										case 402:
											promptDialog.showSingle(R.string.login_captcha_incorrect,
													new OnClickListener() {

														@Override
														public void onClick(View v) {
															promptDialog.dismiss();
														}
													});
											break;
										case 400:
											promptDialog.showSingle(R.string.api_error_unknown,
													new OnClickListener() {

														@Override
														public void onClick(View v) {
															promptDialog.dismiss();
														}
													});
											break;
										default:
											promptDialog.showSingle(R.string.api_error_network,
													new OnClickListener() {

														@Override
														public void onClick(View v) {
															promptDialog.dismiss();
														}
													});
											break;
									}
								}
							});
				}
			};
			// Starts the QQ login with scope "all"; the result reaches loginListener through
			// BaseUiListener.
			tencent.loginWithOEM(this, "all", loginListener, Constants.QQ_APP_ID, Constants.QQ_APP_ID, "xxxx");

		} else {
			qqAuth.logout(this);
		}
	}

	/**
	 * Adapts IUiListener for this screen. onComplete casts the SDK response to JSONObject and
	 * forwards it to doComplete, which callers override. Errors are only logged through
	 * errorDetail, and a cancel does nothing, so the user stays on the choices screen.
	 */
	private class BaseUiListener implements IUiListener {
		protected void doComplete(JSONObject values) {
		}

		@Override
		public void onComplete(Object response) {
			doComplete((JSONObject) response);
		}

		@Override
		public void onError(UiError arg0) {
			Clog.e(arg0.errorDetail);
		}

		@Override
		public void onCancel() {
		}
	}

	/**
	 * Closes the screen on a mostly horizontal fling to the left. The horizontal distance must
	 * exceed the vertical one, and start x minus end x must reach flaggingWidth. Example: a fling
	 * from x=600 to x=150 with 40 px of vertical travel gives 450 > 40, and it passes when
	 * flaggingWidth is at most 450. The same fling to the right gives -450 and is ignored.
	 */
	private class GuidePageGestureListener extends SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			boolean result = false;
			if (Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY() - e2.getY())) {
				// The first clause is implied by the second, so in effect only a leftward move of
				// at least flaggingWidth counts.
				if ((e1.getX() - e2.getX() <= -flaggingWidth || e1.getX() - e2.getX() >= flaggingWidth)
						&& e1.getX() - e2.getX() >= flaggingWidth) {
					finish();
					result = true;
				}
			}
			return result;
		}

	}
}
