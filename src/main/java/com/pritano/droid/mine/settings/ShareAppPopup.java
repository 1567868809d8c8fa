/*
 * Shows a bottom share sheet and sends share content to WeChat, WeChat Moments, Sina Weibo or
 * QZone through one Umeng social controller. The constructor inflates the sheet and wires taps to
 * onClick, which branches on the static popupType. For SHARE_APP it asks the app's client for
 * share data from the server before sharing; for any other type it uses the strings given to
 * setShareContent. The static shareTo* helpers configure the controller for one platform, set the
 * media, post, and report the outcome by toast or, for the background Weibo helper, by log.
 */
package com.pritano.droid.mine.settings;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.BaseActivity;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.base.BaseFragmentActivity;
import com.pritano.droid.base.Clog;
import com.pritano.droid.base.Constants;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoResponseHandler;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.CircleShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.WeiXinShareContent;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMWXHandler;

/**
 * Is its own click listener for the four platform rows; the cancel button and outside touches get
 * separate listeners in the constructor.
 */
public class ShareAppPopup extends PopupWindow implements View.OnClickListener {

	private Activity activity;
	private View popView;
	private BaseApplication app;
	private LinearLayout weixinLL, weiboLL, reportLL, friendLL, qzoneLL;
	private Button cancelBtn;
	/**
	 * Static, so the value is shared by every instance and is also read by the static Weibo
	 * helpers. setPopupType must run before any platform row is tapped, because onClick calls
	 * equals on it.
	 */
	private static PopupType popupType;

	public static enum PopupType {
		SHARE_APP, SHARE_TOPIC, SHARE_ARENA, SHARE_CHANNEL
	}

	/**
	 * Used only for the non-app popup types; filled by setShareContent and read in onClick.
	 */
	private String share_title, share_content, share_wb_content;
	private String share_url, share_image_url;
	private int screenWidth;

	/**
	 * Writes the static field, so the type set here also applies to any other instance and to
	 * later calls of the Weibo helpers.
	 */
	public void setPopupType(PopupType popupType) {
		ShareAppPopup.popupType = popupType;
	}

