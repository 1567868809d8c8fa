/*
 * Lists the latest posts in a pull-to-refresh grid and opens a detail flow when a cell is tapped.
 * initView finds the views, and initData builds the adapter with a cell-sized "no more" footer and
 * starts the first load behind a progress dialog. Every load (initial, pull-down or pull-up) goes
 * through onRefresh, which creates a CallbackLatch for one request and hands it to
 * dorefreshHotest. The latch's finish action ends the pull indicator and runs the optional
 * callback. The fields hasMore and afterId carry paging state from one response to the next
 * request.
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

public class LatestPostActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<GridView> {
	
	private HotRecommendAdapter hotRecommendAdapter;
	private boolean hasMore;
	private Button backBtnButton;
	private Button titleRightBtn;
	private PullToRefreshGridView hotRecommendPGV;
	private String afterId;
	private TextView titleTextView;
	private RelativeLayout titleRl;
	private long[] postIds;
	private long[] userIds;
	private CompositeAdapter compositeAdapter;
	private View noMoreView;
	private PostBox postBox;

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
	
	@Override
	public void finish() {
		super.finish();
		// Pairs the slide-in animation set in initView with a slide-out when the screen is left.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	protected int getResouceId() {
		return R.layout.activity_hot_post;
	}

	@Override
	protected void initView() {
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		titleTextView = (TextView) findViewById(R.id.new_v_commen_title);
		titleTextView.setText(R.string.new_post_recommend);
		hotRecommendPGV = (PullToRefreshGridView) findViewById(R.id.hot_recommend_pgv);
		backBtnButton = (Button) findViewById(R.id.normal_title_left_btn);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		this.noMoreView = LayoutInflater.from(context).inflate(R.layout.empty_text_reply_view, null);
		TextView noMoreText = (TextView) noMoreView.findViewById(R.id.empty_text_tv);
		noMoreText.setText(getString(R.string.no_more_item));
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) noMoreText.getLayoutParams();
		// Sized like a HotRecommendAdapter cell (half the screen width less the dp2px(6) gap), so
		// the footer fills exactly one grid slot.
		params.width = (screenWidth-DisplayUtil.dp2px(context, 6))/2;
		params.height = (screenWidth-DisplayUtil.dp2px(context, 6))/2;
		noMoreText.setLayoutParams(params);
		// Needs hotRecommendPGV to be already set, so initView must have run before this method.
		hotRecommendAdapter = new HotRecommendAdapter(context, null, noMoreView, application);
		hotRecommendPGV.setAdapter(hotRecommendAdapter);
		initLoad();
	}

	@Override
	protected void initListener() {
		hotRecommendPGV.setOnItemClickListener(this);
		hotRecommendPGV.setOnRefreshListener(this);
		backBtnButton.setOnClickListener(this);
	}
	
	private void initLoad() {
		final ProgressHUD dialog = ProgressHUD.show(context, getString(R.string.waiting));
		onRefresh(Proto.LoadType.REFRESH, new Runnable() {
			@Override
			public void run() {
				// Runs from the latch's finish action, so the dialog closes once the first load
				// has counted down.
				dialog.dismiss();
			}
		});
	}

	private void onRefresh(Proto.LoadType loadType, final Runnable callback) {
		// One request per refresh, so the latch finishes after a single countDown.
		int requestNum = 1;
		final CallbackLatch latch = CallbackLatch.create(requestNum, 50);
		dorefreshHotest(loadType, latch);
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

	private void dorefreshHotest(final Proto.LoadType loadType, final CallbackLatch latch) {
		// Loading more after the server reported no further posts sends no request but still
		// counts down, so the pull-up indicator is released.
		if (loadType == Proto.LoadType.BOTTOM_LOAD_MORE && !hasMore) {
			latch.countDown();
		} else {
			// A refresh passes no cursor; loading more passes afterId, the next vernier returned
			// by the previous response.
			application.getClient().getLatestStream(loadType == Proto.LoadType.BOTTOM_LOAD_MORE ? afterId : null,
					new ProtoResponseHandler.GetPostsHandler(){
						@Override
						protected void onFinish() {
							super.onFinish();
							// Counting down here fires onRefresh's finish action, because this
							// latch waits for only one request.
							latch.countDown();
						}

						@Override
						protected void processResponse() {
							postBox = getPostBox();
							// hasMore and afterId are stored before the adapter is updated, so the
							// next pull-up uses this response's cursor. The adapter receives
							// !hasMore to mark the end of the list.
							hasMore = getResponse().getHasMore();
							afterId = getResponse().getNextVernier();
							postBox = getPostBox();
							if (postBox!= null) {
								hotRecommendAdapter.onDataLoaded(getPostBox(), loadType, !hasMore);
							}			
						}

						@Override
						public void processError(VolleyError error) {
							// A failed request is reported to the adapter through onLoadFailed,
							// and its message is only logged.
							hotRecommendAdapter.onLoadFailed();
							Clog.e(error.getMessage());
						}});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, PostDetailFlowActivity.class);
		List<Proto.Post> list = hotRecommendAdapter.getList();
		// Builds parallel arrays of every loaded post id and uid in adapter order, so the tapped
		// position indexes both in the detail flow.
		postIds = new long[list.size()];
		userIds = new long[list.size()];
		for (int i = 0; i < list.size(); i++) {
			postIds[i] = list.get(i).getId();
			userIds[i] = list.get(i).getUid();
		}
		intent.putExtra("postIds", postIds);
		intent.putExtra("userIds", userIds);
		intent.putExtra("position", position);
		startActivity(intent);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Pull-down reloads from the start with no callback; the latch still ends the refresh
		// indicator.
		onRefresh(Proto.LoadType.REFRESH, null);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Pull-up fetches the next page using the stored cursor, or only ends the indicator when
		// hasMore is false.
		onRefresh(Proto.LoadType.BOTTOM_LOAD_MORE, null);
	}


}
