/*
 * Shows who a user follows, split into a users page and a channels page in a ViewPager, with an
 * underline bar that slides between two tabs. initData reads the "uid" extra, sizes the underline
 * to half the screen and builds both fragments with that uid. Page index 0 is users and 1 is
 * channels, and tab clicks, the page listener and the colour switch all depend on that order.
 * Selecting a page animates the underline, then recolours the tabs and records currIndex when the
 * animation ends. It also carries a followings loader shaped like the fans screen: refresh from
 * offset zero, load more from the held count, and a one-count latch that ends the refresh
 * indicator.
 */
package com.pritano.droid.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.BaseFragmentActivity;
import com.pritano.droid.base.CallbackLatch;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoResponseHandler;
import com.pritano.droid.find.detail.PraiseUserAdapter;
import com.pritano.droid.home.MyFollowChannelFragment;
import com.pritano.droid.home.MyPagerAdapter;
import com.pritano.droid.widget.ProgressHUD;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 注释：关注界面
 */
public class FollowerActivity extends BaseFragmentActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, View.OnClickListener {

    private Button backBtn;
    private TextView titleTextView;
    private int offset = 0;
    private PullToRefreshListView praisePtr;
    private PraiseUserAdapter adapter;
    private String afterId;
    private boolean hasMore;
    ProgressHUD dialog;
    private long uid;

    private ViewPager vp;
    private int currIndex;
    private TextView tabUser;
    private TextView tabChannel;
    private RelativeLayout lineRl;
    // 下划线的偏移位置
    private int position_one;
    /**
     * Holds the full screen width, twice position_one.
     */
    private int position_two;
    /**
     * List order is page order: index 0 is the user fragment, index 1 the channel fragment.
     */
    private ArrayList<Fragment> fragmentsList;
    private PagerAdapter pagerAdapter;

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the fade pair replaces the default exit transition, pairing
        // with the push-left entrance set in initView.
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    @Override
    protected int getResouceId() {
        return R.layout.activity_my_follow;
    }

    @Override
    protected void initView() {
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        titleTextView = (TextView) findViewById(R.id.new_v_commen_title);
        backBtn = (Button) findViewById(R.id.normal_title_left_btn);
        vp = (ViewPager) findViewById(R.id.my_follow_vp);
        lineRl = (RelativeLayout) findViewById(R.id.tab_common_bottom_line_rl);
        tabUser = (TextView) findViewById(R.id.tab_user);
        tabChannel = (TextView) findViewById(R.id.tab_channel);

    }