	/**
	 * Expects an activity that extends BaseActivity or BaseFragmentActivity; for any other
	 * activity app stays null and shareApp does nothing.
	 */
	public ShareAppPopup(Activity context) {
		super(context);
		activity = context;
		if (context instanceof BaseActivity) {
			app = ((BaseActivity) context).getBaseApplication();
		} else if (context instanceof BaseFragmentActivity) {
			app = ((BaseFragmentActivity) context).getBaseApplication();
		}

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popView = inflater.inflate(R.layout.more_popup, null);
		weixinLL = (LinearLayout) popView
				.findViewById(R.id.more_popup_weixin_ll);
		weiboLL = (LinearLayout) popView.findViewById(R.id.more_popup_weibo_ll);
		friendLL = (LinearLayout) popView
				.findViewById(R.id.more_popup_friend_ll);
		qzoneLL = (LinearLayout) popView.findViewById(R.id.more_popup_qzone_ll);

		cancelBtn = (Button) popView.findViewById(R.id.more_popup_cancel_btn);
		reportLL = (LinearLayout) popView
				.findViewById(R.id.more_popup_report_ll);
		// The report row is in the shared layout but is hidden in this sheet.
		reportLL.setVisibility(View.GONE);
		setContentView(popView);

		// 获取屏幕的宽度
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;

		// Width comes from the display metrics read above, so the sheet always spans the full
		// screen width in pixels, and its height wraps the content.
		this.setWidth(screenWidth);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable so the popup takes key input while shown.
		this.setFocusable(true);
		this.setAnimationStyle(android.R.style.Animation_Toast);

		// The background is a partly transparent black, so the content behind the sheet stays
		// faintly visible.
		ColorDrawable dw = new ColorDrawable(0x55000000);
		this.setBackgroundDrawable(dw);

		weixinLL.setOnClickListener(this);
		weiboLL.setOnClickListener(this);
		friendLL.setOnClickListener(this);
		qzoneLL.setOnClickListener(this);

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// Touching above the popup content dismisses it
		popView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Dismisses only when a finger lifts above the top edge of the pop_layout
				// container. For example, with that edge at y=400, lifting at y=120 closes the
				// sheet and lifting at y=500 leaves it open.
				int height = popView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returns true for every event, so this listener consumes all touches on the root
				// view.
				return true;
			}
		});
	}

	/**
	 * Stores values only; nothing is sent until a platform row is tapped. share_image_url feeds a
	 * new UMImage on each tap.
	 */
	public void setShareContent(String share_title, String share_content,
			String share_wb_content, String share_url, String share_image_url) {
		this.share_title = share_title;
		this.share_content = share_content;
		this.share_wb_content = share_wb_content;
		this.share_url = share_url;
		this.share_image_url = share_image_url;
	}

	/**
	 * For SHARE_APP the share data is fetched from the server and no image is attached. For the
	 * other types the stored strings and an image built from share_image_url are used at once.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.more_popup_weibo_ll:
			if (popupType.equals(PopupType.SHARE_APP)) {
				shareApp(ShareType.WEIBO);
			} else {
				shareToWeibo(mController, activity,
						new UMImage(activity, share_image_url), share_title,
						share_url, share_content, share_wb_content);
			}
			// The sheet closes right after the share starts or the request is issued. Share
			// callbacks and the SHARE_APP server reply arrive after dismissal and use the
			// activity, not the popup view.
			dismiss();
			break;

		case R.id.more_popup_weixin_ll:
			if (popupType.equals(PopupType.SHARE_APP)) {
				shareApp(ShareType.WEIXIN);
			} else {
				shareToWeixin(mController, activity,
						new UMImage(activity, share_image_url), share_title,
						share_url, share_content, share_wb_content);
			}
			dismiss();
			break;

		case R.id.more_popup_friend_ll:
			if (popupType.equals(PopupType.SHARE_APP)) {
				shareApp(ShareType.FRIEND);
			} else {
				shareToFriend(mController, activity,
						new UMImage(activity, share_image_url), share_title,
						share_url, share_content, share_wb_content);
			}
			dismiss();
			break;

		case R.id.more_popup_qzone_ll:
			if (popupType.equals(PopupType.SHARE_APP)) {
				shareApp(ShareType.QZONE);
			} else {
				shareToQzone(mController, activity,
						new UMImage(activity, share_image_url), share_title,
						share_url, share_content, share_wb_content);
			}
			dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * Tells shareApp which platform helper to call once the server's share data arrives.
	 */
	public enum ShareType {
		WEIXIN, WEIBO, FRIEND, QZONE
	};

	/**
	 * Initialised in the field declaration, so it exists before the constructor body runs. All
	 * helpers called from this instance set their media on this one controller, so the content
	 * from the latest call replaces the earlier one.
	 */
	private final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share", RequestType.SOCIAL);

	/**
	 * Configures WeChat with the app id, sets the title, text, target URL and optional image, then
	 * posts. shareWbContent is accepted but not read here.
	 */
	public static void shareToWeixin(final UMSocialService controller,
			final Context activity, UMImage umImage, String shareTitle,
			String shareUrl, String shareContent, String shareWbContent) {
		// The returned handler carries the title; the WeiXinShareContent below gets the same
		// title.
		UMWXHandler wxHandler = controller.getConfig().supportWXPlatform(
				activity, Constants.WEIXIN_APP_ID, shareUrl);
		wxHandler.setWXTitle(shareTitle);
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setTitle(shareTitle);
		weixinContent.setShareContent(shareContent);
		weixinContent.setTargetUrl(shareUrl);
		// A null image means a text-and-link share; shareApp always passes null.
		if (umImage != null) {
			weixinContent.setShareImage(umImage);
		}

		controller.setShareMedia(weixinContent);
		controller.setAppWebSite(shareUrl);
		controller.postShare(activity, SHARE_MEDIA.WEIXIN,
				new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {
						Toast.makeText(activity,
								activity.getString(R.string.share_start_tips),
								Toast.LENGTH_SHORT).show();
					}

					// Maps the result code to a toast: 200 shows the success tip, 40000 the cancel
					// tip, and any other code the failure tip.
					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						if (eCode == 200) {
							Toast.makeText(
									activity,
									activity.getString(R.string.share_sucess_tips),
									Toast.LENGTH_SHORT).show();
						} else if (eCode == 40000) {
							Toast.makeText(
									activity,
									activity.getString(R.string.share_cancel_tips),
									Toast.LENGTH_SHORT).show();
						} else {
							// Only code -101 adds the no-auth tip after the failure text; every
							// other failing code shows the failure tip alone.
							String eMsg = "";
							if (eCode == -101) {
								eMsg = activity
										.getString(R.string.share_no_auth_tips);
							}
							Toast.makeText(
									activity,
									activity.getString(R.string.share_faliure_tips)
											+ eMsg, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Posts to Sina Weibo through the SSO handler set on the controller. The post text depends on
	 * the static popupType, not on the caller.
	 */
	public static void shareToWeibo(final UMSocialService controller,
			final Context activity, UMImage umImage, String shareTitle,
			String shareUrl, String shareContent, String shareWbContent) {
		final UMSocialService mController = controller;

		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		SinaShareContent sinaShareContent = new SinaShareContent();
		sinaShareContent.setTitle(shareTitle);
		// For SHARE_APP the text is content, Weibo text and URL joined by spaces; for other types
		// only the Weibo text and the URL are used. With content "A", Weibo text "B" and URL "u",
		// this gives "A B u" for SHARE_APP and "B u" otherwise.
		if (popupType == PopupType.SHARE_APP) {
			sinaShareContent.setShareContent(shareContent + " "
					+ shareWbContent + " " + shareUrl);
		} else {
			sinaShareContent.setShareContent(shareWbContent + " " + shareUrl);
		}
		sinaShareContent.setTargetUrl(shareUrl);
		if (umImage != null)
			sinaShareContent.setShareImage(umImage);

		mController.setShareMedia(sinaShareContent);
		mController.setAppWebSite(shareUrl);

		mController.postShare(activity, SHARE_MEDIA.SINA,
				new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
						Toast.makeText(activity,
								activity.getString(R.string.share_start_tips),
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						if (eCode == 200) {
							Toast.makeText(
									activity,
									activity.getString(R.string.share_sucess_tips),
									Toast.LENGTH_SHORT).show();
						} else if (eCode == 40000) {
							Toast.makeText(
									activity,
									activity.getString(R.string.share_cancel_tips),
									Toast.LENGTH_SHORT).show();
						} else {
							String eMsg = "";
							if (eCode == -101) {
								eMsg = activity
										.getString(R.string.share_no_auth_tips);
							}
							Toast.makeText(
									activity,
									activity.getString(R.string.share_faliure_tips)
											+ eMsg, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Shares to Sina Weibo in the background, logging the result.
	 * 
	 * @param controller
	 *            the controller
	 * @param activity
	 *            the activity
	 * @param umImage
	 *            the um image
	 * @param shareTitle
	 *            the share title
	 * @param shareUrl
	 *            the share url
	 * @param shareContent
	 *            the share content
	 * @param shareWbContent
	 *            the share wb content
	 */
	public static void shareToWeiboBack(final UMSocialService controller,
			final Context activity, UMImage umImage, String shareTitle,
			String shareUrl, String shareContent, String shareWbContent) {
		// Builds exactly the same Sina content as shareToWeibo, including the popupType-dependent
		// text, but reports through Clog instead of toasts.
		final UMSocialService mController = controller;

		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		SinaShareContent sinaShareContent = new SinaShareContent();
		sinaShareContent.setTitle(shareTitle);
		if (popupType == PopupType.SHARE_APP) {
			sinaShareContent.setShareContent(shareContent + " "
					+ shareWbContent + " " + shareUrl);
		} else {
			sinaShareContent.setShareContent(shareWbContent + " " + shareUrl);
		}
		sinaShareContent.setTargetUrl(shareUrl);
		if (umImage != null)
			sinaShareContent.setShareImage(umImage);

		mController.setShareMedia(sinaShareContent);
		mController.setAppWebSite(shareUrl);

		// directShare
		mController.directShare(activity, SHARE_MEDIA.SINA,
				new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
						Clog.e("share to weibo backend sucess");
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						// Success logs the success tip alone, while cancel and failure append the
						// raw code in brackets.
						if (eCode == 200) {
							Clog.e(activity
									.getString(R.string.share_sucess_tips));
						} else if (eCode == 40000) {
							Clog.e(activity
									.getString(R.string.share_cancel_tips)
									+ "[" + eCode + "] ");
						} else {
							String eMsg = "";
							if (eCode == -101) {
								eMsg = activity
										.getString(R.string.share_no_auth_tips);
							}
							// For example, code -101 logs the failure tip followed by "[-101] "
							// and then the no-auth tip.
							Clog.e(activity
									.getString(R.string.share_faliure_tips)
									+ "["
									+ eCode
									+ "] "
									+ eMsg);
						}
					}
				});
	}

	/**
	 * Same flow as shareToWeixin, but it registers the Moments platform and posts to
	 * WEIXIN_CIRCLE. This helper does not call setAppWebSite.
	 */
	public static void shareToFriend(final UMSocialService controller,
			final Context activity, UMImage umImage, String shareTitle,
			String shareUrl, String shareContent, String shareWbContent) {
		UMWXHandler wxHandler = controller.getConfig()
				.supportWXCirclePlatform(activity, Constants.WEIXIN_APP_ID,
						shareUrl);
		// The title goes to both the handler and the CircleShareContent.
		wxHandler.setWXTitle(shareTitle);
		CircleShareContent circleContent = new CircleShareContent();
		circleContent.setTitle(shareTitle);
		circleContent.setShareContent(shareContent);
		circleContent.setTargetUrl(shareUrl);
		if (umImage != null) {
			circleContent.setShareImage(umImage);
		}
		controller.setShareMedia(circleContent);

		controller.postShare(activity, SHARE_MEDIA.WEIXIN_CIRCLE,
				new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {
						Toast.makeText(activity,
								activity.getString(R.string.share_start_tips),
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						if (eCode == 200) {
							Toast.makeText(
									activity,
									activity.getString(R.string.share_sucess_tips),
									Toast.LENGTH_SHORT).show();
						} else if (eCode == 40000) {
							Toast.makeText(
									activity,
									activity.getString(R.string.share_cancel_tips),
									Toast.LENGTH_SHORT).show();
						} else {
							String eMsg = "";
							if (eCode == -101) {
								eMsg = activity
										.getString(R.string.share_no_auth_tips);
							}
							Toast.makeText(
									activity,
									activity.getString(R.string.share_faliure_tips)
											+ eMsg, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Takes an Activity rather than a Context because the activity is passed to QZoneSsoHandler
	 * and supportQQPlatform.
	 */
	public static void shareToQzone(final UMSocialService controller,
			final Activity activity, UMImage umImage, String shareTitle,
			String shareUrl, String shareContent, String shareWbContent) {
		// 参数1为当前Activity， 参数2为开发者在QQ互联申请的APP ID，参数3为开发者在QQ互联申请的APP
		// kEY.
		controller
				.getConfig()
				.setSsoHandler(
						new QZoneSsoHandler(activity, Constants.Qzone_APP_ID,
								Constants.Qzone_APP_KEY));
		QZoneShareContent qZoneShareContent = new QZoneShareContent();
		qZoneShareContent.setTitle(shareTitle);
		qZoneShareContent.setShareContent(shareContent);
		// 设置分享图片
		if (umImage != null)
			qZoneShareContent.setShareImage(umImage);
		// Registers the QQ platform with the same id, key and URL used for the QZone SSO handler
		// above.
		controller.getConfig().supportQQPlatform(activity,
				Constants.Qzone_APP_ID, Constants.Qzone_APP_KEY, shareUrl);
		controller.setAppWebSite(shareUrl);
		// 设置点击分享内容的跳转链接
		qZoneShareContent.setTargetUrl(shareUrl);
		controller.setShareMedia(qZoneShareContent);

		// Reports the outcome by toast with the same code mapping as the other posting helpers:
		// 200 for success, 40000 for cancel, and -101 adding the no-auth tip to the failure text.
		controller.postShare(activity, SHARE_MEDIA.QZONE, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
				Toast.makeText(activity,
						activity.getString(R.string.share_start_tips),
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				if (eCode == 200) {
					Toast.makeText(activity,
							activity.getString(R.string.share_sucess_tips),
							Toast.LENGTH_SHORT).show();
				} else if (eCode == 40000) {
					Toast.makeText(activity,
							activity.getString(R.string.share_cancel_tips),
							Toast.LENGTH_SHORT).show();
				} else {
					String eMsg = "";
					if (eCode == -101) {
						eMsg = activity
								.getString(R.string.share_no_auth_tips);
					}
					Toast.makeText(activity,
							activity.getString(R.string.share_faliure_tips)
									+ eMsg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Used only for SHARE_APP. It asks the server for share data and then calls the helper for the
	 * chosen platform with that data and no image.
	 */
	private void shareApp(final ShareType shareType) {
		// app is null when the constructor's activity was neither base type; the tap then only
		// dismisses the sheet.
		if (app != null) {
			app.getClient().getShareApp(
					new ProtoResponseHandler.GetShareHandler() {
						@Override
						protected void processResponse() {
							Proto.GetShareResponse response = getResponse();
							// A null response shares nothing and shows no message.
							if (response != null) {
								if (shareType == ShareType.WEIXIN) {
									// Each branch passes the response's title, URL, content and
									// Weibo text in the order the helpers expect, with a null
									// image.
									shareToWeixin(mController, activity, null,
											response.getShareTitle(),
											response.getShareUrl(),
											response.getShareContent(),
											response.getShareWbContent());
								} else if (shareType == ShareType.WEIBO) {
									shareToWeibo(mController,
											activity, null,
											response.getShareTitle(),
											response.getShareUrl(),
											response.getShareContent(),
											response.getShareWbContent());
								} else if (shareType == ShareType.FRIEND) {
									shareToFriend(mController,
											activity, null,
											response.getShareTitle(),
											response.getShareUrl(),
											response.getShareContent(),
											response.getShareWbContent());
								} else if (shareType == ShareType.QZONE) {
									shareToQzone(mController,
											activity, null,
											response.getShareTitle(),
											response.getShareUrl(),
											response.getShareContent(),
											response.getShareWbContent());
								}
							}
						}

						@Override
						protected void processError(VolleyError error) {
							// A request error is only logged; the user sees no toast.
							Clog.e(error.getMessage());
						}
					});
		}
	}
}
