/*
 * Shows a user profile screen for either the logged-on user or the user whose "uid" comes in the
 * fragment arguments, and lets the viewer follow or unfollow that other user. onResume picks the
 * uid and sets the header buttons, then onRefresh fetches the profile over the client;
 * assignUserData copies the reply into the views and the thisUser and avatar fields. The click
 * handlers open child activities with request codes, and onActivityResult reacts to two of them by
 * switching the tab bar. Follow and unfollow requests edit a copy of thisUser and swap which of
 * two button blocks is visible through updateFollowStatus.
 */
package com.pritano.droid.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.pritano.droid.login.AuthorizeActivity;
import com.pritano.droid.mine.follower.FollowerActivity;
import com.pritano.droid.mine.following.FollowingActivity;
import com.pritano.droid.mine.following.SearchFriendActivity;
import com.pritano.droid.mine.settings.SettingActivity;
import com.pritano.droid.util.Util;
import com.pritano.droid.widget.LeafScrollView1;
import com.pritano.droid.widget.PromptDialog;
import com.pritano.droid.widget.RotateAnimation;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的 fragment
 */
public class MineTabFragmentOld extends BaseFragment implements View.OnClickListener, LeafScrollView1.onTurnListener, RotateAnimation.InterpolatedTimeListener {

    //我动态
    private LinearLayout myPostLL;
    //我关注
    private LinearLayout myFollowLL;
    //我粉丝
    private LinearLayout myFunsLL;

    //我的帖子数量
    private TextView myPostCountTV;
    //我的关注用户数量
    private TextView followingCountTV;
    //我的粉丝数量
    private TextView followerCountTV;

    //关注-头像
    private ImageView profileIV;
    //左上角按钮（返回按钮）
    private Button backBtn;
    //顶部用户名
    private TextView titleTV;
    //用户描述
    private TextView descriptionTV;

    /**
     * Bottom action label and its icon: search and "find friends" for the logged-on user, "+" and
     * the follow text for anyone else, set in onResume.
     */
    private TextView findFriendIconTV;
    private TextView findFriendTV;

    /**
     * Block shown in place of findFriendLL when the viewed user is already followed; a click on it
     * sends the opposite request to the current follow state.
     */
    private LinearLayout unfollowLL;

    /**
     * Stays -1 until onResume sets it, so every request and click comparison must happen after
     * onResume.
     */
    private int uid = -1;

    /**
     * Null until the first profile reply arrives; replaced with a rebuilt copy after each
     * successful follow or unfollow, so the click handlers read the latest follow state.
     */
    private Proto.User thisUser;

    /**
     * Passed to the post, following and follower activities; it stays empty if the profile has no
     * nickname.
     */
    private String userName = "";

    /**
     * Photo looked up from the data store for the profile's photo key; opens the full-size viewer
     * when not null.
     */
    private Proto.Photo avatar;

    @Override
    public void setUserVisibleHint ( boolean isVisibleToUser ) {
        super.setUserVisibleHint(isVisibleToUser);
        // 得到是否为可见的状态
        getUserVisibleHint();
    }

