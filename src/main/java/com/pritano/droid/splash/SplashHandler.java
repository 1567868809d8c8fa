/*
 * Routes delayed messages to the splash activity. A what of 1000 calls goHome and 1001 calls
 * goGuide, and any other code does nothing before the message reaches the base Handler.
 */
package com.pritano.droid.splash;

import android.os.Handler;
import android.os.Message;

final class SplashHandler extends Handler {

	final SplashActivity activity;
	
	SplashHandler(final SplashActivity target) {
		super();
		activity = target;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1000: // go to main screen
			activity.goHome();
		    break;
		case 1001: // go to guide screen
			activity.goGuide();
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
