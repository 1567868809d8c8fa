/*
 * Stand-in for the support library's MultiDex (served only as an AAR). The app's classes are
 * loaded from one class path here, so there is nothing to install.
 */
package android.support.multidex;

import android.content.Context;

public final class MultiDex {

	private MultiDex() {
	}

	public static void install(Context context) {
	}
}