    @Override
    protected void initData() {
        // The caller must pass "uid" as a long extra; a null extras bundle would throw here.
        uid = getIntent().getExtras().getLong("uid");
        currIndex = 0;// 默认用户
        // On a 1080-pixel-wide screen position_one is 540, so the underline is one tab wide and
        // its left margin starts at 540 * 0 = 0, under the users tab.
        position_one = screenWidth/2;
        position_two =screenWidth;
        LinearLayout.LayoutParams lineLayoutParams = (LinearLayout.LayoutParams) lineRl.getLayoutParams();
        lineLayoutParams.width = position_one;
        lineLayoutParams.leftMargin = position_one * currIndex;
        titleTextView.setText(R.string.following);

        fragmentsList = new ArrayList<Fragment>();
        Fragment myFollowUserFragment = new MyFollowUserFragment();
        Fragment myFollowChannelFragment = new MyFollowChannelFragment();

        // One Bundle instance becomes the arguments of both fragments, so both read the same
        // "uid".
        Bundle bundle =new Bundle();
        bundle.putLong("uid",uid);
        myFollowChannelFragment.setArguments(bundle);
        myFollowUserFragment.setArguments(bundle);
        fragmentsList.add(myFollowUserFragment);
        fragmentsList.add(myFollowChannelFragment);

        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragmentsList);
        vp.setAdapter(pagerAdapter);
        // Opens on the users page, matching currIndex 0 and the underline's starting margin.
        vp.setCurrentItem(0);
    }

    @Override
    protected void initListener() {
        tabUser.setOnClickListener(this);
        tabChannel.setOnClickListener(this);

        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // The margin is reset to 0 so that the translation alone places the bar: page 0
                // slides it from x = position_one back to 0, and page 1 from 0 to position_one,
                // e.g. 0 to 540 on a 1080-pixel screen.
                LinearLayout.LayoutParams lineLayoutParams = (LinearLayout.LayoutParams) lineRl.getLayoutParams();
                lineLayoutParams.leftMargin = 0;
                lineRl.setLayoutParams(lineLayoutParams);

                android.view.animation.Animation animation = null;
                switch (position) {
                    case 0:
                        animation = new TranslateAnimation(position_one, 0, 0, 0);
                        break;
                    case 1:
                        animation = new TranslateAnimation(0, position_one, 0, 0);
                        break;
                    default:
                        break;
                }
                if (animation != null) {
                    // setFillAfter keeps the bar at the animation's end point, since the layout
                    // margin itself stays 0.
                    animation.setFillAfter(true);
                    animation.setDuration(400);
                    animation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(android.view.animation.Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(android.view.animation.Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(android.view.animation.Animation animation) {
                            // Tab colours switch and currIndex updates only once the 400 ms slide
                            // ends, so during the slide the previous tab keeps the text_red
                            // colour.
                            switch (position) {
                                case 0:
                                    tabUser.setTextColor(getResources().getColor(R.color.text_red));
                                    tabChannel.setTextColor(getResources().getColor(R.color.text_no_edit));
                                    break;
                                case 1:
                                    tabUser.setTextColor(getResources().getColor(R.color.text_no_edit));
                                    tabChannel.setTextColor(getResources().getColor(R.color.text_red));
                                    break;
                                default:
                                    break;
                            }
                            currIndex = position;
                        }
                    });
                }
                lineRl.startAnimation(animation);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 注释：初始加载数据
     */
    private void initLoad() {
        // Reuses an existing dialog; the callback passed below dismisses it once the first
        // refresh's latch finishes.
        if (dialog == null)
            dialog = ProgressHUD.show(this, getString(R.string.waiting));
        onRefresh(Proto.LoadType.REFRESH, new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }
        });
    }

    /**
     * 注释：刷新数据
     */
    private void onRefresh(final Proto.LoadType loadType, final Runnable callback) {
        CallbackLatch latch;
        // A count of 1 matches the single request that doRefreshFollowing sends with this same
        // latch, so its one countDown releases onFinish.
        if (callback != null) latch = CallbackLatch.create(1, 50L);
        else
            latch = CallbackLatch.create(1, 50L);
        doRefreshFollowing(loadType, latch);
        // The finish runnable stops the pull-to-refresh indicator first and only then runs the
        // caller's callback, which is null for gesture-driven refreshes.
        latch.onFinish(new Runnable() {
            @Override
            public void run() {
                praisePtr.onRefreshComplete();
                if (callback != null) callback.run();
            }
        });
    }

    /**
     * 注释：刷新关注用户数据
     */
    private void doRefreshFollowing(final Proto.LoadType loadType, final CallbackLatch latch) {
        int offest = 0;
        // REFRESH keeps offset 0 to reload from the start; BOTTOM_LOAD_MORE uses the adapter's
        // current entity count, so with 30 users loaded the next request starts at offset 30.
        if (Proto.LoadType.BOTTOM_LOAD_MORE == loadType) {
            offest = adapter.getEntityCount() + 0;
        }
        application.getClient().getFollowings(offest, uid, new ProtoResponseHandler.GetUsersHandler() {
            @Override
            protected void onFinish() {
                super.onFinish();
                // Counting down in onFinish rather than in processResponse releases the latch even
                // when processResponse returns early on a null user box.
                latch.countDown();
            }

            @Override
            protected void processResponse() {
                userBox = getUserBox();
                if (userBox == null) {
                    return;
                }
                // The last argument is true for a short page, e.g. 7 users against a query limit
                // of 20, and false when the page is full.
                adapter.onDataLoaded(userBox, loadType, getResponse().getUserCount() < request.getQuery().getLimit());
            }

            @Override
            protected void processError(VolleyError error) {
                adapter.onLoadFailed();
                // Redraws the list in whatever state onLoadFailed left the adapter.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        onRefresh(Proto.LoadType.REFRESH, null);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        onRefresh(Proto.LoadType.BOTTOM_LOAD_MORE, null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position runs one ahead of the adapter index, so row 1 maps to adapter item 0;
        // a null item opens nothing.
        Proto.User user = adapter.getItem(position - 1);
        if (user != null) {
            Intent intent = new Intent(context, MineActivity.class);
            intent.putExtra("uid", user.getUid());
            context.startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 点击用户
            case R.id.tab_user:
                // Changing the page fires onPageSelected, which runs the underline slide and the
                // tab recolouring.
                vp.setCurrentItem(0);
                break;
            // 点击频道
            case R.id.tab_channel:
                vp.setCurrentItem(1);
                break;
        }
    }
}
