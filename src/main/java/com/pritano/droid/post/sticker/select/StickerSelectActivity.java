/*
 * Shows a full-screen picker with two pages, blink stickers and art stickers, in a ViewPager, and
 * hands the chosen item back to the caller as an activity result. initView finds the views,
 * initData builds the title, the two pages and a one-time guide overlay, and initListener wires
 * the tabs and buttons. The page listener keeps the two tab labels styled to match the page shown.
 * onSelectBlink and onSelectSticker put the encoded BagBox, its position and an isBlink flag in
 * the result and finish. The close button and the Back key play a slide-out animation and finish
 * 400 ms later.
 */
package com.pritano.droid.post.sticker.select;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseActivity;
import com.pritano.droid.base.BaseFragment;
import com.pritano.droid.base.BaseFragmentActivity;
import com.pritano.droid.base.Clog;
import com.pritano.droid.data.BagBox;
import com.pritano.droid.home.MyPagerAdapter;
import com.pritano.droid.util.DisplayUtil;

import java.util.ArrayList;

public class StickerSelectActivity extends BaseFragmentActivity implements View.OnClickListener {

	private Button backBtn;
	private Button saveBtn;

	private TextView titleTV;
	private RelativeLayout rootLL;

	// 中间viewpager 内容
	private ViewPager viewPager;

	/**
	 * Number of items the caller says are already used; the title shows 4 - count as the number
	 * left, so a count of 1 shows 3.
	 */
	private int count;
	private MyPagerAdapter pagerAdapter;
	private ArrayList<Fragment> fragmentsList;

	private TextView blinkTabTV;
	private TextView stickerTabTV;

	private LinearLayout stickerGuideRL;
	/**
	 * Preference key used exactly as spelled; changing the string would lose the stored flag and
	 * show the guide again to everyone.
	 */
	private final static String STICKER_GUIDE = "stcikerGuide";
	private final static String SP_STICKER_GUIDE = "spStickerGuide";

	/**
	 * versionCode is the installed app version, and spVersion is the version stored when the guide
	 * was last shown; together they let the guide reappear after an upgrade.
	 */
	private int versionCode = 0;
	private int spVersion = 0;
	private String VERSION = "version"; 

