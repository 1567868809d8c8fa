/*
 * Shows a full-width bottom popup for one post, with rows for four share targets and a report
 * entry. Tapping a share row logs an analytics event, looks up the post's cover photo in the
 * DataStore, and builds a display-size image URI from it. It then passes the post's share title,
 * URL and texts to a static helper. Each helper configures the Umeng UMSocialService, sets the
 * share media and posts, reporting the result with toasts or log lines. Separate static helpers
 * save a bitmap, or an image downloaded from a URL, into the system media store on a worker
 * thread, with optional progress and result toasts.
 */
package com.pritano.droid.home.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.pritano.droid.R;
import com.pritano.droid.base.Clog;
import com.pritano.droid.base.Constants;
import com.pritano.droid.base.Proto;
import com.pritano.droid.data.DataStore;
import com.pritano.droid.util.PhotoUtil;
import com.pritano.droid.widget.ProgressHUD;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.CircleShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.WeiXinShareContent;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMWXHandler;

import java.io.File;

/**
 * The class is its own click listener, so the four share rows and the report row all go through
 * one onClick switch on view id. The cancel button has its own listener.
 */
public class MorePopupWindow extends PopupWindow implements
		OnClickListener {

	/**
	 * Read once in the constructor from the display metrics. The width makes the popup span the
	 * whole screen.
	 */
	private int screenWidth;
	private int screenHeight;
	private Activity activity = null;
	private View popView;
	private LinearLayout weixinLL;
	private LinearLayout weiboLL;
	private LinearLayout friendLL;
	private LinearLayout qzoneLL;
	private LinearLayout reportLL;
	private Button cancelBtn;
	/**
	 * The single Umeng controller used by every share from this popup. Each helper replaces its
	 * SSO handler or platform config and its share media before posting, so one controller serves
	 * all four platforms in turn.
	 */
	private final UMSocialService mController = UMServiceFactory.getUMSocialService(
			"com.umeng.share", RequestType.SOCIAL);
	/**
	 * Source of the cover key, id and share fields read in onClick. dataStore turns that cover key
	 * into the Photo passed to PhotoUtil.buildUri.
	 */
	private Proto.Post post = null;
	private DataStore dataStore = null;
	
	/**
	 * Takes an Activity rather than a plain Context because it needs getWindowManager for the
	 * screen metrics, and because the report row starts an activity for a result.
	 */
	public MorePopupWindow(Activity context, Proto.Post post, DataStore dataStore) {

		super(context);
		this.activity = context;
		this.post = post;
		this.dataStore = dataStore;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null root, so the layout root's own width and height are not applied.
		// The popup is sized explicitly further down instead.
		popView = inflater.inflate(R.layout.more_popup, null);

		weixinLL = (LinearLayout) popView
				.findViewById(R.id.more_popup_weixin_ll);
		weiboLL = (LinearLayout) popView.findViewById(R.id.more_popup_weibo_ll);
		friendLL = (LinearLayout) popView.findViewById(R.id.more_popup_friend_ll);
		qzoneLL = (LinearLayout) popView.findViewById(R.id.more_popup_qzone_ll);
		reportLL = (LinearLayout) popView.findViewById(R.id.more_popup_report_ll);
		
		cancelBtn = (Button) popView.findViewById(R.id.more_popup_cancel_btn);
		this.setContentView(popView);

		// 获取屏幕宽、高
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// Full screen width combined with a wrap-content height makes the popup exactly as tall as
		// its rows.
		this.setWidth(screenWidth);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		

		// A focusable PopupWindow takes focus and key events from the window beneath it, so the
		// back key reaches the popup.
		this.setFocusable(true);
		this.setAnimationStyle(android.R.style.Animation_Toast);
		// Alpha 0x55 is 85 of 255, so the background is black at about one third opacity.
		ColorDrawable dw = new ColorDrawable(0x55000000);
		this.setBackgroundDrawable(dw);

		// All five rows share onClick below. Each share case dismisses the popup after handing off
		// to a helper.
		weixinLL.setOnClickListener(this);
		weiboLL.setOnClickListener(this);
		friendLL.setOnClickListener(this);
		qzoneLL.setOnClickListener(this);
		reportLL.setOnClickListener(this);

		// 设置按钮监听
		cancelBtn.setOnClickListener(new OnClickListener() {

			// Closes the popup without any share or analytics event.
			public void onClick(View v) {
				dismiss();
			}
		});

		// 点击弹出窗体上方的空白区域时关闭
		popView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// pop_layout's top and the touch y are both measured in popView's coordinates, so
				// y below that top means the touch landed above the visible panel. Example: panel
				// top at 600 px, lifting the finger at y=300 dismisses; at y=700 it does nothing
				// here.
				int height = popView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				// Dismissal waits for ACTION_UP, so only a completed tap closes the popup, not the
				// initial press.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returns true even for the down event, which claims the gesture for this
				// listener. If the down were not consumed, the later ACTION_UP would never reach
				// this listener and the popup could not close.
				return true;
			}
		});
	}

	@Override
	public void onClick(View view) {

		// Every share case follows the same steps: analytics event, cover photo lookup,
		// DISPLAY-size URI, platform helper, dismiss. Only the event name and the helper differ.
		switch(view.getId()) {
			case R.id.more_popup_weibo_ll:
				MobclickAgent.onEvent(activity, "weibo");
				// The Photo found by the post's cover key goes straight into buildUri. The
				// resulting string is wrapped in a UMImage by the helper call below.
				Proto.Photo tempPhoto2 = dataStore.getPhotoByKey(this.post.getCover());
				String uri2 = PhotoUtil.buildUri(tempPhoto2, Proto.Photo.ImageType.DISPLAY);
				// The Weibo helper builds its post text from shareWbContent. The WeChat, Moments
				// and QZone helpers use shareContent instead.
				MorePopupWindow.shareToWeibo(mController, activity,
						new UMImage(activity, uri2),
						this.post.getShareTitle(), this.post.getShareUrl(), this.post.getShareContent(),
						this.post.getShareWbContent());
				dismiss();
				break;
			case R.id.more_popup_weixin_ll:
				MobclickAgent.onEvent(activity, "wechat_friend");
				Proto.Photo tempPhoto1 = dataStore.getPhotoByKey(this.post.getCover());
				String uri1 = PhotoUtil.buildUri(tempPhoto1, Proto.Photo.ImageType.DISPLAY);
				MorePopupWindow.shareToWeixin(mController, activity,
						new UMImage(activity, uri1),
						this.post.getShareTitle(), this.post.getShareUrl(), this.post.getShareContent(),
						this.post.getShareWbContent());
				dismiss();
				break;
			case R.id.more_popup_friend_ll:
				MobclickAgent.onEvent(activity, "wechat_timeline");
				Proto.Photo tempPhoto3 = dataStore.getPhotoByKey(this.post.getCover());
				String uri3 = PhotoUtil.buildUri(tempPhoto3, Proto.Photo.ImageType.DISPLAY);
				// The friend row shares to the WeChat circle platform through shareToFriend.
				MorePopupWindow.shareToFriend(mController, activity,
						new UMImage(activity, uri3),
						this.post.getShareTitle(), this.post.getShareUrl(), this.post.getShareContent(),
						this.post.getShareWbContent());
				dismiss();
				break;
			case R.id.more_popup_qzone_ll:
				MobclickAgent.onEvent(activity, "qzone");
				Proto.Photo tempPhoto4 = dataStore.getPhotoByKey(this.post.getCover());
				String uri4 = PhotoUtil.buildUri(tempPhoto4, Proto.Photo.ImageType.DISPLAY);
				MorePopupWindow.shareToQzone(mController, activity,
						new UMImage(activity, uri4),
						this.post.getShareTitle(), this.post.getShareUrl(), this.post.getShareContent(),
						this.post.getShareWbContent());
				dismiss();
				break;
			case R.id.more_popup_report_ll:
				// Starts the report screen with request code 128, passing the post id and the
				// string "post". The result comes back to this activity's onActivityResult under
				// code 128.
				ReportActivity.startForResult(activity, 128, this.post.getId() , "post");
				dismiss();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Downloads the image at url on a new worker thread and inserts it into MediaStore. It then
	 * broadcasts a media-scan request for the saved file so galleries pick it up. With isShow
	 * true, a progress HUD is shown first and a success or failure toast follows. With isShow
	 * false, failures are only logged.
	 */
	public static void saveImageToImageLibrary(final Activity activity, final String url, boolean isShow){
		if(isShow){
			// The HUD is shown before the worker starts. It is dismissed on each outcome path: a
			// null insert, a successful save, or any exception.
			final ProgressHUD dialog = ProgressHUD.show(activity, activity.getString(R.string.save_image_doing));  
			Thread thread = new Thread(new Runnable(){  
	            @Override  
	            public void run() {  
	            	try {
	            		Bitmap bitmap = PhotoUtil.urlToBitmap(url);
	            		// A null bitmap is turned into an exception so it takes the catch path,
	            		// which dismisses the HUD and shows the failure toast.
	            		if(bitmap == null) throw new Exception("bitmap is null");
	            		if(bitmap != null){
	            			// insertImage returns the new item's content URI as a string, or null
	            			// if the insert failed. The title and description are passed as empty
	            			// strings.
	            			String imageSaveUrl = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,"","");
	            			if(imageSaveUrl == null){
	            				dialog.dismiss();
	            				// The worker thread has no Looper, so each toast is built and
	            				// shown in a Runnable posted to the main looper.
	            				Handler handler = new Handler(Looper.getMainLooper()); 
	            		        handler.post(new Runnable(){  
	            		        @Override  
	            		            public void run() { 				
	            		            LayoutInflater inflater = activity.getLayoutInflater();
	            		    		View layout = inflater.inflate(R.layout.toast, null);
	            		    		TextView text = (TextView) layout.findViewById(R.id.message);
	            		    		text.setText(activity.getString(R.string.save_image_failure));
	            		    		Toast toast = new Toast(activity);
	            		    		toast.setGravity(Gravity.CENTER_VERTICAL, 0,0);
	            		    		toast.setDuration(Toast.LENGTH_SHORT);
	            		    		toast.setView(layout);
	            		    		toast.show();
	            		            }
	            		        });
	            			}
	            			else{
	            				// Turns the content URI into a filesystem path so a file URI can
	            				// be sent with ACTION_MEDIA_SCANNER_SCAN_FILE. A null path would
	            				// make new File throw, which lands in the catch block after the
	            				// insert has already happened.
	            				String path = PhotoUtil.getFilePathByContentResolver(activity, Uri.parse(imageSaveUrl));
	            				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);  
	            				Uri uri = Uri.fromFile(new File(path));  
	            				intent.setData(uri);  
	            				activity.sendBroadcast(intent);  
	            				dialog.dismiss();
	            				Handler handler = new Handler(Looper.getMainLooper()); 
	            		        handler.post(new Runnable(){  
	            		            public void run() {  	            		            
	            		            LayoutInflater inflater = activity.getLayoutInflater();
	            		    		View layout = inflater.inflate(R.layout.toast, null);  
	            		    		TextView text = (TextView) layout.findViewById(R.id.message);  
	            		    		text.setText(activity.getString(R.string.save_image_sucess));  
	            		    		Toast toast = new Toast(activity);  
	            		    		toast.setGravity(Gravity.CENTER_VERTICAL, 0,0);  
	            		    		toast.setDuration(Toast.LENGTH_SHORT);    
	            		    		toast.setView(layout);  
	            		    		toast.show();				
	            		            }
	            		        });
	            			}
	            		}	            		
	            	} 
	            	catch(Exception ex){
	            		// Reached on a download failure, a null bitmap, or an exception from the
	            		// insert or the scan. The HUD is dismissed and the failure toast is posted
	            		// before the message is logged.
	            		dialog.dismiss();
	            		Handler handler = new Handler(Looper.getMainLooper()); 
	    		        handler.post(new Runnable(){  
	    		        @Override  
	    		            public void run() { 				
	    		            LayoutInflater inflater = activity.getLayoutInflater();
	    		    		View layout = inflater.inflate(R.layout.toast, null);
	    		    		TextView text = (TextView) layout.findViewById(R.id.message);
	    		    		text.setText(activity.getString(R.string.save_image_failure));
	    		    		Toast toast = new Toast(activity);
	    		    		toast.setGravity(Gravity.CENTER_VERTICAL, 0,0);
	    		    		toast.setDuration(Toast.LENGTH_SHORT);
	    		    		toast.setView(layout);
	    		    		toast.show();
	    		            }
	    		        });
						Clog.e(ex.getMessage());
					}
	            }   
	        });  
	        thread.start();
		}
		else{
			// Silent variant: the same download, insert and scan steps. A null bitmap or a null
			// insert result simply ends the thread with no feedback, and exceptions are only
			// logged.
			Thread thread = new Thread(new Runnable(){  
	            @Override  
	            public void run() {  
	            	try {
	            		Bitmap bitmap = PhotoUtil.urlToBitmap(url);
	            		if(bitmap != null){
	            			String imageSaveUrl = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,"","");
	            			if(imageSaveUrl!= null){
	            				String path = PhotoUtil.getFilePathByContentResolver(activity, Uri.parse(imageSaveUrl));
	            				Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);  
	            				Uri fileUri = Uri.fromFile(new File(path));  
	            				scanIntent.setData(fileUri);  
	            				activity.sendBroadcast(scanIntent);  
	            			}
	            		}	            		
	            	} 
	            	catch(Exception ex){
						Clog.e(ex.getMessage());
					}
	            }   
	        });  
	        thread.start();
		}		               
	}
	
	/**
	 * Overload for an already decoded bitmap. It skips the download, but still runs on a worker
	 * thread because insertImage writes the image to storage. Otherwise it mirrors the URL version
	 * step for step.
	 */
	public static void saveImageToImageLibrary(final Activity activity, final Bitmap bitmap, boolean isShow){
		if(isShow){
			final ProgressHUD dialog = ProgressHUD.show(activity, activity.getString(R.string.save_image_doing));
			Thread thread = new Thread(new Runnable(){  
	            @Override  
	            public void run() {  
	            	try {
	            		// Same null-to-exception step as the URL version, so a missing bitmap
	            		// shows the failure toast and closes the HUD.
	            		if(bitmap == null) throw new Exception("bitmap is null");
	            		if(bitmap != null){
	            			final String imageSaveUrl = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,"","");
	            			if(imageSaveUrl == null){
	            				dialog.dismiss();
	            				Handler handler = new Handler(Looper.getMainLooper()); 
	            		        handler.post(new Runnable(){  
	            		            public void run() { 				
	            		            LayoutInflater inflater = activity.getLayoutInflater();
	            		    		View layout = inflater.inflate(R.layout.toast, null);
	            		    		TextView text = (TextView) layout.findViewById(R.id.message);
	            		    		text.setText(activity.getString(R.string.save_image_failure));
	            		    		Toast toast = new Toast(activity);
	            		    		toast.setGravity(Gravity.CENTER_VERTICAL, 0,0);
	            		    		toast.setDuration(Toast.LENGTH_SHORT);
	            		    		toast.setView(layout);
	            		    		toast.show();
	            		            }
	            		        });
	            			}
	            			else{
	            				String path = PhotoUtil.getFilePathByContentResolver(activity,Uri.parse(imageSaveUrl));
	            				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);  
	            				Uri uri = Uri.fromFile(new File(path));  
	            				intent.setData(uri);  
	            				activity.sendBroadcast(intent);  
	            				dialog.dismiss();
	            				Handler handler = new Handler(Looper.getMainLooper()); 
	            		        handler.post(new Runnable(){  
	            		            public void run() {  	            		            
	            		            LayoutInflater inflater = activity.getLayoutInflater();
	            		    		View layout = inflater.inflate(R.layout.toast, null);  
	            		    		TextView text = (TextView) layout.findViewById(R.id.message);  
	            		    		text.setText(activity.getString(R.string.save_image_sucess));  
	            		    		Toast toast = new Toast(activity);  
	            		    		toast.setGravity(Gravity.CENTER_VERTICAL, 0,0);  
	            		    		toast.setDuration(Toast.LENGTH_SHORT);  	
	            		    		toast.setView(layout);  
	            		    		toast.show();				
	            		            }
	            		        });
	            				
	            			}
	            		}	            		
	            	} 
	            	catch(Exception ex){
	            		dialog.dismiss();
	            		Handler handler = new Handler(Looper.getMainLooper()); 
	    		        handler.post(new Runnable(){  
	    		            public void run() { 				
	    		            LayoutInflater inflater = activity.getLayoutInflater();
	    		    		View layout = inflater.inflate(R.layout.toast, null);
	    		    		TextView text = (TextView) layout.findViewById(R.id.message);
	    		    		text.setText(activity.getString(R.string.save_image_failure));
	    		    		Toast toast = new Toast(activity);
	    		    		toast.setGravity(Gravity.CENTER_VERTICAL, 0,0);
	    		    		toast.setDuration(Toast.LENGTH_SHORT);
	    		    		toast.setView(layout);
	    		    		toast.show();
	    		            }
	    		        });
						Clog.e(ex.getMessage());
					}
	            }   
	        });  
	        thread.start();
		}
		else{ /*不显示进度和结果提示*/
			Thread thread = new Thread(new Runnable(){  
	            @Override  
	            public void run() {  
	            	try {
	            		// A null bitmap is skipped quietly here, since this branch gives no
	            		// feedback at all.
	            		if(bitmap != null){
	            			String imageSaveUrl = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,"","");
	            			if(imageSaveUrl!= null){
	            				String path = PhotoUtil.getFilePathByContentResolver(activity, Uri.parse(imageSaveUrl));
	            				Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);  
	            				Uri fileUri = Uri.fromFile(new File(path));  
	            				scanIntent.setData(fileUri);  
	            				activity.sendBroadcast(scanIntent);  
	            			}
	            		}	            		
	            	} 
	            	catch(Exception ex){
						Clog.e(ex.getMessage());
					}
	            }   
	        });  
	        thread.start();
		}
	}
	
	/**
	 * 分享到微信好友
	 */
	public static void shareToWeixin(UMSocialService controller, Context activity, UMImage umImage, String shareTitle, String shareUrl, String shareContent, String shareWbContent) {
		/* 设置微信AppId */
		UMWXHandler wxHandler = controller.getConfig().supportWXPlatform(
				activity, Constants.WEIXIN_APP_ID, shareUrl);
		/* 设置微信标题 */
		wxHandler.setWXTitle(shareTitle);

		/* 设置微信好友分享内容 */
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		/* 设置分享文字 */
		weixinContent.setTitle(shareTitle);
		// The WeChat friend post uses shareContent as its text. shareWbContent is accepted but not
		// read by this helper.
		weixinContent.setShareContent(shareContent);
		/* 设置分享内容跳转URL */
		weixinContent.setTargetUrl(shareUrl);
		/* 设置分享图片 */
		weixinContent.setShareImage(umImage);
		// The content must be set on the controller before postShare, which sends whatever share
		// media the controller holds at that moment.
		controller.setShareMedia(weixinContent);

		/* 微信分享回调代码 */
		controller.setAppWebSite(shareUrl);
		// Result codes map to toasts: 200 means success and 40000 means cancelled. Any other code
		// shows the failure text. For -101 the no-auth text is appended straight after it; for
		// example, code 500 shows only the failure text.
		controller.postShare(activity, SHARE_MEDIA.WEIXIN,
				new SnsPostListener() {

					@Override
					public void onStart() {
						Toast.makeText(activity, activity.getString(R.string.share_start_tips), Toast.LENGTH_SHORT)
								.show();

					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						if (eCode == 200) {
							Toast.makeText(activity, activity.getString(R.string.share_sucess_tips), Toast.LENGTH_SHORT)
									.show();
						} else if (eCode == 40000) {
							Toast.makeText(activity, activity.getString(R.string.share_cancel_tips), Toast.LENGTH_SHORT)
									.show();
						} else {
							String eMsg = "";
							if (eCode == -101) {
								eMsg = activity.getString(R.string.share_no_auth_tips);
							}
							Toast.makeText(activity,
									activity.getString(R.string.share_faliure_tips) + eMsg, Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
	}

	/**
	 * 分享到微博
	 */
	public static void shareToWeibo(UMSocialService controller, Context activity, UMImage umImage, String shareTitle, String shareUrl, String shareContent, String shareWbContent) {

		// Installs a new Sina SSO handler on the shared config on each call, replacing any handler
		// set by an earlier share.
		controller.getConfig().setSsoHandler(new SinaSsoHandler());
		/* 设置新浪微博 */
		SinaShareContent sinaShareContent = new SinaShareContent();
		/* 设置分享文字，分享文字后附加目标url */
		sinaShareContent.setTitle(shareTitle);
		// The Weibo text is shareWbContent, a single space, then the URL. Example: "Nice trip"
		// with URL u becomes "Nice trip u".
		sinaShareContent.setShareContent(shareWbContent + " " + shareUrl);
		/* 设置分享内容跳转Url */
		sinaShareContent.setTargetUrl(shareUrl);

		/* 设置分享图片 */
		sinaShareContent.setShareImage(umImage);
		controller.setShareMedia(sinaShareContent);

		/* 设置sharemedia中的target媒体点击时进入的URL */
		controller.setAppWebSite(shareUrl);
		// Uses the same result-code mapping as the WeChat helper: 200 for success, 40000 for
		// cancel, and -101 adds the no-auth text.
		controller.postShare(activity, SHARE_MEDIA.SINA,
				new SnsPostListener() {

					@Override
					public void onStart() {
						Toast.makeText(activity, activity.getString(R.string.share_start_tips), Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						if (eCode == 200) {
							Toast.makeText(activity, activity.getString(R.string.share_sucess_tips), Toast.LENGTH_SHORT)
									.show();
						} else if (eCode == 40000) {
							Toast.makeText(activity, activity.getString(R.string.share_cancel_tips), Toast.LENGTH_SHORT)
									.show();
						} else {
							String eMsg = "";
							if (eCode == -101) {
								eMsg =  activity.getString(R.string.share_no_auth_tips);
							}
							Toast.makeText(activity,
									activity.getString(R.string.share_faliure_tips) + eMsg, Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
	}
	
	/**
	 * 后台直接分享到微博，结果只写入日志
	 */
	public static void shareToWeiboBack(UMSocialService controller, Context activity, UMImage umImage, String shareTitle, String shareUrl, String shareContent, String shareWbContent) {

		// Same setup as shareToWeibo, but it posts with directShare and reports only through the
		// log, so it gives no on-screen feedback.
		controller.getConfig().setSsoHandler(new SinaSsoHandler());
		/* 设置新浪微博 */
		SinaShareContent sinaShareContent = new SinaShareContent();
		/* 设置分享文字，分享文字后附加目标url */
		sinaShareContent.setTitle(shareTitle);
		sinaShareContent.setShareContent(shareWbContent + " " + shareUrl);
		/* 设置分享内容跳转Url */
		sinaShareContent.setTargetUrl(shareUrl);

		/* 设置分享图片 */
		sinaShareContent.setShareImage(umImage);
		controller.setShareMedia(sinaShareContent);

		/* 设置sharemedia中的target媒体点击时进入的URL */
		controller.setAppWebSite(shareUrl);
		// Each outcome is logged with Clog.e. The cancel and failure lines include the numeric
		// code in brackets; for example, a cancel logs the cancel text followed by "[40000] ".
		controller.directShare(activity, SHARE_MEDIA.SINA,
				new SnsPostListener() {

					@Override
					public void onStart() {
						Clog.e("share to weibo backend sucess");
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						if (eCode == 200) {
							Clog.e(activity.getString(R.string.share_sucess_tips));
						} else if (eCode == 40000) {
							Clog.e(activity.getString(R.string.share_cancel_tips)+ "["+eCode+"] ");
						} else {
							String eMsg = "";
							if (eCode == -101) {
								eMsg =  activity.getString(R.string.share_no_auth_tips);
							}
							Clog.e(activity.getString(R.string.share_faliure_tips) + "[" + eCode+ "] "+ eMsg);
						}
					}
				});
	}

	
	/**
	 * 分享到朋友圈
	 */
	public static void shareToFriend(UMSocialService controller, Context activity, UMImage umImage, String shareTitle, String shareUrl, String shareContent, String shareWbContent) {
		/* 设置微信朋友圈AppId */
		UMWXHandler wxFriendHandler = controller.getConfig().supportWXCirclePlatform(
				activity, Constants.WEIXIN_APP_ID, shareUrl);
		/* 设置微信标题 */
		wxFriendHandler.setWXTitle(shareTitle);

		/* 设置微信朋友圈分享内容 */
		CircleShareContent circleContent = new CircleShareContent();
		/* 设置分享文字 */
		circleContent.setTitle(shareTitle);
		// Moments content also uses shareContent. Unlike the WeChat friend, Weibo and QZone
		// helpers, this one does not call setAppWebSite; the target URL is passed through the
		// circle handler and circleContent.
		circleContent.setShareContent(shareContent);
		/* 设置分享内容跳转URL */
		circleContent.setTargetUrl(shareUrl);
		/* 设置分享图片 */
		circleContent.setShareImage(umImage);
		controller.setShareMedia(circleContent);

		/* 微信分享回调代码 */
		controller.postShare(activity, SHARE_MEDIA.WEIXIN_CIRCLE,
				new SnsPostListener() {

					@Override
					public void onStart() {
						Toast.makeText(activity, activity.getString(R.string.share_start_tips), Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						if (eCode == 200) {
							Toast.makeText(activity, activity.getString(R.string.share_sucess_tips), Toast.LENGTH_SHORT)
									.show();
						} else if (eCode == 40000) {
							Toast.makeText(activity, activity.getString(R.string.share_cancel_tips), Toast.LENGTH_SHORT)
									.show();
						} else {
							String eMsg = "";
							if (eCode == -101) {
								eMsg =  activity.getString(R.string.share_no_auth_tips);
							}
							Toast.makeText(activity,
									activity.getString(R.string.share_faliure_tips) + eMsg, Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
	}
	
	/**
	 * 分享到QZone
	 */
	public static void shareToQzone(UMSocialService controller, Activity activity, UMImage umImage, String shareTitle, String shareUrl, String shareContent, String shareWbContent) {

		/* QQZone设置 */
		controller.getConfig().setSsoHandler(new QZoneSsoHandler(activity, Constants.Qzone_APP_ID, Constants.Qzone_APP_KEY));
		// Set up after the QZone SSO handler is installed on the shared config with the app id and
		// key from Constants.
		QZoneShareContent qZoneShareContent = new QZoneShareContent();
		/* 设置分享标题 */
		qZoneShareContent.setTitle(shareTitle);
		/* 设置分享文字 */
		qZoneShareContent.setShareContent(shareContent);

		/* 设置分享图片 */
		qZoneShareContent.setShareImage(umImage);
		// Also registers QQ platform support with the same app id, key and share URL before the
		// content is attached.
		controller.getConfig().supportQQPlatform(activity, Constants.Qzone_APP_ID, Constants.Qzone_APP_KEY, shareUrl);

		/* 设置QQ分享内容 */
		controller.setAppWebSite(shareUrl);
		// The target URL is set on the content before setShareMedia, so the media handed to the
		// controller is complete when postShare runs.
		qZoneShareContent.setTargetUrl(shareUrl);
		controller.setShareMedia(qZoneShareContent);
		// Posts to QZONE with the same result-code toasts as the other interactive share helpers.
		controller.postShare(activity, SHARE_MEDIA.QZONE,
				new SnsPostListener() {

					@Override
					public void onStart() {
						Toast.makeText(activity, activity.getString(R.string.share_start_tips), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						if (eCode == 200) {
							Toast.makeText(activity, activity.getString(R.string.share_sucess_tips), Toast.LENGTH_SHORT)
									.show();
						} else if (eCode == 40000) {
							Toast.makeText(activity, activity.getString(R.string.share_cancel_tips), Toast.LENGTH_SHORT)
									.show();
						} else {
							String eMsg = "";
							if (eCode == -101) {
								eMsg =  activity.getString(R.string.share_no_auth_tips);
							}
							Toast.makeText(activity,
									activity.getString(R.string.share_faliure_tips) + eMsg, Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
	}
	
}
