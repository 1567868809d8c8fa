/*
 * Feeds a fixed list of guide page views to a ViewPager and wires up the enter button on the last
 * page. The firstRun flag, true unless setFirstRun changes it, chooses between two exits: on a
 * first run, completeGuide stores isFirstIn as false in the first_pref preferences and then opens
 * MainActivity; otherwise the button shows the back label and EnterClickListener just finishes the
 * activity. The first page's animation is started at most once, tracked through the activity's
 * hasInPage array.
 */
package com.pritano.droid.splash;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.pritano.droid.MainActivity;
import com.pritano.droid.R;

import java.util.List;

public class GuidePagerAdapter extends PagerAdapter {
	
	private final static String PREF_NAME = "first_pref";

    private final List<View> views;  
    final GuideActivity activity;  
    boolean firstRun = true;
      
    public GuidePagerAdapter(List<View> views, GuideActivity activity) {  
        this.views = views;  
        this.activity = activity;  
    }  
    
    public void setFirstRun(boolean flag){
    	firstRun = flag;
    }
  
    /**
     * Removes the page view by position; the same View objects stay in the list and are added
     * again if the page is re-instantiated.
     */
    @Override  
    public void destroyItem(View container, int position, Object object) {  
        ((ViewPager) container).removeView(views.get(position));  
  
    }  
  
    @Override  
    public void finishUpdate(View container) {  
    }  
  
    @Override  
    public int getCount() {  
        return (views != null) ? views.size() : 0;  
    }  
  
    @Override  
    public Object instantiateItem(View container, int position) {  
        ((ViewPager) container).addView(views.get(position), 0);  
        // Only the last page gets the enter button listener; the button is looked up through the
        // container after the page view has been added to it.
        if (position == views.size() - 1) {
        	// set up the enter button on the last page
            Button mEnterBtn = (Button) container.findViewById(R.id.what_four_enter_btn);
            if(!firstRun)
            	mEnterBtn.setText(activity.getString(R.string.back_pritano));
            mEnterBtn.setOnClickListener(new EnterClickListener(this));
        }
        
        //add animation for the first page
        if(position == 0 && !activity.getHasInPage()[position]) {
        	GuideActivity.startAnimationAt(views.get(position), position);
        	// Marking the page keeps the animation from restarting when the first page is
        	// destroyed and instantiated again.
        	activity.setHasInPage(position, true);
        }
        
        return views.get(position);  
    }  
  
  
    @Override  
    public boolean isViewFromObject(View view, Object object) {  
        // Each page's key is its own view, so identity comparison matches what instantiateItem
        // returns.
        return view == object;  
  
    }  
  
    public void completeGuide() {  
        // 引导完成后设置flag  
        saveFirstInFlag();
        // 跳转主界面  
        navigateToMain();
    }  
    
    private void navigateToMain() {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
  
    @Override  
    public Parcelable saveState() {  
        return null;  
    }  
  
    @Override  
    public void restoreState(Parcelable state, ClassLoader loader) {  
    }  
  
    @Override  
    public void startUpdate(View container) {  
    }  
    
    // 保存应用已经引导过的flag  
    public void saveFirstInFlag() {  
        SharedPreferences preferences = activity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);  
        SharedPreferences.Editor editor = preferences.edit();  
        editor.putBoolean("isFirstIn", false);  
        // commit writes synchronously, and its boolean result is ignored.
        editor.commit();  
    }  
  
}
