/*
 * Shows a pull-to-refresh list of posts for either a label or an album, chosen by the fragment
 * arguments. initData wraps one PostListAdapter, with an empty view and a no-more-items footer, in
 * a CompositeAdapter, starts the first load behind a progress dialog, and registers with the
 * application's reply observable. onRefresh routes to a label query paged by the last post id or
 * to an album query paged by offset, and a latch waiting for one response stops the
 * pull-to-refresh spinner and runs the optional callback. Reply updates add reply counts to
 * matching posts, and a back-to-top button fades in past the tenth row.
 */
package com.pritano.droid.find;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.BaseFragment;
import com.pritano.droid.base.CallbackLatch;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoResponseHandler;
import com.pritano.droid.data.PostBox;
import com.pritano.droid.find.detail.FindDetailClass;
import com.pritano.droid.home.PostListAdapter;
import com.pritano.droid.home.ReplyClass;
import com.pritano.droid.home.ReplyObservable;
import com.pritano.droid.util.DisplayUtil;
import com.pritano.droid.util.Util;
import com.pritano.droid.widget.CompositeAdapter;
import com.pritano.droid.widget.ProgressHUD;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Observable;
import java.util.Observer;

public class FindLabelFragment extends BaseFragment implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener, Observer {

	private PullToRefreshListView findPTR;

	private PostListAdapter findAdapter;
	private CompositeAdapter compositeAdapter;
	
	private ImageView backToTopIV;
	
	ProgressHUD dialog;
	
	private PostBox postBox;
	
	 private String label;
	 private long albumId;
	
	@Override
	protected int getResouceId() {
		return R.layout.layout_stream;
	}

	@Override
	protected void initView() {
		findPTR = (PullToRefreshListView) rootView.findViewById(R.id.stream_plv);
		backToTopIV = (ImageView) rootView.findViewById(R.id.stream_backtotop_iv);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// A null label selects album mode; albumId stays 0 when neither key is present, because
		// Bundle.getLong defaults to 0.
		Bundle bundle = getArguments();
		if (bundle != null) {
			label = bundle.getString("label");
			if (label == null) {
				albumId = bundle.getLong("album_id");
			}
		}
		
		// The adapters are built only once per fragment instance, so running initData again on a
		// recreated view keeps the posts already loaded.
		if (compositeAdapter == null) {
			compositeAdapter = new CompositeAdapter();
		
			View emptyView = null;
			View emptyView2 = null;
			
			emptyView = LayoutInflater.from(context).inflate(R.layout.empty_view_common_other, null);
			
			RelativeLayout root_other_rl = (RelativeLayout)emptyView.findViewById(R.id.empty_view_root_other_rl);
			RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams)root_other_rl.getLayoutParams();
			// The inner layout is stretched to the screen width and to the screen height less
			// 100dp (for example 300px at 3x density), so the empty state spans the list area.
			rParams.width = screenWidth;
			rParams.height = screenHeight - Util.dip2px(context, 100);
			root_other_rl.setLayoutParams(rParams);
			
			emptyView2 = LayoutInflater.from(getActivity()).inflate(R.layout.empty_text_view, null);
			TextView textTV = (TextView) emptyView2.findViewById(R.id.empty_text_tv);
			textTV.setText(getString(R.string.no_more_item));
			RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) textTV.getLayoutParams();
			lParams.height = DisplayUtil.dp2px(context, 60);
			textTV.setLayoutParams(lParams);
			
			findAdapter = new PostListAdapter(this, application, emptyView, emptyView2, FindDetailClass.FindLabelFragment);
			
			findAdapter.setTagClickSwitch(true);
			findAdapter.setStyleSwitch(false);
			
