/*
 * Hosts the post detail screen by wrapping a FindDetailFragment. initView reads the post and user
 * ids, source list, delete context, positions and like state from the launching Intent. It adds
 * the fragment to R.id.root_ll with those values in its argument Bundle. When a serialized PostBox
 * is supplied, the id and uid of its first post replace the plain postId/userId extras. Share
 * clicks open a MorePopupWindow over the detail layout, and the back key asks the fragment to
 * check its reply number before the activity finishes with a right-slide animation.
 */
package com.pritano.droid.find.detail;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseFragmentActivity;
import com.pritano.droid.base.Proto;
import com.pritano.droid.data.DataStore;
import com.pritano.droid.data.PostBox;
import com.pritano.droid.home.OnShareClickListener;
import com.pritano.droid.home.more.MorePopupWindow;
import com.pritano.droid.mine.DeletePostObserver;
import com.pritano.droid.post.TagView;
import com.pritano.droid.widget.ClearEditText;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FindDetailActivity extends BaseFragmentActivity implements
        OnShareClickListener {

    public static final String INTENT_KEY_REPLYCLASS = "reply_class";
    public static final String INTENT_KEY_POSTBOX = "PostBox";
    public static final String INTENT_KEY_DELETECLASS = "delete_class";

    public static final String MINE_POSITION = "mine_position";
    public static final String INTENT_KEY_POSITION = "position";
    public final static String INTENT_KEY_ISLIKE = "islike";
    public final static String FROM = "from";
    /**
     * Only this value of the FROM extra sets a true FROM flag in the fragment's arguments. Any
     * other value, including FROM_POST_SIMPLE or a missing extra, leaves that key out.
     */
    public final static String FROM_POST_TAIL = "postTail";
    public final static String FROM_POST_SIMPLE = "postSimple";

    private static int minNumberItem = 2;
    private TextView send;
    private final List<TagView> currentAddTagViews = new ArrayList<TagView>();
    private final HashMap<String, List<TagView>> tagMap = new HashMap<String, List<TagView>>();
    private Handler uiHandler = new Handler();
    private boolean tagClickSwitch = true;
    private Long nextCursor = null;
    private DataStore dataStore;

    private String from = "";

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that this right-slide pair is used as the closing
        // transition; it mirrors the push-left pair set in initView.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        /** 使用SSO授权必须添加如下代码 */
        UMSocialService mController = UMServiceFactory.getUMSocialService(
                "com.umeng.share", RequestType.SOCIAL);
        // The SSO handler is looked up by the request code. Results whose code has no handler get
        // null and are only passed to the superclass.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
                requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getResouceId() {
        return R.layout.activity_ll_root;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initView() {

        // Sets the left-slide entry transition for this screen; finish uses the matching
        // right-slide pair on the way out.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        Intent intent = getIntent();
        // Both default to 0 when the extras are absent, and both are overwritten below if a
        // PostBox is passed.
        postId = intent.getLongExtra("postId", 0L);
        userId = intent.getLongExtra("userId", 0L);

        if (intent.getSerializableExtra(INTENT_KEY_REPLYCLASS) != null) {
            replyClass = (FindDetailClass) intent
                    .getSerializableExtra(INTENT_KEY_REPLYCLASS);
        }
        if (intent.getSerializableExtra(INTENT_KEY_DELETECLASS) != null) {
            deleteClass = (DeletePostObserver.DeleteClass) intent
                    .getSerializableExtra(INTENT_KEY_DELETECLASS);
        }

        final byte[] byteArray = intent.getExtras().getByteArray(
                INTENT_KEY_POSTBOX);
        // A PostBox takes precedence when present. It must hold at least one post, because element
        // 0 is taken as the post this screen shows.
        if (null != byteArray) {
            postBox = PostBox.createFrom(byteArray);
            post = postBox.getList().get(0);
            postId = post.getId();
            userId = post.getUid();
        }
        // Both positions default to -1 when the caller passes none, and the fragment receives them
        // unchanged.
        minePosition = getIntent().getIntExtra(MINE_POSITION, -1);
        position = getIntent().getIntExtra(INTENT_KEY_POSITION, -1);
        originLike = getIntent().getBooleanExtra(INTENT_KEY_ISLIKE, false);
        postFrom = getIntent().getStringExtra(FROM);
        fromMine = getIntent().getBooleanExtra("mine", false);

        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        findDetailFragment = new FindDetailFragment();
        fragmentTransaction.add(R.id.root_ll, findDetailFragment, "find_two");
        Bundle bundle = new Bundle();
        bundle.putLong("postId", postId);
        bundle.putLong("userId", userId);
        bundle.putBoolean(INTENT_KEY_ISLIKE, originLike);
        bundle.putInt(INTENT_KEY_POSITION, position);
        bundle.putBoolean("mine", fromMine);
        bundle.putInt(MINE_POSITION, minePosition);
        // postFrom is null when the FROM extra is missing, so it is null-checked before equals.
        if ((postFrom != null) && (postFrom.equals(FROM_POST_TAIL))) {
            bundle.putBoolean(FROM, true);
        }
        // Optional serializables are put into the arguments only when present, so the fragment
        // finds no key at all rather than a null value.
        if (replyClass != null) {
            bundle.putSerializable(INTENT_KEY_REPLYCLASS, replyClass);
        }
        if (deleteClass != null) {
            bundle.putSerializable(INTENT_KEY_DELETECLASS, deleteClass);
        }
        // The arguments are attached before commit, so they are in place by the time the
        // transaction adds the fragment.
        findDetailFragment.setArguments(bundle);
        fragmentTransaction.commit();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    /**
     * Puts the default comment hint back on clearEditText and forgets both the reply and the user
     * being replied to.
     */
    private void resetAfterSoftKeyboardHide() {
        this.replyToHint = getString(R.string.comment_tips);
        this.clearEditText.setHint(this.replyToHint);
        this.clickedReply = null;
        this.replyUser = null;
    }

    /**
     * On back, the fragment checks its reply number first and the activity then finishes. The key
     * event is still handed to the superclass afterwards.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (findDetailFragment != null) {
                findDetailFragment.checkRefreshReplyNumber();
            }
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onShareClick(final Proto.Post post, final DataStore dataStore) {
        MorePopupWindow morePopupWindow = new MorePopupWindow(this, post,
                dataStore);
        View rootView = findViewById(R.id.activity_find_detail);
        if (rootView != null) {
            morePopupWindow.showAtLocation(rootView,
                    Gravity.FILL, 0, 0);
        }
    }

    private boolean fromMine;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private FindDetailFragment findDetailFragment;
    private DeletePostObserver.DeleteClass deleteClass;
    private ClearEditText clearEditText;
    private String replyToHint;
    private Proto.Reply clickedReply;
    private Proto.User replyUser;

    private int position;
    /**
     * The like state the caller passed in, forwarded to the fragment under INTENT_KEY_ISLIKE.
     */
    private boolean originLike;
    private boolean isLike;
    private int replyNumber = 0;
    private boolean likeChanged;
    private int count = 1;
    private FindDetailClass replyClass;
    private int minePosition;
    private boolean wasOpened;
    private String postFrom;
    boolean hasMore = false;
    View noMoreView;
    
    private Proto.Post post;
    private PostBox postBox;
    private long postId;
    private long userId;
    private final Rect r = new Rect();

}
