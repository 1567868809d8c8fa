/*
 * Shows recommended posts in a pull-to-refresh grid backed by HotRecommendAdapter. initData sizes
 * the no-more footer and starts the first load under a progress dialog. Each load goes through
 * onRefresh and dorefreshHotest, which request one page and release a CallbackLatch when the
 * request finishes, and hasMore and afterId carry the paging cursor between pulls. Tapping a cell
 * opens PostDetailFlowActivity with the ids of every loaded post and the tapped position.
 */
package com.pritano.droid.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.BaseActivity;
import com.pritano.droid.base.CallbackLatch;
import com.pritano.droid.base.Clog;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoResponseHandler;
import com.pritano.droid.data.PostBox;
import com.pritano.droid.util.DisplayUtil;
import com.pritano.droid.widget.CompositeAdapter;
import com.pritano.droid.widget.ProgressHUD;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.List;

public class HotPostRecommendActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<GridView> {

	private Button backBtn, titleRightBtn;
	private TextView titleTextView;
	private PullToRefreshGridView hotRecommendPGV;
	private HotRecommendAdapter hotRecommendAdapter;
	private CompositeAdapter compositeAdapter;
	private PostBox postBox;
	private RelativeLayout titleRl;
	/**
	 * Paging cursor taken from getNextVernier and sent only with BOTTOM_LOAD_MORE requests.
	 */
	private String afterId;
	private boolean hasMore;
	View noMoreView;
	/**
	 * Rebuilt on every item click from the adapter's current list.
	 */
	private long[] postIds;
	private long[] userIds;
	@Override
	protected int getResouceId() {
		return R.layout.activity_hot_post;
	}

	@Override
	public void finish() {
		super.finish();
		// The slide-out animation pairs with the slide-in set in initView.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}


	@Override
	protected void initView() {
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		titleTextView = (TextView) findViewById(R.id.new_v_commen_title);
		titleTextView.setText(R.string.hot_post_recommend);
		hotRecommendPGV = (PullToRefreshGridView) findViewById(R.id.hot_recommend_pgv);
		backBtn = (Button) findViewById(R.id.normal_title_left_btn);
	}
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		titleTextView.setText(R.string.hot_post_recommend);
		noMoreView = LayoutInflater.from(context).inflate(
				R.layout.empty_text_reply_view, null);
		TextView noMoreText = (TextView) noMoreView.findViewById(R.id.empty_text_tv);
		noMoreText.setText(getString(R.string.no_more_item));
		RelativeLayout.LayoutParams layoutParams =(RelativeLayout.LayoutParams) noMoreText.getLayoutParams();
		// The footer is a square half of the width left after 6dp, e.g. a 1080 px screen at
		// density 3 gives (1080-18)/2 = 531 px per side.
		layoutParams.width = (screenWidth-DisplayUtil.dp2px(context, 6)) / 2;
		layoutParams.height = (screenWidth-DisplayUtil.dp2px(context, 6)) / 2;
		noMoreText.setLayoutParams(layoutParams);
		hotRecommendAdapter = new HotRecommendAdapter(context, null, noMoreView, application);
		hotRecommendPGV.setAdapter(hotRecommendAdapter);
		initLoad();
	}

	@Override
	protected void initListener() {
		hotRecommendPGV.setOnItemClickListener(this);
		hotRecommendPGV.setOnRefreshListener(this);
		backBtn.setOnClickListener(this);
	}
	private void initLoad() {
		
			// The dialog is shown on every initialization and dismissed through the latch callback
			// once the first page request finishes.
			final ProgressHUD dialog = ProgressHUD.show(context,
					getString(R.string.waiting));
			onRefresh(Proto.LoadType.REFRESH,new Runnable() {

						@Override
						public void run() {
							dialog.dismiss();

						}
					});
	}
	private void onRefresh(Proto.LoadType loadType,final Runnable callback) {
		// A count of one matches the single request per call; the grid's refresh animation always
		// ends, and the callback is optional.
		CallbackLatch latch= CallbackLatch.create(1, 50);
		dorefreshHotest(loadType,latch);
		latch.onFinish(new Runnable() {
			
			@Override
			public void run() {
				hotRecommendPGV.onRefreshComplete();
				if (callback != null) {
					callback.run();
				}
				
			}
		});
	}
	
	private void dorefreshHotest(final Proto.LoadType loadType,final CallbackLatch latch) {
		// With no further page, the latch is released at once and no request is made.
		if (loadType == Proto.LoadType.BOTTOM_LOAD_MORE && !hasMore) {
			latch.countDown();
		} else {
			application
					.getClient()
					.getRecommendPosts(
							loadType == Proto.LoadType.BOTTOM_LOAD_MORE ? afterId
									: null,
							new ProtoResponseHandler.GetPostsHandler() {

								@Override
								protected void onFinish() {
									super.onFinish();
									latch.countDown();
								}

								@Override
								protected void processResponse() {
									postBox = getPostBox();
									HotPostRecommendActivity.this.postBox = getPostBox();
									// Paging state is updated even when the box is null; only the
									// adapter update is skipped.
									hasMore = getResponse().getHasMore();
									afterId = getResponse().getNextVernier();
									if (postBox != null) {
										hotRecommendAdapter
												.onDataLoaded(
														getPostBox(),
														loadType,!hasMore);
									}

								}

								@Override
								public void processError(VolleyError error) {
									// The adapter is told the load failed and the message is
									// logged.
									hotRecommendAdapter
											.onLoadFailed();
									Clog.e(error.getMessage());
								}
							});
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both arrays cover every loaded post in list order, so the detail screen can page through
		// them, starting at the tapped position.
		if (hotRecommendAdapter!=null&&hotRecommendAdapter.getList()!=null&&hotRecommendAdapter.getList().size()>0) {
					Intent intent = new Intent(this,
							PostDetailFlowActivity.class);
					List<Proto.Post> list = hotRecommendAdapter.getList();
					postIds = new long[list.size()];
					userIds = new long[list.size()];
					for (int i=0;i<list.size();i++) {
						postIds[i] = list.get(i).getId();
						userIds[i] = list.get(i).getUid();
					}
					intent.putExtra("postIds", postIds);
					intent.putExtra("userIds", userIds);
					intent.putExtra("position", position);
					startActivity(intent);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Pull gestures pass no callback because no dialog needs dismissing.
		onRefresh(Proto.LoadType.REFRESH,null);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		onRefresh(Proto.LoadType.BOTTOM_LOAD_MORE,null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.normal_title_left_btn:
			finish();
			break;

		default:
			break;
		}
	}

}
