package com.pritano.droid.service;

import android.content.Context;

/**
 * Static holder of the application context, set by BaseApplication. getContext returns null
 * until setContext is called.
 */
public class AppContext {
	private static Context appContext;

	public static Context getContext(){
		return appContext;
	}

	public static void setContext(Context context){
		appContext = context;
	}
}
