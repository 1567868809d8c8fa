package com.pritano.droid.message;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pritano.droid.MainActivity;
import com.pritano.droid.NotificationObservable;
import com.pritano.droid.R;
import com.pritano.droid.base.BaseFragment;
import com.pritano.droid.base.Clog;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoResponseHandler;
import com.pritano.droid.home.MyPagerAdapter;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Hosts three message pages (follow, reply, notify) under a header of three tabs with a sliding
 * underline. It also observes the application's notification counts to show a badge per tab. Page
 * indices 0, 1 and 2 follow the fragmentsList order, and the tab labels, the mark-as-read calls
 * and the MessageType mapping all assume that order.
 */
public class MessageTabFragment extends BaseFragment implements Observer {

    private TextView replyTabTV, likeTabTV, notifyTabTV;
    private TextView followCountTV, replyCountTV, notifyCountTV;
    private RelativeLayout messgeTabLineRL;
    private LinearLayout messageHeadTabLL;
    private JazzyViewPager viewPager;
    private MyPagerAdapter pagerAdapter;
    private ArrayList<Fragment> fragmentsList;
    private int currIndex = 0;
    private int offset = 0;
    private Resources resources;
    /**
     * Each flag is set only after the server accepts the mark-as-read call, so a failed call is
     * retried on the next visit. resetMarkState clears all three. Index 0 uses hasMarkLike, index
     * 1 hasMarkReply and index 2 hasMarkNotification.
     */
    private boolean hasMarkReply = false, hasMarkLike = false, hasMarkNotification = false;

    /**
     * Pixel x offsets of the second and third tab, at one and two thirds of the header width. They
     * stay 0 until the posted runnable in initHeadTabLineWidth runs, unless restored from saved
     * state.
     */
    private int position_one, position_two;

    /**
     * Reply fragment
     */
    public Fragment replyFragment;
    Fragment followFragment, notifyFragment;

    /**
     * The analytics page start here and the page end in onPause must stay paired under the same
     * name.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(MessageTabFragment.class.getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(MessageTabFragment.class.getSimpleName());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These are restored in initData before the underline and pager are set up, so the
        // restored tab is both shown and underlined.
        outState.putInt("currIndex", currIndex);
        outState.putInt("offset", offset);
        outState.putInt("position_one", position_one);
        outState.putInt("position_two", position_two);
    }

    public void refreshData(){
        // The fragments exist only after initViewPager, so before that this does nothing. The
        // casts rely on the concrete types assigned there.
        if (replyFragment != null)
            ((ReplyFragment) replyFragment).onRefresh(Proto.LoadType.REFRESH, null);
        if (followFragment != null)
            ((FollowFragment) followFragment).onRefresh(Proto.LoadType.REFRESH, null);
        if (notifyFragment != null)
            ((NotifyFragment) notifyFragment).onRefresh(Proto.LoadType.REFRESH, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    protected int getResouceId() {
        return R.layout.layout_tab_common;
    }

    @Override
    protected void initView() {
        messageHeadTabLL = (LinearLayout) rootView.findViewById(R.id.tab_common_head_tab_ll);
        replyTabTV = (TextView) rootView.findViewById(R.id.tab_common_tab_one);
        likeTabTV = (TextView) rootView.findViewById(R.id.tab_common_tab_two);
        notifyTabTV = (TextView) rootView.findViewById(R.id.tab_common_tab_three);
        followCountTV = (TextView) rootView.findViewById(R.id.follow_update_count_tv);
        replyCountTV = (TextView) rootView.findViewById(R.id.comment_update_count_tv);
        notifyCountTV = (TextView) rootView.findViewById(R.id.notify_update_count_tv);
        messgeTabLineRL = (RelativeLayout) rootView.findViewById(R.id.tab_common_bottom_line_rl);

        rootView.findViewById(R.id.share_pop_root_rl).setVisibility(View.GONE);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        application.totalObservable.addObserver(this);

        // Restoring must come before initHeadTabLineWidth and initViewPager, because both read
        // currIndex.
        if (savedInstanceState != null) {
            currIndex = savedInstanceState.getInt("currIndex");
            offset = savedInstanceState.getInt("offset");
            position_one = savedInstanceState.getInt("position_one");
            position_two = savedInstanceState.getInt("position_two");
        }

        // Tab 0 carries the following label because page 0 is FollowFragment. Label order must
        // match fragmentsList order.
        replyTabTV.setText(getString(R.string.following));
        likeTabTV.setText(getString(R.string.view_post_comment));
        notifyTabTV.setText(getString(R.string.notification_type_notify));

        resources = getResources();

        initHeadTabLineWidth(savedInstanceState);

        initViewPager(savedInstanceState);
    }

    @Override
    protected void initListener() {
        replyTabTV.setOnClickListener(new TabOnClickListener(0));
        likeTabTV.setOnClickListener(new TabOnClickListener(1));
        notifyTabTV.setOnClickListener(new TabOnClickListener(2));
    }

    /**
     * If a pager exists and shows another page, the move is animated and the page listener updates
     * currIndex once the underline animation ends. Otherwise (no pager yet, or already on that
     * page) currIndex is stored directly, and initViewPager opens on it.
     */
    private void setCurrentItem(int index) {
        if (viewPager != null && viewPager.getCurrentItem() != index)
            viewPager.setCurrentItem(index, true);
        else
            currIndex = index;
    }

