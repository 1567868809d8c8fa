/*
 * Shows the likes on the user's content as a pull-to-refresh list. initData starts the first load,
 * builds an empty view and a "no more" footer, and wraps LikeListAdapter in a swing-in animation
 * adapter. Pulling down reloads from the start, and pulling up asks for the page after the last
 * shown like's id. Every load goes through onRefresh, which waits on a one-count latch released by
 * the network handler's finish step and then stops the refresh spinner. Scrolling past the tenth
 * row fades in a back-to-top button.
 */
package com.pritano.droid.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.BaseFragment;
import com.pritano.droid.base.CallbackLatch;
import com.pritano.droid.base.Clog;
import com.pritano.droid.base.Proto;
import com.pritano.droid.base.Proto.LoadType;
import com.pritano.droid.client.ProtoResponseHandler;
import com.pritano.droid.data.LikeBox;
import com.pritano.droid.util.DisplayUtil;
import com.pritano.droid.util.Util;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class LikeFragment extends BaseFragment implements 
												OnClickListener,
												OnRefreshListener2<ListView>,
												OnScrollListener{

	/**
	 * Wraps likeListAdapter so rows slide in from the bottom; it is reset before each full
	 * refresh.
	 */
	SwingBottomInAnimationAdapter swingBottomInAnimationAdapter;
	
	private PullToRefreshListView likesPTR;
	private ImageView backToTopIV;
	/**
	 * Last box the server returned; it stays null until the first successful response, and
	 * initLoad relies on that to decide whether to load.
	 */
	private LikeBox likeBox;
	private LikeListAdapter likeListAdapter;

	@Override
	protected int getResouceId() {
		return R.layout.layout_stream;
	}
	
	
	@Override
	protected void initView() {
		likesPTR = (PullToRefreshListView)rootView.findViewById(R.id.stream_plv);
		// A transparent selector means tapped rows show no highlight.
		likesPTR.getRefreshableView().setSelector(R.color.transparent);
		backToTopIV = (ImageView)rootView.findViewById(R.id.stream_backtotop_iv);
	}
	

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Called before the adapters exist, which works because the REFRESH path touches no
		// adapter before sending the request, and swingBottomInAnimationAdapter is null-checked
		// for this first call.
		initLoad();

		View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view_common_other, null);
		RelativeLayout rootEmptyView = (RelativeLayout)emptyView.findViewById(R.id.empty_view_root_other_rl);
		RelativeLayout.LayoutParams rootParams = (RelativeLayout.LayoutParams)rootEmptyView.getLayoutParams();
		rootParams.width = screenWidth;
		// Leaves 140 dp of the screen uncovered; on a 3x-density screen that is 420 px less than
		// screenHeight.
		rootParams.height = screenHeight - Util.dip2px(getActivity(), 140);
		rootEmptyView.setLayoutParams(rootParams);
		ImageView imageIV = (ImageView)rootEmptyView.findViewById(R.id.empty_view_image_other_iv);
    		imageIV.setImageResource(R.drawable.like_vacant);
    		TextView tip1 = (TextView)rootEmptyView.findViewById(R.id.empty_view_tips_one_other_tv);
            	tip1.setText(getString(R.string.message_empty_like_one));
    		TextView tip2 = (TextView)rootEmptyView.findViewById(R.id.empty_view_tips_two_other_tv);
            	tip2.setText(getString(R.string.message_empty_reply_two));
    		
    	// Footer text is 125 dp tall.
    	View noMoreView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_text_view, null);
    		TextView noMoreText = (TextView)noMoreView.findViewById(R.id.empty_text_tv);
    		noMoreText.setText(getString(R.string.no_more_item));
    		RelativeLayout.LayoutParams layoutaPrams = (RelativeLayout.LayoutParams)noMoreText.getLayoutParams();
    		layoutaPrams.height = DisplayUtil.dp2px(context, 125);
    		noMoreText.setLayoutParams(layoutaPrams);
    		
        // The adapter gets the empty and footer views; setAbsListView tells the animation adapter
        // which list's rows it animates.
        likeListAdapter = new LikeListAdapter(this, application, emptyView, noMoreView);
        swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(likeListAdapter);
        swingBottomInAnimationAdapter.setAbsListView(likesPTR.getRefreshableView());
        likesPTR.setAdapter(swingBottomInAnimationAdapter);
        likesPTR.setOnRefreshListener(this);
        
	}

	@Override
	protected void initListener() {
		likesPTR.setOnScrollListener(this);
		backToTopIV.setOnClickListener(this);
	}
	
	/**
	 * Loads only while no box has been received, and passes an empty callback.
	 */
	private void initLoad() {
		if (likeBox == null) {
			onRefresh(LoadType.REFRESH, new Runnable() {
				@Override
				public void run() {
				}
			});
		}
	}


	/**
	 * With a null application it returns at once and the spinner is not stopped. The latch waits
	 * for one countDown, which comes from the request handler's onFinish. The spinner is stopped
	 * before the caller's optional callback runs.
	 */
	public void onRefresh(final LoadType loadType, final Runnable callback) {
        if (application == null) {
            return;
        }
        CallbackLatch latch = CallbackLatch.create(1, 50);
        doRefreshLikes(loadType, latch);
        latch.onFinish(new Runnable() {
            @Override
            public void run() {
            	likesPTR.onRefreshComplete();
                if (callback != null) {
                    callback.run();
                }
            }
        });
    }

    /**
     * A null lastItemId asks for the first page. On BOTTOM_LOAD_MORE with an empty list the id
     * stays null too, so a pull-up then fetches the first page.
     */
    private void doRefreshLikes(final LoadType loadType, final CallbackLatch latch) {
        Long lastItemId = null;
        if (LoadType.BOTTOM_LOAD_MORE == loadType) {
            Proto.Like like = likeListAdapter.getLast();
            if (like != null) {
                lastItemId = like.getLid();
            }
        } else if (LoadType.REFRESH == loadType) {
            if (swingBottomInAnimationAdapter != null) {
            	swingBottomInAnimationAdapter.reset();
            }
        }
        application.getClient().getLikeNotification(lastItemId, new ProtoResponseHandler.GetLikeNotificationHandler() {

            @Override
            protected void onFinish() {
                super.onFinish();
                // Counting down in onFinish ties the end of the spinner to the handler's finish
                // step rather than to one result path.
                latch.countDown();
            }

            @Override
            protected void processResponse() {
                // Stored so that initLoad skips loading once data exists.
                likeBox = getLikeBox();
                if (likeBox != null) {
                    // The last argument is true when fewer likes came back than the query's limit.
                    // For example, limit 20 with 12 returned marks the list as having no more
                    // pages.
                    likeListAdapter.onDataLoaded(likeBox, loadType,
                            getResponse().getLikeCount() < request.getQuery().getLimit());
                }
            }

            @Override
            protected void processError(VolleyError error) {
                // The adapter is marked failed and redrawn explicitly; the error is logged.
                likeListAdapter.onLoadFailed();
                likeListAdapter.notifyDataSetChanged();
                Clog.e(error.getMessage());
            }
        });
    }
    
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.stream_backtotop_iv:
			if (likesPTR != null) {
				// Jumping to row 2 first means the smooth scroll only travels a couple of rows,
				// however deep the list was scrolled.
				likesPTR.getRefreshableView().setSelection(2);
				likesPTR.getRefreshableView().smoothScrollToPosition(0);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// The isShown checks start a fade only when visibility actually changes; on every other
		// scroll event the button's visibility is simply set again.
		if (firstVisibleItem > 10) {
			if (!backToTopIV.isShown()) {
				AlphaAnimation anim = new AlphaAnimation(0, 1);
				anim.setDuration(400);
				backToTopIV.startAnimation(anim);
			}
			backToTopIV.setVisibility(View.VISIBLE);
		} else {
			if (backToTopIV.isShown()) {
				AlphaAnimation anim = new AlphaAnimation(1, 0);
				anim.setDuration(400);
				backToTopIV.startAnimation(anim);
			}
			backToTopIV.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		onRefresh(LoadType.REFRESH, null);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up loads the page after the last like currently shown.
		onRefresh(LoadType.BOTTOM_LOAD_MORE, null);
	}

}
