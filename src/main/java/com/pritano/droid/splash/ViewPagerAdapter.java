package com.pritano.droid.splash;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.pritano.droid.MainActivity;
import com.pritano.droid.R;

import java.util.List;

/**
 * Adapter for the guide pages. The last page holds the enter button: from splash it starts the
 * app, otherwise it shows the back label and only closes the guide.
 */
public class ViewPagerAdapter extends PagerAdapter {

	private final static String PREF_NAME = "first_pref";

	private final List<View> views;
	private final GuideActivity activity;
	private boolean fromSplash = true;

	public ViewPagerAdapter(List<View> views, GuideActivity activity) {
		this.views = views;
		this.activity = activity;
	}

	public void setFromSplash(boolean flag) {
		fromSplash = flag;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}

	@Override
	public int getCount() {
		return (views != null) ? views.size() : 0;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(views.get(position), 0);
		// 最后一页的进入按钮
		if (position == views.size() - 1) {
			Button enterBtn = (Button) views.get(position).findViewById(R.id.what_four_enter_btn);
			if (!fromSplash) {
				enterBtn.setText(activity.getString(R.string.back_pritano));
			}
			enterBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (fromSplash) {
						startApp();
					} else {
						activity.finish();
					}
				}
			});
		}
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Saves that the guide has been seen, so SplashActivity goes straight to the main screen next
	 * time, then opens it and closes the guide.
	 */
	public void startApp() {
		SharedPreferences preferences = activity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// commit writes synchronously, so the flag is stored before the guide activity finishes.
		preferences.edit().putBoolean("isFirstIn", false).commit();
		activity.startActivity(new Intent(activity, MainActivity.class));
		activity.finish();
	}

}
