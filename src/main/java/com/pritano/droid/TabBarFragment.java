/*
 * Runs the app's bottom tab bar with four tabs: home, find, message and mine. Each tab's content
 * fragment is created once in initData and attached to its own container the first time that tab
 * is selected in onTabChanged. The message and mine tabs check the login state first; when logged
 * out they open AuthorizeActivity with request code 121 or 129, and onActivityResult moves to the
 * matching tab once login succeeds. As an Observer, the class reads notification counts, chooses
 * which message page should open, and shows or hides the red dot on the message tab.
 */
package com.pritano.droid;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.pritano.droid.base.BaseFragment;
import com.pritano.droid.base.Proto;
import com.pritano.droid.find.FindFragment;
import com.pritano.droid.home.ChannelFragment;
import com.pritano.droid.home.OnScrollStateListener;
import com.pritano.droid.login.AuthorizeActivity;
import com.pritano.droid.message.MessageTabFragment;
import com.pritano.droid.mine.MineFragment;
import com.pritano.droid.post.CropActivity;
import com.pritano.droid.util.Util;
import com.pritano.droid.widget.PhotoSourceCompatDialog;
import com.pritano.droid.widget.PromptDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.Observable;
import java.util.Observer;

public class TabBarFragment extends BaseFragment implements
        TabHost.OnTabChangeListener, View.OnClickListener,
        OnScrollStateListener, Observer, ActionBar.TabListener {
    /**
     * Tag strings passed to buildTabSpec and onTabChanged; the same tag also names the attached
     * fragment, so findFragmentByTag can tell whether that tab's fragment is already attached.
     */
    public static final String TAB_HOME = "home";
    public static final String TAB_FIND = "find";
    private static final String TAB_POST = "post";
    public static final String TAB_MESSAGE = "message";
    public static final String TAB_MINE = "mine";

    private static final String TAB_GUIDE = "tabGuide";

    public static final String GUIDE_SP = "guideSP";
    public static final String IS_FIRST = "isfirst";
    private static final String SP_TAB_GUIDE = "spTabGuide";

    public MessageTabFragment messageTabFragment;
    private MineFragment mineTabFragment;
    private ChannelFragment channelFragment;
    private FindFragment findFragment;

    private TabWidget tabWidget;
    private TabHost tabHost;
    /**
     * Slides the view up from one full height below its own position back into place (Y goes from
     * 1.0 to 0.0 of its own height).
     */
    Animation showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
            0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
            1.0f, Animation.RELATIVE_TO_SELF, 0.0f);

    /**
     * The reverse of showAnimation: moves the view down by its own full height. Together with
     * setFillAfter, the view stays there when the animation ends.
     */
    Animation hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
            0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
            0.0f, Animation.RELATIVE_TO_SELF, 1.0f);

    Animation up, dowm, guideDown;
    /**
     * Message page to open the next time the message tab is selected. update sets it, and
     * onTabChanged resets it to NONE after using it once. It starts as REPLY until the first
     * notification arrives.
     */
    private NotificationObservable.MessageType messageType = NotificationObservable.MessageType.REPLY;
    SharedPreferences sp;

    private boolean isFindActionBarShowAtBottom = false;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Returns the shared rootView field, which initView, buildTabSpec and onTabSelected search
        // for tab views.
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps this fragment instance alive across configuration changes, so the child fragments
        // created in initData and the fields below are kept.
        setRetainInstance(true);
        // tabHost must already have been set by initView before this runs, or this line throws.
        tabHost.setOnTabChangedListener(this);

        // Durations and fill flags are set here rather than where the animations are declared.
        // setFillAfter keeps the final slide position after the animation ends.
        showAnimation.setDuration(400);
        showAnimation.setFillAfter(true);
        hideAnimation.setFillEnabled(true);
        hideAnimation.setDuration(400);
        hideAnimation.setFillAfter(true);
    }

    @Override
    public void onTabChanged(String tag) {
        FragmentManager fm = getFragmentManager();

        if (TAB_HOME.equals(tag)) {
            // The fragment is attached only the first time. Each tab uses its own container, so
            // the other tabs' fragments stay in the manager, and selecting a tab again does not
            // re-add its fragment.
            if (fm.findFragmentByTag(tag) == null) {
                FragmentTransaction ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                // commitAllowingStateLoss avoids an exception if the state is already saved, but
                // the transaction can then be lost when the state is restored.
                ft.replace(R.id.tab_home, channelFragment, tag).commitAllowingStateLoss();
            }

            if (application.shareContent == null) {
            }
        } else if (TAB_FIND.equals(tag)) {
            // Logs an analytics event each time the find tab is selected.
            MobclickAgent.onEvent(context, "click_discover_tab");
            if (fm.findFragmentByTag(tag) == null) {
                fm.beginTransaction()
                        .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                        .replace(R.id.tab_find, findFragment, tag)
                        .commitAllowingStateLoss();
            }
            // Three posts at growing delays; see makeSureBottomIsVisible.
            makeSureBottomIsVisible(3, 500);
        } else if (TAB_POST.equals(tag)) {
            // the post tab has no content fragment
        } else if (TAB_MESSAGE.equals(tag)) {
            // Logged-out users are sent to login with code 121; onActivityResult later switches to
            // this tab.
            if (!application.getClient().loggedOn()) {
                AuthorizeActivity.startForResult(this, 121);
                makeSureBottomIsVisible(3, 500);
            } else {
                if (fm.findFragmentByTag(tag) == null) {
                    fm.beginTransaction()
                            .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                            .replace(R.id.tab_message, messageTabFragment, tag)
                            .commitAllowingStateLoss();
                }
                makeSureBottomIsVisible(3, 500);
                // The fragment is attached first, then given the page chosen by update. After
                // that, messageType is cleared so the next selection opens NONE unless new
                // notifications arrive.
                messageTabFragment.resetMarkState();
                messageTabFragment.setCurrentItem(messageType);
                messageType = NotificationObservable.MessageType.NONE;
            }
        } else if (TAB_MINE.equals(tag)) {
            if (!application.getClient().loggedOn()) {
                // Code 129 marks a login started from the mine tab; onActivityResult uses it to
                // select tab index 3.
                AuthorizeActivity.startForResult(this, 129);
                makeSureBottomIsVisible(3, 500);
            } else {
                if (fm.findFragmentByTag(tag) == null) {
                    fm.beginTransaction()
                            .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                            .replace(R.id.tab_mine, mineTabFragment, tag)
                            .commitAllowingStateLoss();
                }
                makeSureBottomIsVisible(3, 500);
            }
        }
    }

    /**
     * Builds a tab indicator the same way buildTabSpec does, but without making a TabSpec.
     */
    private View buildView(int position, int icon_resid, int textResId) {
        View view;
        if (2 == position) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.tab_message,
                    tabWidget, false);
        } else {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.tab, tabWidget, false);
        }

        ImageView imageView = (ImageView)view.findViewById(R.id.tab_icon);
        imageView.setImageResource(icon_resid);

        TextView titleTV = (TextView)view.findViewById(R.id.tab_text);
        titleTV.setText(textResId);

        return view;
    }

    /**
     * Makes one tab. Position 2 uses the tab_message layout, which holds the red dot that
     * refreshTotalMessage toggles. placeHolder is the container id used as the tab's content, and
     * onTabChanged later fills it with the tab's fragment.
     */
    private TabHost.TabSpec buildTabSpec(String tag, int placeHolder, int icon_resid, int textResId, int position) {
        View view;
        // Assigns the tabWidget field on every call. makeSureBottomIsVisible, showTab and hideTab
        // depend on it being set.
        tabWidget = (TabWidget)rootView.findViewById(android.R.id.tabs);
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag);
        if (2 == position) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.tab_message,
                    tabWidget, false);
        } else {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.tab, tabWidget, false);
        }

        ImageView imageView = (ImageView)view.findViewById(R.id.tab_icon);
        imageView.setImageResource(icon_resid);

        TextView titleTV = (TextView)view.findViewById(R.id.tab_text);
        titleTV.setText(textResId);

        tabSpec.setIndicator(view);
        tabSpec.setContent(placeHolder);
        return tabSpec;
    }

    /**
     * Selecting a tag whose tab is not already current fires onTabChanged through the listener set
     * in onActivityCreated.
     */
    public void setCurrentTab(String text) {
        this.tabHost.setCurrentTabByTag(text);
    }



    @Override
    protected int getResouceId() {
        return R.layout.tab_bar;
    }

    @Override
    protected void initView() {

        tabHost = (TabHost)rootView.findViewById(android.R.id.tabhost);
        tabHost.setup();
        // The order of addTab calls fixes the indexes 0 to 3. The rest of the class uses index 2
        // for message and index 3 for mine.
        tabHost.addTab(buildTabSpec(TAB_HOME, R.id.tab_home, R.drawable.tab_home_selector, R.string.tab_topic, 0));
        tabHost.addTab(buildTabSpec(TAB_FIND, R.id.tab_find, R.drawable.tab_find_selector, R.string.tab_find, 1));
        tabHost.addTab(buildTabSpec(TAB_MESSAGE, R.id.tab_message, R.drawable.tab_message_selector, R.string.message_title, 2));
        tabHost.addTab(buildTabSpec(TAB_MINE, R.id.tab_mine, R.drawable.tab_mine_selector, R.string.tab_mine, 3));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The fragments must exist before onTabChanged below, because it passes channelFragment to
        // replace.
        messageTabFragment = new MessageTabFragment();
        mineTabFragment = new MineFragment();
        channelFragment = new ChannelFragment();
        findFragment = new FindFragment();
        up = AnimationUtils.loadAnimation(getActivity(), R.anim.actionbar_up);
        dowm = AnimationUtils.loadAnimation(getActivity(), R.anim.actionbar_down);
        guideDown = AnimationUtils.loadAnimation(getActivity(), R.anim.guide_down);
        // 初始会刷新回到首页第一屏
        onTabChanged(TAB_HOME);
    }

    @Override
    protected void initListener() {

        // Setting a click listener on the message and mine indicators replaces the one TabWidget
        // installs. A click on these two tabs then switches tabs only through these handlers,
        // which check the login state first.
        View view = tabHost.getTabWidget().getChildAt(2);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!application.getClient().loggedOn()) {
                        AuthorizeActivity.startForResult(TabBarFragment.this, 121);
                        makeSureBottomIsVisible(3, 500);
                    } else if (tabHost.getCurrentTabTag() != TAB_MESSAGE) {
                        tabHost.setCurrentTab(2);
                    }
                }
            });
        }
        view = tabHost.getTabWidget().getChildAt(3);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!application.getClient().loggedOn()) {
                        AuthorizeActivity.startForResult(TabBarFragment.this, 129);
                        makeSureBottomIsVisible(3, 500);
                    } else if (tabHost.getCurrentTabTag() != TAB_MINE) {
                        // setCurrentTab runs onTabChanged first, so mineTabFragment is attached
                        // before the refresh calls below.
                        tabHost.setCurrentTab(3);
                        messageTabFragment.refreshData();
                        mineTabFragment.onRefresh();
                        mineTabFragment.refreshFragment();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void update(Observable observable, Object data) {
        // The cast assumes only a NotificationObservable is observed; any other Observable type
        // throws ClassCastException here.
        NotificationObservable notificationObservable = (NotificationObservable) observable;
        if (notificationObservable != null) {
            boolean isHasNew = ((NotificationObservable)observable).isHasNew();
            int messageFollowCount = ((NotificationObservable)observable).getPostNum();
            int messageReplyCount = ((NotificationObservable)observable).getReplyNum();
            int messageCommentCount = ((NotificationObservable)observable).getNoticeNum();

            // The page is chosen by priority: follow, then reply, then notification. For example,
            // with isHasNew true, post 0, reply 2 and notice 5, the result is REPLY. If the flag
            // is true but all counts are zero, the result is NONE.
            if (isHasNew == false) {
                messageType = NotificationObservable.MessageType.NONE;
            } else if (messageFollowCount > 0) {
                messageType = NotificationObservable.MessageType.FOLLOW;
            } else if (messageReplyCount > 0) {
                messageType = NotificationObservable.MessageType.REPLY;
            } else if (messageCommentCount > 0) {
                messageType = NotificationObservable.MessageType.NOTIFICATION;
            } else {
                messageType = NotificationObservable.MessageType.NONE;
            }

            // The red dot follows only the isHasNew flag, not the counts.
            refreshTotalMessage(isHasNew);
            if (messageTabFragment != null) {
                messageTabFragment.resetMarkState();
            }
        }
    }

    private void refreshTotalMessage(boolean isHasNew) {
        // Index 2 is the message indicator built with the tab_message layout. Other layouts have
        // no red dot, so the null checks cover that case.
        View view = tabHost.getTabWidget().getChildAt(2);
            if (view != null) {
                ImageView red = (ImageView)view.findViewById(R.id.tab_message_red_iv);
                if (red != null) {
                    if (!isHasNew) {
                        red.setVisibility(View.GONE);
                    } else {
                        red.setVisibility(View.VISIBLE);
                    }
                }
            }
    }

    @Override
    public void onScrollToBottom() {
    }

    @Override
    public void onScrollToUp() {
    }

    @Override
    public void onScrollStop() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes match those used in onTabChanged, initListener and onOptionsItemSelected:
        // 121 for message and 129 for mine. Code 142 returns to home on RESULT_OK.
        switch (requestCode) {
            case 121:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The tab switch and refresh happen only when the login screen returns the
                    // extra "Back_Home" set to "true".
                    if (data.getStringExtra("Back_Home").equals("true")) {
                        if (tabHost.getCurrentTabTag() != TAB_MESSAGE) {
                            tabHost.setCurrentTab(2);
                        }
                        messageTabFragment.refreshData();
                        mineTabFragment.onRefresh();
                        // Marks the shared refresh observable so other screens reload after login.
                        application.refreshObservable.setNeedRefresh(true);
                    }
                }
                break;
            case 129:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String value = data.getStringExtra("Back_Home");
                    if (value.equals("true")) {
                        if (value.equals("true")) {
                            if (tabHost.getCurrentTabTag() != TAB_MINE) {
                                tabHost.setCurrentTab(3);
                            }
                            application.refreshObservable.setNeedRefresh(true);
                        }
                    }
                }
                break;
            case 142:
                if (resultCode == Activity.RESULT_OK) {
                    setCurrentTab(TAB_HOME);
                }
                break;
        }
    }

    /**
     * Returns true and shows a one-button prompt when Util reports no network; otherwise returns
     * false.
     */
    private boolean isNoNetWork() {
        boolean noNetWork = false;
        Proto.NetworkType type = Util.getNetworkType(getActivity());
        if (Proto.NetworkType.NO_NETWORK == type) {
            new PromptDialog(getActivity(), R.style.ProgressHUD)
                    .showSingle(R.string.network_interrupt_content);
            return true;
        }
        return noNetWork;
    }

    public void postClickHandler() {
        PhotoSourceCompatDialog dialog = new PhotoSourceCompatDialog();
        dialog.setListener(new PhotoSourceCompatDialog.PhotoChosenListener() {
            @Override
            public void onPhotoChosen(String fullPhotoPath, String thumbnailPhotoPath, boolean delete) {
                // Both callbacks open CropActivity with the chosen path and ignore null or blank
                // paths. This variant passes the thumbnail path, not the full one.
                if (thumbnailPhotoPath != null && !thumbnailPhotoPath.trim().isEmpty()) {
                    Intent intent = new Intent(getActivity(), CropActivity.class);
                    intent.putExtra("path", thumbnailPhotoPath);
                    startActivity(intent);
                }
            }

            @Override
            public void onPhotoChosen(String filePath, boolean delete) {
                if (filePath != null && !filePath.trim().isEmpty()) {
                    Intent intent = new Intent(getActivity(), CropActivity.class);
                    intent.putExtra("path", filePath);
                    startActivity(intent);
                }
            }
        });
        // Shows the photo-source dialog through a new transaction on this fragment's manager,
        // under the tag "dialog".
        dialog.show(getFragmentManager().beginTransaction(), "dialog");
    }

    /**
     * Posts onScrollToBottom() {@code times} times, doubling the delay after each post.
     */
    private void makeSureBottomIsVisible(int times, long delayed) {
        // The delay doubles after each post, and each Runnable keeps the value it was posted with.
        // With times 3 and delay 500, runs happen after 500, 1000 and 2000 ms.
        for (int i = 0; i < times; i++) {
        tabWidget.postDelayed(new Runnable() {
            @Override
            public void run() {
                onScrollToBottom();
            }
        }, delayed);
        delayed += delayed;
        }
    }



    @Override
    public void onTabReselected(ActionBar.Tab arg0, android.app.FragmentTransaction arg1) {
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, android.app.FragmentTransaction arg1) {
        if (tab != null) {
            // Looks up the TabHost from rootView again and selects it by the ActionBar tab's
            // position, so ActionBar positions must match the TabHost indexes 0 to 3.
            TabHost tabHost = (TabHost)rootView.findViewById(android.R.id.tabhost);
            tabHost.setCurrentTab(tab.getPosition());
        }
    }

    @Override
    public void onTabUnselected(ActionBar.Tab arg0, android.app.FragmentTransaction arg1) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both menu items apply the same login check as the indicator clicks, and the method
        // always falls through to the super call.
        switch (item.getItemId()) {
            case R.id.menu_home_message:
                if (tabHost != null) {
                    if (!application.getClient().loggedOn()) {
                        AuthorizeActivity.startForResult(this, 121);
                        makeSureBottomIsVisible(3, 500);
                    } else if (tabHost.getCurrentTabTag() != TAB_MESSAGE) {
                        tabHost.setCurrentTab(2);
                    }
                }
                break;
            case R.id.menu_home_mine:
                if(tabHost != null) {
                    if (!application.getClient().loggedOn()) {
                        AuthorizeActivity.startForResult(this, 129);
                        makeSureBottomIsVisible(3, 500);
                    } else if (tabHost.getCurrentTabTag() != TAB_MINE) {
                        tabHost.setCurrentTab(3);
                        messageTabFragment.refreshData();
                        mineTabFragment.onRefresh();
                    }
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showTab() {
        tabWidget.setVisibility(View.VISIBLE);
    }

    public void hideTab() {
        // GONE removes the tab bar from layout entirely, so the content above can use its space,
        // unlike INVISIBLE.
        tabWidget.setVisibility(View.GONE);
    }

}
