/*
 * Hosts two swipeable pages, a brand list and a user list, that show whom a user follows. A red
 * underline bar slides between the two tab labels. initData reads the target uid from the intent,
 * or falls back to the logged-on user, and picks the title. It then sizes the tab line after
 * layout and builds the pager with both fragments sharing one uid bundle. Tapping a tab label
 * moves the pager. The page listener then recolors the labels and animates the line using widths
 * measured in initHeadTabLineWidth.
 */
package com.pritano.droid.mine.following;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseActivity;
import com.pritano.droid.base.BaseFragment;
import com.pritano.droid.base.BaseFragmentActivity;
import com.pritano.droid.home.MyPagerAdapter;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;

import java.util.ArrayList;

public class FollowingActivity extends BaseFragmentActivity implements View.OnClickListener {
    private Button backBtn;

    private ArrayList<Fragment> fragmentsList;
    LinearLayout homeHeadTabLL;

    /**
     * These are pixel offsets of the tab line, filled in by initHeadTabLineWidth only after the
     * header has been laid out. Until then they stay 0.
     */
    int position_one;
    int position_two;

    private JazzyViewPager viewPager;
    private MyPagerAdapter pagerAdapter;

    private TextView titleTV;
    private TextView brandTabTV;
    private TextView userTabTV;
    RelativeLayout tabLineRL;

    /**
     * Index of the page last selected. onPageSelected compares it with the new page to choose the
     * direction of the line animation.
     */
    private int currIndex = 0;
    int offset = 0;
    private Resources resources;
    /**
     * Falls back to the logged-on user id when the intent has no uid extra.
     */
    private int uid = -1;

    private String userName;

    private boolean isMyFollowing = true;

    /**
     * Starts the screen with no extras, so it shows the logged-on user's follows.
     */
    public static void startForResult(BaseActivity activity, int requestCode) {
        Intent intent = new Intent(activity, FollowingActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The overload above passes no uid, so initData uses the logged-on user id.
     */
    public static void startForResult(BaseFragment fragment, int requestCode, int uid, String userName) {
        Intent intent = new Intent(fragment.getActivity(), FollowingActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("user_name", userName);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    @Override
    protected int getResouceId() {
        return R.layout.layout_common2;
    }

    @Override
    protected void initView() {
        // Entry uses the same fade pair that finish applies on exit.
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        backBtn = (Button) findViewById(R.id.normal_title_left_btn);
        homeHeadTabLL = (LinearLayout) findViewById(R.id.three_top_tab_head_ll);
        titleTV = (TextView) findViewById(R.id.normal_title_tv);
        brandTabTV = (TextView) findViewById(R.id.three_top_tab_one_tv);
        userTabTV = (TextView) findViewById(R.id.three_top_tab_three_tv);
        tabLineRL = (RelativeLayout) findViewById(R.id.three_top_tab_bottom_line_rl);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing "uid" extra yields -1, which the next check replaces with the logged-on
            // user id.
            uid = intent.getIntExtra("uid", -1);
            userName = intent.getStringExtra("user_name");
        }
        if (uid == -1) {
            uid = application.getClient().getLoggedOnUserId();
        }

        // Comparing with the logged-on id decides between the "my" and "her" title. An explicit
        // uid equal to the caller's own id also counts as own.
        if (application.getClient().getLoggedOnUserId() == uid) {
            isMyFollowing = true;
        } else {
            isMyFollowing = false;
        }

        if (titleTV != null && isMyFollowing) {
            titleTV.setText(R.string.my_follow);
        } else if (titleTV != null && !isMyFollowing) {
            titleTV.setText(R.string.her_follow);
        }

        brandTabTV.setText(R.string.brand);
        userTabTV.setText(R.string.user);
        resources = getResources();
        // The line sizing only posts work to run after layout. The pager is created right after
        // it, in the same call.
        initHeadTabLineWidth();
        initViewPager();
    }

    @Override
    protected void initListener() {
        backBtn.setOnClickListener(this);
        brandTabTV.setOnClickListener(new TabOnClickListener(0));
        userTabTV.setOnClickListener(new TabOnClickListener(1));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.normal_title_left_btn:
            finish();
            break;

        default:
            break;
        }
    }

    /**
     * Also assigns the viewPager field, so it must run before anything in initViewPager touches
     * viewPager.
     */
    private void setupJazziness(JazzyViewPager.TransitionEffect effect) {
        viewPager = (JazzyViewPager) findViewById(R.id.three_top_tab_viewpager);
        viewPager.setTransitionEffect(effect);
        viewPager.setPageMargin(30);
    }

    private void initViewPager() {
        setupJazziness(JazzyViewPager.TransitionEffect.Tablet);
        fragmentsList = new ArrayList<Fragment>();

        Fragment brandFragment = new FollowChopFragment();
        Bundle bBuilder = new Bundle();
        // One Bundle is passed to both fragments, so each page loads the follows of the same uid.
        bBuilder.putInt("uid", uid);
        brandFragment.setArguments(bBuilder);
        Fragment userFragment = new FollowUserFragment();
        userFragment.setArguments(bBuilder);

        fragmentsList.add(brandFragment);
        fragmentsList.add(userFragment);

        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragmentsList);
        // The adapter is given the pager and this activity before setAdapter is called.
        pagerAdapter.setViewPage(viewPager, this);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        // The listener drives the tab colors and the line animation whenever a page is selected,
        // whether by swipe or by tab tap.
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    private void initHeadTabLineWidth() {
        // Posting defers the measurement until homeHeadTabLL has been laid out. Read earlier,
        // getWidth would return 0.
        homeHeadTabLL.post(new Runnable() {
            @Override
            public void run() {
                int headTabWidth = homeHeadTabLL.getWidth();
                int headLineWidth = tabLineRL.getLayoutParams().width;
                offset = (int) ((headTabWidth / 2.0 - headLineWidth) / 2.0);
                position_one = (int) (headTabWidth / 2.0);
                position_two = position_one * 2;
                LinearLayout.LayoutParams lineLayoutParams = (LinearLayout.LayoutParams) tabLineRL.getLayoutParams();
                // The line is widened to half the header, so it spans exactly one of the two tabs.
                lineLayoutParams.width = position_one;
                tabLineRL.setLayoutParams(lineLayoutParams);
            }
        });
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // The animation stays null when the selected page equals currIndex, so re-selecting
            // the current page moves nothing.
            Animation animation = null;
            switch (position) {
            case 0:
                if (currIndex == 1) {
                    animation = new TranslateAnimation(position_one, 0, 0, 0);
                    userTabTV.setTextColor(resources.getColor(R.color.text_no_edit));
                }

                brandTabTV.setTextColor(resources.getColor(R.color.text_red));
                break;
            case 1:
                if (currIndex == 0) {
                    // Moving from page 0 to page 1 slides the line from x 0 to position_one, for
                    // example 360 px when the header is 720 px wide.
                    animation = new TranslateAnimation(0, position_one, 0, 0);
                    brandTabTV.setTextColor(resources.getColor(R.color.text_no_edit));
                }

                userTabTV.setTextColor(resources.getColor(R.color.text_red));
                break;
            default:
                break;
            }
            currIndex = position;
            if (animation != null) {
                // setFillAfter keeps the line at its end position after the 300 ms animation,
                // since a TranslateAnimation does not move the view itself.
                animation.setFillAfter(true);
                animation.setDuration(300);
                tabLineRL.startAnimation(animation);
            }
        }
    }

    /**
     * Each tab label gets its own instance holding its page index, 0 for brands and 1 for users.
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

}