    private void initViewPager(Bundle savedInstanceState){
        viewPager = (JazzyViewPager) rootView.findViewById(R.id.tab_common_viewpager);

        fragmentsList = new ArrayList<Fragment>();
        replyFragment = new ReplyFragment();
        followFragment = new FollowFragment();
        notifyFragment = new NotifyFragment();

        // This order fixes the page indices: 0 follow, 1 reply, 2 notify.
        fragmentsList.add(followFragment);
        fragmentsList.add(replyFragment);
        fragmentsList.add(notifyFragment);

        pagerAdapter = new MyPagerAdapter(getFragmentManager(), fragmentsList);
        pagerAdapter.setViewPage(viewPager, getActivity());

        viewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 2 keeps all of them alive, so swiping never recreates a
        // list.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

        viewPager.setCurrentItem(currIndex);
    }

    private void initHeadTabLineWidth(Bundle savedInstanceState) {
        // Posted so it runs after layout. Before layout, getWidth returns 0 and the underline
        // would have no width.
        messageHeadTabLL.post(new Runnable() {
            @Override
            public void run() {
                int headTabWidth = messageHeadTabLL.getWidth();
                int width = messgeTabLineRL.getLayoutParams().width;
                // For example, a 1080px header gives position_one 360 and position_two 720. The
                // underline is one tab wide.
                position_one = (int) (headTabWidth / 3.0);
                position_two = position_one * 2;
                LinearLayout.LayoutParams lineLayoutParams = (LinearLayout.LayoutParams) messgeTabLineRL.getLayoutParams();
                lineLayoutParams.width = position_one;
                // Places the underline under the restored tab directly, without animating.
                // onPageSelected later sets this margin back to 0.
                lineLayoutParams.leftMargin = position_one * currIndex;
                switch (currIndex) {
                case 0:
                    likeTabTV.setTextColor(resources.getColor(R.color.text_no_edit));
                    notifyTabTV.setTextColor(resources.getColor(R.color.text_no_edit));
                    replyTabTV.setTextColor(resources.getColor(R.color.text_red));
                    break;
                case 1:
                    replyTabTV.setTextColor(resources.getColor(R.color.text_no_edit));
                    notifyTabTV.setTextColor(resources.getColor(R.color.text_no_edit));
                    likeTabTV.setTextColor(resources.getColor(R.color.text_red));
                    break;
                case 2:
                    replyTabTV.setTextColor(resources.getColor(R.color.text_no_edit));
                    likeTabTV.setTextColor(resources.getColor(R.color.text_no_edit));
                    notifyTabTV.setTextColor(resources.getColor(R.color.text_red));
                    break;
                }
                messgeTabLineRL.setLayoutParams(lineLayoutParams);
            }
        });
    }

    public class TabOnClickListener implements View.OnClickListener {
        private int index = 0;

