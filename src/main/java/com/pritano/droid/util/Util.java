/*
 * Collects stateless helpers used across the app: argument checks, length-limited text, a before,
 * during or after test for a time window, network detection with an offline prompt, time
 * formatting, dp and px conversion, and screen measurements used to size empty views. The network
 * checks go through getNetworkType, which maps the active ConnectivityManager network to a
 * Proto.NetworkType. Only WIFI and MOBILE count as online.
 */
package com.pritano.droid.util;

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
import com.pritano.droid.widget.PromptDialog;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Utility methods
 */
public class Util {
	/**
	 * Return codes of CurrentTimeInArenaState.
	 */
	public final static int BEFORE_ARENA = 1;
	public final static int IN_ARENA = 2;
	public final static int AFTER_ARENA = 3;

	public static void checkNotNull(Object object) {
	}

	public static void checkNotNullOrEmtpy(String str) {
		if (str == null || str.length() == 0) {
			throw new IllegalArgumentException("The str is null or empty.");
		}
	}

	/**
	 * 超过最大长度时截取字符串并追加"...", 两个英文字母计为一个长度
	 */
	public static String rebackFixedLenghtString(String content, int length) {
		// Letters count half: every second Latin letter costs one unit, and any other character
		// costs one. The first test counts plain characters. For "你好世界" with length 2, the units
		// run out after the second character, and the loop sets realIndex to 2 before breaking,
		// which gives "你好...".
		String result = content;
		if (content.length() > length) {
			int realIndex = 0;
			int cishu = 0;
			for (int i = 0; i < content.length(); i++) {
				if (length < 0) {
					break;
				}
				realIndex = i;
				String singleChart = String.valueOf(content.charAt(i));
				if (singleChart.matches("[a-zA-Z]*")) {
					cishu++;
					if (cishu == 2) {
						length--;
						cishu = 0;
					}
				} else {
					length--;
				}
			}
			result = content.substring(0, realIndex) + "...";
		}
		return result;
	}

	/**
	 * Both ends are inclusive. With start 1000 and end 5000, 999 gives BEFORE_ARENA, 1000 and 5000
	 * give IN_ARENA, and 5001 gives AFTER_ARENA.
	 */
	public static int CurrentTimeInArenaState(long currentTime, long start, long end) {
		int result = IN_ARENA;
		Date startDate = new Date(start);
		Date endDate = new Date(end);
		Date currentDate = new Date(currentTime);
		if (currentDate.before(startDate)) {
			result = BEFORE_ARENA;
		} else if (currentDate.after(endDate)) {
			result = AFTER_ARENA;
		}
		return result;
	}

	public static boolean isObjectNull(Object object) {
		return object == null;
	}

	public static boolean isStringNullOrEmtpy(String str) {
		if (str == null) {
			return true;
		}
		// Past the null check, this is just isEmpty.
		return str != null && str.isEmpty();
	}

	public static void check(boolean condition) {
		if (!condition) {
			throw new IllegalArgumentException("The condition doesn't meet.");
		}
	}

	public static boolean checkNetIswork(Activity activity) {
		if (!Util.hasNetwork(activity)) {
			// Shows an offline prompt over this activity and reports false, so callers can skip
			// their network work.
			new PromptDialog(activity, R.style.ProgressHUD).showSingle(R.string.network_interrupt_content);
			return false;
		}
		return true;
	}

	public static boolean checkNetwork(Fragment fragment) {
		// Needs the fragment to be attached, since it uses the fragment's activity as the context.
		return Util.checkNetIswork(fragment.getActivity());
	}

	public static boolean checkNetwork(Context context) {
		if (!Util.hasNetwork(context)) {
			new PromptDialog(context, R.style.ProgressHUD).showSingle(R.string.network_interrupt_content);
			return false;
		}
		return true;
	}

	public static boolean hasNetwork(Context context) {
		Proto.NetworkType networkType = Util.getNetworkType(context);
		// A connection of any other type maps to UNKNOWN and so counts as offline here.
		return Proto.NetworkType.WIFI == networkType || Proto.NetworkType.MOBILE == networkType;
	}