	/**
	 * 静态方法：跳转到该Activity
	 * 
	 * @param activity
	 */
	public static void startForResult(BaseActivity activity, int requestCode) {
		Intent intent = new Intent(activity, StickerSelectActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Neither overload adds a count extra, so screens opened through them read count as 0.
	 */
	public static void startForResult(BaseFragment fragment, int requestCode) {
		Intent intent = new Intent(fragment.getActivity(), StickerSelectActivity.class);
		fragment.startActivityForResult(intent, requestCode);
	}

	@Override
	public void finish() {
		// The transition is set before super.finish(), and every exit path goes through here,
		// including a finish after a selection.
		overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
		super.finish();
	}

	@Override
	protected int getResouceId() {
		return R.layout.activity_sticker_select;
	}

	@Override
	protected void initView() {
		RelativeLayout titleRL = (RelativeLayout) findViewById(R.id.normal_title_root_rl);
		if (titleRL != null) {
			titleRL.setBackgroundResource(R.color.post_title_color);
		}

		titleTV = (TextView) findViewById(R.id.normal_title_tv);
		backBtn = (Button) findViewById(R.id.normal_title_left_btn);
		saveBtn = (Button) findViewById(R.id.normal_title_right_btn);
		// The right title button is narrowed to 50 dp with no right margin; initData then clears
		// its text and gives it a close icon, so it works as the close button.
		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) saveBtn.getLayoutParams();
		params1.width = DisplayUtil.dp2px(this, 50.0F);
		params1.rightMargin = 0;
		saveBtn.setLayoutParams(params1);

		rootLL = (RelativeLayout) findViewById(R.id.sticker_select_root_ll);

		viewPager = (ViewPager) findViewById(R.id.sticker_select_vp);
		blinkTabTV = (TextView) findViewById(R.id.blink_select_tv);
		stickerTabTV = (TextView) findViewById(R.id.sticker_select_tv);

		// 加载向导
		stickerGuideRL = (LinearLayout) findViewById(R.id.sticker_guide_rl);

	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		// The caller may omit extras. A missing "count"
		// reads as 0, which shows 4 remaining.
		count = intent.getIntExtra("count", 0);
		// The spans use fixed offsets 4–10 (size) and 8–9 (red) into the joined text, so they only
		// line up with the count digit for these exact string lengths and a one-character number;
		// a count of 5 renders "-1" and shifts what offset 8 covers.
		SpannableString titleSS = new SpannableString(getString(R.string.sticker_library) + " "
				+ getString(R.string.sticker_library_left) + (4 - count) + getString(R.string.sticker_library_count));
		titleSS.setSpan(new AbsoluteSizeSpan(DisplayUtil.dp2px(context, 14.0F)), 4, 10, Spannable.SPAN_INCLUSIVE_INCLUSIVE); // 设置字体大小
		titleSS.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_red)), 8, 9,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE); // 设置字体颜色
		titleTV.setText(titleSS);
		getWindow().setLayout(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		backBtn.setVisibility(View.GONE);
		saveBtn.setText("");
		saveBtn.setBackgroundResource(R.drawable.btn_close_white);

		// 闪字库与艺术字库两个页面
		fragmentsList = new ArrayList<Fragment>();
		Fragment blinksFragment = new BlinkListFragment();
		Fragment stickersFragment = new StickerListFragment();
		fragmentsList.add(blinksFragment);
		fragmentsList.add(stickersFragment);
		pagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragmentsList);
		viewPager.setAdapter(pagerAdapter);
		// The page listener is attached after this call, so onPageSelected does not run for the
		// first page; the initial tab styling has to come from the layout.
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new PageChangeListener());

		// 获取版本
		try {
			PackageManager pm = this.context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			if (pi != null) {
				versionCode = pi.versionCode;
			}
		} catch (Exception e) {
			Clog.e(e.getMessage());
		}

		// 首次加载使用向导
		SharedPreferences sp = getSharedPreferences(SP_STICKER_GUIDE, MODE_PRIVATE);
		boolean isFirst = sp.getBoolean(STICKER_GUIDE, true);
		spVersion = sp.getInt(VERSION, 0);
		// Shows the guide on the first run or after an upgrade, e.g. stored 12 and installed 13.
		// The flag and version are saved as soon as it shows, not when it is dismissed, so leaving
		// early still counts as having seen it.
		if (versionCode > spVersion || isFirst) {
			stickerGuideRL.setVisibility(View.VISIBLE);
			// Any touch on the overlay hides it and consumes the event.
			stickerGuideRL.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					stickerGuideRL.setVisibility(View.GONE);
					return true;
				}
			});
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean(STICKER_GUIDE, false);
			editor.putInt(VERSION, versionCode);
			editor.commit();
		}
	}

	@Override
	protected void initListener() {
		backBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		blinkTabTV.setOnClickListener(new TabOnClickListener(0));
		stickerTabTV.setOnClickListener(new TabOnClickListener(1));
		stickerGuideRL.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The left button is hidden in initData, so in practice only the close case fires. The 400
		// ms delay lets the slide-out play first, and setFillAfter keeps the root in its final
		// animated position until finish runs.
		switch (v.getId()) {
		case R.id.normal_title_left_btn:
			finish();
			break;
		case R.id.normal_title_right_btn:
			Animation finishAnimation = AnimationUtils.loadAnimation(StickerSelectActivity.this, R.anim.push_bottom_out);
			finishAnimation.setFillAfter(true);
			rootLL.startAnimation(finishAnimation);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					StickerSelectActivity.this.finish();
				}
			}, 400);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Animation finishAnimation = AnimationUtils.loadAnimation(StickerSelectActivity.this, R.anim.push_bottom_out);
			finishAnimation.setFillAfter(true);
			rootLL.startAnimation(finishAnimation);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					StickerSelectActivity.this.finish();
				}
			}, 400);
		}
		return false;
	}

	// 点击艺术字库
	public void onSelectSticker(BagBox bagBox, int selectPosition) {
		Intent intent = new Intent();
		intent.putExtra("bagBox", bagBox.encode());
		intent.putExtra("position", selectPosition);
		intent.putExtra("isBlink", false);
		setResult(RESULT_OK, intent);
		finish();
	}

	// 点击闪字库
	public void onSelectBlink(BagBox bagBox, int selectPosition) {
		Intent intent = new Intent();
		intent.putExtra("bagBox", bagBox.encode());
		intent.putExtra("isBlink", true);
		intent.putExtra("position", selectPosition);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Each tab holds its page index; switching the page fires onPageSelected, which restyles both
	 * tabs.
	 */
	public class TabOnClickListener implements View.OnClickListener {
		private int index = 0;

		public TabOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	};

	public class PageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Page 0 highlights the blink tab and page 1 the sticker tab; any other index changes
		 * nothing.
		 */
		public void onPageSelected(int arg0) {
			switch (arg0) {
			case 0:
				blinkTabTV.setBackgroundResource(R.drawable.btn_stickers);
				blinkTabTV.setTextColor(getResources().getColor(R.color.white));
				stickerTabTV.setBackgroundColor(getResources().getColor(R.color.transparent));
				stickerTabTV.setTextColor(getResources().getColor(R.color.sticker_not_select_color));
				break;
			case 1:
				blinkTabTV.setBackgroundColor(getResources().getColor(R.color.transparent));
				blinkTabTV.setTextColor(getResources().getColor(R.color.sticker_not_select_color));
				stickerTabTV.setBackgroundResource(R.drawable.btn_stickers);
				stickerTabTV.setTextColor(getResources().getColor(R.color.white));
				break;

			}

		}

	}
}
