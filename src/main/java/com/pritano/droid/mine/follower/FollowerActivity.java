/*
 * Shows a pull-to-refresh list of the users who follow one account, either the one passed in the
 * "uid" extra or the logged-on user. initData settles the uid, decides whether the list is the
 * viewer's own, sets the title and matching empty view, builds the adapter once and starts a first
 * load behind a progress HUD. Every reload goes through onRefresh, which runs doRefreshFuns
 * against a CallbackLatch; when the latch finishes it closes the pull-to-refresh indicator and
 * runs an optional callback. Taps on the back button, the empty-view buttons and list rows lead to
 * finishing, following the shown user, picking a photo or opening a user's page.
 */
package com.pritano.droid.mine.follower;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.BaseActivity;
import com.pritano.droid.base.BaseFragment;
import com.pritano.droid.base.CallbackLatch;
import com.pritano.droid.base.Clog;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoResponseHandler;
import com.pritano.droid.mine.MineActivity;
import com.pritano.droid.photo.SelectPhotoActivity;
import com.pritano.droid.post.CropActivity;
import com.pritano.droid.util.DisplayUtil;
import com.pritano.droid.util.Util;
import com.pritano.droid.widget.PhotoSourceDialogFragment;
import com.pritano.droid.widget.ProgressHUD;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