    /**
     * Runs on every resume, so the header setup and profile refresh repeat each time the screen
     * comes back, not just once.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(MineTabFragmentOld.class.getSimpleName());
        Bundle bundle = getArguments();
        if(bundle != null){
            // With arguments present but no "uid" key, getInt returns 0, which then counts as
            // another user unless the logged-on id is 0.
            uid = bundle.getInt("uid");
            //判断是否为当前用户
            if(application.getClient().getLoggedOnUserId() != uid){
                //not current users
                findFriendIconTV.setBackgroundColor( getResources().getColor(R.color.transparent) );
                findFriendIconTV.setText("+");

                findFriendTV.setText( getString(R.string.following_me) );
                rightTopIV.setBackgroundResource(R.color.transparent);
            }else{
                rightTopIV.setBackgroundResource(R.drawable.btn_setting_selector);
                //current user
                findFriendIconTV.setBackgroundResource(R.drawable.ico_search1);
                findFriendTV.setText( getString(R.string.find_friends));
            }
        }else{
            //当前用户信息
            uid = application.getClient().getLoggedOnUserId();
            // Without arguments the screen is the own-profile tab, so the back button's background
            // is cleared.
            backBtn.setBackgroundColor(getResources().getColor(R.color.transparent));
            rightTopIV.setBackgroundResource(R.drawable.btn_setting_selector);
        }

        // Needs initView to have run, since the refresh writes into the views found there.
        onRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd( MineTabFragmentOld.class.getSimpleName() );
    }

    @Override
    protected int getResouceId() {
        return R.layout.mine_tab_old;
    }

    @Override
    protected void initView() {

        backBtn = (Button)rootView.findViewById(R.id.mine_title_left_btn);
        // rightTopIV and findFriendLL are declared further down the class but must be found here
        // before onResume and initListener use them.
        rightTopIV = (ImageView)rootView.findViewById(R.id.mine_title_right_iv);
        titleTV = (TextView)rootView.findViewById(R.id.mine_tab_name_tv);

        myPostLL = (LinearLayout)rootView.findViewById(R.id.mine_tab_mypost_ll);
        myFollowLL = (LinearLayout)rootView.findViewById(R.id.mine_tab_myfollow_ll);
        myFunsLL = (LinearLayout)rootView.findViewById(R.id.mine_tab_myfuns_ll);
        profileIV = (ImageView)rootView.findViewById(R.id.mine_tab_profile_iv);

        myPostCountTV = (TextView)rootView.findViewById(R.id.mine_tab_mypost_count_tv);
        followingCountTV = (TextView)rootView.findViewById(R.id.mine_tab_following_count_tv);
        followerCountTV = (TextView)rootView.findViewById(R.id.mine_tab_follower_count_tv);

        imageView = (ImageView)rootView.findViewById(R.id.image);
        imageicon = (FrameLayout)rootView.findViewById(R.id.mine_tab_profile_rl);
        myScrollView = (LeafScrollView1)rootView.findViewById(R.id.myScrollView);
        // The scroll view reports a "turn" through onTurn; the background image is handed over so
        // the widget can move it while scrolling.
        myScrollView.setTurnListener(this);// 设置监听者为当前类
        myScrollView.setImageView(imageView); // 背景图

        descriptionTV = (TextView)rootView.findViewById(R.id.mine_tab_description_tv);
        findFriendIconTV = (TextView)rootView.findViewById(R.id.mine_tab_find_friend_icon_tv);
        findFriendTV = (TextView)rootView.findViewById(R.id.mine_tab_find_friend_tv);
        findFriendLL = (LinearLayout)rootView.findViewById(R.id.mine_tab_find_friend_ll);
        unfollowLL = (LinearLayout)rootView.findViewById(R.id.mine_tab_unfollow_ll);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    @Override
    protected void initListener() {

        //返回按钮
        backBtn.setOnClickListener(this);
        //右上角按钮
        rightTopIV.setOnClickListener(this);
        //背景滚动
        myScrollView.setTurnListener(this);
        //我的帖子
        myPostLL.setOnClickListener(this);
        //我关注用户
        myFollowLL.setOnClickListener(this);
        //关注我的用户
        myFunsLL.setOnClickListener(this);
        //头像
        profileIV.setOnClickListener(this);
        //查找用户
        findFriendLL.setOnClickListener(this);
        //取关按钮
        unfollowLL.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The request codes used below are matched in onActivityResult only for 117 and 114; the
        // other codes get no handling there.
        switch (view.getId()) {

            //返回按钮
            case R.id.mine_title_left_btn:
                getActivity().finish();
                break;

            //右上角按钮
            case R.id.mine_title_right_iv:
                //当前用户（打开设置）
                if (application.getClient().getLoggedOnUserId() == uid ) {
                    SettingActivity.startForResult(this, 117);

                }else{
                    //关注时不要右上角按钮
                }
                break;

            //帖子数量
            case R.id.mine_tab_mypost_ll:
                MyPostActivity.startForResult(this, 113,uid, userName);
                break;

            //关注的数量
            case R.id.mine_tab_myfollow_ll:
                FollowingActivity.startForResult(this, 114,uid, userName);
                break;

            //粉丝数量
            case R.id.mine_tab_myfuns_ll:
                FollowerActivity.startForResult(this, 115,uid, userName);
                break;

            //当前用户（查找用户）
            case R.id.mine_tab_find_friend_ll:

                //current users
                if (application.getClient().getLoggedOnUserId() == uid) {
                    SearchFriendActivity.startForResult(this, 127);

                //其他用户（关注用户）
                } else {
                    // Checks run in order: network, then login, then whether the profile has
                    // loaded yet; each failure leaves the view clickable.
                    if(Proto.NetworkType.NO_NETWORK == Util.getNetworkType(getActivity())){
                        new PromptDialog(getActivity(), R.style.ProgressHUD).showSingle(R.string.network_interrupt_content);
                        break;
                    }

                    if (!application.getClient().loggedOn()) {
                        AuthorizeActivity.startForResult(this, 134);
                        break;
                    }

                    if (thisUser == null) {
                        break;
                    }
                    // Clicks are blocked until the request finishes; requestFollow re-enables
                    // findFriendLL and requestUnFollow re-enables unfollowLL.
                    view.setClickable(false);
                    // Sends the opposite of the current state: a followed user is unfollowed,
                    // otherwise followed.
                    if (thisUser.getFollowing()) {
                        requestUnFollow(findFriendLL, unfollowLL, thisUser);
                    } else {
                        requestFollow(findFriendLL, unfollowLL, thisUser);
                    }
                }
                break;

            case R.id.mine_tab_unfollow_ll:
                //不是当前用户时，取消关注
                if (application.getClient().getLoggedOnUserId() != uid) {
                    view.setClickable(false);
                    if (thisUser.getFollowing()) {
                        requestUnFollow(findFriendLL, unfollowLL, thisUser);
                    } else {
                        requestFollow(findFriendLL, unfollowLL, thisUser);
                    }
                }
                break;

            case R.id.mine_tab_profile_iv:
                //查看用户头像
                if (avatar != null) {
                    List<Proto.Photo> photos = new ArrayList<Proto.Photo>();
                    photos.add(avatar);
                    ViewpProfileActivity.start(context, photos, 0);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 117 is the settings request; an OK result sends the user to the "home" tab, or
            // closes the activity when no tab bar fragment is hosted.
            case 117:
                if (resultCode == Activity.RESULT_OK) {
                    TabBarFragment tabBarFragment = (TabBarFragment)this.getActivity().getSupportFragmentManager().findFragmentById(R.id.tab_bar);

                    if (tabBarFragment != null) tabBarFragment.setCurrentTab("home");
                    else this.getActivity().finish() ;
                }
                break;
            // 114 is the following-list request; an OK result switches to the "find" tab if a tab
            // bar exists.
            case 114:
                if (resultCode == Activity.RESULT_OK) {//关注
                    TabBarFragment tabBarFragment = (TabBarFragment)this.getActivity().getSupportFragmentManager().findFragmentById(R.id.tab_bar);
                    if (tabBarFragment != null) tabBarFragment.setCurrentTab("find");
                }
                break;
        }
    }

//region 动画滚动
    private LeafScrollView1 myScrollView;
    private ImageView imageView;
    private FrameLayout imageicon;

    /**
     * 顶部标题右边按钮（当前用户时：设置按钮）
     */
    private ImageView rightTopIV;

