/*
 * Shows a user's profile page: a header with name, avatar, post, following and follower counts and
 * follow controls, above a paged list of that user's posts. onResume reads the fragment arguments
 * to decide whether the page belongs to the logged-on user or to someone else. It builds the post
 * adapter on the first resume only, then calls onRefresh, which sends a profile request and a
 * first-page post request that share one CallbackLatch. Scroll callbacks swap the title-button
 * artwork, fade a back-to-top button in and out, and limit image loading by scroll state. They
 * also request the next page using the cursor and hasMore flag kept from the last post response.
 * Follow and unfollow requests rebuild thisUser locally on success, and a reply observer raises
 * the reply count of a single post in the adapter.
 */
package com.pritano.droid.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.pritano.droid.home.ReplyClass;
import com.pritano.droid.home.ReplyObservable;
import com.pritano.droid.login.AuthorizeActivity;
import com.pritano.droid.mine.following.FollowingActivity;
import com.pritano.droid.mine.following.SearchFriendActivity;
import com.pritano.droid.mine.settings.SettingActivity;
import com.pritano.droid.post.CropActivity;
import com.pritano.droid.util.DisplayUtil;
import com.pritano.droid.util.Util;
import com.pritano.droid.widget.CompositeAdapter;
import com.pritano.droid.widget.ParallaxScollListView;
import com.pritano.droid.widget.PhotoSourceDialogFragment1;
import com.pritano.droid.widget.PromptDialog;
import com.pritano.droid.widget.RotateAnimation;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class MineTabFragment extends BaseFragment implements
		View.OnClickListener, ParallaxScollListView.onTurnListener, AbsListView.OnScrollListener, Observer {
	private ParallaxScollListView listView;
	private MyPostListAdapter postAdapter;
	private CompositeAdapter.SimpleViewAdapter followAdapter;
	private CompositeAdapter compositeAdapter;
	private Button backBtn;
	private ImageView rightTopIV;
    private ImageView backToTopIV;
	private View followView;
	private View headerView;
	private LinearLayout myFollowLL,contentLL;
	private LinearLayout followingLL;
	private LinearLayout unfollowingLL;
	private LinearLayout myFunsLL;
	private LinearLayout myPostLL;

    private FrameLayout imageicon;
	/**
	 * Last profile received by doRefreshProfile, or its copy rebuilt after a follow or unfollow
	 * succeeds; stays null until the first profile response, so follow taps do nothing before
	 * then.
	 */
	private Proto.User thisUser;
    /**
     * Holds -1 until onResume sets it from the arguments or from the logged-on user; every
     * profile, post and list request uses it.
     */
    private int uid=-1;
    /**
     * Nickname from the latest profile, passed to the following and follower list activities;
     * stays empty until a profile with a nickname arrives.
     */
    private String userName = "";
    // identify the current user is yourself or others
	private boolean isMyPost = true;
    /**
     * Ends up true when there are no arguments or when the argument uid equals the logged-on user;
     * it decides the delete switch and the title artwork.
     */
    private boolean isMinePage = true;
	
	/**
	 * Copies hasMore from the last post response; a bottom load-more is only sent while this is
	 * true.
	 */
	public boolean isRequestingMore = false;
	/**
	 * Both are written on every onScroll; lastVisibleItem is one past the last visible row (first
	 * + count), and onScrollStateChanged widens the pair into the image-loading range.
	 */
	private int firstVisibleItem = -1;
	private int lastVisibleItem = -1;
	/**
	 * Set true when a post response or error arrives and cleared when a load-more starts, so only
	 * one bottom request runs at a time.
	 */
	private boolean needRefresh = false;
	
	private TextView myPostCountTV; 
	private TextView followingCountTV;
	private TextView followerCountTV;
	private ImageView profileIV;
	private ImageView bgIV;
	/**
	 * Avatar photo resolved from the data store; null until a profile arrives, so tapping the
	 * avatar does nothing before then.
	 */
	private Proto.Photo avatar;
	/**
	 * Value of getNextVernier from the last post response, sent as lastPostId on the next bottom
	 * load.
	 */
	private String afterId;
	private TextView userTV;
	private LinearLayout mineFansLL,mineFollowLL;
	private RelativeLayout followRl;
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		super.setUserVisibleHint(isVisibleToUser);
		if (this.getUserVisibleHint()) {	
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(MineTabFragment.class.getSimpleName());
	}

	@Override
	public void onDestroy() {
		// Pairs with addObserver in initData; without it the shared observable would keep calling
		// update on this destroyed fragment.
		application.replyObservable.deleteObserver(this);
		super.onDestroy();
	}
	
	@Override
	protected int getResouceId() {
		
		return R.layout.mine_tab;
	}

	@Override
	protected void initView() {
		
		backBtn  = (Button)rootView.findViewById(R.id.mine_title_left_btn);
		rightTopIV = (ImageView)rootView.findViewById(R.id.mine_title_right_iv);
        backToTopIV = (ImageView)rootView.findViewById(R.id.stream_backtotop_iv);
		listView = (ParallaxScollListView)rootView.findViewById(R.id.mine_tab_pslv);
		// Inflated with no parent, so the header is not part of rootView until initData adds it to
		// the list.
		headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.mine_tab_header, null);

		userTV = (TextView)headerView.findViewById(R.id.mine_tab_name_tv);
		bgIV = (ImageView)headerView.findViewById(R.id.layout_header_image);
		contentLL =(LinearLayout)headerView.findViewById(R.id.layout_header_content_ll);
		profileIV = (ImageView)headerView.findViewById(R.id.mine_tab_profile_iv);
		myPostCountTV = (TextView)headerView.findViewById(R.id.mine_tab_mypost_count_tv);
		followingCountTV = (TextView)headerView.findViewById(R.id.mine_tab_following_count_tv);
		followerCountTV  = (TextView)headerView.findViewById(R.id.mine_tab_follower_count_tv);
		imageicon = (FrameLayout)headerView.findViewById(R.id.mine_tab_profile_rl);
		
		mineFansLL = (LinearLayout)headerView.findViewById(R.id.mine_fans_ll);
		mineFollowLL = (LinearLayout)headerView.findViewById(R.id.mine_follow_ll);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The header takes list position 0, ahead of every post row.
		listView.addHeaderView(headerView);
		listView.setTurnListener(this);
        backToTopIV.setOnClickListener(this);
		// Subscribes to reply-count changes handled in update; removed again in onDestroy.
		application.replyObservable.addObserver(this);
	}
	
	@Override
	protected void initListener() {
		listView.setOnScrollListener(this);
		backBtn.setOnClickListener(this);
		rightTopIV.setOnClickListener(this);
		profileIV.setOnClickListener(this);
		mineFansLL.setOnClickListener(this);
		mineFollowLL.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		
		super.onResume();
		MobclickAgent.onPageStart(MineTabFragment.class.getSimpleName());
		
		// Arguments present means the page was opened for a given uid; no arguments means this is
		// the logged-on user's own tab.
		Bundle bundle = getArguments();
		if(bundle != null){
			isMinePage = false;
			uid = bundle.getInt("uid");
			if(bundle.getBoolean("showBack")) {
				backBtn.setVisibility(View.VISIBLE);
			}
			// A uid that differs from the logged-on user marks the page as someone else's, and the
			// settings artwork is cleared; an equal uid is treated like the user's own page.
			if(application.getClient().getLoggedOnUserId() != uid) {
				isMyPost = false;
				rightTopIV.setBackgroundResource(R.color.transparent);
			}
			else {
				isMyPost = true;
                isMinePage = true;
				rightTopIV.setBackgroundResource(R.drawable.btn_setting_selector);
			}
		}
		else {
			isMyPost = true;
            isMinePage = true;
			uid = application.getClient().getLoggedOnUserId();
			backBtn.setBackgroundResource(R.drawable.btn_findfriend_selector);
			rightTopIV.setBackgroundResource(R.drawable.btn_setting_selector);			
		}
		// Adapter, empty views and follow controls are built only on the first resume; later
		// resumes reuse them and just refresh the data.
		if(postAdapter == null) {

			compositeAdapter = new CompositeAdapter();
			// Follow controls are looked up and wired only for another user's page; on the user's
			// own page followingLL and unfollowingLL stay null, which updateFollowStatus accepts
			// without doing anything.
			if(!isMyPost && !isMinePage) {
				if(headerView == null){
					headerView = LayoutInflater.from(getActivity()).inflate(
							R.layout.mine_tab_header, null);
				}
				followingLL = (LinearLayout)headerView.findViewById(R.id.mine_tab_follow_ll);
				unfollowingLL = (LinearLayout)headerView.findViewById(R.id.mine_tab_unfollow_ll);
             	followRl = (RelativeLayout)headerView.findViewById(R.id.follow_rl);
              	followRl.setVisibility(View.VISIBLE);

				followingLL.setOnClickListener(this);
				unfollowingLL.setOnClickListener(this);
				// Sizes the background image to the full screen width and 258 dp high, converted
				// to pixels for this device.
				ViewGroup.LayoutParams imgParams = bgIV.getLayoutParams();
				imgParams.width = screenWidth;
				imgParams.height =DisplayUtil.dp2px(context, 258);
				bgIV.setLayoutParams(imgParams);
			}
			View emptyView;
			// The user's own page gets its own empty layout; anyone else's page gets the common
			// one.
			if(isMyPost){
				emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view_mine, null);
			}
			else {
				emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view_common_other, null);
			}
			View noMoreView = LayoutInflater.from(context).inflate(R.layout.empty_text_view, null);
			TextView noMoreText = (TextView)noMoreView.findViewById(R.id.empty_text_tv);
			noMoreText.setText(getString(R.string.no_more_item));
			// Post deletion is enabled only on the user's own page.
			postAdapter = new MyPostListAdapter(this, application, emptyView, noMoreView, null);
			if(isMinePage) {
				postAdapter.setDeleteSwitch(true);
			} else {
				postAdapter.setDeleteSwitch(false);
			}
			listView.setParallaxImageView(bgIV);
			listView.setParallaxView(contentLL);
			listView.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					listView.setViewsBounds(1.2);
				}
			}, 50);
			compositeAdapter.addAdapter(postAdapter);
			listView.setAdapter(compositeAdapter);
		}
		// Runs on every resume, so coming back from settings, lists or the crop screen reloads the
		// profile and the first page.
		onRefresh();
	}
	
	/**
	 * These three use followRl, followingLL and unfollowingLL, which onResume assigns only when
	 * viewing another user, so they belong to that page.
	 */
	public void hideFollow(){
		followRl.setVisibility(View.GONE);
	}
	
	public void showFollow(){
		followRl.setVisibility(View.VISIBLE);
		followingLL.setVisibility(View.VISIBLE);
      	unfollowingLL.setVisibility(View.GONE);
    }
	
	public void showUnfollow(){
		followRl.setVisibility(View.GONE);
		followingLL.setVisibility(View.GONE);
		unfollowingLL.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
		
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
        // Jumping to position 2 first means the animated scroll to the top covers only a few rows,
        // not the whole list.
        case R.id.stream_backtotop_iv:
            if(listView != null) {
                listView.setSelection(2);
                listView.smoothScrollToPosition(0);
            }
            break;
		case R.id.empty_view_posting_ll:
			postClickHandler();
			break;
		// Toggles the follow state from thisUser.getFollowing; the tapped view is made
		// unclickable, and the request handlers make the layout they were given clickable again
		// when they finish.
		case R.id.mine_tab_unfollow_ll:

		if(application.getClient().getLoggedOnUserId() != uid) {
			if(thisUser != null){
				v.setClickable(false);
				if(thisUser.getFollowing()){//主页关注
					requestUnFollow(followingLL, unfollowingLL, thisUser);
				}
				else {
					requestFollow(followingLL, unfollowingLL, thisUser);
				}
			}
		}

		break;
		case R.id.mine_tab_follow_ll:
			// On another user's page it checks the network first (showing a dialog when offline),
			// then login (opening authorization with request code 134), then toggles the follow
			// state; on the user's own uid it opens friend search instead.
			if(application.getClient().getLoggedOnUserId() != uid) {
                if(Proto.NetworkType.NO_NETWORK == Util.getNetworkType(getActivity())) {
                    new PromptDialog(getActivity(), R.style.ProgressHUD).showSingle(R.string.network_interrupt_content);
                    break;
                }
                if(!application.getClient().loggedOn()) {
                    AuthorizeActivity.startForResult(this, 134);
                    break;
                }
				if(thisUser != null){
					v.setClickable(false);
					if(thisUser.getFollowing()){//主页关注
						requestUnFollow(followingLL, unfollowingLL, thisUser);
					}
					else {
						requestFollow(followingLL, unfollowingLL, thisUser);
					}
				}
			} else {
				SearchFriendActivity.startForResult(this, 127);
			}
			break;
		case R.id.mine_tab_profile_iv:
			// Opens the viewer on a one-photo list starting at index 0.
			if (avatar != null) {
				List<Proto.Photo> photos = new ArrayList<Proto.Photo>();
				photos.add(avatar);
				ViewpProfileActivity.start(context, photos, 0);
			}
			break;
		case R.id.mine_fans_ll:
			// Both list screens receive uid, so they show this page's user and not always the
			// logged-on one.
			Intent tointent=new Intent(getActivity(), FansActivity.class);
			tointent.putExtra("uid", uid);
			startActivity(tointent);
			break;
		case R.id.mine_follow_ll:
			Intent intent=new Intent(getActivity(), FollowerActivity.class);
			intent.putExtra("uid", uid);
			startActivity(intent);
			break;
		case R.id.mine_tab_myfollow_ll:
			// Request codes 114 and 115 come back to the matching cases in onActivityResult.
			FollowingActivity.startForResult(this, 114, uid, userName);
			break;
		case R.id.mine_tab_myfuns_ll:
			com.pritano.droid.mine.follower.FollowerActivity.startForResult(this, 115, uid, userName);
			break;
		case R.id.mine_title_left_btn:
			getActivity().finish();
			break;
		case R.id.mine_title_right_iv:
            // Settings open only on the user's own page; request code 117 is handled in
            // onActivityResult.
            if(application.getClient().getLoggedOnUserId() == uid) {
                SettingActivity.startForResult(this, 117);
            }
			break;
		default:
			break;
		}		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		TabBarFragment tabBar;
		switch (requestCode) {
		// settings
		case 117:
			// A successful return from settings switches the tab bar to "home", or finishes the
			// activity when it has no tab bar.
			if(resultCode == Activity.RESULT_OK) {
				tabBar = (TabBarFragment) getActivity().getSupportFragmentManager()
						.findFragmentById(R.id.tab_bar);
				if (tabBar != null) {
					tabBar.setCurrentTab("home");
				} else {
					getActivity().finish();
				}
			}
			break;
		// following list
		case 114:
			// A successful return from the following list switches to the "find" tab, but only
			// when a tab bar exists.
			if(resultCode == Activity.RESULT_OK) {
				tabBar = (TabBarFragment) getActivity().getSupportFragmentManager()
						.findFragmentById(R.id.tab_bar);
				if(tabBar != null) {
					tabBar.setCurrentTab("find");
				}
			}
			break;
		// follower list
		case 115:
			if(resultCode == Activity.RESULT_OK) {
				tabBar = (TabBarFragment) getActivity().
						getSupportFragmentManager().findFragmentById(R.id.tab_bar);
				tabBar.setCurrentTab("home");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onTurn() {
		
		// Called back by ParallaxScollListView; fill-after keeps the avatar frame at the end
		// rotation, then both requests are sent again.
		RotateAnimation animation = new RotateAnimation();
		animation.setFillAfter(true);
		imageicon.startAnimation(animation);
		onRefresh();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        this.lastVisibleItem = firstVisibleItem+visibleItemCount;
		// Uses the normal artwork while the header is on screen and the _v variants once it
		// scrolls away; the settings icon shows only on the user's own page, while another user's
		// page gets a transparent background.
		if(isMinePage && headerView.isShown()) {
			backBtn.setBackgroundResource(R.drawable.btn_back_selector);
			rightTopIV.setBackgroundResource(R.drawable.btn_setting_selector);
		}
		else if(isMinePage && !headerView.isShown()) {
			backBtn.setBackgroundResource(R.drawable.btn_back_v_selector);
			rightTopIV.setBackgroundResource(R.drawable.btn_setting_v_selector);
		}
		else if(!isMinePage && isMyPost && headerView.isShown()) {
			backBtn.setBackgroundResource(R.drawable.btn_back_selector);
			rightTopIV.setBackgroundResource(R.drawable.btn_setting_selector);
		}
		else if(!isMinePage && isMyPost && !headerView.isShown()) {
			backBtn.setBackgroundResource(R.drawable.btn_back_v_selector);
			rightTopIV.setBackgroundResource(R.drawable.btn_setting_v_selector);
		}
		else if(!isMinePage && !isMyPost && headerView.isShown()) {
			backBtn.setBackgroundResource(R.drawable.btn_back_selector);
			rightTopIV.setBackgroundResource(R.color.transparent);
		}
		else if(!isMinePage && !isMyPost && !headerView.isShown()) {
			backBtn.setBackgroundResource(R.drawable.btn_back_v_selector);
			rightTopIV.setBackgroundResource(R.color.transparent);
		}

        // The back-to-top button appears once the first visible row is past 10; the isShown checks
        // make the 400 ms fade run only when visibility actually changes.
        if (firstVisibleItem > 10) {
            if(!backToTopIV.isShown()) {
                AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
                anim.setDuration(400);
                backToTopIV.startAnimation(anim);
            }
            backToTopIV.setVisibility(View.VISIBLE);
        } else {
            if(backToTopIV.isShown()){
                AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
                anim.setDuration(400);
                backToTopIV.startAnimation(anim);
            }
            backToTopIV.setVisibility(View.GONE);
        }
        // load more when the last item is reached
        if(needRefresh && isRequestingMore && totalItemCount >= 10  &&
                firstVisibleItem+visibleItemCount == totalItemCount){
            needRefresh = false;
            // A one-count latch: doRefreshPost's onFinish counts it down, and then the finish
            // runnable enables the list again, which stays disabled during the request.
            CallbackLatch latch = CallbackLatch.create(1, 50L);
            latch.onFinish(new Runnable() {
                @Override
                public void run() {
                    listView.setEnabled(true);
                }
            });
            listView.setEnabled(false);
            doRefreshPost(latch, Proto.LoadType.BOTTOM_LOAD_MORE);
        }
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Idle and touch scrolling load images for the visible range widened by 5 rows each way,
        // e.g. first 12, last 18 gives loadImage(7, 23), and a first row of 3 clamps to 0; a fling
        // locks image loading instead.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if(postAdapter != null) {
                if(firstVisibleItem > 5) {
                    firstVisibleItem -= 5;
                } else {
                    firstVisibleItem = 0;
                }
                postAdapter.loadImage(firstVisibleItem,
                        lastVisibleItem+5);
            }
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING){
            if(postAdapter != null) {
                postAdapter.lockImage();
            }
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            if(postAdapter != null) {
                if (firstVisibleItem > 5) {
                    firstVisibleItem -= 5;
                } else {
                    firstVisibleItem = 0;
                }
                postAdapter.loadImage(firstVisibleItem,
                        lastVisibleItem + 5);
            }
        }
	}
	
	public void onRefresh() {
        // Requests are sent only when both the application and its client exist.
        if (application != null && (application == null
                || application.getClient() != null)) {
            {
                // A count of 2 matches the profile and post requests, each counting the shared
                // latch down once in onFinish; the finish runnable does nothing.
                int requestNum = 2;
                CallbackLatch latch = CallbackLatch.create(requestNum, 50L);
                doRefreshProfile(latch);
                doRefreshPost(latch, Proto.LoadType.REFRESH);
                latch.onFinish(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }
	}
	
	private void doRefreshProfile(final CallbackLatch latch) {

        // On success it stores thisUser and fills the header; errors are only logged, so the
        // header keeps its previous values.
        application.getClient().getProfile(uid, new ProtoResponseHandler.GetPersonalProfileHandler() {
            @Override
            protected void onFinish() {
                super.onFinish();
                if(latch != null) {
                    latch.countDown();
                }
            }
            @Override
            protected void processResponse() {
                Proto.GetProfileResponse profileResponse= getResponse();
                thisUser = profileResponse.getUser();
                assignUserData(thisUser, dataStore);
            }
            @Override
            protected void processError(VolleyError error) {
                Clog.e(error.getMessage());
            }
        });
	}
	public void doRefreshPost(final CallbackLatch latch, final Proto.LoadType loadType) {
		String lastPostId = null;

		// REFRESH sends a null lastPostId to get the first page; BOTTOM_LOAD_MORE sends the saved
		// cursor and returns without a request when the server reported no more.
		if(Proto.LoadType.BOTTOM_LOAD_MORE == loadType) {
			if(!isRequestingMore){
				return;
			}
			lastPostId = afterId;
		}
		application.getClient().getMyPosts(lastPostId, uid, new ProtoResponseHandler.GetPostsHandler() {
			@Override
			protected void onFinish() {
				super.onFinish();
				if(latch != null) {
					latch.countDown();
				}
			}

			@Override
			protected void processResponse() {
				// The hasMore flag and next cursor are stored before the posts reach the adapter,
				// and the adapter is told whether this was the last page.
				needRefresh = true;
				isRequestingMore = getResponse().getHasMore();
				afterId = getResponse().getNextVernier();
				if(postBox != null) {
					postAdapter.onDataLoaded(
							getPostBox(), loadType, !isRequestingMore);
				}
			}

			@Override
			protected void processError(VolleyError error) {
				// Re-arming needRefresh on error lets a later scroll to the bottom retry the load.
				needRefresh = true;
				postAdapter.onLoadFailed();
				postAdapter.notifyDataSetChanged();
			}
		});

	}
	/**
	 * Nickname, post count and follower count are set only when the profile has them; the
	 * following label shows following plus chop count, e.g. 3 + 2 displays 5.
	 */
	private void assignUserData(Proto.User user, DataStore dataStore) {
		if(user.hasNickname()){
			userTV.setText(user.getNickname());
            userName = user.getNickname();
        }
		if(user.hasPostCount())
			myPostCountTV.setText(String.valueOf(user.getPostCount()));
		followingCountTV.setText(String.valueOf(user.getFollowingCount() + user.getChopCount()));
		if(user.hasFollowerCount())
			followerCountTV.setText(String.valueOf(user.getFollowerCount()));
		
		// The avatar is resolved from the data store by photo key, with the default avatar
		// drawable passed for display.
		avatar = dataStore.getPhotoByKey(user.getPhotoKey());
        application.displayImage(avatar, Proto.Photo.ImageType.AVATAR, profileIV, R.drawable.default_avatar);
		// Not yet following shows the follow control (isFollow true); already following shows the
		// unfollow control.
		if(!user.getFollowing()){
			updateFollowStatus(followingLL, unfollowingLL, true);
		}	
		else {
			updateFollowStatus(followingLL, unfollowingLL, false);
		}
	}
	
	private void requestFollow(final LinearLayout followLL, final LinearLayout unfollowLL, final Proto.User user){
		MobclickAgent.onEvent(getActivity(), "follow_user");
        application.getClient().follow(user.getUid(), new ProtoResponseHandler.StatusResponseHandler(){
            @Override
            protected void onFinish() {
                super.onFinish();
               followLL.setClickable(true);
            }
            @Override
            protected void processResponse() {
                if(getResponse().getSuccess()){
                    // On success it copies the user with following set and the follower count
                    // raised by one, e.g. 41 becomes 42; the label changes only if the original
                    // profile carried a follower count.
                    Proto.User.Builder builder = Proto.User.newBuilder(user);
                    builder.setFollowing(true);
                    builder.setFollowerCount(builder.getFollowerCount()+1);
                    thisUser = builder.build();
                    if(user.hasFollowerCount())
                    followerCountTV.setText(String.valueOf(thisUser.getFollowerCount()));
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
	
	private void requestUnFollow(final LinearLayout followLL, 
			final LinearLayout unfollowLL, final Proto.User user){
        application.getClient().unfollow(user.getUid(), new ProtoResponseHandler.StatusResponseHandler(){
            @Override
            protected void onFinish() {
                super.onFinish();
                unfollowLL.setClickable(true);
            }
            @Override
            protected void processResponse() {
                if(getResponse().getSuccess()){
                    // Mirrors requestFollow: following is cleared and the follower count drops by
                    // one, e.g. 42 becomes 41, before the follow control is shown again.
                    Proto.User.Builder builder = Proto.User.newBuilder(user);
                    builder.setFollowing(false);
                    builder.setFollowerCount(builder.getFollowerCount() - 1);
                    thisUser = builder.build();
                    if(user.hasFollowerCount())
                    followerCountTV.setText(String.valueOf(thisUser.getFollowerCount()));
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
	
	
	private void updateFollowStatus(LinearLayout followLL, LinearLayout unfollowLL, boolean isFollow){
		// Null layouts, as on the user's own page, make this do nothing; isFollow true shows the
		// follow control and hides the unfollow one.
		if(followLL != null && unfollowLL != null) {
			//FOLLOW
			if(isFollow) {
				followLL.setVisibility(View.VISIBLE);
				unfollowLL.setVisibility(View.GONE);
			//UNFOLLOW	
			} else {
				followLL.setVisibility(View.GONE);
				unfollowLL.setVisibility(View.VISIBLE);
			}	
		}
	}
	public void postClickHandler() {
		// Either a picked photo (its destination path) or a camera photo opens CropActivity with
		// the path in the "path" extra; blank or null paths are ignored.
		PhotoSourceDialogFragment1 dialog = new PhotoSourceDialogFragment1();
		dialog.setOnPhotoReadyListener(
				new PhotoSourceDialogFragment1.OnPhotoReadyListener() {
					@Override
					public void onPickPhotoReady(String srcPath, String dstPath, boolean isDeleteDst) {
						if(dstPath != null && !dstPath.trim().isEmpty()) {
							Intent intent = new Intent(getActivity(), CropActivity.class);
							intent.putExtra("path", dstPath);
							startActivity(intent);
						}
					}
					@Override
					public void onCameraPhotoReady(String path, boolean isDelete) {
						if(path != null && !path.trim().isEmpty()) {
							Intent intent = new Intent(getActivity(), CropActivity.class);
							intent.putExtra("path", path);
							startActivity(intent);
						}
					}
				}
		);
		dialog.show(getFragmentManager()
				.beginTransaction(), "dialog");
	}


	@Override
	public void update(Observable observable, Object data) {
		// Reacts only to a ReplyObservable whose reply class is MyPostActivity, and only when the
		// index is inside the adapter's entity count.
		if(observable instanceof ReplyObservable)
		{
			ReplyObservable replyObservable = (ReplyObservable)observable;
			if(replyObservable!=null && replyObservable.getReplyClass().equals(ReplyClass.MyPostActivity)){
				int position = replyObservable.getReplyIndex();
				if(postAdapter != null)
				{
					if(position >= 0 && position < postAdapter.getEntityCount())
					{
						Proto.Post updatePost = postAdapter.getItem(position);
						if(updatePost!=null)
						{
							// The post is rebuilt through its builder with the reported number
							// added, e.g. 4 replies + 1 gives 5, and put back at the same
							// position.
							Proto.Post.Builder builder = Proto.Post.newBuilder(updatePost);
							int oldReplyCount = builder.getNumReply();
							builder.setNumReply(oldReplyCount + replyObservable.getReplyNumber());
							postAdapter.setItem(position, builder.build());
						}
					}
				}				
			}	
		}	
	}

	
}
