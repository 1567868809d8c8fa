/*
 * A three-page home screen: a JazzyViewPager holds follow, recommend and latest fragments under
 * three header tabs, and an underline slides beneath whichever tab matches the selected page.
 * initView finds the views, initListener makes each tab switch the pager, and initData restores
 * saved positions, sizes the underline after layout, builds the pager and registers with the
 * application's page-index observable so other code can change pages. Selecting page 0 while
 * logged out calls AuthorizeActivity.startForResult with request 130, and a non-OK result sends
 * the pager back to page 1. On every resume the client is asked whether to show the red spot.
 */
package com.pritano.droid.home;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.BaseFragment;
import com.pritano.droid.client.ProtoResponseHandler;
import com.pritano.droid.login.AuthorizeActivity;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class HomeTabFragment extends BaseFragment implements Observer {

	private LinearLayout homeHeadLL;
	private LinearLayout homeHeadTabLL;

	private TextView followTabTV,recommendTabTV,latestTabTV;
	private RelativeLayout homeTabLineRL;
	private LinearLayout homeTabLineLL;
	JazzyViewPager viewPager;
	private ImageView redSpotIV;

	private Resources resources;
	/**
	 * Page the underline currently sits under; onPageSelected reads it as the animation's start,
	 * and it changes only when that animation ends.
	 */
	private int currIndex = 0;
	/**
	 * Starts at 0 and is otherwise only restored from the saved state; it is the start x of
	 * animations that leave page 0.
	 */
	private int offset = 0;
	/**
	 * One third of the header tab row's width, and the underline's width; position_two is twice
	 * this value.
	 */
	private int position_one;
	private int position_two;

	private ArrayList<Fragment> fragmentsList;
	private MyPagerAdapter pagerAdapter;
	private MyOnPageChangeListener myOnPageChangeListener;
	private boolean hasTransitionEffect = false;
	/**
	 * Handed to the three page fragments when the pager is built, so it must be set before
	 * initData; a later call only changes the listener the delayed onScrollToBottom call uses.
	 */
	private OnScrollStateListener pScrollStateListener;
	public LatestPostFragment friendsFragment;

	private SharePopView sharePopView;
	private RelativeLayout sharePopRL;

	public SharePopView getSharePopView(){
		return sharePopView;
	}

	public void setStateListener(OnScrollStateListener pScrollStateListener) {
		this.pScrollStateListener = pScrollStateListener;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(HomeTabFragment.class.getSimpleName());
		// The red spot is recomputed on each resume rather than kept from earlier.
		doRefreshIsPost();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		 MobclickAgent.onPageEnd(HomeTabFragment.class.getSimpleName());
	}

	@Override
	public void onDestroy() {
		// Undoes the addObserver call in initData, so page-index updates no longer reach this
		// fragment's pager once it is destroyed.
		application.pageIndexObservable.deleteObserver(this);
		super.onDestroy();
	}

	@Override
	protected int getResouceId() {
		return R.layout.layout_tab_common;
	}

	@Override
	protected void initView() {
		homeHeadTabLL = (LinearLayout) rootView.findViewById(R.id.tab_common_head_tab_ll);

		followTabTV = (TextView) rootView.findViewById(R.id.tab_common_tab_one);
		recommendTabTV = (TextView) rootView.findViewById(R.id.tab_common_tab_two);
		latestTabTV = (TextView) rootView.findViewById(R.id.tab_common_tab_three);

		homeTabLineRL = (RelativeLayout) rootView.findViewById(R.id.tab_common_bottom_line_rl);
		homeTabLineLL = (LinearLayout) rootView.findViewById(R.id.tab_common_bottom_line_ll);
		viewPager = (JazzyViewPager) rootView.findViewById(R.id.tab_common_viewpager);
		sharePopRL = (RelativeLayout) rootView.findViewById(R.id.share_pop_root_rl);
		redSpotIV = (ImageView) rootView.findViewById(R.id.new_tip_iv);
		redSpotIV.setVisibility(View.GONE);
	}

	@Override
	protected void initListener() {
		followTabTV.setOnClickListener(new TabOnClickListener(0));
		recommendTabTV.setOnClickListener(new TabOnClickListener(1));
		latestTabTV.setOnClickListener(new TabOnClickListener(2));
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The keys must match those written in onSaveInstanceState; on a fresh start the fields
		// keep their defaults.
		if (savedInstanceState != null){
			currIndex = savedInstanceState.getInt("currIndex");
			offset = savedInstanceState.getInt("offset");
			position_one = savedInstanceState.getInt("position_one");
			position_two = savedInstanceState.getInt("position_two");
		}
		
		resources = this.getResources();
		// Receives the restored currIndex so the underline and tab colours match the page the
		// pager will reopen.
		initHeadTabLineWidth(savedInstanceState,currIndex);
		initViewPager(savedInstanceState);
		// Registered after the pager exists, because update calls setPageIndex, which uses
		// viewPager.
		application.pageIndexObservable.addObserver(this);
		sharePopView = new SharePopView(sharePopRL, application);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("currIndex", currIndex);
		outState.putInt("offset",offset);
		outState.putInt("position_one",position_one);
		outState.putInt("position_two",position_two);
	}

	private void setupJazziness(JazzyViewPager.TransitionEffect effect) {
		viewPager.setTransitionEffect(effect);
		// A limit of 2 keeps both neighbours of any page alive, so all three pages stay loaded.
		viewPager.setOffscreenPageLimit(2);
		hasTransitionEffect = true;
	}

	private void doRefreshIsPost(){
		// When logged out, the spot is hidden without any request.
		if (!application.getClient().loggedOn()){
			redSpotIV.setVisibility(View.GONE);
			return;
		}

		int uId = application.getClient().getLoggedOnUserId();
		application.getClient().getIsPost(uId, new ProtoResponseHandler.GetIsPostHandler() {
			@Override
			protected void onFinish() {
				super.onFinish();
			}
			
			@Override
			protected void processResponse() {
				// The spot shows only when the response's isPost() is true.
				if(isPost()){
					redSpotIV.setVisibility(View.VISIBLE);
				}else{
					redSpotIV.setVisibility(View.GONE);
				}
			}

			@Override
			protected void processError(VolleyError error) {
				// On a failed request the spot is hidden as well.
				if(redSpotIV != null){
					redSpotIV.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
			case 130:{
				// Login was cancelled: go back to the recommend page
				if(resultCode != Activity.RESULT_OK){
					// The listener is removed for the 200 ms wait and put back just before the
					// switch, so selecting page 1 still runs the normal underline animation and
					// tab colouring.
					viewPager.setOnPageChangeListener(null);
					viewPager.postDelayed(new Runnable() {
						@Override
						public void run() {
							viewPager.setOnPageChangeListener(myOnPageChangeListener);
							viewPager.setCurrentItem(1);
						}
					}, 200);
				}
			}
		}
	}
	
	private void initViewPager(Bundle savedInstanceState) {
		
		setupJazziness(JazzyViewPager.TransitionEffect.Tablet);
		
		fragmentsList = new ArrayList<Fragment>();

		// The order of the three adds sets the page indexes 0, 1 and 2 that the tab listeners and
		// onPageSelected use.
		Fragment followFragment = FollowFragment.newInstance();
		((FollowFragment) followFragment).setScrollStateListener(pScrollStateListener);
		Fragment recommendFragment = RecommendFragment.newInstance();
		((RecommendFragment) recommendFragment).setScrollStateListener(pScrollStateListener);
		friendsFragment = LatestPostFragment.newInstance();
		friendsFragment.setScrollStateListener(pScrollStateListener);
		fragmentsList.add(followFragment);
		fragmentsList.add(recommendFragment);
		fragmentsList.add(friendsFragment);

		pagerAdapter = new MyPagerAdapter(getFragmentManager(), fragmentsList);
		pagerAdapter.setViewPage(viewPager, this.getActivity());
		viewPager.setAdapter(pagerAdapter);
		if (myOnPageChangeListener == null) {
			myOnPageChangeListener = new MyOnPageChangeListener();
		}
		viewPager.setOnPageChangeListener(myOnPageChangeListener);
		
		// A fresh start opens the recommend page (index 1); a restored one reopens the saved
		// currIndex.
		if(savedInstanceState == null){
			viewPager.setCurrentItem(1,true);
		}else{
			viewPager.setCurrentItem(currIndex,true);
		}
		
		
	}
	
	public void setPageIndex(int index){
		viewPager.setCurrentItem(index,true);
	}

	private void initHeadTabLineWidth(final Bundle savedInstanceState ,final int currIndex) {

		// Posted so it runs after layout, when getWidth returns the real width; for a 1080 px row,
		// position_one is 360, position_two is 720 and the underline is 360 px wide.
		homeHeadTabLL.post(new Runnable() {
			@Override
			public void run() {
				int headTabWidth = homeHeadTabLL.getWidth();
				position_one = (int) (headTabWidth / 3.0);
				position_two = position_one * 2;
				LinearLayout.LayoutParams lineLayoutParams = (LinearLayout.LayoutParams) homeTabLineRL.getLayoutParams();
				lineLayoutParams.width = position_one;
				
				// With no saved state the underline starts under the middle tab, matching the
				// pager's default page 1; with saved state it goes to position_one times currIndex
				// and the tab colours are set to match.
				if(savedInstanceState == null){
					lineLayoutParams.leftMargin = position_one;
				}else{
					lineLayoutParams.leftMargin = position_one * currIndex;
					switch (currIndex) {
					case 0:
						recommendTabTV.setTextColor(resources.getColor(R.color.text_no_edit));
						latestTabTV.setTextColor(resources.getColor(R.color.text_no_edit));
						followTabTV.setTextColor(resources.getColor(R.color.text_red));
						break;
					case 1:
						followTabTV.setTextColor(resources.getColor(R.color.text_no_edit));
						latestTabTV.setTextColor(resources.getColor(R.color.text_no_edit));
						recommendTabTV.setTextColor(resources.getColor(R.color.text_red));
						break;
					case 2:
						followTabTV.setTextColor(resources.getColor(R.color.text_no_edit));
						recommendTabTV.setTextColor(resources.getColor(R.color.text_no_edit));
						latestTabTV.setTextColor(resources.getColor(R.color.text_red));
						break;
					}
				}
				homeTabLineRL.setLayoutParams(lineLayoutParams);
			}
		});	
	}
	
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
		
		@Override
		public void onPageSelected(final int index) {
			
			// Stays null when index equals currIndex; then no animation runs, currIndex is not
			// changed and the scroll listener is not called.
			Animation anim = null;
			switch(index){
			case 0:
				// The follow page needs a logged-on user; the result comes back through
				// onActivityResult with code 130.
				if (!application.getClient().loggedOn()){
					AuthorizeActivity.startForResult(HomeTabFragment.this, 130);
				}
				
				MobclickAgent.onEvent(getActivity(),"home_following");
				
				LinearLayout.LayoutParams lineLayoutParams0 = (LinearLayout.LayoutParams) homeTabLineRL.getLayoutParams();
				// The margin goes to 0 because the fill-after translation alone places the line;
				// moving from page 1 to 0 translates from 360 to 0 in the 1080 px example.
				lineLayoutParams0.leftMargin = 0;
				homeTabLineRL.setLayoutParams(lineLayoutParams0);

				if(currIndex == 1){
					anim = new TranslateAnimation(position_one, 0, 0, 0);
				}else if(currIndex == 2){
					anim = new TranslateAnimation(position_two, 0, 0, 0);
				}
				
				break;
			case 1:
				MobclickAgent.onEvent(getActivity(),"home_feature");
				LinearLayout.LayoutParams lineLayoutParams1 = (LinearLayout.LayoutParams) homeTabLineRL.getLayoutParams();
				lineLayoutParams1.leftMargin = 0;
				homeTabLineRL.setLayoutParams(lineLayoutParams1);
				
				if(currIndex == 0){
					anim = new TranslateAnimation(offset, position_one, 0, 0);
				}else if(currIndex == 2){
					anim = new TranslateAnimation(position_two, position_one, 0, 0);
				}

				// When logged out, the recommend tab is coloured here at once, not when the
				// animation ends; that path is taken when a cancelled login returns the pager to
				// page 1.
				if (!application.getClient().loggedOn()){
					followTabTV.setTextColor(resources.getColor(R.color.text_no_edit));
					latestTabTV.setTextColor(resources.getColor(R.color.text_no_edit));
					recommendTabTV.setTextColor(resources.getColor(R.color.text_red));
				}
				
				break;
			case 2:
				MobclickAgent.onEvent(getActivity(),"home_latest");
				LinearLayout.LayoutParams lineLayoutParams2 = (LinearLayout.LayoutParams) homeTabLineRL.getLayoutParams();
				lineLayoutParams2.leftMargin = 0;
				homeTabLineRL.setLayoutParams(lineLayoutParams2);

				if(currIndex == 0){
					anim = new TranslateAnimation(offset, position_two, 0, 0);
				}else if(currIndex == 1){
					anim = new TranslateAnimation(position_one, position_two, 0, 0);
				}

				break;
			}
			
			if(anim != null){
				// Fill-after holds the line at its end x after the 400 ms run, since the margin
				// was reset to 0.
				anim.setFillAfter(true);
				anim.setDuration(400);
				anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {}

					@Override
					public void onAnimationRepeat(Animation animation) {}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Tab colours and currIndex change only when the animation ends, so a
						// second selection within 400 ms still starts from the previous currIndex.
						switch (index) {
						case 0:
							recommendTabTV.setTextColor(resources.getColor(R.color.text_no_edit));
							latestTabTV.setTextColor(resources.getColor(R.color.text_no_edit));
							followTabTV.setTextColor(resources.getColor(R.color.text_red));
							break;
						case 1:
							// Logged-out users were already recoloured in onPageSelected, so this
							// case acts only when logged on.
							if (application.getClient().loggedOn()){
								followTabTV.setTextColor(resources.getColor(R.color.text_no_edit));
								latestTabTV.setTextColor(resources.getColor(R.color.text_no_edit));
								recommendTabTV.setTextColor(resources.getColor(R.color.text_red));
							}
							break;
						case 2:
							followTabTV.setTextColor(resources.getColor(R.color.text_no_edit));
							recommendTabTV.setTextColor(resources.getColor(R.color.text_no_edit));
							latestTabTV.setTextColor(resources.getColor(R.color.text_red));
							break;
						}
						
						currIndex = index;	
					}
				});
				
		        homeTabLineRL.startAnimation(anim);
				// Runs only when an animation was started, 200 ms after the page change.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						if(pScrollStateListener != null)
							pScrollStateListener.onScrollToBottom();
					}
				}, 200);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
		@Override
		public void onPageScrollStateChanged(int arg0) {}
	}
	
	public class TabOnClickListener implements View.OnClickListener{
		private int index = 0;
		/**
		 * Index 0, 1 or 2, matching the order of fragmentsList.
		 */
		public TabOnClickListener(int i){
			index = i;
		}
		@Override
		public void onClick(View v) {
			// No animation flag is passed; the underline and colours are then handled by
			// onPageSelected.
			viewPager.setCurrentItem(index);
		}
	}

	@Override
	public void update(Observable observable, Object data) {

		// Only PageIndexObservable updates move the pager; any other observable is ignored.
		if(observable instanceof PageIndexObservable) {
			PageIndexObservable pageIndexObservable = (PageIndexObservable) observable;
			if(pageIndexObservable != null){
				setPageIndex(pageIndexObservable.getPageIndex());
			}
		}
	}
	
	/**
	 * Does nothing before initData has created sharePopView.
	 */
	public void displaySharePop(){
		if(sharePopView != null){
			sharePopView.setViewVisible(true);
		}
	}	
	public void hideRedSpot(){
		redSpotIV.setVisibility(View.GONE);
	}
}
