/*
 * Stateless static helpers used by client and UI code: argument checks that throw
 * IllegalArgumentException, network checks on ConnectivityManager that show a dialog when offline,
 * timestamp formatting, dp/px conversion, and window measurements for sizing views. The
 * checkNetwork variants go through isNetworkAvailable, which in turn relies on getNetworkType.
 */
package com.pritano.droid.image;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseActivity;
import com.pritano.droid.base.BaseFragment;
import com.pritano.droid.base.Proto;
import com.pritano.droid.widget.AlertButtonDialog;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class AppUtils {
	// Intentionally does nothing.
	public static void checkObject(Object object) {
	}

	public static void checkNotEmpty(String str) {
		if (str == null || str.length() == 0)
			throw new IllegalArgumentException("The str is null or empty.");
	}

	public static boolean isNull(Object object) {
		return object == null;
	}

	/**
	 * Only reports the result and never throws, unlike checkNotEmpty.
	 */
	public static boolean isNullOrEmpty(String str) {
		return str == null || (str != null && str.isEmpty());
	}

	/**
	 * Throws IllegalArgumentException when the condition is false. Url.setLimit and
	 * ApiRequest.addHeader rely on it.
	 */
	public static void checkCondition(boolean condition) {
		if (!condition) {
			throw new IllegalArgumentException("The condition doesn't meet.");
		}
	}

	public static boolean checkNetwork(Activity activity) {
		// Shows the interruption dialog on the given activity and returns false, so callers can
		// skip the network call.
		if (!isNetworkAvailable(activity)) {
			new AlertButtonDialog(activity, R.style.ProgressHUD)
					.showSingleButtonDismiss(R.string.network_interrupt_content);
			return false;
		}
		return true;
	}

	/**
	 * Delegates to the Activity overload with the fragment's activity.
	 */
	public static boolean checkNetwork(Fragment fragment) {
		return checkNetwork(fragment.getActivity());
	}

	public static boolean checkNetwork(Context context) {
		if (!isNetworkAvailable(context)) {
			new AlertButtonDialog(context, R.style.ProgressHUD)
					.showSingleButtonDismiss(R.string.network_interrupt_content);
			return false;
		}
		return true;
	}

	public static boolean isNetworkAvailable(Context context) {
		Proto.NetworkType type = getNetworkType(context);
		// Only WIFI and MOBILE count as available; UNKNOWN types, such as other link kinds, and
		// NO_NETWORK both count as offline.
		return (Proto.NetworkType.WIFI == type) || (Proto.NetworkType.MOBILE == type);
	}

	public static Proto.NetworkType getNetworkType(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// A network that is still connecting counts as connected, so its type is reported before
		// the link is fully up.
		if (info != null && info.isConnectedOrConnecting()) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return Proto.NetworkType.WIFI;
			} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				return Proto.NetworkType.MOBILE;
			} else {
				return Proto.NetworkType.UNKNOWN;
			}
		} else {
			return Proto.NetworkType.NO_NETWORK;
		}
	}

	public static String formatTimestamp(long timestamp) {
		Date d = new Date(timestamp);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.getDefault());
		return format.format(d);
	}

	public static String formatRelativeTime(long timestamp) {
		// The subtraction and division use long arithmetic, so diff holds whole seconds. A future
		// timestamp gives a negative diff and lands in the first branch.
		double diff = (System.currentTimeMillis() - timestamp) / 1000; // in
																		// seconds.

		String str;
		// Each band rounds to the nearest unit. 90 s gives 90 / 60 = 1.5, rounded to 2 minutes,
		// and 5400 s gives 1.5, rounded to 2 hours. From 10 days on, the date and time are shown
		// instead.
		if (diff < 1) {
			// less than 1 sec
			str = "刚刚";
		} else if (diff < 60) {
			// less than 1 minute, return as x seconds
			str = new String(Math.round(diff) + "秒前");
		} else if (diff < 3600) {
			// less than 1 hour(3600s), return as x mins
			str = new String(Math.round(diff / 60) + "分钟前");
		} else if (diff < 86400) {
			// less than 1 day(86400s), return as x hours
			str = new String(Math.round(diff / 3600) + "小时前");
		} else if (diff < 864000) {
			// less than 10 days(86400s*10), return as x days
			str = new String(Math.round(diff / 86400) + "天前");
		} else {
			Date d = new Date(timestamp);
			SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
					Locale.getDefault());
			str = format.format(d);
		}

		return str;
	}

	public static String formatDateTime(Context context, long millis) {
		return DateUtils.formatDateTime(context, millis, DateUtils.FORMAT_SHOW_DATE);
	}

	public static boolean isSameClass(Object o1, Object o2) {
		if (o1 == null || o2 == null)
			return false;
		return o1.getClass().equals(o2);
	}

	public static int dpToPx(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel for non-negative values: 3 dp
		// at density 1.5 is 4.5, which gives 5 px.
		return (int) (dp * scale + 0.5f);
	}

	public static int pxToDp(Context context, float px) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (px / scale + 0.5f);
	}

	public static int getStatusBarHeight(Activity activity) {
		Rect rect = new Rect();
		Window window = activity.getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rect);
		// The top of the visible frame lies below the status bar, so its offset is taken as the
		// bar height. This needs a window that has been laid out.
		return rect.top;
	}

	public static int getTitleBarHeight(Activity activity) {
		Rect rect = new Rect();
		Window window = activity.getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rect);

		int statusBarHeight = rect.top;
		int contentViewTop = window
				.findViewById(Window.ID_ANDROID_CONTENT).getTop();

		// The title bar height is the gap between the content view's top and the bottom of the
		// status bar. Both values depend on the window having been laid out.
		return contentViewTop - statusBarHeight;
	}

	public static void setViewHeight(BaseActivity activity, View v, int dp) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int pixWidth = dm.heightPixels;

		ViewGroup.LayoutParams params = v.getLayoutParams();
		// The height in px is the display height less 50 dp and less the given dp. For example,
		// 1920 px at density 3 with dp 20 gives 1920 - 150 - 60 = 1710.
		params.height = pixWidth - dpToPx(activity, 50) - dpToPx(activity, dp);
		v.setLayoutParams(params);
	}

	public static void setViewHeight(BaseFragment fragment, View v, int dp) {
		DisplayMetrics dm = new DisplayMetrics();
		fragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int pixWidth = dm.heightPixels;

		ViewGroup.LayoutParams params = v.getLayoutParams();
		// Same as the activity version, using the fragment's activity for both display metrics and
		// density.
		params.height = pixWidth - dpToPx(fragment.getActivity(), 50) - dpToPx(fragment.getActivity(), dp);
		v.setLayoutParams(params);
	}
}
