/*
 * Shows one post in full: a header row with the square cover image, its animated stickers and text
 * labels, author, channel, description and like and reply counts, followed by a pager of replies
 * in a pull-to-refresh list. onCreate reads the post id, user id and caller context from the
 * arguments, initView wires the views and listeners, and initLoad runs onRefresh, which fetches
 * the post and the first reply page in parallel and joins them with a CallbackLatch. Liking,
 * replying and deleting change the shared fields post, isLike and replyNumber, and
 * checkRefreshReplyNumber reports those changes through the application when the back button
 * closes the screen. Most click handlers check post for null, because it stays null until
 * assignPostData has run on the first successful post response.
 */
package com.pritano.droid.find.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.ListFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.BaseActivity;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.base.CallbackLatch;
import com.pritano.droid.base.Clog;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoResponseHandler;
import com.pritano.droid.data.DataStore;
import com.pritano.droid.data.PostBox;
import com.pritano.droid.home.ChannelDetailActivity;
import com.pritano.droid.home.LikesAdapter;
import com.pritano.droid.home.OnShareClickListener;
import com.pritano.droid.home.PostHeaderView;
import com.pritano.droid.home.PostListAdapter;
import com.pritano.droid.home.more.MorePopupWindow;
import com.pritano.droid.home.reply.ReplyAdapter;
import com.pritano.droid.login.AuthorizeActivity;
import com.pritano.droid.mine.DeletePostObserver;
import com.pritano.droid.mine.MineActivity;
import com.pritano.droid.post.TagView;
import com.pritano.droid.post.sticker.StickerView;
import com.pritano.droid.util.DisplayUtil;
import com.pritano.droid.util.PhotoUtil;
import com.pritano.droid.util.Util;
import com.pritano.droid.widget.ClearEditText;
import com.pritano.droid.widget.CompositeAdapter;
import com.pritano.droid.widget.ProgressHUD;
import com.pritano.droid.widget.PromptDialog;
import com.pritano.droid.zip.SyncZipLoader;
import com.devsmart.android.ui.HorizontalListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class FindDetailFragment extends ListFragment implements View.OnClickListener, OnShareClickListener,TagView.OnCreateTagListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * List positions below this value are not replies, so onListItemClick subtracts it to index
     * the reply adapter; a click at list position 5 selects reply 3.
     */
    private static int minNumberItem=2;
    boolean isFlow;
    private long postId;
    private long userId;
    private BaseApplication application;
    private FrameLayout findDetailFrameLayout;
    private ImageView coverImageView;
    /**
     * Tag views placed on the cover by addLabelsToDisplayView; assignPostData only adds labels
     * while this is empty, so a refresh does not stack a second set, and cover clicks fade all of
     * them in or out.
     */
    private final List<TagView> currentAddTagViews = new ArrayList<TagView>();
    private final HashMap<String, List<TagView>> tagMap = new HashMap<String, List<TagView>>();
    public static final String FROM_POST_SIMPLE = "postSimple";
    public static final String FROM_POST_TAIL = "postTail";
    private DataStore dataStore;
    /**
     * Sticker views whose animation frames finished loading; assignPostData removes these from the
     * cover frame before adding the post's stickers again on a refresh.
     */
    List<StickerView> stickerViews;
    /**
     * Created on first use inside addBlinksToDisplayView and then shared by every sticker of the
     * post.
     */
    public SyncZipLoader syncZipLoader;
    private Handler uiHandler = new Handler();
    private ClearEditText clearEditText;
    private TextView send;
    private PullToRefreshListView detailPTR;
    private Button btnLeft;
    private LinearLayout bottomLL,replyLL,postLL,noreplyorlikeLL,replyCountLL;
    private TextView praiseCountTV,channelNameTV,usernameTV,timeTV,introduceTextView,userCommentTV,commentCountTv;
    private ImageView praiseIV,avatarIV,commentTopIV,deleteIV,moreIV;
    private CompositeAdapter compositeAdapter;
    private PostHeaderView postHeaderView;
    private Context context;
    /**
     * The post being shown; after a like or unlike it is replaced by a rebuilt copy with the new
     * liked flag, count and liker list, so later clicks read the local state rather than the
     * loaded one.
     */
    private Proto.Post post;
    private int screenWidth;
    private int screenHeight;
    private ImageView saveImageIV;
    private String channelID;
    private long ownerId;
    private HorizontalListView likeHorizontalListView;
    private LikesAdapter likesAdapter;
    /**
     * How many 40dp liker avatars fit across the header row; decides whether the "more" icon is
     * shown and is handed to LikesAdapter.
     */
    private int maxDisplayNumber;
    private ReplyAdapter replyAdapter;
    /**
     * Caller-supplied object passed back with the list position through dataObservable so the
     * calling list can update its row for this post.
     */
    private FindDetailClass replyClass;
    /**
     * Reply that the next submitted reply answers; set by tapping a reply row and cleared when a
     * submit request finishes, whether it succeeded or failed.
     */
    private Proto.Reply clickedReply;
    private String replyToHint;
    private Proto.User replyUser;
    private PostBox postBox;
    private LinearLayout praiseLL,shareLL,commentLL,likeLL,praiseCountLL;
    private ProgressHUD loadingDialog;
    public ProgressHUD waitingDialog;
    /**
     * Paging cursor taken from the last reply response; null asks for the first page, and a full
     * refresh resets it.
     */
    private String nextCursor = null;
    private String from="";
    private boolean tagClickSwitch=true;
    private StickerView stickerView;
    private int count=1;
    ProgressBar pb;
    private LinearLayout followUserLayout;
    /**
     * Last observed keyboard state, so the layout listener only swaps the bottom bars when the
     * state actually changes.
     */
    private boolean wasOpened;
    private PromptDialog errorDialog;
    private TextView emptyTV,time,name;
    private View header;
    /**
     * Number of replies sent successfully from this screen; a value above zero makes
     * checkRefreshReplyNumber report to the caller.
     */
    private int replyNumber=0;
    private LinearLayout linearLayout;
    /**
     * Current like state as the user sees it; checkRefreshReplyNumber compares it with originLike.
     */
    private boolean isLike;
    /**
     * Like state passed in by the caller when the screen opened.
     */
    private boolean originLike;
    /**
     * Reused on every layout pass to receive the visible window frame, so the keyboard listener
     * allocates nothing per pass.
     */
    private final Rect r = new Rect();
    /**
     * Row position of this post in the calling list; it is also passed to the sticker frame loader
     * as the item position.
     */
    private int position;
    public static final String FROM = "from";
    private boolean fromTail;
    public static final String INTENT_KEY_REPLYCLASS = "reply_class";
    public static final String INTENT_KEY_ISLIKE = "islike";
    public static final String INTENT_KEY_POSITION = "position";
    public static final String INTENT_KEY_POSTBOX = "PostBox";
    /**
     * Set to true once the post response has been applied to the header.
     */
    private boolean isFinished=false;
    private boolean fromMine;
    /**
     * Row position in the caller's own-posts list, handed to deletePostObserver after a successful
     * delete.
     */
    private int minePosition;
    /**
     * Recomputed by checkRefreshReplyNumber as isLike != originLike.
     */
    private boolean likeChanged;

    /**
     * Held as the tag of the cover frame; hasTags records whether the labels are currently
     * visible, and each cover tap reads it, flips it and shows or hides the labels and save icon
     * to match.
     */
    private class FramelayoutTagInfo {

        private boolean hasTags;

        public FramelayoutTagInfo(boolean hasTag) {
            hasTags = hasTag;
        }

        public void setHasTags(boolean hasTags) {
            this.hasTags = hasTags;
        }

        public boolean getHasTags() {
            return hasTags;
        }

    }

    /**
     * Puts only isFlow, postId and userId in the bundle; onCreate also reads reply_class, islike,
     * position, from, mine, mine_position and delete_class, which callers add to the same bundle
     * themselves.
     */
    public static FindDetailFragment newInstance(boolean isFlow, long postId,long userId) {
        FindDetailFragment f = new FindDetailFragment();
        Bundle args = new Bundle();
        args.putBoolean("isFlow", isFlow);
        args.putLong("postId", postId);
        args.putLong("userId", userId);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFlow = getArguments() != null ? getArguments().getBoolean("isFlow") : false;
        // The fallback values apply only when there is no bundle; when a bundle exists but lacks a
        // key, Bundle returns false, 0 or null, so position and minePosition become 0 rather than
        // -1.
        postId = getArguments() != null ? getArguments().getLong("postId") : 1;
        userId = getArguments() != null ? getArguments().getLong("userId") : 1;
        application = (BaseApplication) getActivity().getApplication();
        DisplayMetrics metrics = new DisplayMetrics();
        // Screen size is read once here; screenWidth sizes the square cover and scales every
        // sticker and label coordinate, and screenHeight decides how to scroll after a reply.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight=metrics.heightPixels;
        context = getActivity();
        // Both serializable extras may be null, and every use of them checks for null first.
        replyClass = getArguments() != null ?(FindDetailClass)  getArguments().getSerializable(INTENT_KEY_REPLYCLASS):null;
        originLike=getArguments() != null ? getArguments().getBoolean(INTENT_KEY_ISLIKE):false;
        position=getArguments() != null ? getArguments().getInt(INTENT_KEY_POSITION):-1;
        fromTail=getArguments() != null ? getArguments().getBoolean(FROM):false;
        fromMine=getArguments() != null ? getArguments().getBoolean("mine"):false;
        minePosition=getArguments() != null ? getArguments().getInt("mine_position"):-1;
        deleteClass=getArguments() != null ? (DeletePostObserver.DeleteClass)getArguments().getSerializable("delete_class"):null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        final View v = inflater.inflate(R.layout.post_detail_fragment, container, false);
        initView(v);
        return v;
    }


    /**
     * Looks up views in two trees: the fragment root holds the title bar and bottom bars, and the
     * separately inflated header holds the post content that becomes the first list row. The
     * adapters, listeners and first load are set up only after every view has been found.
     */
    private void initView(final View v) {
        // Starting from the caller's value means checkRefreshReplyNumber sees no like change
        // unless the user toggles it.
        isLike=originLike;
        linearLayout = (LinearLayout) v.findViewById(R.id.post_detail_fragment_ll);
        usernameTV = (TextView) v.findViewById(R.id.user_name_tv);
        btnLeft = (Button) v.findViewById(R.id.find_detail_back_btn);
        timeTV = (TextView) v.findViewById(R.id.post_time_tv);
        avatarIV = (ImageView) v.findViewById(R.id.post_header_avatar);
        detailPTR = (PullToRefreshListView)v.findViewById(R.id.find_stream_plv);
        // Inflated without a parent because it is not placed in the layout directly;
        // SimpleViewAdapter serves it as the first row of the composite adapter below.
        header = LayoutInflater.from(context).inflate(R.layout.fragment_detail_header, null);
        channelNameTV = (TextView) header.findViewById(R.id.find_detail_channel_tv);
        pb = (ProgressBar) header.findViewById(R.id.post_item_loading);
        emptyTV = (TextView) header.findViewById(R.id.empty_text_tv);
        clearEditText = (ClearEditText) v.findViewById(R.id.reply_content_cet);
        send = (TextView) v.findViewById(R.id.reply_send_tv);
        bottomLL = (LinearLayout) v.findViewById(R.id.detail_bottom_ll);
        replyLL = (LinearLayout) v.findViewById(R.id.reply_find_ll);
        shareLL = (LinearLayout) v.findViewById(R.id.detail_share_ll);
        praiseLL = (LinearLayout) v.findViewById(R.id.detail_like_ll);
        commentLL = (LinearLayout) v.findViewById(R.id.detail_comment_ll);
        praiseCountTV = (TextView) header.findViewById(R.id.praise_count);
        commentCountTv=(TextView) v.findViewById(R.id.comment_count);
        praiseIV = (ImageView) v.findViewById(R.id.praise_iv);
        saveImageIV = (ImageView) header.findViewById(R.id.save_image_iv);
        findDetailFrameLayout = (FrameLayout) header.findViewById(R.id.find_detail_item_cover_fl);
        coverImageView = (ImageView) header.findViewById(R.id.find_detail_item_cover_iv);
        likeHorizontalListView = (HorizontalListView) header.findViewById(R.id.find_detail_like_hlv);
        postHeaderView = new PostHeaderView(header, application);
        introduceTextView=(TextView)header.findViewById(R.id.introduce);
        followUserLayout=(LinearLayout)header.findViewById(R.id.post_header_followme_ll);
        userCommentTV=(TextView)header.findViewById(R.id.user_comment_tv);
        noreplyorlikeLL=(LinearLayout)header.findViewById(R.id.detail_nolikeorreply_ll);
        postLL=(LinearLayout)header.findViewById(R.id.find_detail_post_ll);
        replyCountLL=(LinearLayout)header.findViewById(R.id.detail_reply_ll);
        commentTopIV=(ImageView)header.findViewById(R.id.detail_comment_top_view);
        praiseCountLL=(LinearLayout)header.findViewById(R.id.detail_prais_count_ll);
        likeLL=(LinearLayout)header.findViewById(R.id.like_ll);
        moreIV=(ImageView)header.findViewById(R.id.like_more_iv);
        deleteIV=(ImageView)header.findViewById(R.id.delete_iv);
        // Width left after 12dp margins on both sides and a 52dp slot, divided by the 40dp avatar
        // size. On a 1080 px screen at density 3: (1080 - 72 - 156) / 120 = 7.1, so 7 avatars.
        maxDisplayNumber= (int) Math.floor((screenWidth - DisplayUtil.dp2px(context, 12) * 2 - DisplayUtil.dp2px(context, 52))/ DisplayUtil.dp2px(context, 40));
        stickerViews = new ArrayList<StickerView>();
        clearEditText.setFocusable(true);
        // The cover is forced to a screenWidth square because sticker and label positions are
        // stored as fractions of the width and applied to both axes.
        android.widget.FrameLayout.LayoutParams layoutParams = (android.widget.FrameLayout.LayoutParams)coverImageView.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = screenWidth;
        coverImageView.setLayoutParams(layoutParams);
        // The adapter shows emptyView when there are no replies and noMoreView under the last
        // page.
        View emptyView = LayoutInflater.from(context).inflate(R.layout.empty_reply_ll, null);
        noMoreView = LayoutInflater.from(context).inflate(R.layout.empty_text_reply_view, null);
        TextView noMoreText = (TextView) noMoreView.findViewById(R.id.empty_text_tv);
        noMoreText.setText(getString(R.string.no_more_item));
        // Row order matters: the header adapter is added first so the post is row 0 and replies
        // follow it, which is what minNumberItem and the scroll code rely on.
        compositeAdapter = new CompositeAdapter();
        compositeAdapter.addAdapter(new CompositeAdapter.SimpleViewAdapter(header));
        replyAdapter=new ReplyAdapter(getActivity(),application,emptyView,noMoreView);
        compositeAdapter.addAdapter(replyAdapter);
        detailPTR.setAdapter(compositeAdapter);

        // When the caller asked to open at the replies, wait 200 ms for the first layout, then
        // scroll. If the reply rows are at least a screen tall, smooth-scroll to list position 2
        // with a 55dp offset; otherwise jump to the last row.
        if(fromTail){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getTotalHeightofListView();
                    if (getTotalHeightofListView()-header.getHeight() >= screenHeight) {
                        detailPTR.getRefreshableView().smoothScrollToPositionFromTop(2, DisplayUtil.dp2px(context,55));
                    } else {
                        detailPTR.getRefreshableView().setSelection(compositeAdapter.getCount() - 1);
                    }

                }
            }, 200);
        }
        // The delete icon appears only when the screen was opened from the user's own posts and
        // the logged-on user is the post owner.
        if(fromMine&&application.getClient().loggedOn()&&application.getClient().getLoggedOnUserId()==userId){
            deleteIV.setVisibility(View.VISIBLE);
        }
        // Listeners are attached before initLoad so the load callbacks find a fully wired view
        // tree.
        initListener();
        initLoad();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Swaps the action bar (like, comment, share) for the reply input row; driven by the keyboard
     * listener.
     */
    public void showEdit(){
        bottomLL.setVisibility(View.GONE);
        replyLL.setVisibility(View.VISIBLE);

    }

    /**
     * Reverse of showEdit, used when the keyboard closes.
     */
    public void showControllerBar(){
        bottomLL.setVisibility(View.VISIBLE);
        replyLL.setVisibility(View.GONE);

    }
    /**
     * Sends the clicks of every header and bottom-bar control to onClick, which tells them apart
     * by view id, and registers the keyboard and text listeners.
     */
    protected void initListener() {

        btnLeft.setOnClickListener(this);
        findDetailFrameLayout.setOnClickListener(this);
        send.setOnClickListener(this);
        detailPTR.setOnRefreshListener(this);
        channelNameTV.setOnClickListener(this);
        praiseLL.setOnClickListener(this);
        shareLL.setOnClickListener(this);
        commentLL.setOnClickListener(this);
        moreIV.setOnClickListener(this);
        saveImageIV.setOnClickListener(this);
        avatarIV.setOnClickListener(this);
        detailPTR.setOnClickListener(this);
        deleteIV.setOnClickListener(this);
        // Tapping a liker avatar opens that user's profile, using the same request code 116 as
        // tapping the author avatar.
        likeHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Long clickUserId = likesAdapter.getItem(position);
                Intent intent = new Intent(context, MineActivity.class);
                intent.putExtra("uid", clickUserId);
                ((Activity)context).startActivityForResult(intent,116);
            }
        });

        // Toggle the reply bar when the soft keyboard opens or closes
        linearLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                linearLayout.getWindowVisibleDisplayFrame(r);
                // Compares the root height with the visible frame height. With a 1920 px root, a
                // visible height of 1845 gives 75 (closed) and 1100 gives 820 (open), against the
                // 100 px threshold.
                boolean isOpen = (linearLayout.getRootView().getHeight() - (r.bottom - r.top)) > 100;
                // onGlobalLayout fires on every layout pass, so the bars are swapped only when the
                // open state flips.
                if (isOpen != wasOpened) {
                    wasOpened = isOpen;
                    if (isOpen) {
                        showEdit();
                    } else {
                        showControllerBar();
                    }
                }
            }
        });
        // Tints the send label blue when the box holds text and back to the idle color when it is
        // empty.
        clearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                if(text==null||text.isEmpty()){

                    send.setTextColor(getResources().getColor(R.color.find_detail_send_text));
                }else{
                    send.setTextColor(getResources().getColor(R.color.blue));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void afterTextChanged(Editable s) { }
        });

    }

    /**
     * Loads post and replies together; the callback dismisses waitingDialog if another caller has
     * shown it through the public field.
     */
    private void initLoad(){
        onRefresh(Proto.LoadType.REFRESH, new Runnable() {
            @Override
            public void run() {
                if (waitingDialog != null && waitingDialog.isShowing()) {
                    waitingDialog.dismiss();
                }

            }
        });
    }

    /**
     * Joins the post and reply requests with a latch: a bottom load-more waits for one countdown
     * (replies only), while any other load type waits for two and fetches the post as well. Its
     * finish callback stops the pull indicator and then runs the optional callback.
     */
    private void onRefresh(final Proto.LoadType loadType,final Runnable callback){
        CallbackLatch latch;
        if (loadType == Proto.LoadType.BOTTOM_LOAD_MORE) {
            latch = CallbackLatch.create(1, 50);
        } else {
            // A full refresh restarts paging, so the reply request below asks for the first page
            // and load-more is allowed again.
            hasMore = true;
            nextCursor = null;
            latch = CallbackLatch.create(2,50);
            doRefreshPost(latch);
        }
        doRefreshReplies(loadType,latch);

        // Runs only after every expected countDown, so the pull-to-refresh indicator is not
        // cleared while one of the two requests is still pending.
        latch.onFinish(new Runnable() {
            @Override
            public void run() {
                detailPTR.onRefreshComplete();
                if (callback != null) {
                    callback.run();
                }
            }
        });
    }

    /**
     * Asks for the next reply page after nextCursor, or for the first page when lastReplyId stays
     * null. Success hands the page to replyAdapter, an error puts it into its failed state, and
     * the latch is counted down in onFinish.
     */
    private void doRefreshReplies(final Proto.LoadType loadType,final CallbackLatch latch){

        String lastReplyId = null;

        // With no more pages, the latch is counted down at once without a request so the pull-up
        // indicator still completes.
        if (Proto.LoadType.BOTTOM_LOAD_MORE == loadType) {
            if (!hasMore){
                latch.countDown();
                return;
            }
            if (nextCursor != null) {
                lastReplyId = nextCursor ;
            }
        }

        // The latch is counted down only in onFinish, never in processResponse or processError, so
        // it is decremented in one place whichever of those two runs.
        application.getClient().getReply(postId, userId, lastReplyId, new ProtoResponseHandler.GetReplyHandler() {

            @Override
            protected void onFinish() {
                super.onFinish();
                latch.countDown();
            }

            @Override
            protected void processResponse() {
                // The cursor changes only while more pages exist; once hasMore is false the old
                // cursor is kept, but load-more then returns before reading it.
                hasMore = getResponse().getHasMore();
                if(hasMore){
                    nextCursor = getResponse().getNextVernier();
                }
                // The last argument tells the adapter this page is the final one, which lets it
                // show the no-more footer.
                replyAdapter.onDataLoaded(replyBox, loadType,!getResponse().getHasMore());
                // The redraw is posted 100 ms later instead of being done immediately after
                // onDataLoaded.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        replyAdapter.notifyDataSetChanged();
                    }
                }, 100);

            }

            @Override
            public void processError(VolleyError error) {
                Clog.e("Failed to load reply! Reason:" + error.getMessage());
                replyAdapter.onLoadFailed();
            }
        });
    }

    /**
     * Fetches the post and, on success, fills the header through assignPostData; on success or
     * error the header progress bar is hidden, and onFinish counts down the shared latch.
     */
    private void doRefreshPost(final CallbackLatch latch){
        application.getClient().getPost(postId, userId, new ProtoResponseHandler.GetPostsHandler() {

            @Override
            protected void onFinish() {
                super.onFinish();
                latch.countDown();
            }

            @Override
            protected void processResponse() {
                // The composite adapter is notified because the header row's content and height
                // change with the post data.
                assignPostData(getPostBox());
                compositeAdapter.notifyDataSetChanged();
                isFinished=true;
                pb.setVisibility(View.GONE);
            }

            @Override
            public void processError(VolleyError error) {
                Clog.e(error.getMessage());
                pb.setVisibility(View.GONE);
            }

        });

    }


    /**
     * Keeps the box, its first post and its data store in fields for the click handlers, then
     * fills the header: author, channel, cover, description, like row, counts, stickers and
     * labels. Visibility is set in both directions each time, so a refresh can hide rows that an
     * earlier load showed.
     */
    protected void assignPostData(PostBox postBox) {

        this.postBox =postBox;
        post =postBox.get(0);
        dataStore = postBox.getDataStore();
        Proto.User user = dataStore.getUserById(post.getUid());
        if (user != null) {
            if (usernameTV != null) {
                usernameTV.setText(user.getNickname());
                usernameTV.setOnClickListener(this);
            }
            if (timeTV != null) {
                timeTV.setText(Util.formatFriendlyTime(post.getTimestamp()));
            }
            if (avatarIV != null) {
                Proto.Photo photo = dataStore.getPhotoByKey(user.getPhotoKey());

                // Each end of the avatar load (failed, complete or cancelled) hides the header
                // progress bar, so it disappears when the avatar is done even if the post request
                // is still running.
                application.displayImage(photo, Proto.Photo.ImageType.AVATAR, avatarIV, R.drawable.default_avatar, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        if(pb!=null)
                            pb.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if(pb!=null)
                            pb.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        if(pb!=null)
                            pb.setVisibility(View.GONE);
                    }
                });

                avatarIV.setOnClickListener(this);
            }
        }
        // channelID and ownerId are filled only when the channel is in the data store; otherwise
        // the channel click sends whatever values they already hold.
        Proto.Channel channel = dataStore.getChannelById(post.getChannelId());

        if(channel!=null) {

            channelNameTV.setText("#" + channel.getName() + "#");
            channelID = channel.getId();
            ownerId = channel.getOwner();
        }

        Proto.Photo photo = postBox.getDataStore().getPhotoByKey(postBox.get(0).getCover());
        application.displayImage(photo, Proto.Photo.ImageType.DISPLAY, coverImageView, R.drawable.loading_pic);

        // The description row is shown only when the trimmed text is non-empty.
        String strDesc=postBox.get(0).getDesc().trim();
        if(strDesc!=null&&!strDesc.isEmpty()){
            introduceTextView.setVisibility(View.VISIBLE);
            introduceTextView.setText(strDesc);
        }else{
            introduceTextView.setVisibility(View.GONE);
        }

        // The "more" icon shows when likes exceed the avatars that fit; for example 9 likes with
        // room for 7 shows it, and it opens the full liker list.
        if (postBox.get(0).getLikeCount() > 0) {
            if (post.getLikeCount() > maxDisplayNumber) {
                moreIV.setVisibility(View.VISIBLE);
            } else {
                moreIV.setVisibility(View.GONE);
            }

            showParise();
            DisplayMetrics dm = new DisplayMetrics();
            dm = context.getApplicationContext().getResources().getDisplayMetrics();

            // The adapter is created only when the post has likes; onLikeClicked creates it on the
            // first like if it is still missing.
            likesAdapter = new LikesAdapter(context, application, postBox.get(0).getLikeUserIdList(), postBox.getDataStore(),dm.widthPixels,maxDisplayNumber);
            likeHorizontalListView.setAdapter(likesAdapter);

        }else {
            hidePraise();
        }

        if(postBox.get(0).getLiked()){
            praiseIV.setImageResource(R.drawable.icon_like);
        }else{
            praiseIV.setImageResource(R.drawable.icon_unlike);
        }

        // The post section is shown when the post has at least one like or reply; otherwise the
        // combined "no likes or replies" panel takes its place.
        if((postBox.get(0).hasLikeCount()&&post.getLikeCount()>0)||(postBox.get(0).hasNumReply()&&post.getNumReply()>0)){
            showPost();
        }else{
            showNo();
        }
        // The header's empty-reply text shows only when there are likes but no replies, because
        // with no likes the no-content panel already covers that case.
        if(post.getLikeCount()>0&&(!post.hasNumReply()||post.getNumReply()<=0)){
            emptyTV.setVisibility(View.VISIBLE);
        }else{
            emptyTV.setVisibility(View.GONE);
        }

        // Counts above 999 use the k format described in the comment below; smaller ones print as
        // the plain number.
        if(postBox.get(0).hasLikeCount()) {
            if(post.getLikeCount()>999){
                // Counts above 999 print as thousands, then the remainder padded to three digits.
                // For example, 12345 shows "12.345k".
                praiseCountTV.setText(String.format(Locale.US, "%d.%03dk", post.getLikeCount()/1000, post.getLikeCount()%1000));
            }else{
                praiseCountTV.setText(post.getLikeCount()+"");
            }

        }
        if(postBox.get(0).hasNumReply()){


            // With zero replies the reply-count row and the divider above it are hidden.
            if(post.getNumReply()<=0){
                replyCountLL.setVisibility(View.GONE);
                commentTopIV.setVisibility(View.GONE);
            }else{
                commentTopIV.setVisibility(View.VISIBLE);
                replyCountLL.setVisibility(View.VISIBLE);
                // Same thousands format as the like count; for example 1005 replies show "1.005k".
                if(post.getNumReply()>999){
                    userCommentTV.setText(String.format(Locale.US, "%d.%03dk", post.getNumReply()/1000, post.getNumReply()%1000));
                }else{
                    userCommentTV.setText(post.getNumReply()+"");
                }

            }

        }
        // Applied after the reply block, so the divider is visible only when the post has both
        // likes and replies.
        if(!postBox.get(0).hasLikeCount()||post.getLikeCount()<=0){
            commentTopIV.setVisibility(View.GONE);
        }

        // Old sticker views are removed before new ones are added, so a pull-down refresh does not
        // stack a second copy of each animation.
        List<Proto.Blink> blinks = post.getBlinkList();
        if (blinks != null && blinks.size() > 0) {
            if (stickerViews != null && !stickerViews.isEmpty()) {
                for (StickerView stickerView : stickerViews) {
                    findDetailFrameLayout.removeView(stickerView);
                }
            }
            addBlinksToDisplayView(position, findDetailFrameLayout, blinks);
        }
        List<Proto.Label> labels = post.getLabelList();
        // Labels are added only on the first load; later refreshes keep the existing tag views and
        // their shown or hidden state.
        if (currentAddTagViews == null || currentAddTagViews.isEmpty()) {
            addLabelsToDisplayView(findDetailFrameLayout, labels);
        }
        // Labels start out visible, so the first cover tap hides them.
        FramelayoutTagInfo tagInfo = new FramelayoutTagInfo(true);
        findDetailFrameLayout.setTag(tagInfo);

    }

    /**
     * Footer shown by ReplyAdapter below the final page of replies.
     */
    View noMoreView;
    /**
     * True while the server reports more reply pages; reset to true by every full refresh.
     */
    boolean hasMore;

    /**
     * showPost and showNo are exclusive: one shows the likes and replies section, the other the
     * empty panel.
     */
    public void showPost(){
        postLL.setVisibility(View.VISIBLE);
        noreplyorlikeLL.setVisibility(View.GONE);
    }

    public void showNo(){
        postLL.setVisibility(View.GONE);
        noreplyorlikeLL.setVisibility(View.VISIBLE);
    }

    /**
     * Shows or hides the like count row and the liker avatar row together.
     */
    public void showParise(){
        praiseCountLL.setVisibility(View.VISIBLE);
        likeLL.setVisibility(View.VISIBLE);
    }

    public void hidePraise(){
        praiseCountLL.setVisibility(View.GONE);
        likeLL.setVisibility(View.GONE);
    }
    /**
     * Places one non-interactive StickerView per blink on the cover and loads its animation frames
     * in the background. Size and position are fractions of screenWidth: a default width of 0.3 at
     * scale 1.5 on a 1080 px screen is 486 px, and an anchor x of 0.25 puts the left edge at 270
     * px.
     */
    private void addBlinksToDisplayView(final int itemPosition, FrameLayout rootView, List<Proto.Blink> blinks) {
        if ((rootView == null) || (blinks == null)) {
            return;
        }
        // The list is cleared here, but a sticker view is added back only when its frames finish
        // loading, in the callback below.
        stickerViews.clear();
        try {
            for (final Proto.Blink blink : blinks) {
                // A null blink or a blink missing from the data store ends the loop, so the
                // remaining blinks are not placed either.
                if (blink == null) {
                    break;
                }
                final Proto.Blink blinkRef = dataStore.getBlinkById(blink.getId());
                if (blinkRef == null) {
                    break;
                }
                final StickerView stickerView = new StickerView(context);
                rootView.addView(stickerView);
                stickerView.setVisibleFrameView(View.GONE);
                stickerView.setVisibleRotateView(View.GONE);
                stickerView.setVisibleDeleteView(View.GONE);
                stickerView.setConterInParent(false);
                stickerView.setIsAllowTouch(false);
                stickerView.setIsTouchCanVisibleFrame(false);
                stickerView.setViewToPosisionAndSize(screenWidth, screenWidth);
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) stickerView.getLayoutParams();
                lp.height = screenWidth;
                lp.width = screenWidth;
                stickerView.setLayoutParams(lp);
                stickerView.setTag(blink);
                stickerView.setClickable(false);
                stickerView.getPasterView().setClickable(false);

                // The int cast truncates, so 486.9 px becomes 486.
                stickerView.setPasterWidth((int) (blinkRef.getDefaultWidth() * screenWidth
                        * blink.getScale()));
                stickerView.setPasterHeight((int) (blinkRef.getDefaultHeight() * screenWidth
                        * blink.getScale()));
                stickerView.getPasterView().setRotation((float) blink.getRotate());
                stickerView.setLeftPosition((int) (blink.getImageAnchorX() * screenWidth));
                stickerView.setTopPosition((int) (blink.getImageAnchorY() * screenWidth));
                stickerView.requestLayout();

                // One loader is reused for all stickers and across refreshes.
                if (syncZipLoader == null) {
                    syncZipLoader = new SyncZipLoader(application);
                }
                Proto.Image image = dataStore.getImageByKey(blinkRef.getResource());
                if (image != null) {
                    String uri = image.getUrlBase();
                    // Stickers whose image is missing from the data store keep their empty view
                    // and get no animation.
                    syncZipLoader.zipProcess(itemPosition, uri, blinkRef.getTotalFrames(),new SyncZipLoader.OnZipProcessListener() {
                        @Override
                        public void onZipProcessFinish(
                                Integer position,
                                List<Drawable> drawableList) {
                            final AnimationDrawable animation = new AnimationDrawable();
                            animation.setOneShot(false);
                            // Each frame gets an equal share of the total duration, cut to an int;
                            // for example 1000 ms over 24 frames gives 41 ms per frame.
                            int duration = (int) ((float) blinkRef.getDuration() / blinkRef.getTotalFrames());
                            for (int i = 0; i < drawableList.size(); i++) {
                                animation.addFrame(drawableList.get(i), duration);
                            }
                            try {
                                // The view is hidden and then passed to PostListAdapter.showView
                                // with 300, which brings it back into view.
                                stickerView.setVisibility(View.GONE);
                                PostListAdapter.showView(stickerView, 300);
                                stickerView.getPasterView().setImageDrawable(animation);
                                class Starter implements Runnable {
                                    @Override
                                    public void run() {
                                        animation.start();
                                    }
                                }
                                // start is posted to the paster view so it runs after the drawable
                                // has been attached and laid out; an AnimationDrawable started
                                // before its view is attached does not animate.
                                stickerView.getPasterView().post(new Starter());
                                // Only views whose animation was set are tracked, so only these
                                // are removed on the next refresh.
                                stickerViews.add(stickerView);
                            } catch (OutOfMemoryError ex) {
                                Clog.e(ex.getMessage());
                            } catch (Exception ex) {
                                Clog.e(ex.getMessage());
                            }
                        }

                        @Override
                        public void onZipProcessError(Integer position,
                                                      String error) {
                            Clog.e(error);
                        }
                    });
                }
            }
        } catch (Exception ex) {
            Clog.e(ex.getMessage());
        }
    }

    /**
     * Fades out over 500 ms only when the view is on screen; the visibility is set to GONE either
     * way, so a view that is already hidden changes with no animation.
     */
    private void hideTagView(View tagView) {
        if (tagView.isShown()) {
            AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
            anim.setDuration(500);
            tagView.startAnimation(anim);
        }
        tagView.setVisibility(View.GONE);
    }

    /**
     * Mirror of hideTagView with a 400 ms fade-in that runs only when the view is not yet shown.
     */
    private void showTagView(View tagView) {
        if (!tagView.isShown()) {
            AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(400);
            tagView.startAnimation(anim);
        }
        tagView.setVisibility(View.VISIBLE);
    }

    /**
     * Adds one TagView per label at the label's fractional position, measured against the current
     * display width for both axes. A label is kept in currentAddTagViews only if its view was
     * actually placed, and any exception stops the remaining labels and is logged.
     */
    private void addLabelsToDisplayView(FrameLayout rootView, List<Proto.Label> labels) {
        if ((rootView == null) || (labels == null)) {
            return;
        }
        currentAddTagViews.clear();
        try {
            for (Proto.Label label : labels) {
                TagView tagView = new TagView(context, rootView, this);
                String tagContent = label.getText();
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics metrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(metrics);
                int screenWidth = metrics.widthPixels;

                // For example x = 0.5 on a 1080 px screen places the anchor at 540 px.
                int xPoint = (int) (screenWidth * label.getX());
                int yPoint = (int) (screenWidth * label.getY());
                View view;
                String direction = label.getDirection();
                // No direction uses the default placement; "right" shifts the tag 15dp up and left
                // of the anchor.
                if (direction == null || direction.isEmpty()) {
                    view = tagView.addViewToScreen(xPoint, yPoint, tagContent, false);
                } else {
                    if (direction.equals("right")) {
                        view = tagView.addViewToScreenWithDirection(xPoint - DisplayUtil.dp2px(context, 15),
                                yPoint - DisplayUtil.dp2px(context, 15), tagContent, false, false);
                    } else {
                        // Any other direction draws the tag mirrored, so its measured width is
                        // subtracted and the tag extends left of the anchor; at density 3, a 300
                        // px tag at x 540 starts at 540 - 300 + 45 = 285.
                        int testWidth = tagView.testNewViewWidthWithRotate180(tagContent);
                        view = tagView.addViewToScreenWithDirection(xPoint - testWidth + DisplayUtil.dp2px(context, 15),
                                yPoint - DisplayUtil.dp2px(context, 15), tagContent, false, true);
                    }
                }
                // The label object is stored as the view's tag, and only placed views are kept for
                // the show and hide toggling.
                if (view != null) {
                    view.setTag(label);
                    currentAddTagViews.add(tagView);
                }
            }
        } catch (Exception ex) {

            Clog.e(ex.getMessage());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    private DeletePostObserver.DeleteClass deleteClass;

    /**
     * Tapping a reply row selects it as the reply target, sets a hint naming its author (or the
     * plain comment hint for one's own reply), and opens the keyboard on the input box.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        if(position>=minNumberItem){
            clickedReply=replyAdapter.getItem(position-minNumberItem);
            if(clickedReply!=null){
                replyUser=replyAdapter.getDataStore().getUserById(clickedReply.getUid());
                if(replyUser!=null){
                    // A reply of one's own gets the plain comment hint; submitReply then sends no
                    // reply-to fields for it either.
                    if(clickedReply.getUid()==application.getClient().getLoggedOnUserId()){
                        replyToHint=getString(R.string.comment_tips);
                    }else{
                        replyToHint=getString(R.string.notification_type_reply)+" "+replyUser.getNickname()+" :";
                    }
                    // Focus is requested now, and the hint and keyboard wait 100 ms so the
                    // keyboard is asked for after the focus change has been handled.
                    clearEditText.setFocusable(true);
                    clearEditText.requestFocus();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clearEditText.setHint(replyToHint);
                            InputMethodManager inputManager = (InputMethodManager) clearEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.showSoftInput(clearEditText, 0);
                        }
                    }, 100);

                }
            }
        }
    }

    @Override
    public void onTagClick(View view) {

    }

    @Override
    public void onTagLongClick(View view) {

    }

    /**
     * One handler for every registered control, dispatched on view id; most branches do nothing
     * until post has been loaded.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Changes are reported to the caller before the activity finishes, so the calling list
            // sees new replies and like changes.
            case R.id.find_detail_back_btn:
                checkRefreshReplyNumber();
                getActivity().finish();
                break;
            case R.id.post_header_avatar:
                if (post!=null){
                    Intent mineIntent=new Intent(getActivity(),MineActivity.class);
                    mineIntent.putExtra("uid", post.getUid());
                    getActivity().startActivityForResult(mineIntent,116);
                }
                break;
            case R.id.detail_share_ll:
                // The keyboard is closed first so the share popup is not shown beneath it.
                InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(clearEditText.getWindowToken(), 0);
                if (post != null && dataStore != null) {
                    onShareClick(post, dataStore);
                }

                break;
            case R.id.detail_like_ll:
                if (post != null) {
                    onLikeClicked(v);
                }

                break;
            case R.id.detail_comment_ll:
                if (post != null){
                    clearEditText.requestFocus();
                    InputMethodManager inputManager = (InputMethodManager) clearEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(clearEditText, 0);
                }
                break;
            case R.id.reply_send_tv:
                submitReply();
                break;
            // Each cover tap toggles the labels and the save icon together, using the hasTags flag
            // in the frame's tag object.
            case R.id.find_detail_item_cover_fl:
                if (post == null) {
                    return;
                }
                // The tag object was set by assignPostData, which is why this branch returns early
                // while post is still null.
                FramelayoutTagInfo tagInfo = (FramelayoutTagInfo) findDetailFrameLayout.getTag();
                if (tagInfo.getHasTags()) {
                    if (currentAddTagViews != null && currentAddTagViews.size() > 0) {
                        for (TagView tagView : currentAddTagViews) {
                            hideTagView(tagView.getMarkView());
                        }
                    }
                    findDetailFrameLayout.setTag(tagInfo);
                    tagInfo.setHasTags(false);
                    saveImageIV.setVisibility(View.GONE);
                } else {
                    if (currentAddTagViews != null && currentAddTagViews.size() > 0) {
                        for (TagView tagView : currentAddTagViews) {
                            showTagView(tagView.getMarkView());
                        }
                    }
                    tagInfo.setHasTags(true);
                    saveImageIV.setVisibility(View.VISIBLE);
                    findDetailFrameLayout.setTag(tagInfo);
                }

                break;

            case R.id.save_image_iv:

                if (post != null) {
                    MobclickAgent.onEvent(context, "save_photo");
                    // The full URL is the photo's base plus its large display suffix; a photo
                    // missing from the data store saves nothing.
                    Proto.Photo photo = dataStore.getPhotoByKey(post.getPicture());
                    if (photo != null) {
                        saveImageToImageLibrary(getActivity(), photo.getUrlBase() + photo.getDisplayLarge() , true);
                    }
                }
                break;
            case R.id.find_detail_channel_tv:
                // Uses the channel id and owner captured in assignPostData.
                Intent i=new Intent(getActivity(),ChannelDetailActivity.class);
                i.putExtra("channelId",channelID);
                i.putExtra("owner",ownerId);
                startActivity(i);
                break;
            case R.id.delete_iv:
                // Deletion needs a confirm tap in the two-button dialog; cancel only closes it. An
                // analytics event is logged at both the icon tap and the confirm tap.
                MobclickAgent.onEvent(context, "click_delete_btn");
                final PromptDialog dialog=new PromptDialog(context, R.style.ProgressHUD);
                dialog.showDouble(R.string.delete_post, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(v.getContext(), "confirm_delete_post");
                        dialog.dismiss();
                        requestDeletePost(postId);
                    }
                },R.string.confirm, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                } ,R.string.cancel);
                break;
            // Opens the full liker list for the same post and owner ids this screen loaded.
            case R.id.like_more_iv:
                Intent btn = new Intent(getActivity(), PraiseUserListActivity.class);
                btn.putExtra("postId", postId);
                btn.putExtra("userId", userId);
                startActivity(btn);

                break;
        }
    }


    /**
     * Deletes the post by id; on success it notifies deletePostObserver with the caller's class
     * and row position and closes the screen. A failure or an unsuccessful response is only
     * logged, and the screen stays open.
     */
    private void requestDeletePost(long pid) {
        application.getClient().deletePost(pid, new ProtoResponseHandler.StatusResponseHandler() {

            @Override
            protected void onFinish() {
                super.onFinish();
            }

            @Override
            protected void processResponse() {
                // The observer is notified only when the caller supplied a delete class.
                if(getResponse().getSuccess()){
                    if(deleteClass!=null){
                        application.deletePostObserver.change(deleteClass,true,minePosition);
                    }
                    getActivity().finish();
                }
            }

            @Override
            protected void processError(
                    VolleyError error) {
                Clog.e(error.getMessage());
            }
        });
    }

    /**
     * Downloads the image on a new thread. With isShow, a progress dialog is shown, PhotoUtil
     * saves the bitmap, the media scanner is told about the file, and a centered success or
     * failure toast is posted to the main looper. Without isShow, the bitmap goes into MediaStore
     * silently and a scan broadcast is sent.
     */
    public static void saveImageToImageLibrary(final Activity activity, final String url,boolean isShow){
        if(isShow){
            final ProgressHUD dialog = ProgressHUD.show(activity, activity.getString(R.string.save_image_doing));
            // The download and the file write run off the main thread; every UI change in this
            // branch is posted back through a main-looper Handler.
            Thread thread=new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A null bitmap throws an exception, which sends the flow to the catch
                        // block below and its failure toast.
                        Bitmap bitmap = PhotoUtil.urlToBitmap(url);
                        if(bitmap!=null){
                            String urlStr= PhotoUtil.saveToLocal(activity, bitmap);
                            Log.i("file-path------------",url);
                            // A null path from saveToLocal counts as a failed save.
                            if(urlStr==null){
                                dialog.dismiss();
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    public void run() {
                                        //show some UI
                                        LayoutInflater inflater = activity.getLayoutInflater();
                                        View layout = inflater.inflate(R.layout.toast,null);
                                        TextView text = (TextView )layout.findViewById(R.id.message);
                                        text.setText(activity.getString(R.string.save_image_failure));
                                        Toast toast=new Toast(activity);
                                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                        toast.setDuration(Toast.LENGTH_SHORT);
                                        toast.setView(layout);
                                        toast.show();
                                    }
                                });
                            }else{
                                // Scanning the saved file makes it show up in the device gallery.
                                MediaScannerConnection.scanFile(activity,new String[] { urlStr}, null,null);
                                dialog.dismiss();
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    public void run() {
                                        //show some UI
                                        LayoutInflater inflater = activity.getLayoutInflater();
                                        View layout = inflater.inflate(R.layout.toast,null);
                                        TextView text = (TextView )layout.findViewById(R.id.message);
                                        text.setText(activity.getString(R.string.save_image_sucess));
                                        Toast toast=new Toast(activity);
                                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                        toast.setDuration(Toast.LENGTH_SHORT);
                                        toast.setView(layout);
                                        toast.show();
                                    }
                                });
                            }




                        }else{
                            throw new IllegalStateException("Image download returned no bitmap");
                        }
                    }catch(Exception ex){
                        dialog.dismiss();
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            public void run() {
                                //show some UI
                                LayoutInflater inflater = activity.getLayoutInflater();
                                View layout = inflater.inflate(R.layout.toast,null);
                                TextView text = (TextView )layout.findViewById(R.id.message);
                                text.setText(activity.getString(R.string.save_image_failure));
                                Toast toast=new Toast(activity);
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.setView(layout);
                                toast.show();
                            }
                        });
                        Clog.e(ex.getMessage());
                    }

                }
            });
            thread.start();

        }else{
            // Silent variant: there is no dialog or toast, and failures are only logged.
            Thread thread = new Thread(new Runnable(){
                @Override
                public void run() {
                    try {
                        Bitmap bitmap = PhotoUtil.urlToBitmap(url);
                        if(bitmap!=null){
                            // Inserts into the media store, then resolves the returned content URI
                            // to a file path and broadcasts a scan for it.
                            String insertedUrl = MediaStore.Images.Media.insertImage(activity.getContentResolver(),bitmap,"","");
                            if(insertedUrl!=null){
                                String path = PhotoUtil.getFilePathByContentResolver(activity, Uri.parse(insertedUrl));
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri uri= Uri.fromFile(new File(path));
                                intent.setData(uri);
                                activity.sendBroadcast(intent);
                            }

                        }
                    }catch(Exception ex){
                        Clog.e(ex.getMessage());
                    }

                }
            });

            thread.start();
        }

    }

    /**
     * Checks in order: network, login (opening the authorize screen with request code 134), and
     * non-empty text. Only then does it build the reply, and it does so only once post has loaded.
     */
    private void submitReply(){
        if(Proto.NetworkType.NO_NETWORK == Util.getNetworkType(getActivity())){
            new PromptDialog(getActivity(), R.style.ProgressHUD).showSingle(R.string.network_interrupt_content);
        }else{
            if (!application.getClient().loggedOn()) {
                AuthorizeActivity.startForResult(this,134);
            } else {
                String strComment = clearEditText.getText().toString();
                // getText().toString() cannot return null, so in practice this branch is taken
                // only for empty text.
                if(strComment==null||(strComment!=null && strComment.isEmpty() )){
                    showToast(R.string.comment_not_to_null);
                }else if(post!=null){

                    int length = strComment.length();
                    Proto.Reply.Builder builder = Proto.Reply.newBuilder();
                    // The post id is sent as a string, while the post's owner and the replying
                    // user are sent as numeric uids.
                    builder.setPid("" + post.getId());
                    builder.setPostUid(post.getUid());
                    builder.setUid(application.getClient().getLoggedOnUserId());
                    builder.setDesc(strComment);
                    // Reply-to fields are set only when the selected reply belongs to someone
                    // else; replying to one's own reply posts as a plain comment.
                    if(clickedReply!=null){
                        if(clickedReply.getUid()==application.getClient().getLoggedOnUserId()){

                        }else{
                            builder.setReplytoId(clickedReply.getRid());
                            builder.setReplytoUid(clickedReply.getUid());
                        }
                    }
                    requestReply(builder.build());
                }

            }
        }
    }
    /**
     * Disables the input and shows a HUD while the reply is submitted; onFinish re-enables it and
     * clears the reply target. On success the text is cleared, replyNumber grows, the list scrolls
     * to the replies and the post and replies are reloaded.
     */
    private void requestReply(Proto.Reply reply) {
        clearEditText.setEnabled(false);
        // The HUD is created on the first submit and reused for later ones.
        if (loadingDialog == null) {
            loadingDialog = ProgressHUD.show(getActivity(), getString(R.string.waiting));
        } else {
            loadingDialog.show();
        }
        application.getClient().submitReply(reply, new ProtoResponseHandler.SubmitReplyHandler() {
            // Runs on success and failure alike, so the reply target is cleared even when the
            // submit failed.
            @Override
            protected void onFinish() {
                super.onFinish();
                clearEditText.setEnabled(true);
                clickedReply = null;
                replyUser=null;
                loadingDialog.dismiss();
            }

            @Override
            protected void processError(VolleyError error) {
                clearEditText.setEnabled(true);
                if(errorDialog==null) errorDialog = new PromptDialog(getActivity(), R.style.ProgressHUD);
                errorDialog.showSingle(R.string.comment_failure);
            }

            @Override
            protected void processResponse() {
                clearEditText.setText("");
                // This is the count reported to the caller on back.
                replyNumber++;
                // The 200 ms delay lets the keyboard close before the list height is measured for
                // the scroll.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(clearEditText.getWindowToken(), 0);
                        getTotalHeightofListView();

                        if (getTotalHeightofListView()-header.getHeight() >= screenHeight) {
                            detailPTR.getRefreshableView().smoothScrollToPositionFromTop(2, DisplayUtil.dp2px(context,55));
                        } else {
                            detailPTR.getRefreshableView().setSelection(compositeAdapter.getCount() - 1);
                        }
                    }
                }, 200);

                // The full refresh reloads both the post counts and the first reply page, so the
                // new reply appears.
                onRefresh(Proto.LoadType.REFRESH, null);
                clearEditText.setHint(getString(R.string.comment_tips));
                showToast(R.string.comment_sucess);
            }
        });
    }

    /**
     * Adds the unconstrained measured height of a freshly built view for every adapter row except
     * the last. Callers subtract the header height to get the reply part and compare it with the
     * screen height; these views are new instances, not the rows on screen.
     */
    private int getTotalHeightofListView() {


        int listviewElementsheight = 0;
        for (int i = 0; i < compositeAdapter.getCount()-1; i++) {
            View mView = compositeAdapter.getView(i, null, detailPTR);
            if (mView != null) {
                // An UNSPECIFIED spec lets each row report its natural height without a parent
                // width limit.
                mView.measure(
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                listviewElementsheight += mView.getMeasuredHeight();
                Log.i("HEIGHT" + i, String.valueOf(listviewElementsheight));
            }
        }
        return listviewElementsheight;
    }

    /**
     * likeChanged is true only when the final like state differs from the opening one: opened
     * liked, unliked, then liked again reports no like change.
     */
    public void checkRefreshReplyNumber() {
        if(originLike==isLike){
            likeChanged=false;
        }else{
            likeChanged=true;
        }
        // A report needs the caller's class, a non-negative position, and at least one new reply
        // or a like change.
        if(replyClass!=null&&position>=0&&(replyNumber>0||likeChanged)){
            application.dataObservable.detailChange(replyClass,isLike,replyNumber,position,likeChanged);
        }

    }

    /**
     * Opens the share popup over the fragment's root layout; if that view is not found, nothing is
     * shown.
     */
    @Override
    public void onShareClick(Proto.Post post, DataStore dataStore) {
        MorePopupWindow morePopupWindow = new MorePopupWindow(getActivity(), post, dataStore);

        View view=getActivity().findViewById(R.id.post_detail_fragment_ll);
        if(view!=null){
            morePopupWindow.showAtLocation(view, Gravity.FILL, 0, 0);
        }
    }
    /**
     * Toggles the like on the server and, on success, rebuilds post and refreshes the count, icon
     * and liker row from it. The tapped control stays disabled for the whole request, which blocks
     * a second tap.
     */
    void onLikeClicked(final View view) {

        if (Util.checkNetwork(context)) {
            // Disabled at once so a double tap cannot send two requests.
            view.setEnabled(false);
            // A user who is not logged on goes to the authorize screen with request code 134, and
            // the control is re-enabled because no request is sent.
            if (application.getClient().loggedOn() == false) {
                AuthorizeActivity.startForResult((Activity)context,134);
                view.setEnabled(true);
                return;
            }

            // This local HUD is dismissed in each onFinish below; it is a different object from
            // the waitingDialog field.
            final ProgressHUD waitingDialog=ProgressHUD.show(context, context.getString(R.string.loading));

            // isLike is set before the request is sent and matched to the post's liked flag when
            // the request finishes. checkRefreshReplyNumber compares it
            // against the value the screen opened with, to decide whether to report a like change.
            if (post.hasLiked() && post.getLiked()) {
                isLike=false;
                application.getClient().dislikePost(post.getId(), post.getUid(), new ProtoResponseHandler.DislikePostHandler() {
                    @Override
                    protected void processResponse() {

                        Proto.DislikePostResponse response = getResponse();
                        if (response.getSuccess()) {
                            // The updated post is built from the current one: liked false, count
                            // minus one, and the user's own id removed from the liker list.
                            Proto.Post.Builder builder = Proto.Post.newBuilder(post);
                            builder.setLiked(false);
                            builder.setLikeCount(post.getLikeCount() - 1);

                            List<Long> userIds = new ArrayList<Long>(post.getLikeUserIdList());
                            Long uID = (long) application.getClient().getLoggedOnUserId();
                            // The loop breaks right after remove, so iteration never continues
                            // over the changed list.
                            for (Long item : userIds) {
                                if (item.equals(uID)) {
                                    userIds.remove(item);
                                    break;
                                }
                            }
                            builder.clearLikeUserId();
                            builder.addAllLikeUserId(userIds);
                            Proto.Post newPost = builder.build();

                            post = newPost;
                            // With the last like gone the liker row and count are hidden, and with
                            // no replies either the empty panel returns.
                            if (post.getLikeCount() == 0) {
                                likeHorizontalListView.setVisibility(View.GONE);
                                hidePraise();
                                if(post.getNumReply()==0){
                                    showNo();
                                }
                            }
                            if(post.getLikeCount()>0&&(!post.hasNumReply()||post.getNumReply()<=0)){
                                emptyTV.setVisibility(View.VISIBLE);
                            }else{
                                emptyTV.setVisibility(View.GONE);
                            }
                            praiseCountTV.setText(""+post.getLikeCount());
                            if (post.getLiked()) {
                                praiseIV.setImageResource(R.drawable.icon_like);
                            } else {
                                praiseIV.setImageResource(R.drawable.icon_unlike);
                            }
                            likesAdapter.updateListView(post.getLikeUserIdList(), postBox.getDataStore());

                            if(post.hasNumReply()&&post.getNumReply()>0) commentTopIV.setVisibility(View.VISIBLE);
                            else commentTopIV.setVisibility(View.GONE);
                        } else {
                            ((BaseActivity) context).showToast(R.string.cancel_like_failed);
                        }
                    }

                    @Override
                    protected void processError(VolleyError error) {
                        ((BaseActivity) context).showToast(R.string.cancel_like_failed);
                        view.setEnabled(true);
                        Clog.e(error.getMessage());
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        // Reconciles isLike with post: after a failure post is unchanged, so
                        // isLike returns to its previous value.
                        isLike = post.getLiked();
                        // Re-enabling is posted 10 ms later instead of done inline.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                view.setEnabled(true);
                            }
                        }, 10);
                        waitingDialog.dismiss();
                    }
                });

            } else {
                isLike=true;
                application.getClient().likePost(post.getId(),post.getUid(),new ProtoResponseHandler.LikePostHandler() {

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        isLike = post.getLiked();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                view.setEnabled(true);
                            }
                        }, 10);
                        waitingDialog.dismiss();
                    }

                    @Override
                    protected void processResponse() {
                        // Builds the liked post: liked true, count plus one, and the user's id put
                        // first in the liker list unless it is already there. For example [7, 9]
                        // with user 4 becomes [4, 7, 9].
                        Proto.Post.Builder builder = Proto.Post.newBuilder(post);
                        builder.setLiked(true);
                        builder.setLikeCount(post.getLikeCount() + 1);

                        List<Long> userIds = new ArrayList<Long>(post.getLikeUserIdList());
                        Long uID = (long) application.getClient().getLoggedOnUserId();
                        // The check keeps the user's id from being listed twice when the server
                        // list already contains it.
                        boolean isNotIn = true;
                        for (Long l : userIds) {
                            if (l.equals(uID)) {
                                isNotIn = false;
                                break;
                            }
                        }
                        if (isNotIn) {
                            userIds.add(0, uID);
                        }

                        builder.clearLikeUserId();
                        builder.addAllLikeUserId(userIds);
                        Proto.Post newPost = builder.build();

                        post = newPost;

                        showPost();
                        showParise();


                        // A first like may arrive when the post loaded with no likes and no
                        // adapter exists yet, so one is created and the liker row is made visible.
                        if (post.getLikeCount() ==1) {
                            if (likesAdapter == null) {
                                DisplayMetrics dm = new DisplayMetrics();
                                dm = context.getApplicationContext().getResources().getDisplayMetrics();
                                likesAdapter = new LikesAdapter(context, application, postBox.get(0).getLikeUserIdList(), postBox.getDataStore(),dm.widthPixels,maxDisplayNumber);
                                likeHorizontalListView.setAdapter(likesAdapter);
                            }
                            likeHorizontalListView.setVisibility(View.VISIBLE);
                        }
                            if(post.getLikeCount()>0&&(!post.hasNumReply()||post.getNumReply()<=0)){
                                emptyTV.setVisibility(View.VISIBLE);
                            }else{
                                emptyTV.setVisibility(View.GONE);
                            }
                            if(post.hasNumReply()&&post.getNumReply()>0) commentTopIV.setVisibility(View.VISIBLE);
                            else commentTopIV.setVisibility(View.GONE);
                            praiseCountTV.setText(""+post.getLikeCount());
                            if (post.getLiked()) {
                                praiseIV.setImageResource(R.drawable.icon_like);
                            } else {
                                praiseIV.setImageResource(R.drawable.icon_unlike);
                            }
                            if (likesAdapter != null) {
                            }
                            // The liker row is refilled from the rebuilt list, so the user's
                            // avatar appears first.
                            likesAdapter.updateListView(post.getLikeUserIdList(), postBox.getDataStore());

                        }

                    @Override
                    protected void processError(VolleyError error) {
                        Toast.makeText(context, R.string.like_failed, Toast.LENGTH_LONG).show();
                        Clog.e("Failed to like post!" + error.getMessage());
                    }
                });
            }
        }
    }

    /**
     * Shows the app's custom toast layout centered on screen, then cancels it after 1000 ms, which
     * is shorter than LENGTH_SHORT.
     */
    public void showToast(int msgResId) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast,null);
        TextView text = (TextView )layout.findViewById(R.id.message);
        text.setText(msgResId);
        final Toast toast=new Toast(context);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
        // The cancel is posted to the main looper so it runs on the UI thread whatever thread
        // calls this method.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            public void run() {
                toast.cancel();
            }
        }, 1000);
    }


    /**
     * Pulling up loads the next reply page only; the post itself is not fetched again.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        onRefresh(Proto.LoadType.BOTTOM_LOAD_MORE, null);
    }

    /**
     * Pulling down reloads the post and the first reply page and resets paging.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        onRefresh(Proto.LoadType.REFRESH, null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
