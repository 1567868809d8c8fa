/*
 * Shows a user's profile page: a header with name, post, following and follower counts, avatar and
 * a follow toggle, above a ViewPager that holds a list page and a grid page of that user's posts.
 * initView finds the views and the user id, initData builds the two post fragments and the pager
 * adapter, and each onResume reloads the profile through the client so that assignUserData can
 * refill the header. The child lists report their scrolling to onScroll, which slides the shared
 * header up with the content; onPageSelected hands the header's visible height to the newly shown
 * page. Follow and unfollow requests keep thisUser as the latest local copy of the shown user, so
 * the next click sends the matching request.
 */
package com.pritano.droid.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.TabBarFragment;
import com.pritano.droid.base.BaseFragment;
import com.pritano.droid.base.CallbackLatch;
import com.pritano.droid.base.Clog;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoResponseHandler;
import com.pritano.droid.data.DataStore;
import com.pritano.droid.home.MyPagerAdapter;
import com.pritano.droid.login.AuthorizeActivity;
import com.pritano.droid.mine.following.SearchFriendActivity;
import com.pritano.droid.mine.settings.SettingActivity;
import com.pritano.droid.util.Util;
import com.pritano.droid.widget.CompositeAdapter;
import com.pritano.droid.widget.MyTabHost;
import com.pritano.droid.widget.ParallaxScollListView;
import com.pritano.droid.widget.PromptDialog;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the ScrollTabHolder for both pages and as their ViewPager listener, so one header view
 * is shared between two scrolling lists.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener, ScrollTabHolder, ViewPager.OnPageChangeListener {

    public static final String TAB_LIST = "list";

    public static final String TAB_GRID = "grid";

    private MyPostListFragment myPostListFragment;

    private MyPostGridFragment myPostGridFragment;

    private FrameLayout imageicon;

    private ImageView bgIV;

    private TextView userTV;

    private TextView descriptionTV, myPostCountTV, followingCountTV, followerCountTV;

    private ImageView profileIV;

    private MyTabHost tabHost;

    private Fragment currentFragment;

    private MyPagerAdapter viewPagerAdapter;

    private ArrayList<Fragment> fragmentList;

    private LinearLayout tabListLL, tabGridLL, myPostLL, myFollowLL, myFunsLL, unfollowingLL, followingLL;

    private TabWidget tabWidget;

    private View headerView;

    private ParallaxScollListView listView;

    private CompositeAdapter.SimpleViewAdapter followAdapter;

    private LinearLayout rootLL, contentLL;

    private LinearLayout mineFollowLL, mineFansLL;

    /**
     * Avatar photo of the shown user, looked up in the DataStore after each profile load; stays
     * null until then, and the avatar click does nothing while it is null.
     */
    private Proto.Photo avatar;

    private ImageView tabGridIV, tabListIV, rightTopIV, backToTopIV;

    private Button backBtn;

    /**
     * Latest profile of the shown user. It is replaced on each profile load and after each
     * successful follow or unfollow, and its following flag decides which request the next follow
     * click sends.
     */
    private Proto.User thisUser;

    private View mHeader, followView;

    private ViewPager vp;

    private RelativeLayout followRl;

    /**
     * Full header height in pixels, picked in initUserView; getScrollY adds it once the list has
     * scrolled past its first rows.
     */
    private int mHeaderHeight;

    /**
     * Id of the user whose page is shown; -1 until initView sets it from the arguments or from the
     * logged-on user.
     */
    private long uid = -1;

    private String afterId;

    private String userName = "";

    /**
     * True while the list's first visible item is 0 or 1; onScroll uses it to pick the title-bar
     * button images.
     */
    boolean isHeaderVisible;

    /**
     * True when the shown user is the logged-on user.
     */
    private boolean isMyPost = true;

    /**
     * True for the logged-on user's own page; false only when the page was opened with arguments
     * for another user. It is passed to both post fragments.
     */
    private boolean isMinePage = true;

    public boolean isRequestingMore = false;

    /**
     * Both flags are set only after the settings screen returns RESULT_OK while a tab bar is
     * present.
     */
    private boolean userLoggedOut = false;

    private boolean isFromSettings = false;

    @Override
    protected int getResouceId() {
        return R.layout.mine_root;
    }

    /**
     * Finds the header, tab and title views in rootView. initData and initListener dereference
     * these fields, so this has to run before them.
     */
    @Override
    protected void initView() {
        if (getArguments() != null) {
            // The "uid" argument is read with getLong, as MineActivity puts it. The
            // logged-on user is the default when there are no arguments.
            uid = getArguments().getLong("uid");
        } else {
            uid = application.getClient().getLoggedOnUserId();
        }
        //tab head
        tabGridIV = (ImageView) rootView.findViewById(R.id.tab_grid_icon);
        tabListIV = (ImageView) rootView.findViewById(R.id.tab_list_icon);
        tabListLL = (LinearLayout) rootView.findViewById(R.id.tab_list_ll);
        tabGridLL = (LinearLayout) rootView.findViewById(R.id.tab_grid_ll);


        Bundle arg = new Bundle();
        arg.putLong("userId", uid);

        vp = (ViewPager) rootView.findViewById(R.id.vp);
        backBtn = (Button) rootView.findViewById(R.id.mine_title_left_btn);
        rightTopIV = (ImageView) rootView.findViewById(R.id.mine_title_right_iv);
        backToTopIV = (ImageView) rootView.findViewById(R.id.stream_backtotop_iv);
        userTV = (TextView) rootView.findViewById(R.id.mine_tab_name_tv);
        bgIV = (ImageView) rootView.findViewById(R.id.layout_header_image);
        contentLL = (LinearLayout) rootView.findViewById(R.id.layout_header_content_ll);
        profileIV = (ImageView) rootView.findViewById(R.id.mine_tab_profile_iv);
        myPostCountTV = (TextView) rootView.findViewById(R.id.mine_tab_mypost_count_tv);
        followingCountTV = (TextView) rootView.findViewById(R.id.mine_tab_following_count_tv);
        followerCountTV = (TextView) rootView.findViewById(R.id.mine_tab_follower_count_tv);
        imageicon = (FrameLayout) rootView.findViewById(R.id.mine_tab_profile_rl);
        mineFansLL = (LinearLayout) rootView.findViewById(R.id.mine_fans_ll);
        mineFollowLL = (LinearLayout) rootView.findViewById(R.id.mine_follow_ll);
        followingLL = (LinearLayout) rootView.findViewById(R.id.mine_tab_follow_ll);
        unfollowingLL = (LinearLayout) rootView.findViewById(R.id.mine_tab_unfollow_ll);
        followRl = (RelativeLayout) rootView.findViewById(R.id.follow_rl);
        mHeader = rootView.findViewById(R.id.header);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // Runs before the post fragments are created, because it settles uid and isMinePage, which
        // newInstance receives.
        initUserView();
        fragmentList = new ArrayList<Fragment>();

        new MyPostGridFragment();
        myPostGridFragment = MyPostGridFragment.newInstance(uid, isMinePage);

        new MyPostListFragment();
        myPostListFragment = MyPostListFragment.newInstance(uid, isMinePage);

        // The list page goes in first and the grid page second; the tab clicks and onPageSelected
        // rely on index 0 being the list and index 1 the grid.
        fragmentList.add(myPostListFragment);
        fragmentList.add(myPostGridFragment);


        viewPagerAdapter = new MyPagerAdapter(getFragmentManager(), fragmentList);
        // Registers this fragment as the scroll holder, so the child lists report their scrolling
        // to onScroll.
        viewPagerAdapter.setTabHolderScrollingContent(this);
        vp.setOnPageChangeListener(this);

        // The pager starts on page 0, so the icons first show the list tab as selected;
        // onPageSelected swaps them from then on.
        tabGridIV.setImageResource(R.drawable.mypage_waterfall_unselected);
        tabListIV.setImageResource(R.drawable.mypage_list_seleceted);
        vp.setAdapter(viewPagerAdapter);
    }

    @Override
    protected void initListener() {
        profileIV.setOnClickListener(this);
        mineFansLL.setOnClickListener(this);
        mineFollowLL.setOnClickListener(this);
        tabGridLL.setOnClickListener(this);
        tabListLL.setOnClickListener(this);
        rightTopIV.setOnClickListener(this);
        backBtn.setOnClickListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads the profile each time the fragment resumes, so counts and follow state changed
        // on other screens show up when the user comes back.
        onRefresh();
    }

    /**
     * Sets uid and the page flags from the arguments and sizes the header to match. With
     * arguments, the page is another user's unless uid equals the logged-on id, and "showBack"
     * reveals the back button. Both argument branches hide the top-right icon. Without arguments,
     * the page shows the logged-on user and gets the find-friend and settings button images.
     */
    public void initUserView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            isMinePage = false;
            uid = bundle.getLong("uid");
            if (bundle.getBoolean("showBack")) {
                backBtn.setVisibility(View.VISIBLE);
            }
            //判断是否是自己本人
            if (application.getClient().getLoggedOnUserId() != uid) {
                isMyPost = false;
                rightTopIV.setVisibility(View.GONE);
            } else {
                isMyPost = true;
                isMinePage = true;
                rightTopIV.setVisibility(View.GONE);
            }
        } else {
            isMyPost = true;
            isMinePage = true;
            uid = application.getClient().getLoggedOnUserId();
            backBtn.setBackgroundResource(R.drawable.btn_findfriend_selector);
            rightTopIV.setBackgroundResource(R.drawable.btn_setting_selector);
        }

        // The follow area shows on every page; on your own page it opens friend search.
        followRl.setVisibility(View.VISIBLE);
        followingLL.setOnClickListener(this);
        if (isMyPost || isMinePage) {
            // The header height is kept in mHeaderHeight because getScrollY adds it to the scroll
            // offset.
            mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.size_mine_default_height_with_tab);
        } else {
            unfollowingLL.setOnClickListener(this);
            // The casts require contentLL and mHeader to sit inside FrameLayout parents. Both
            // views are resized, because the header and the follow buttons have to fit the taller
            // layout.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentLL.getLayoutParams();
            lp.height = getResources().getDimensionPixelSize(R.dimen.size_mine_add_follow_height);
            contentLL.setLayoutParams(lp);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mHeader.getLayoutParams();
            layoutParams.height = getResources().getDimensionPixelOffset(R.dimen
                    .size_mine_add_follow_height_with_tab);
            mHeader.setLayoutParams(layoutParams);
            mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.size_mine_add_follow_height_with_tab);
        }

    }


    /**
     * Passes the current uid and isMinePage on to both post fragments. The null checks cover calls
     * made before initData has created them.
     */
    public void refreshPost() {
        if (myPostListFragment != null)
            myPostListFragment.setUid(uid, isMinePage);

        if (myPostGridFragment != null)
            myPostGridFragment.setUid(uid, isMinePage);

    }

    /**
     * Re-reads the arguments, updates both post pages and reloads the profile. It is skipped while
     * application is null, because every step uses the client.
     */
    public void refreshFragment() {
        if (application != null) {
            initUserView();
            refreshPost();
            onRefresh();
        }
    }


    public void onRefresh() {
        if (application != null) {
            // One latch is created for the single profile request and is counted down once when
            // that request finishes.
            CallbackLatch latch = CallbackLatch.create(1, 50);
            doRefreshProfile(latch);
        }
    }

    private void doRefreshProfile(final CallbackLatch latch) {
        application.getClient().getProfile(uid, new ProtoResponseHandler.GetPersonalProfileHandler() {
            @Override
            protected void onFinish() {
                super.onFinish();
                if (latch != null)
                    latch.countDown();
            }

            @Override
            protected void processResponse() {
                Proto.GetProfileResponse profileResponse = getResponse();
                thisUser = profileResponse.getUser();
                // The handler replaces thisUser before the header is refilled, so later follow
                // clicks see the new state.
                assignUserData(thisUser, dataStore);
            }

            @Override
            protected void processError(VolleyError error) {
                // On error the header keeps its previous values and the failure is only logged.
                Clog.e(error.getMessage());
            }
        });
    }

    /**
     * Fields missing from the response leave their TextView unchanged, apart from the following
     * count, which is always written.
     */
    private void assignUserData(Proto.User user, DataStore dataStore) {
        if (user.hasNickname()) {
            userTV.setText(user.getNickname());
            userName = user.getNickname();
        }
        if (user.hasPostCount()) {
            myPostCountTV.setText(String.valueOf(user.getPostCount()));
        }
        // The following count is the sum of three counters. Example: 3 followed users, 2 chops and
        // 5 subscribed channels show as 10.
        followingCountTV.setText(String.valueOf(user.getFollowingCount() + user.getChopCount() +
                user.getSubscribeChannelCount()));
        if (user.hasFollowerCount()) {
            followerCountTV.setText(String.valueOf(user.getFollowerCount()));
        }
        avatar = dataStore.getPhotoByKey(user.getPhotoKey());
        // Looks up the avatar by the user's photo key and passes default_avatar along as the
        // fallback image.
        application.displayImage(avatar, Proto.Photo.ImageType.AVATAR, profileIV, R.drawable.default_avatar);
        // Not yet following the shown user leaves followingLL visible and hides unfollowingLL.
        // Following does the reverse.
        if (user.getFollowing() == false) {
            updateFollowStatus(followingLL, unfollowingLL, true);
        } else {
            updateFollowStatus(followingLL, unfollowingLL, false);
        }
    }

    //显示follow
    private void updateFollowStatus(LinearLayout followLL, LinearLayout unfollowLL, boolean following) {
        // Does nothing if either view is missing.
        if (followLL == null || unfollowLL == null) {
            return;
        }
        if (following == true) {
            followLL.setVisibility(View.VISIBLE);
            unfollowLL.setVisibility(View.GONE);
        } else {
            followLL.setVisibility(View.GONE);
            unfollowLL.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_tab_unfollow_ll:
                // Clicking your own page's unfollow area does nothing. Unlike the follow area,
                // this path has no network or login check.
                if (application.getClient().getLoggedOnUserId() != uid) {
                    if (thisUser != null) {
                        // Clicks are turned off while a request is running so that a second tap
                        // can't send a duplicate. The response handlers turn them back on.
                        v.setClickable(false);
                        if (thisUser.getFollowing() == true) {
                            requestUnFollow(followingLL, unfollowingLL, thisUser);
                        } else {
                            requestFollow(followingLL, unfollowingLL, thisUser);
                        }
                    }
                }
                break;
            case R.id.mine_tab_follow_ll:
                // The analytics event is sent for every click on this area, including clicks on
                // your own page, which open friend search instead.
                MobclickAgent.onEvent(context, "follow_user");
                if (application.getClient().getLoggedOnUserId() != uid) {
                    Proto.NetworkType type = Util.getNetworkType(getActivity());
                    // With no network a dialog is shown and no request is sent. A logged-out user
                    // is sent to AuthorizeActivity with request code 134.
                    if (type == Proto.NetworkType.NO_NETWORK) {
                        new PromptDialog(getActivity(), R.style.ProgressHUD).showSingle(R.string.network_interrupt_content);
                        return;
                    }
                    if (!application.getClient().loggedOn()) {
                        AuthorizeActivity.startForResult(this, 134);
                        return;
                    }
                    if (thisUser != null) {
                        v.setClickable(false);
                        if (thisUser.getFollowing() == true) {
                            requestUnFollow(followingLL, unfollowingLL, thisUser);
                        } else {
                            requestFollow(followingLL, unfollowingLL, thisUser);
                        }

                    }
                } else {
                    // On your own page the follow area opens friend search, with request code 127.
                    SearchFriendActivity.startForResult(this, 127);
                }
                break;
            case R.id.mine_tab_profile_iv:
                if (avatar != null) {
                    List<Proto.Photo> photos = new ArrayList<Proto.Photo>();
                    photos.add(avatar);
                    // Opens the avatar viewer on a one-photo list, starting at index 0.
                    ViewpProfileActivity.start(context,photos,0);
                }
                break;
            case R.id.mine_follow_ll:
                Intent intent = new Intent(getActivity(), FollowerActivity.class);
                intent.putExtra("uid", uid);
                startActivity(intent);
                break;
            case R.id.mine_fans_ll:
                Intent tointent = new Intent(getActivity(), FansActivity.class);
                tointent.putExtra("uid", uid);
                startActivity(tointent);
                break;
            case R.id.tab_list_ll:
                // The tab areas just move the pager. onPageSelected then updates the icons and
                // refreshes the chosen page.
                if (vp.getCurrentItem() != 0) {
                    vp.setCurrentItem(0);
                }
                break;
            case R.id.tab_grid_ll:
                if (vp.getCurrentItem() != 1) {
                    vp.setCurrentItem(1);
                }
                break;
            case R.id.mine_title_left_btn:
                getActivity().finish();
                break;
            case R.id.mine_title_right_iv:
                //判断是否是自己本人
                if (application.getClient().getLoggedOnUserId() == uid) {
                    MobclickAgent.onEvent(context, "click_set");
                    // The settings screen uses request code 117, which onActivityResult handles.
                    SettingActivity.startForResult(this, 117);
                }
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK leads to any action. Codes 114 and 115 switch the host's tab bar to the
        // find tab and the home tab.
        switch (requestCode) {
            case 114:
                if (resultCode == Activity.RESULT_OK) {
                    TabBarFragment tabBarFragment = (TabBarFragment) getActivity().getSupportFragmentManager()
                            .findFragmentById(R.id.tab_bar);
                    if (tabBarFragment != null) {
                        tabBarFragment.setCurrentTab("find");
                    }
                }
                break;
            case 115:
                if (resultCode == Activity.RESULT_OK) {
                    ((TabBarFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.tab_bar))
                            .setCurrentTab("home");
                }
                break;
            case 117:
                // After settings returns RESULT_OK, a host with a tab bar is switched to the home
                // tab and both flags are set. A host without one, for example a standalone
                // activity, is finished instead.
                if (resultCode == Activity.RESULT_OK) {
                    TabBarFragment tabBarFragment = (TabBarFragment) getActivity().getSupportFragmentManager()
                            .findFragmentById(R.id.tab_bar);
                    //处理logout
                    if (tabBarFragment!=null) {
                        isFromSettings = true;
                        userLoggedOut = true;
                        tabBarFragment.setCurrentTab("home");
                    }else {
                        getActivity().finish();
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends a follow request for the given user. onFinish and processError both make followLL
     * clickable again.
     */
    private void requestFollow(final LinearLayout followLL, final LinearLayout unfollowLL, final Proto.User user) {
        MobclickAgent.onEvent(getActivity(), "follow_user");
        application.getClient().follow(user.getUid(),
                new ProtoResponseHandler.StatusResponseHandler() {
                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        followLL.setClickable(true);
                    }


                    @Override
                    protected void processResponse() {
                        Proto.StatusResponse response = getResponse();
                        if (response.getSuccess()) {
                            // The user message is copied through a builder with following set and
                            // one more follower, and the copy becomes thisUser. Example: 41
                            // followers become 42.
                            final Proto.User.Builder userBuilder = Proto.User.newBuilder(user);
                            userBuilder.setFollowing(true);
                            userBuilder.setFollowerCount(userBuilder.getFollowerCount() + 1);
                            thisUser = userBuilder.build();

                            // The counter label is only changed if the original profile had a
                            // follower count.
                            if (user.hasFollowerCount()) {
                                followerCountTV.setText(String.valueOf(thisUser.getFollowerCount()));
                            }
                            // Passing false hides followLL and shows unfollowLL.
                            updateFollowStatus(followLL, unfollowLL, false);
                        }
                    }

                    @Override
                    protected void processError(VolleyError error) {
                        followLL.setClickable(true);
                        Clog.e(error.getMessage());
                    }

                });
    }

    /**
     * Mirror of requestFollow: unfollowLL is made clickable again, and on success the copy has
     * following cleared and one follower fewer. Example: 42 becomes 41.
     */
    private void requestUnFollow(final LinearLayout followLL, final LinearLayout unfollowLL, final Proto.User user) {
        application.getClient().unfollow(user.getUid(),
                new ProtoResponseHandler.StatusResponseHandler() {
                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        unfollowLL.setClickable(true);
                    }

                    @Override
                    protected void processResponse() {
                        Proto.StatusResponse response = getResponse();
                        if (response.getSuccess()) {
                            final Proto.User.Builder userBuilder = Proto.User.newBuilder(user);
                            userBuilder.setFollowing(false);
                            userBuilder.setFollowerCount(userBuilder.getFollowerCount() - 1);
                            thisUser = userBuilder.build();

                            if (user.hasFollowerCount()) {
                                followerCountTV.setText(String.valueOf(thisUser.getFollowerCount()));
                            }
                            // Passing true shows followLL again and hides unfollowLL.
                            updateFollowStatus(followLL, unfollowLL, true);

                        }
                    }

                    @Override
                    protected void processError(VolleyError error) {
                        unfollowLL.setClickable(true);
                        Clog.e(error.getMessage());
                    }

                });
    }

    @Override
    public void adjustScroll(int scrollHeight) {

    }

    /**
     * Only scrolling on the page the pager currently shows moves the header, so a list scrolling
     * in the background leaves it alone.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount,
                         int pagePosition) {

        // 如果是当前页
        if (pagePosition == vp.getCurrentItem()) {
            int scrollY = getScrollY(view);
            // The header is moved up by exactly the list's scroll offset, so it appears to scroll
            // with the content.
            ViewHelper.setTranslationY(mHeader, -scrollY);

            if (firstVisibleItem > 1) {
                isHeaderVisible = false;
            } else {
                isHeaderVisible = true;
            }

            // The title-bar images depend only on whether the header is visible and whether this
            // is the logged-on user's page (isMinePage or isMyPost). On another user's page the
            // right icon gets a transparent background.
            if (isMinePage && isHeaderVisible) {
                backBtn.setBackgroundResource(R.drawable.btn_back_selector);
                rightTopIV.setBackgroundResource(R.drawable.btn_setting_selector);
            } else if (isMinePage && !isHeaderVisible) {
                backBtn.setBackgroundResource(R.drawable.btn_back_v_selector);
                rightTopIV.setBackgroundResource(R.drawable.btn_setting_v_selector);
            } else if (!isMinePage && isMyPost && isHeaderVisible) {
                backBtn.setBackgroundResource(R.drawable.btn_back_selector);
                rightTopIV.setBackgroundResource(R.drawable.btn_setting_selector);
            } else if (!isMinePage && isMyPost && !isHeaderVisible) {
                backBtn.setBackgroundResource(R.drawable.btn_back_v_selector);
                rightTopIV.setBackgroundResource(R.drawable.btn_setting_v_selector);
            } else if (!isMinePage && !isMyPost && isHeaderVisible) {
                backBtn.setBackgroundResource(R.drawable.btn_back_selector);
                rightTopIV.setBackgroundResource(R.color.transparent);
            } else if (!isMinePage && !isMyPost && !isHeaderVisible) {
                backBtn.setBackgroundResource(R.drawable.btn_back_v_selector);
                rightTopIV.setBackgroundResource(R.color.transparent);
            }
        }
    }

    /**
     * Estimates how far the list has scrolled in pixels. It counts rows above the first visible
     * child times that child's height, adds the hidden part of that child, and adds the header
     * height once past the first rows. This assumes all rows are as tall as the first visible one.
     */
    public int getScrollY(AbsListView view) {
        View c = view.getChildAt(0);
        if (c == null) {
            return 0;
        }

        // Position 1 yields 0 here. Example: first visible position 3, child top -20, child height
        // 100, mHeaderHeight 400 gives 20 + 2*100 + 400 = 620. Position 1 with top -30 gives 30.
        int firstVisiblePosition = view.getFirstVisiblePosition() - 1;
        int top = c.getTop();

        int headerHeight = 0;
        if (firstVisiblePosition >= 1) {
            headerHeight = mHeaderHeight;
        }

        return -top + firstVisiblePosition * c.getHeight() + headerHeight;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Selecting a page swaps the tab icons and reloads that page's posts with a REFRESH load type.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                tabGridIV.setImageResource(R.drawable.mypage_waterfall_unselected);
                tabListIV.setImageResource(R.drawable.mypage_list_seleceted);
                myPostListFragment.onRefresh(Proto.LoadType.REFRESH, null);
                break;
            case 1:
                tabListIV.setImageResource(R.drawable.mypage_list_unselected);
                tabGridIV.setImageResource(R.drawable.mypage_waterfall_selected);
                myPostGridFragment.onRefresh(Proto.LoadType.REFRESH, null);
                break;
        }

        SparseArrayCompat<ScrollTabHolder> scrollTabHolders = viewPagerAdapter.getScrollTabHolders();
        // The holder is taken by index within the adapter's sparse array, not by key, so it relies
        // on the holders being stored in page order.
        ScrollTabHolder currentHolder = scrollTabHolders.valueAt(position);

        if (null != currentHolder && null != mHeader) {
            // Passes the visible header height, that is its height plus its negative translation.
            // Example: a 600 px header moved up 250 px gives 350, which lines the new page up with
            // the header.
            currentHolder.adjustScroll((int) (mHeader.getHeight() + ViewHelper.getTranslationY(mHeader)));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
