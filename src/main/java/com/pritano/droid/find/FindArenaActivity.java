/*
 * Shows one arena, using an arena id and title from its launch intent. It hosts a
 * FindArenaFragment in the common layout and fetches the arena through the application client.
 * initView must run before initData and initListener, since both use the title-bar widgets it
 * looks up. initData fills the bar, adds the fragment with the id as its argument and starts the
 * fetch. A successful reply stores the arena and its data store, which the share button reads
 * later.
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

public class FindArenaActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView titleTV;

    private Button backBtn;
    private Button shareActivityBtn;

    private String title;
    private long arenaId;
    private Proto.Arena arena;

    private DataStore dataStore;
    FindArenaFragment findArenaFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;


    /**
     * Both launchers store the id under "arena_id" and the title under "title", the keys initData
     * reads back. This one delivers the result to the given activity.
     */
    public static void startForResult(Activity activity, int requestCode, long arenaId, String title) {
        Intent intent = new Intent(activity, FindArenaActivity.class);
        intent.putExtra("arena_id", arenaId);
        intent.putExtra("title", title);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Starting through the fragment sends the result to that fragment's onActivityResult rather
     * than to the activity's.
     */
    public static void startForResult(Fragment fragment, int requestCode, long arenaId, String title) {
        Intent intent = new Intent(fragment.getActivity(), FindArenaActivity.class);
        intent.putExtra("arena_id", arenaId);
        intent.putExtra("title", title);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void finish() {
        super.finish();
        // This runs after super.finish so the closing slide-right animation replaces the default
        // one. The fragment is then told to hide its share popup.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        if (findArenaFragment != null) {
            findArenaFragment.setSharePopVisible(false);
        }
    }

    @Override
    protected int getResouceId() {
        return R.layout.layout_common1;
    }

    @Override
    protected void initView() {
        // The slide-left entry animation pairs with the slide-right exit set in finish.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

        backBtn = (Button) findViewById(R.id.normal_title_left_btn);
        titleTV = (TextView) findViewById(R.id.normal_title_tv);

        shareActivityBtn = (Button) findViewById(R.id.normal_title_right_btn);
    }

    @Override
    protected void initData() {
        shareActivityBtn.setText(R.string.share_arena);
        if (SmartBarUtils.findActionBarTabsShowAtBottom()) {
            backBtn.setVisibility(View.GONE);
        }
        MobclickAgent.onEvent(this, "click_arena");

        Intent intent = getIntent();
        // A missing extra gives -1, and that value is passed unchanged to the fragment and to the
        // arena request.
        arenaId = intent.getLongExtra("arena_id", -1L);
        title = intent.getStringExtra("title");
        if (titleTV != null)
            titleTV.setText(title);

        // 添加Fragment
        fragmentManager = getSupportFragmentManager();
        // The id reaches the fragment as an argument bundle, set before the commit so the fragment
        // can read it once attached. The fragment is tagged "find_two" inside root_ll.
        fragmentTransaction = fragmentManager.beginTransaction();
        findArenaFragment = new FindArenaFragment();
        fragmentTransaction.add(R.id.root_ll, findArenaFragment, "find_two");
        Bundle bundle = new Bundle();
        bundle.putLong("arena_id", arenaId);
        findArenaFragment.setArguments(bundle);
        fragmentTransaction.commit();
        doRefreshArena();
    }

    @Override
    protected void initListener() {
        backBtn.setOnClickListener(this);
        shareActivityBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.normal_title_left_btn:
                finish();
                break;
            case R.id.normal_title_right_btn:
                // The popup is shown even if no share content was set.
                ShareAppPopup shareAppPopup = new ShareAppPopup(this);
                shareAppPopup.setPopupType(ShareAppPopup.PopupType.SHARE_ARENA);
                // Until the fetch succeeds, arena is null, so this check also keeps the still-null
                // dataStore from being used. If the arena's background image key is not in the
                // store, the popup shows without content.
                if (arena != null) {
                    Proto.Image image = dataStore.getImageByKey(arena.getBgImage());
                    if (image != null) {
                        shareAppPopup.setShareContent(arena.getShareTitle(),
                                arena.getShareContent(), arena.getShareWbContent(), arena.getShareUrl(),
                                image.getUrlBase());
                    }
                }
                // The popup needs an anchor view. If the layout root is not found, nothing is
                // shown.
                View popRootView = findViewById(R.id.layout_common1);
                if (popRootView != null)
                    shareAppPopup.showAtLocation(popRootView, Gravity.FILL, 0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * This requests the arena by id. On success the arena, store, title and fragment are updated.
     * On failure only the error message is logged, and the title from the intent stays.
     */
    private void doRefreshArena() {
        application.getClient().getArena(arenaId, new ProtoResponseHandler.GetArenaHandler() {

            @Override
            protected void processResponse() {
                arena = protoResponse.getArena();
                // The store is kept so the share button can later look up the arena's background
                // image by key.
                FindArenaActivity.this.dataStore = dataStore;
                if (titleTV != null)
                    titleTV.setText(arena.getName());
                findArenaFragment.setArena(arena, dataStore);
            }

            @Override
            protected void processError(VolleyError volleyError) {
                Clog.e(volleyError.getMessage());
            }
        });
    }


}
