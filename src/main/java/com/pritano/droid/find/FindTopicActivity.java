/*
 * Hosts a FindTopicFragment for one topic and fetches that topic from the server. initData reads
 * topic_id and title from the intent, adds the fragment with the topic id in its arguments, and
 * then requests the topic. When the topic arrives, the title bar is updated, and the topic and its
 * data store are handed to the fragment and kept for the share button. The share button opens a
 * ShareAppPopup that carries the topic's share texts only once the topic and its background image
 * are available.
 */
package com.pritano.droid.find;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.BaseFragmentActivity;
import com.pritano.droid.base.Clog;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoResponseHandler;
import com.pritano.droid.data.DataStore;
import com.pritano.droid.mine.settings.ShareAppPopup;
import com.pritano.droid.util.SmartBarUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 话题页面，内嵌话题fragment
 */
public class FindTopicActivity extends BaseFragmentActivity implements View.OnClickListener {
    private Button backBtn;
    private Button shareTopicBtn;
    FindTopicFragment findTopicFragment;
    private TextView titleTV;
    private long topicId;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private Proto.Topic topic;
    private DataStore dataStore;
    private String title;

    /**
     * Besides playing the exit animation, finish tells the fragment to hide its share popup.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        if (findTopicFragment != null) {
            findTopicFragment.setSharePopVisible(false);
        }
    }

    /**
     * Both overloads put topic_id and title, which initData reads back; they differ only in which
     * component receives the result.
     */
    public static void startForResult(Activity activity, int requestCode, long toppicId, String title) {
        Intent intent = new Intent(activity, FindTopicActivity.class);
        intent.putExtra("topic_id", toppicId);
        intent.putExtra("title", title);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startForResult(Fragment fragment, int requestCode, long toppicId, String title) {
        Intent intent = new Intent(fragment.getActivity(), FindTopicActivity.class);
        intent.putExtra("topic_id", toppicId);
        intent.putExtra("title", title);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getResouceId() {
        return R.layout.layout_common1;
    }

    @Override
    protected void initView() {
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        backBtn = (Button) findViewById(R.id.normal_title_left_btn);
        titleTV = (TextView) findViewById(R.id.normal_title_tv);
        shareTopicBtn = (Button) findViewById(R.id.normal_title_right_btn);

    }

    @Override
    protected void initData() {
        shareTopicBtn.setText(R.string.share_topic);
        MobclickAgent.onEvent(this, "click_topic");
        if (SmartBarUtils.findActionBarTabsShowAtBottom()) {
            backBtn.setVisibility(View.GONE);
        }
        // A missing topic_id becomes -1 and is passed on to both the fragment and the request.
        topicId = getIntent().getLongExtra("topic_id", -1);
        title = getIntent().getStringExtra("title");
        if (titleTV != null) {
            titleTV.setText(title);
        }
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        findTopicFragment = new FindTopicFragment();
        // The fragment is added under the tag find_two into root_ll. Its arguments are set before
        // commit, so they are in place when the fragment is created.
        fragmentTransaction.add(R.id.root_ll, findTopicFragment, "find_two");
        Bundle bundle = new Bundle();
        bundle.putLong("topic_id", topicId);
        findTopicFragment.setArguments(bundle);
        fragmentTransaction.commit();
        // The request starts after the transaction is committed. setTopic is called only from the
        // response, so the fragment starts out with only its topic id.
        doRefreshChop();
    }

    @Override
    protected void initListener() {
        backBtn.setOnClickListener(this);
        shareTopicBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.normal_title_right_btn:
                ShareAppPopup shareAppPopup = new ShareAppPopup(FindTopicActivity.this);
                shareAppPopup.setPopupType(ShareAppPopup.PopupType.SHARE_TOPIC);
                // Share content is filled in only when the topic has loaded and its background
                // image key resolves in the data store; otherwise the popup is shown without it.
                if (topic != null) {
                    Proto.Image image = dataStore.getImageByKey(topic.getBgImage());
                    if (image != null) {
                        shareAppPopup.setShareContent(topic.getShareTitle(), topic.getShareContent(),
                                topic.getShareWbContent(), topic.getShareUrl(), image.getUrlBase());
                    }
                }
                // The popup fills the screen and is anchored to the layout_common1 view; if that
                // view is not found, nothing is shown.
                View popRootView = findViewById(R.id.layout_common1);
                if (popRootView != null) {
                    shareAppPopup.showAtLocation(popRootView, Gravity.FILL, 0, 0);
                }

                break;
            case R.id.normal_title_left_btn:
                FindTopicActivity.this.finish();
                break;
            default:
                break;
        }
    }

    private void doRefreshChop() {
        application.getClient().getTopic(topicId, new ProtoResponseHandler.GetTopicHandler() {
            @Override
            protected void processResponse() {
                // The activity keeps the topic and data store so the share button can build its
                // content later. The title bar switches from the title in the intent to the topic
                // name from the server.
                FindTopicActivity.this.topic = protoResponse.getTopic();
                FindTopicActivity.this.dataStore = dataStore;
                if (titleTV != null) {
                    titleTV.setText(FindTopicActivity.this.topic.getName());
                }
                findTopicFragment.setTopic(FindTopicActivity.this.topic, dataStore);
            }

            @Override
            protected void processError(VolleyError error) {
                // Errors are only logged, so the topic stays null and the share popup opens
                // without any topic content.
                Clog.e(error.getMessage());
            }
        });
    }

}