			compositeAdapter.addAdapter(findAdapter);
		}
		
		findPTR.setAdapter(compositeAdapter);
		findPTR.setOnRefreshListener(this);
		findPTR.setOnItemClickListener(this);
	
		initLoad();
		
		// Paired with deleteObserver in onDestroy; without that pairing the application-level
		// observable would keep referencing this fragment.
		application.replyObservable.addObserver(this);
	}
	
	@Override
	protected void initListener() {
		findPTR.setOnScrollListener(this);
		
		backToTopIV.setOnClickListener(this);
	}
	
	/**
	 * Loads only while no post box has arrived yet, and the dialog is dismissed by the refresh
	 * callback once the latch finishes.
	 */
	private void initLoad(){
		if(postBox==null){
			if (dialog == null) {
				dialog = ProgressHUD.show(getActivity(), getString(R.string.waiting));
			}
			onRefresh(Proto.LoadType.REFRESH, new Runnable(){
				@Override
				public void run() {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});
		}
	}
	
	private void onRefresh(final Proto.LoadType loadType, final Runnable callback) {
		// loadTimes is the number of countDown calls the latch waits for, and each refresh issues
		// exactly one request.
		int loadTimes = 1;
		final CallbackLatch latch = callback != null ? CallbackLatch.create(loadTimes, 50) : CallbackLatch.create(loadTimes, 50);
		
		if (label != null) {
			doRefreshPostsOfLabel(loadType, latch);
		} else {
			doRefreshPostsOfFind(loadType, latch);
		}
		
		// Completion first stops the pull-to-refresh spinner and then runs the caller's callback,
		// which is null for pulls and dismisses the dialog for the initial load.
		latch.onFinish(new Runnable() {
			@Override
			public void run() {
				findPTR.onRefreshComplete();
				if (callback != null) {
					callback.run();
				}
			}
		});
	}
	
	private void doRefreshPostsOfLabel (final Proto.LoadType loadType, final CallbackLatch latch) {
		// Label paging is keyed by the id of the last loaded post; a refresh or an empty adapter
		// sends null to fetch from the start.
		Long lastPostId = null;
		if (Proto.LoadType.BOTTOM_LOAD_MORE == loadType) {
			Proto.Post lastPost = findAdapter.getLast();
			if (lastPost != null) {
				lastPostId = lastPost.getId();
			}
		} 
		application.getClient().getPostsOfLabel(label, lastPostId, new ProtoResponseHandler.GetPostsHandler() {
			@Override
			protected void onFinish() {
				super.onFinish();
				latch.countDown();
			}
			
			@Override
			protected void processResponse() {
				postBox = getPostBox();
				if (postBox != null) {
					// A page shorter than the query limit marks the end of the data; for example,
					// 7 posts against a limit of 20 passes true.
					findAdapter.onDataLoaded(postBox, loadType, getResponse().getPostCount() < request.getQuery().getLimit() ? true : false);
				}
			}
			
			@Override
			protected void processError(VolleyError error) {
				// On error the adapter is told that the load failed and is redrawn, while postBox
				// keeps its previous value.
				findAdapter.onLoadFailed();
				findAdapter.notifyDataSetChanged();
			}
		});
	}
	
	private void doRefreshPostsOfFind (final Proto.LoadType loadType, final CallbackLatch latch) {
		// Album paging uses the count of posts already loaded as the offset, so with 40 loaded
		// posts the next page starts at 40, and a refresh starts at 0.
		int offset = 0;
		if (Proto.LoadType.BOTTOM_LOAD_MORE == loadType) {
			offset = findAdapter.getEntityCount();
		}
		
		application.getClient().getPostsOfAlbum(albumId, offset, new ProtoResponseHandler.GetPostsHandler() {
			@Override
			protected void onFinish() {
				super.onFinish();
				latch.countDown();
			}
			
			@Override
			protected void processResponse() {
				postBox = getPostBox();
				if (postBox != null) {
					findAdapter.onDataLoaded(postBox, loadType, getResponse().getPostCount() < request.getQuery().getLimit() ? true : false);
				}
			}
			
			@Override
			protected void processError(VolleyError error) {
				findAdapter.onLoadFailed();
				findAdapter.notifyDataSetChanged();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.stream_backtotop_iv:
			if (findPTR != null) {
				// Jumping to row 2 first means the smooth scroll covers only the last two rows,
				// however far down the list is.
				findPTR.getRefreshableView().setSelection(2);
				findPTR.getRefreshableView().smoothScrollToPosition(0);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		application.replyObservable.deleteObserver(this);
		// Dismissing here keeps the dialog from outliving the fragment if the first load is still
		// pending.
		if (dialog!=null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Past the tenth row the button fades in. The isShown checks make each fade run only when
		// the visibility actually changes, while every scroll event still sets the final
		// visibility.
		if (firstVisibleItem > 10) {
			if (!backToTopIV.isShown()) {
				AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
				alphaAnimation.setDuration(400);
				backToTopIV.startAnimation(alphaAnimation);
			}
			backToTopIV.setVisibility(View.VISIBLE);
		} else {
			if (backToTopIV.isShown()) {
				AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
				alphaAnimation.setDuration(400);
				backToTopIV.startAnimation(alphaAnimation);
			}
			backToTopIV.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down reloads from the start and pull-up loads the next page; neither passes a
		// callback, so only the spinner is stopped.
		onRefresh(Proto.LoadType.REFRESH, null);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		onRefresh(Proto.LoadType.BOTTOM_LOAD_MORE, null);
	}
	@Override
	public void update(Observable observable, Object data) {
		if (observable instanceof ReplyObservable) {
			ReplyObservable replyObservable = (ReplyObservable)observable;
			// Only replies tagged for this fragment's class apply, and the index is checked
			// against the loaded posts, so an out-of-range index is ignored.
			if (replyObservable != null && replyObservable.getReplyClass().equals(ReplyClass.FindLabelFragment)) {
				int replyIndex = replyObservable.getReplyIndex();
				if (findAdapter != null && replyIndex > -1 && replyIndex < findAdapter.getEntityCount()) {
					Proto.Post feedPost = findAdapter.getItem(replyIndex);
					// Posts are protos, so a builder copy receives the added count and then
					// replaces the item; for example, 3 replies plus 1 new reply stores 4.
					Proto.Post.Builder postBuilder = Proto.Post.newBuilder(feedPost);
					
					int num_reply = postBuilder.getNumReply();
					postBuilder.setNumReply(num_reply + replyObservable.getReplyNumber());
					
					findAdapter.setItem(replyIndex, postBuilder.build());
				}
			}
		}
	}
}