public class FollowerActivity extends BaseActivity implements View.OnClickListener, 
		PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemClickListener,AbsListView.OnScrollListener{
	private Button backBtn;
	private TextView titleTV;
	PullToRefreshListView latestPostsPTR;
	private ImageView backToTopIV;
	
	/**
	 * Falls back to the logged-on user id when no "uid" extra is given, as the one-argument
	 * startForResult puts no extras.
	 */
	private int uid = -1;
	private String userName;
	private FollowerListAdapter adapter;
	/**
	 * True only when the listed uid equals the logged-on user's id; it selects the title, which
	 * empty view is inflated and therefore which click action that empty view offers.
	 */
	private boolean isMyFuns = true;
	
	/**
	 * The resultCode argument is used as the request code, and no extras are added.
	 */
	public static void startForResult(BaseActivity activity,int resultCode){
		Intent intent = new Intent(activity,FollowerActivity.class);
		activity.startActivityForResult(intent, resultCode);
	}
	/**
	 * Adds the "uid" and "user_name" extras that initData reads back; the result goes to the
	 * fragment.
	 */
	public static void startForResult(BaseFragment fragment,int resultCode,int uid,String userName){
		Intent intent = new Intent(fragment.getActivity(),FollowerActivity.class);
		intent.putExtra("uid", uid);
		intent.putExtra("user_name", userName);
		fragment.startActivityForResult(intent, resultCode);
	}
	
	@Override
	public void finish() {
		super.finish();
		// Slides out to the right, the reverse of the push-left animation set in initView.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	/**
	 * Created by initLoad for the first load and dismissed by that load's callback, or in
	 * onDestroy if it is still showing.
	 */
	ProgressHUD dialog ;
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the HUD if the activity goes away before the first load's callback has run.
		if(dialog != null && dialog.isShowing() ){
			dialog.dismiss();
		}
	}
	
	@Override
	protected int getResouceId() {
		return R.layout.layout_common;
	}
	
	@Override
	protected void initView() {
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		backBtn = (Button)findViewById(R.id.normal_title_left_btn);
		titleTV = (TextView)findViewById(R.id.normal_title_tv);
		latestPostsPTR = (PullToRefreshListView)findViewById(R.id.stream_plv);
		backToTopIV = (ImageView)findViewById(R.id.stream_backtotop_iv);
	}
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if(intent != null){
			uid = intent.getIntExtra("uid", -1);
			userName = intent.getStringExtra("user_name");
		}
		// Covers both a missing extra and a missing intent.
		if (uid == -1) {
			uid = application.getClient().getLoggedOnUserId();
		}
		
		// For example, a logged-on id of 7 with uid 7 gives the "my followers" title; uid 12 gives
		// the other user's title and the follow-prompt empty view.
		if(application.getClient().getLoggedOnUserId() == uid){
			isMyFuns = true;		
		}else{
			isMyFuns = false;
		}
		
		if(titleTV != null && isMyFuns){
			titleTV.setText(R.string.my_funs);
		}else if(titleTV != null && !isMyFuns){
			titleTV.setText(R.string.her_funs);
		}
		
		// Builds the adapter and registers the list listeners only once, so a repeated initData
		// reuses them, but initLoad still runs every time. It relies on initView having already
		// found latestPostsPTR.
		if( adapter == null ){
			View emptyView  = null;
			if(isMyFuns){
				emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view_common, null);
				TextView tip1 = (TextView)emptyView.findViewById(R.id.empty_view_tips_one_tv);
				tip1.setText(getString(R.string.empty_no_follower_tips));
				RelativeLayout rootEmptyView = (RelativeLayout)emptyView.findViewById(R.id.empty_view_root_rl);
				RelativeLayout.LayoutParams rootParams = (RelativeLayout.LayoutParams) rootEmptyView.getLayoutParams();
				// Makes the empty view fill the screen width and the height minus 100dp; at
				// density 3 with a 1920px screen that is 1920 - 300 = 1620px.
				rootParams.width = screenWidth;
				rootParams.height = screenHeight - Util.dip2px(this, 100.0F);
				rootEmptyView.setLayoutParams(rootParams);
				
				TextView tip2 = (TextView)emptyView.findViewById(R.id.empty_view_tips_two_tv);
				tip2.setText(getString(R.string.posting_for_your_funs));
				
				LinearLayout postingLL = (LinearLayout)emptyView.findViewById(R.id.empty_view_posting_ll); 
				postingLL.setOnClickListener(this);
			}else{
				emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view_other_follower, null);
				RelativeLayout rootEmptyView = (RelativeLayout)emptyView.findViewById(R.id.empty_view_root_other_follower_rl);
				RelativeLayout.LayoutParams rootParams = (RelativeLayout.LayoutParams) rootEmptyView.getLayoutParams();
				rootParams.width = screenWidth;
				rootParams.height = screenHeight - Util.dip2px(this, 100.0F);
				rootEmptyView.setLayoutParams(rootParams);
				
				LinearLayout postingLL = (LinearLayout)emptyView.findViewById(R.id.empty_view_root_other_follower_center_ll);
				postingLL.setOnClickListener(this);
			}
			
			// Footer row the adapter is given to show after the last item, fixed at 60dp tall.
			View noMoreView = LayoutInflater.from(this).inflate(R.layout.empty_text_view, null);
			TextView noMoreText = (TextView)noMoreView.findViewById(R.id.empty_text_tv);
			noMoreText.setText(getString(R.string.no_more_item));
			RelativeLayout.LayoutParams layoutaPrams = (RelativeLayout.LayoutParams) noMoreText.getLayoutParams();
			layoutaPrams.height = DisplayUtil.dp2px(context, 60.0F);
			noMoreText.setLayoutParams(layoutaPrams);
			
			adapter = new FollowerListAdapter(this,application,emptyView,noMoreView);
			latestPostsPTR.setAdapter(adapter);
			latestPostsPTR.setOnRefreshListener(this);
			latestPostsPTR.setOnItemClickListener(this);
		}
		// Runs the first load with a HUD whose dismissal is passed in as the callback.
		initLoad();
	}
	
	private void initLoad(){
		// Reuses an existing HUD instead of stacking a second one.
		if (dialog == null) {
			dialog = ProgressHUD.show(this, getString(R.string.waiting));
		}
		onRefresh(Proto.LoadType.REFRESH, new Runnable() {
			@Override
			public void run() {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}
	
	@Override
	protected void initListener() {
		backBtn.setOnClickListener(this);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
			// 142 is the request code used when the empty view opens SelectPhotoActivity; an OK
			// result there is passed up to this activity's caller, and this screen closes.
			case 142:
					if(resultCode == Activity.RESULT_OK){
						setResult(Activity.RESULT_OK);
						finish();
					}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			// Empty view shown for another user's followers: follows that user, and on success the
			// list reloads.
			case R.id.empty_view_root_other_follower_center_ll: //对方粉丝为空的页面，点击关注
				requestFollow(uid);
				break;
			case R.id.empty_view_posting_ll: //发粉丝的 空的页面
				Intent intent = new Intent(this,SelectPhotoActivity.class);		
				startActivityForResult(intent, 142);
				break;
			case R.id.normal_title_left_btn:
				finish();
				break;	
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracts one for the header row the pull-to-refresh list places before the data, so
		// tapped position 1 maps to adapter item 0.
		Proto.User clickUser = adapter.getItem(position - 1);
		if(clickUser != null){
			Intent intent = new Intent(context,MineActivity.class);
			intent.putExtra("uid", clickUser.getUid());
			((Activity)context).startActivityForResult(intent, 133);
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		onRefresh(Proto.LoadType.REFRESH,null);
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		onRefresh(Proto.LoadType.BOTTOM_LOAD_MORE,null);
	}
	
	private void onRefresh(final Proto.LoadType loadType,final Runnable callback){
		// One request is awaited per refresh.
		int requestNum = 1;
		final CallbackLatch latch;
		if (callback != null) {
			latch = CallbackLatch.create(requestNum, 50L);
		} else {
			latch = CallbackLatch.create(requestNum, 50L);
		}
		doRefreshFuns(loadType, latch);
		// Runs once the latch finishes: it ends the pull-to-refresh animation first, then the
		// caller's callback, which for the first load dismisses the HUD.
		latch.onFinish(new Runnable() {
			@Override
			public void run() {
				latestPostsPTR.onRefreshComplete();
				if (callback != null)
					callback.run();
			}
		});
	}
	
	private void doRefreshFuns(final Proto.LoadType loadType, final CallbackLatch latch){
		if( Proto.LoadType.BOTTOM_LOAD_MORE == loadType ){
			adapter.getEntityCount();
		}
	}
  
	/**
	 * The local dialog here is a PhotoSourceDialogFragment and shadows the ProgressHUD field of
	 * the same name.
	 */
	public void postClickHandler(){
		PhotoSourceDialogFragment dialog = new PhotoSourceDialogFragment();
		dialog.setOnPhotoReadyListener(new PhotoSourceDialogFragment.OnPhotoReadyListener() {
			@Override
			public void onPickPhotoReady(String source, String target,boolean needDelete) {
				// Opens CropActivity only for a non-blank path; a null or whitespace-only path
				// does nothing.
				if(target != null && !target.trim().isEmpty()){
			 		Intent intent = new Intent(FollowerActivity.this, CropActivity.class);
			 		intent.putExtra("path",target);
			 		startActivity(intent);
				}
			}

			@Override
			public void onCameraPhotoReady(String path,boolean need) {
				if(path != null && !path.trim().isEmpty()){
			 		Intent intent = new Intent(FollowerActivity.this, CropActivity.class);
			 		intent.putExtra("path",path);
			 		startActivity(intent);
				}
			}
		});
		dialog.show(getFragmentManager().beginTransaction(), "dialog");
	}

	/**
	 * The int uid field widens to this long parameter; success reloads the list from the top.
	 */
	private void requestFollow(long uid) {
		//友盟 关注用户事件
		MobclickAgent.onEvent(this, "follow_user");
		application.getClient().follow(uid, new ProtoResponseHandler.StatusResponseHandler() {
			@Override
			protected void onFinish() {
				super.onFinish();
			}
			
			@Override
			protected void processResponse() {
				if (getResponse().getSuccess()) {
					onRefresh(Proto.LoadType.REFRESH,null);
				}
			}

			@Override
			protected void processError(VolleyError error) {
				Clog.e(error.getMessage());
			}
		});
	}
}
