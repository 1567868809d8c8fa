/*
 * Hosts a two-page search screen: a chop list under the brand tab and a user list, in a swipeable
 * pager under a tab header whose red text and sliding underline follow the selected page. Each
 * change to the search box is pushed into one shared NickObservable, which forwards it to both
 * page fragments as observers, so each reloads its own results. Setup relies on initView finding
 * the views before initData and initListener use them, and on initData reading the resources that
 * the page listener later uses for tab colors.
 */
package com.pritano.droid.find.search;

import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseFragment;
import com.pritano.droid.base.BaseFragmentActivity;
import com.pritano.droid.home.MyPagerAdapter;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SearchActivity extends BaseFragmentActivity implements View.OnClickListener{
	private JazzyViewPager viewPager;
	
	Fragment searchUserFragment;
	Fragment searchBrandFragment;

	private ArrayList<Fragment> fragmentsList;

	private int currIndex = 0;
	private int offset = 0;
	private int position_one;
	private int position_two;
	private Resources resources;
	private LinearLayout searchHeadTabLL;
	private TextView brandTabTV;
	private TextView userTabTV;
	private RelativeLayout tabLineRL;
	private ImageView searchCloseIV;

	private MyPagerAdapter pagerAdapter;

	private EditText searchET;
	private NickObservable nickObservable = new NickObservable();

	/**
	 * Launches this screen from a fragment, so the result comes back to that fragment's
	 * onActivityResult under the given request code.
	 */
	public static void startForResult(BaseFragment fragment, int requestCode) {
		Intent intent = new Intent(fragment.getActivity(),SearchActivity.class);
		fragment.startActivityForResult(intent, requestCode);
	}

	@Override
	protected int getResouceId() {
		return R.layout.activity_search;
	}

	@Override
	public void finish() {
		// The fade transition is set after super.finish() so that it replaces the default exit
		// animation of this screen.
		super.finish();
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	protected void initView() {
		// Applying the fade here as well makes opening the screen match the fade used when it
		// closes in finish().
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		
		searchET = (EditText) findViewById(R.id.search_content_cet);
		searchCloseIV = (ImageView) findViewById(R.id.search_close_iv);

		searchHeadTabLL = (LinearLayout) findViewById(R.id.three_top_tab_head_ll);
		brandTabTV = (TextView) findViewById(R.id.three_top_tab_one_tv);
		userTabTV = (TextView) findViewById(R.id.three_top_tab_three_tv);
		tabLineRL = (RelativeLayout) findViewById(R.id.three_top_tab_bottom_line_rl);

	}

	/**
	 * resources must be set before the pager gets its page listener, because onPageSelected reads
	 * the tab colors from it.
	 */
	protected void initData() {
		brandTabTV.setText(R.string.brand);
		userTabTV.setText(R.string.user);
		searchET.setBackgroundResource(R.drawable.shape_search_input);
		
		resources = getResources();
		// The underline sizing is only queued here; its values are filled in after layout, see
		// initHeadTabLineWidth.
		initHeadTabLineWidth();
		initViewPager();
	}

	protected void initListener() {
		brandTabTV.setOnClickListener(new TabOnClickListener(0));
		userTabTV.setOnClickListener(new TabOnClickListener(1));
		searchCloseIV.setOnClickListener(this);
		
		
		searchET.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String searchKey=s.toString();
				// Clearing the box gives an empty string, which is skipped, so the pages keep
				// their last results instead of searching for nothing. Each non-empty change logs
				// both analytics events.
				if (searchKey != null && !searchKey.isEmpty()) {
					// setNick ignores text equal to the stored value, so only real changes reach
					// the fragments.
					nickObservable.setNick(searchKey);
					MobclickAgent.onEvent(SearchActivity.this,"search_chop");
					MobclickAgent.onEvent(SearchActivity.this,"search_user");
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		});

		searchET.clearFocus();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.search_close_iv:
			finish();
			break;

		default:
			break;
		}
	}

	private void setupJazziness(JazzyViewPager.TransitionEffect effect) {
		viewPager = (JazzyViewPager) findViewById(R.id.three_top_tab_viewpager);
		viewPager.setTransitionEffect(effect);
	}

	/**
	 * The order of fragmentsList sets the page indices: 0 is the chop list under the brand tab and
	 * 1 is the user list. The TabOnClickListener indices and the cases in onPageSelected depend on
	 * this order.
	 */
	private void initViewPager() {
		setupJazziness(JazzyViewPager.TransitionEffect.Tablet);
		fragmentsList = new ArrayList<Fragment>();
		searchBrandFragment = new SearchChopFragment();
		searchUserFragment = new SearchUserFragment();
		// Both fragments are registered before any text can be typed, so the first search key
		// reaches each of them.
		nickObservable.addObserver((SearchUserFragment) searchUserFragment);
		nickObservable.addObserver((SearchChopFragment) searchBrandFragment);

		fragmentsList.add(searchBrandFragment);
		fragmentsList.add(searchUserFragment);

		this.pagerAdapter = new MyPagerAdapter(getSupportFragmentManager(),
				fragmentsList);
		this.pagerAdapter.setViewPage(viewPager, this);
		viewPager.setAdapter(this.pagerAdapter);
		// The first page is selected before the page listener is attached, so no onPageSelected
		// call colors the tabs for this first page.
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	private void initHeadTabLineWidth() {
		// Widths are zero before the first layout pass, so the calculation is posted to run after
		// the header has been measured.
		searchHeadTabLL.post(new Runnable() {
			@Override
			public void run() {
				int bottomLineWidth = searchHeadTabLL.getWidth();
				int head_leftWidth = tabLineRL.getLayoutParams().width;
				// Example: a header 720 px wide and an underline 200 px wide give offset (360 -
				// 200) / 2 = 80, position_one 360 and position_two 720. The underline is then
				// widened to 360, half the header.
				offset = (int) (((bottomLineWidth / 2.0) - head_leftWidth) / 2.0);
				position_one = (int) (bottomLineWidth / 2.0);
				position_two = position_one * 2;
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabLineRL
						.getLayoutParams();
				layoutParams.width = position_one;
				tabLineRL.setLayoutParams(layoutParams);
			}
		});
	}

	/**
	 * Switches the pager to a fixed page index; the tab highlighting then follows through
	 * MyOnPageChangeListener.
	 */
	public class TabOnClickListener implements View.OnClickListener {
		private int index = 0;

		public TabOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// An animation is built only when moving from the other tab. Selecting the page that
			// is already current just repaints its tab red.
			Animation animation = null;
			switch (position) {
			case 0:
				if (currIndex == 1) {
					// Slides the underline from x = position_one back to x = 0, under the brand
					// tab.
					animation = new TranslateAnimation(position_one, 0, 0, 0);
					userTabTV.setTextColor(resources
							.getColor(R.color.text_no_edit));
				}
				brandTabTV.setTextColor(resources.getColor(R.color.text_red));
				break;
			case 1:
				if (currIndex == 0) {
					// Slides the underline from x = 0 to x = position_one.
					animation = new TranslateAnimation(0, position_one, 0,
							0);
					brandTabTV.setTextColor(resources
							.getColor(R.color.text_no_edit));
				}
				userTabTV.setTextColor(resources.getColor(R.color.text_red));
				break;

			}
			// currIndex is updated only after the cases above have compared it with the old page.
			currIndex = position;
			if (null != animation) {
				// setFillAfter keeps the underline at its end position once the 300 ms run ends;
				// without it the line would jump back to its layout position.
				animation.setFillAfter(true);
				animation.setDuration(300);
				tabLineRL.startAnimation(animation);
			}

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

}
