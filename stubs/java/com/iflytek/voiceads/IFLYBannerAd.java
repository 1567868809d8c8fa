/*
 * Stand-in for iFlytek's banner ad view (com.iflytek.voiceads.IFLYBannerAd). No ad service is
 * reached and no ad is drawn: it is an empty FrameLayout whose loadAd tells the listener
 * onAdReceive on the main looper, so the app's code goes on to showAd.
 */
package com.iflytek.voiceads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class IFLYBannerAd extends FrameLayout {

	private IFLYBannerAd(Context context) {
		super(context);
	}

	public static IFLYBannerAd createBannerAd(Context context, String adUnitId) {
		return new IFLYBannerAd(context);
	}

	public void setAdSize(IFLYAdSize size) {
	}

	public void setParameter(String key, String value) {
	}

	public void loadAd(final IFLYAdListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onAdReceive();
			}
		});
	}

	public void showAd() {
	}
}