        public TabOnClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(index);
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageSelected(final int position) {

            // The margin is cleared because the translation values below are measured from the
            // left edge. Keeping a margin would add the offset twice.
            LinearLayout.LayoutParams lineLayoutParams = (LinearLayout.LayoutParams) messgeTabLineRL.getLayoutParams();
            lineLayoutParams.leftMargin = 0;
            messgeTabLineRL.setLayoutParams(lineLayoutParams);

            // Animates from the old tab's x (chosen by currIndex) to the new tab's x. When
            // position equals currIndex no animation is made, so the colors, currIndex and
            // mark-as-read all stay unchanged. offset is the x of tab 0 and is 0 unless restored.
            Animation animation = null;
            switch (position) {
            case 0:
                if (currIndex == 1)
                    animation = new TranslateAnimation(position_one, 0, 0, 0);
                else if (currIndex == 2)
                    animation = new TranslateAnimation(position_two, 0, 0, 0);
                break;
            case 1:
                if (currIndex == 0)
                    animation = new TranslateAnimation(offset, position_one, 0, 0);
                else if (currIndex == 2)
                    animation = new TranslateAnimation(position_two, position_one, 0, 0);
                break;
            case 2:
                if (currIndex == 0)
                    animation = new TranslateAnimation(offset, position_two, 0, 0);
                else if (currIndex == 1)
                    animation = new TranslateAnimation(position_one, position_two, 0, 0);
                break;
            }

            if (animation != null) {
                // The animation does not move the view itself. Fill-after keeps the underline
                // drawn at the end position.
                animation.setFillAfter(true);
                animation.setDuration(400);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    // This still reads the old currIndex to grey out the previously selected tab,
                    // so it must run before currIndex is updated.
                    switch (position) {
                    case 0:
                        if (currIndex == 1)
                            likeTabTV.setTextColor(resources.getColor(R.color.text_no_edit));
                        else if (currIndex == 2)
                            notifyTabTV.setTextColor(resources.getColor(R.color.text_no_edit));
                        replyTabTV.setTextColor(resources.getColor(R.color.text_red));
                        break;
                    case 1:
                        if (currIndex == 0)
                            replyTabTV.setTextColor(resources.getColor(R.color.text_no_edit));
                        else if (currIndex == 2)
                            notifyTabTV.setTextColor(resources.getColor(R.color.text_no_edit));
                        likeTabTV.setTextColor(resources.getColor(R.color.text_red));
                        break;
                    case 2:
                        if (currIndex == 0)
                            replyTabTV.setTextColor(resources.getColor(R.color.text_no_edit));
                        else if (currIndex == 1)
                            likeTabTV.setTextColor(resources.getColor(R.color.text_no_edit));
                        notifyTabTV.setTextColor(resources.getColor(R.color.text_red));
                        break;
                    }

                    currIndex = position;

                    // Reads currIndex, so it must come after the assignment above.
                    markMessageAsRead();
                    }
                });
                messgeTabLineRL.startAnimation(animation);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {}
    }

    public void markMessageAsRead() {

        // Each category is marked read at most once per reset. On success the global summary is
        // refreshed so the badges update. Errors are only logged and leave the flag false.
        switch (currIndex) {
        case 0:
            if (!hasMarkLike)
                application.getClient().makeFollowNotificationAsRead(new ProtoResponseHandler.StatusResponseHandler() {

                    @Override
                    protected void processResponse() {
                        hasMarkLike = true;
                        MainActivity.doRefreshNotificationSummary(application);
                    }

                    @Override
                    protected void processError(VolleyError error) {
                        Clog.e(error.getMessage());
                    }
                });
            break;
        case 1:
            if (!hasMarkReply)
                application.getClient().makeReplyNotificationAsRead(new ProtoResponseHandler.StatusResponseHandler() {

                    @Override
                    protected void processResponse() {
                        hasMarkReply = true;
                        MainActivity.doRefreshNotificationSummary(application);
                    }

                    @Override
                    protected void processError(VolleyError error) {
                        Clog.e(error.getMessage());
                    }
                });
            break;
        case 2:
            if (!hasMarkNotification)
                application.getClient().makeOthersNotificationAsRead(new ProtoResponseHandler.StatusResponseHandler() {

                    @Override
                    protected void processResponse() {
                        hasMarkNotification = true;
                        MainActivity.doRefreshNotificationSummary(application);
                    }

                    @Override
                    protected void processError(VolleyError error) {
                        Clog.e(error.getMessage());
                    }
                });
            break;
        }
    }

    public void resetMarkState(){
        hasMarkLike = false;
        hasMarkNotification = false;
        hasMarkReply = false;
    }

    public void setCurrentItem(NotificationObservable.MessageType messageType) {
        // A null or unmapped type leaves the current page unchanged.
        if (messageType == null)
            return;
        
        if (messageType == NotificationObservable.MessageType.FOLLOW) {
            setCurrentItem(0);
        } else if (messageType == NotificationObservable.MessageType.REPLY) {
            setCurrentItem(1);
        }  else if (messageType == NotificationObservable.MessageType.NOTIFICATION) {
            setCurrentItem(2);
        }
    }

    @Override
    public void onDestroy() {
        application.totalObservable.deleteObserver(this);
        super.onDestroy();
    }

    /**
     * Called by totalObservable, which this fragment joins in initData.
     */
    @Override
    public void update(Observable observable, Object data) {
        NotificationObservable notificationObservable = (NotificationObservable) observable;
        if (notificationObservable != null) {
            int followCount = notificationObservable.getPostNum();
            int replyCount = notificationObservable.getReplyNum();
            int notifyCount = notificationObservable.getNoticeNum();

            // A count of zero or below hides the badge instead of showing "0".
            if (followCount > 0) {
                followCountTV.setVisibility(View.VISIBLE);
                followCountTV.setText("" + followCount);
            } else {
                followCountTV.setVisibility(View.GONE);
            }

            if (replyCount > 0) {
                replyCountTV.setVisibility(View.VISIBLE);
                replyCountTV.setText("" + replyCount);
            } else {
                replyCountTV.setVisibility(View.GONE);
            }
            
            if (notifyCount > 0) {
                notifyCountTV.setVisibility(View.VISIBLE);
                notifyCountTV.setText("" + notifyCount);
            } else {
                notifyCountTV.setVisibility(View.GONE);
            }
        }
    }
}
