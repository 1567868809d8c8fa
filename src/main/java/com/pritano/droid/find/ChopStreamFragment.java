/*
 * Shows one chop's stream in a pull-to-refresh list whose concat adapter puts the banner view
 * first and the posts after it. initView finds the views. initData then reads the chop id, builds
 * the adapters once, starts the first load under a progress dialog and registers for reply
 * changes. Each load sends chop details, stats and a page of posts, whose callbacks share one
 * CountdownGate, and hands a follow-up task to awaitThen. setChop fills the banner, onClick sends
 * follow requests, and reply notifications patch a post's reply count in place.
 */
package com.pritano.droid.find;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseFragment;
import com.pritano.droid.base.CountdownGate;
import com.pritano.droid.base.Proto;
import com.pritano.droid.data.DataStore;
import com.pritano.droid.data.PostList;
import com.pritano.droid.home.PostListAdapter;
import com.pritano.droid.home.ReplyChangeNotifier;
import com.pritano.droid.home.ReplyClass;
import com.pritano.droid.image.AppUtils;
import com.pritano.droid.widget.ConcatAdapter;
import com.pritano.droid.widget.ProgressHudDialog;
import com.devsmart.android.ui.HorizontalListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Observable;
import java.util.Observer;

public class ChopStreamFragment extends BaseFragment implements OnClickListener,
        OnScrollListener, OnItemClickListener,PullToRefreshBase.d<ListView>,Observer {

    PullToRefreshListView listView;
    private HorizontalListView bannerFollowerList;
    private ImageView backToTopView;
    LinearLayout bannerFollowerLayout;

    AvatarListAdapter followerAdapter;
    PostListAdapter streamAdapter;
    private ConcatAdapter concatAdapter;
    /**
     * loadWithDialog checks this field: the first load runs with a progress dialog only while it
     * is null.
     */
    private PostList loaded;

    private View bannerView;
    LinearLayout followMeLayout;
    LinearLayout unfollowMeLayout;
    /**
     * Read from the "chop_id" argument, and 0 when no arguments were given. Every chop request in
     * this class sends it.
     */
    private long chopId;
    Proto.Chop chop;


    /**
     * Binds the banner view to the given chop, looking up its images in store, then notifies the
     * concat adapter so the banner row is redrawn. A null chop is stored but leaves the banner as
     * it was.
     */
    public void setChop(Proto.Chop chop, DataStore store) {
      this.chop = chop;
      if(null != this.chop) {
        bindBanner(chop, bannerView, store);
        concatAdapter.notifyDataSetChanged();
      }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_stream;
    }

    @Override
    protected void initView() {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.stream_plv);
        bannerView = LayoutInflater.from(q()).inflate(R.layout.banner_brand_common, null);
        bannerFollowerList = (HorizontalListView) bannerView
                .findViewById(R.id.banner_follower_hlv);
        bannerFollowerLayout = (LinearLayout) bannerView
                .findViewById(R.id.banner_follower_ll);
        backToTopView = (ImageView) rootView.findViewById(R.id.stream_backtotop_iv);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle b = getArguments();
        if (b != null) {
          chopId = b.getLong("chop_id");
        }        

        // The concat adapter is built only on the first call, so later calls reuse it and its
        // posts. The banner view is added before the stream adapter, so it is the first row.
        if (concatAdapter==null) {
            concatAdapter = new ConcatAdapter();
            concatAdapter.add(new ConcatAdapter.FooterViewHolder(bannerView));
            View emptyView = LayoutInflater.from(q()).inflate(
                  R.layout.empty_view_common_other, null);
            RelativeLayout root = (RelativeLayout) emptyView
                    .findViewById(R.id.empty_view_root_other_rl);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) root
                    .getLayoutParams();
            // The empty view is sized to the full screen width and the screen height less 100 dp.
            lp.width = screenWidth;
            lp.height = screenHeight
                        - AppUtils.dpToPx(q(), 100);
            root.setLayoutParams(lp);
            
            View fotterEmptyView = LayoutInflater.from(q()).inflate(
                R.layout.empty_text_view, null);
            TextView fotterTV = (TextView) fotterEmptyView.findViewById(R.id.empty_text_tv);
            fotterTV.setText(b(R.string.no_more_item));
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) fotterTV
                    .getLayoutParams();
            // The footer shown when no more posts exist is set to 120 pixels high.
            lp2.height = 120;
            fotterTV.setLayoutParams(lp2);
            
            streamAdapter= new PostListAdapter(this, application, emptyView, fotterEmptyView,ReplyClass.FindChopFragment);
            streamAdapter.setShowHeader(false);
            streamAdapter.setTagClickable(true);
            concatAdapter.add(streamAdapter);
        }

        // Unlike the concat adapter, the follower adapter is rebuilt on every call.
        followerAdapter = new AvatarListAdapter(context,application, null, null, screenWidth);
        bannerFollowerList.setAdapter(followerAdapter);

        listView.setAdapter(concatAdapter);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        loadWithDialog();
        // The fragment registers as an observer after the first load starts and removes itself in
        // onDestroy.
        application.replyNotifier.addObserver(this);
    }

    @Override
    public void onDestroy() {
        application.replyNotifier.deleteObserver(this);
        super.onDestroy();
    }

    @Override
    protected void initListener() {
        listView.setOnScrollListener(this);
        backToTopView.setOnClickListener(this);
    }

    private void loadWithDialog() {
       // The hud is wrapped in DismissChopDialogTask and passed through loadChop to the
       // ChopRefreshTask handed to awaitThen.
       if (loaded == null) {
         final ProgressHudDialog hud = ProgressHudDialog.showHud(q(), b(R.string.waiting));
         this.loadChop(Proto.LoadType.REFRESH, new DismissChopDialogTask(this, hud));
       }
    }

    private void loadChop(Proto.LoadType type,Runnable countdownCallback) {
    	CountdownGate callback;
    	if(countdownCallback !=null){
     	  callback = CountdownGate.ofCountAndDuration(3, 50L);
    	}else{     		
     	  callback = CountdownGate.ofCountAndDuration(3, 50L);
    	}
    	// The gate's count of 3 matches the three requests started here, and each request's
    	// callback receives the gate. awaitThen gets ChopRefreshTask, which carries
    	// countdownCallback.
    	fetchChopInfo(callback);
    	fetchChopStats(callback);
    	loadPosts(type,callback);
      callback.awaitThen(new ChopRefreshTask(this,countdownCallback));
  	}
    
    private void fetchChopInfo(CountdownGate callback) {
    	// Chop details are handled by ChopDetailCallback, which holds this fragment and the gate.
    	application.getApiClient().getChop(chopId, new ChopDetailCallback(this,callback));
    }

    private void fetchChopStats(CountdownGate callback) {
    	// Stats are handled by ChopCommentsCallback with the same gate, so they count toward the
    	// same total as the details and posts.
    	application.getApiClient().getChopStats(chopId,new ChopCommentsCallback(this,callback));
    }
    
    /**
     * For BOTTOM_LOAD_MORE, the id of the adapter's last item is sent as the paging cursor. A
     * REFRESH, or an empty adapter, sends null.
     */
    private void loadPosts(Proto.LoadType type, CountdownGate callback) {
    	Proto.Post oldPost;
    	Long lastId = null;
    	if(Proto.LoadType.BOTTOM_LOAD_MORE == type
              && null != (oldPost = streamAdapter.getLastItem())) {
          lastId = oldPost.getId();
        }
        // The load type goes to ChopPostsCallback along with the gate, so the callback knows which
        // kind of load produced the page.
        application.getApiClient().getChopPosts(lastId, chopId, new ChopPostsCallback(this,callback,type));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stream_backtotop_iv:
                if (listView != null) {
                    // The list is moved to position 2 and then c(0) is called on it.
                    listView.setSelection(2);
                    listView.c(0);
                }
                break;
            case R.id.banner_followme_ll:
            case R.id.banner_unfollowme_ll:
                // The tapped view is made unclickable at once, so repeated taps on it do not send
                // more requests from this view. The chop's current following flag picks unfollow
                // or follow.
                v.setClickable(false);
                if(chop.getFollowing()) {
                  unfollowChop((LinearLayout)v, Long.valueOf(chop.getId()));
                }
                else {
                  followChop((LinearLayout)v, Long.valueOf(chop.getId()));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void K() {
        // Only delegates to the superclass.
        super.K();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // The back-to-top button shows once more than ten rows have scrolled past the top:
        // firstVisibleItem 11 shows it and 10 hides it. The 400 ms fade runs only when visibility
        // changes, so steady scrolling does not restart it.
        if (firstVisibleItem > 10) {
            if (!backToTopView.isShown()) {
                AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
                animation.setDuration(400);
                backToTopView.startAnimation(animation);
            }
            backToTopView.setVisibility(View.VISIBLE);
        } else {
            if(backToTopView.isShown()) {
              AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
              animation.setDuration(400); 
              backToTopView.startAnimation(animation);
            }
            backToTopView.setVisibility(View.GONE);
        }
        
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
    }

    @Override
    public void a(PullToRefreshBase<ListView> refreshView) {
      // Fetches stats and the first page of posts but not the chop details, so the gate count is
      // 2. StopChopRefreshTask is handed to awaitThen.
      CountdownGate refreshTask = CountdownGate.ofCountAndDuration(2, 50L);
      fetchChopStats(refreshTask);
      loadPosts(Proto.LoadType.REFRESH, refreshTask);
      refreshTask.awaitThen(new StopChopRefreshTask(this));
    }

    @Override
    public void b(PullToRefreshBase<ListView> refreshView) {
      // Requests only the page after the last post shown, so the gate count is 1. ReloadChopTask
      // is handed to awaitThen.
      CountdownGate refreshTask = CountdownGate.ofCountAndDuration(1, 50L);
      loadPosts(Proto.LoadType.BOTTOM_LOAD_MORE, refreshTask);
      refreshTask.awaitThen(new ReloadChopTask(this));
    }

    private void followChop(LinearLayout followMe, Long chopId) {
        // The tapped layout is passed to ChopLikeCallback, and likewise to ChopUnlikeCallback for
        // unfollow, together with this fragment.
        application.getApiClient().followChop(chopId, new ChopLikeCallback(this,followMe));
    }

    private void unfollowChop(LinearLayout unfollowMe, Long chopId) {
        application.getApiClient().unfollowChop(chopId, new ChopUnlikeCallback(this,unfollowMe));
    }
    
    private void toggleFollowButtons(
        LinearLayout followMe,
        LinearLayout unfollowMe,
        boolean followed) {
      // A true flag shows followMe and hides unfollowMe, and false does the reverse. bindBanner
      // passes the negated following state, so a chop that is not followed shows followMe.
      if(followed) {
        followMe.setVisibility(View.VISIBLE);
        unfollowMe.setVisibility(View.GONE);
      } else {
        followMe.setVisibility(View.GONE);
        unfollowMe.setVisibility(View.VISIBLE);
      }
    }

    private void bindBanner(Proto.Chop chop, View view, DataStore store) {
      // Nothing is bound unless both the chop and the view are present. Each image is looked up in
      // store by the chop's image id, and an image store doesn't return leaves that view without a
      // load.
      if (chop != null && view != null) {
        // chop background image
        ImageView bgImage = (ImageView) view.findViewById(R.id.banner_bg_iv);
        ImageView bgCoverImage = (ImageView) view.findViewById(R.id.banner_bg_cover_iv);
        Proto.Image logo;
        if (bgImage != null) {
          logo = store.getImage(chop.getBgImage());
          if (logo != null) {
            application.displayImage(logo.getUrlBase(), bgImage,
                    R.drawable.loading_pic);
          }
        }  
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)bgImage.getLayoutParams();
        // Both background views get the screen width scaled by the image ratio. For example, a
        // 1080 px screen and a 720x400 image give 1080*400/720 = 600.
        lp.height = screenWidth * chop.getBgImageHeight()/chop.getBgImageWidth();
        bgImage.setLayoutParams(lp);
        
        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams)bgCoverImage.getLayoutParams();
        lp1.height = screenWidth * chop.getBgImageHeight()/chop.getBgImageWidth();
        bgCoverImage.setLayoutParams(lp1);
        
        // profile image
        ImageView profileImage = (ImageView) view.findViewById(R.id.banner_profile_iv);
        if (profileImage != null) {
          logo = store.getImage(chop.getLogo());
          if (logo != null) {
            application.displayImage(logo.getUrlBase(), profileImage, R.drawable.loading_pic);
          }
        }
        TextView desc = (TextView) view.findViewById(R.id.banner_desc_tv);
        if (desc != null) {
          desc.setText(chop.getIntroduction());
        }
        TextView followers = (TextView) view.findViewById(R.id.banner_following_number_tv);
        followers.setText("" + chop.getFollowerCount());
        // handle "followme/unfollowme" button
        followMeLayout = (LinearLayout) view.findViewById(R.id.banner_followme_ll);
        unfollowMeLayout = (LinearLayout) view.findViewById(R.id.banner_unfollowme_ll);
        if (followMeLayout != null)
          followMeLayout.setOnClickListener(this);
        if(unfollowMeLayout != null)
          unfollowMeLayout.setOnClickListener(this);
        toggleFollowButtons(followMeLayout, unfollowMeLayout, !chop.getFollowing());
      }
    }

	@Override
	public void update(Observable observable, Object data) {
	    // Only notifications tagged FindChopFragment are applied. The post at the notified
	    // position is rebuilt with its reply count shifted by the delta and put back in the
	    // adapter. For example, 4 replies and a delta of -1 give 3.
	    if (observable instanceof ReplyChangeNotifier) {
	        final ReplyChangeNotifier notifier = (ReplyChangeNotifier)observable;
	        if (notifier != null&&notifier.getReplyClass().equals(ReplyClass.FindChopFragment))  {
	          final int position = notifier.getPosition();
	          final Proto.Post newPost = streamAdapter.getItem(position);
	          final Proto.Post.Builder post = Proto.Post.newBuilder(newPost);
	          post.setNumReply(post.getNumReply() + notifier.getDelta());
	          streamAdapter.setItem(position, post.build());
	        }
	      }
	}

}