    /**
     * Spins the avatar frame and keeps its final pose, then reloads the profile, so scrolling to
     * the turn point also refreshes the data.
     */
    @Override
    public void onTurn() {
        RotateAnimation rotateAnimation = new RotateAnimation();
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolatedTimeListener(this);
        imageicon.startAnimation(rotateAnimation);
        onRefresh();
    }

    /**
     * Progress callbacks from the rotation are accepted but ignored.
     */
    @Override
    public void interpolatedTime(float interpolatedTime) {
    }
//endregion 动画滚动

    public void onRefresh() {
        final int requestNum;
        // Without an application or client no request can be sent, so the refresh only logs and
        // returns.
        if (application == null || (application != null && application.getClient() == null)) {
            Clog.e("application = null or getClient= null!");
            return;
        }
        requestNum = 1;

        // The latch waits for exactly one callback, the countDown in the profile handler's
        // onFinish.
        CallbackLatch latch = CallbackLatch.create(requestNum, 50L);
        doRefreshProfile(latch);

        // The completion runnable is empty, so nothing extra happens once the profile request
        // ends.
        latch.onFinish(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * 刷新用户信息
     * @param latch
     */
    private void doRefreshProfile(final CallbackLatch latch) {
        //获取用户 data
        application.getClient().getProfile( uid ,
                new ProtoResponseHandler.GetPersonalProfileHandler() {
                    // onFinish counts the latch down, so the latch completes whether the request
                    // worked or failed.
                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        latch.countDown();
                    }

                    @Override
                    protected void processResponse() {
                        //获取用户 data
                        Proto.GetProfileResponse response = getResponse();
                        // Stores the user before filling the views so the follow buttons and
                        // avatar clicks act on this reply.
                        thisUser = response.getUser();
                        assignUserData(thisUser, dataStore);//实时刷新用户数据
                    }

                    @Override
                    protected void processError(VolleyError error) {
                        Clog.e(error.getMessage());
                    }
                });
    }

    /**
     * 实时刷新用户数据
     * @param user
     * @param dataStore
     */
    private void assignUserData(final Proto.User user, final DataStore dataStore) {
        //用户名
        if (user.hasNickname()) {
            // Fields the reply lacks keep the previous text, so older values can remain after a
            // refresh.
            titleTV.setText(user.getNickname());
            userName = user.getNickname();
        }

        //我的帖子数量
        if (user.hasPostCount()) {
            // The following count just below has no presence check and is shown as followingCount
            // + chopCount; for example 10 and 2 display "12".
            myPostCountTV.setText(String.valueOf(user.getPostCount()));
        }

        //我的关注人数：从服务器获取的字段取所有数
        followingCountTV.setText(String.valueOf(user.getFollowingCount() + user.getChopCount()));

        //我的粉丝数量
        if (user.hasFollowerCount()) {
            followerCountTV.setText(String.valueOf(user.getFollowerCount()));
        }

        //描述
        if (user.hasIntroduction()) {
            descriptionTV.setText(String.valueOf(user.getIntroduction()));
        }

        //头像
        avatar = dataStore.getPhotoByKey(user.getPhotoKey());
        // If the store has no photo for the key, the default avatar drawable is used as the
        // fallback image.
        application.displayImage(avatar, Proto.Photo.ImageType.AVATAR, profileIV, R.drawable.default_avatar);

        //关注按钮
        boolean following = user.getFollowing();
        // updateFollowStatus gets true when the user is not yet followed, which shows the follow
        // block and hides the unfollow one.
        if (! following) {
            updateFollowStatus(findFriendLL, unfollowLL, true);
        } else {
            updateFollowStatus(findFriendLL, unfollowLL, false);
        }
    }

    //关注按钮
    private LinearLayout findFriendLL;

    /**
     * 关注按钮
     * @param findFriendLL
     * @param unfollowLL
     * @param thisUser
     */
    private void requestFollow(final LinearLayout findFriendLL, final LinearLayout unfollowLL, final Proto.User thisUser) {
        // Only a reply with success set changes state; a false success or an error leaves both
        // thisUser and the buttons as they were.
        application.getClient().follow(thisUser.getUid(), new ProtoResponseHandler.StatusResponseHandler() {

            @Override
            protected void onFinish() {
                super.onFinish();
                // Runs after the response or error, so the follow block becomes clickable again in
                // both cases.
                findFriendLL.setClickable(true);
            }

            @Override
            protected void processResponse() {
                if (getResponse().getSuccess()) {
                    // Proto objects are rebuilt rather than changed in place: a builder copies the
                    // old user, flips the follow flag, and the result replaces the field.
                    Proto.User.Builder builder = Proto.User.newBuilder(thisUser);
                    builder.setFollowing(true);
                    MineTabFragmentOld.this.thisUser = builder.build();
                    MineTabFragmentOld.this.updateFollowStatus(findFriendLL, unfollowLL, false);
                }
            }

            @Override
            protected void processError(VolleyError error) {
                // Also re-enables the block here; setting clickable twice has no further effect.
                findFriendLL.setClickable(true);
                Clog.e(error.getMessage());
            }
        });
    }

    /**
     * 取关按钮
     * @param findFriendLL
     * @param unfollowingLL
     * @param thisUser
     */
    private void requestUnFollow(final LinearLayout findFriendLL, final LinearLayout unfollowingLL, final Proto.User thisUser) {

        // Mirrors requestFollow: on success the stored user gets following=false and the follow
        // block comes back.
        application.getClient().unfollow(thisUser.getUid(), new ProtoResponseHandler.StatusResponseHandler() {

            @Override
            protected void onFinish() {
                super.onFinish();
                // Re-enables the unfollow block, the view clicked when the state was "following".
                unfollowingLL.setClickable(true);
            }

            @Override
            protected void processResponse() {
                // A reply without success leaves the unfollow block visible and the state
                // unchanged.
                if (getResponse().getSuccess()) {
                    Proto.User.Builder builder = Proto.User.newBuilder(thisUser);
                    builder.setFollowing(false);
                    MineTabFragmentOld.this.thisUser = builder.build();
                    MineTabFragmentOld.this.updateFollowStatus(findFriendLL, unfollowingLL, true);
                }
            }

            @Override
            protected void processError(VolleyError error) {
                unfollowingLL.setClickable(true);
                Clog.e(error.getMessage());
            }
        });
    }

    /**
     * 更新“关注”的UI显示
     * @param findFriendLL
     * @param unfollowingLL
     * @param following
     */
    private void updateFollowStatus(final LinearLayout findFriendLL, final LinearLayout unfollowingLL, final boolean following) {
        // Exactly one of the two blocks is visible at a time; true shows the follow block, false
        // shows the unfollow block.
        if (following) {//关注按钮显示
            findFriendLL.setVisibility(View.VISIBLE);
            unfollowingLL.setVisibility(View.GONE);

        } else {//取消关注按钮显示
            findFriendLL.setVisibility(View.GONE);
            unfollowingLL.setVisibility(View.VISIBLE);

        }
    }

}