	public static Proto.NetworkType getNetworkType(Context context) {
		Proto.NetworkType result = Proto.NetworkType.NO_NETWORK;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// A network that is still connecting already counts as connected.
		if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				result = Proto.NetworkType.WIFI;
			} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				result = Proto.NetworkType.MOBILE;
			} else {
				result = Proto.NetworkType.UNKNOWN;
			}
		}
		return result;
	}

	/**
	 * 按照YYYY-MM-DD HH:MM的格式 格式化时间
	 * @param time ms time
	 * @return
	 */
	public static String formatTime(long time) {
		Date date = new Date(time);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
		return formatter.format(date);
	}
	
	public static String formatFriendlyTime(long time){
        //获取time距离当前的秒数
        double ct = (double)((System.currentTimeMillis() - time ) / 1000);

        // The integer division runs before the cast, so ct holds whole seconds. A time in the
        // future gives a negative count and takes the first branch.
        String ftime = "";
        if(ct<1)
        {
            ftime = "刚刚";
        }
        else 
        if(ct <60) //一分钟以内
        {

            ftime =Math.round(ct)+"秒前";
        }else if (ct>=60 && ct<3600) //一小时以内
        {
            // Rounds to the nearest minute: 90 seconds is 1.5 minutes and shows as 2 minutes.
            ftime =Math.round(ct/60)+"分钟前";

        }
        else
        if(ct>=3600 && ct<86400)
        {
            ftime = Math.round(ct/3600)+"小时前";
        } 
        else
        if(ct>=86400 && ct <864000)
        {
            // Covers up to, but not including, 864000 seconds (ten days); 9.6 days rounds to 10.
            ftime = Math.round(ct/86400)+"天前";
        }
        else
        {
            //大于10天前,显示具体时间
            Date date = new Date(time);
            // Older times leave out the year and show month, day, hour and minute.
            SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",Locale.getDefault());
            ftime = format.format(date);

        }
        return ftime;
    }
	
	/**
	 * Formats the given time in milliseconds as a localized date.
	 *
	 * @param time the time in milliseconds
	 * @return the formatted date to be displayed
	 */
	public static String formatDate(Context context, long time) {
		return DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_DATE);
	}

	/**
	 * Whether obj1's runtime class is exactly the class obj2 (such as ViewHolder.class), so a
	 * subclass and its parent differ. Either null gives false.
	 */
	public static boolean isSameClass(Object obj1, Object obj2) {
		if (obj1 == null || obj2 == null) {
			return false;
		} else {
			// Compares the runtime class with obj2 itself, so isSameClass(new ArrayList(),
			// List.class) is false.
			if (!obj1.getClass().equals(obj2)) {
				return false;
			}
		}
		return true;
	}
	
	/** 
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */  
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds positive results to the nearest pixel: at density 2,
		// 10.3 dp is 20.6, plus 0.5 is 21.1, which truncates to 21.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public static int getStatusBarHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The top of the window's visible area is taken as the status bar height.
		return frame.top;
	}
	
	public static int getTitleBarHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		int contentViewTop = activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
		// The space between the status bar and the content view, in pixels.
		int titleBarHeight = contentViewTop - statusBarHeight;
		return titleBarHeight;
	}
	
	public static void setEmptyViewHeight(BaseActivity ctx, View view, int interval) {
		DisplayMetrics metric = new DisplayMetrics();
		ctx.getWindowManager().getDefaultDisplay().getMetrics(metric);
		
		int screenHeight = metric.heightPixels;
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		// Screen height minus 50 dp and minus interval dp. At density 3 on a 1920 px screen with
		// interval 10, that is 1920 - 150 - 30 = 1740 px.
		layoutParams.height = screenHeight - dip2px(ctx, 50) - dip2px(ctx, interval);
		view.setLayoutParams(layoutParams);
	}
	
	public static void setEmptyViewHeight(BaseFragment fragment, View view, int interval) {
		DisplayMetrics metric = new DisplayMetrics();
		fragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		
		int screenHeight = metric.heightPixels;
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		// Same sizing as the activity overload, measured through the fragment's activity, so the
		// fragment must be attached.
		layoutParams.height = screenHeight - dip2px(fragment.getActivity(), 50) - dip2px(fragment.getActivity(), interval);
		view.setLayoutParams(layoutParams);
		
	}
}
