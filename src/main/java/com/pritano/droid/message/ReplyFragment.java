/*
 * Shows the user's reply notifications in a pull-to-refresh list and lets them answer one from an
 * inline reply box. initData builds the adapter chain and calls initLoad, which goes through
 * onRefresh to doRefreshReplies; that method fetches a page, keeps the paging cursor in afterId
 * and hasMore, and hands the box to ReplyListAdapter, while a CallbackLatch ends the refresh
 * spinner. Tapping a row fills clickedReply, post and replyUser and opens the keyboard. A global
 * layout listener detects the keyboard and swaps the host's bar for the reply box through
 * UpdateBar. The send button builds a Proto.Reply from those fields and submits it.
 */
package com.pritano.droid.message;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.BaseFragment;
import com.pritano.droid.base.CallbackLatch;
import com.pritano.droid.base.Clog;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoResponseHandler;
import com.pritano.droid.data.ReplyBox;
import com.pritano.droid.login.AuthorizeActivity;
import com.pritano.droid.util.Util;
import com.pritano.droid.widget.ClearEditText;
import com.pritano.droid.widget.ProgressHUD;
import com.pritano.droid.widget.PromptDialog;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ReplyFragment extends BaseFragment implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView>,AbsListView.OnScrollListener,AdapterView.OnItemClickListener{
	
	// 加载下一页评论的游标
	private String afterId;
	// 是否还有更多评论可加载
	private boolean hasMore;
	/**
	 * Set in onAttach when the host activity implements UpdateBar, or later through setUpdateBar;
	 * showEdit and hideEdit call it on every keyboard change.
	 */
	private UpdateBar updateBar;
	
	private PullToRefreshListView repliesPTR;
	private ImageView backToTopIV;
	private TextView send;
	private LinearLayout replyLL;
	private ReplyBox replyBox;
	private ReplyListAdapter replyListAdapter;
	/**
	 * Keyboard state seen on the previous layout pass, so showEdit and hideEdit only run when the
	 * state flips.
	 */
	private boolean wasOpened;
	/**
	 * One rectangle reused on every global layout pass to receive the visible display frame.
	 */
	private final Rect r = new Rect();
	private RelativeLayout rootRl;
	private ClearEditText clearEditText;
	/**
	 * HUD for the first load, created once in initLoad, dismissed by the refresh callback or in
	 * onDestroy.
	 */
	ProgressHUD dialog;
	SwingBottomInAnimationAdapter swingBottomInAnimationAdapter;
	/**
	 * Lets the host hide its own bar while the reply box is visible and show it again afterwards.
	 */
	public interface UpdateBar {
		public void hideBar();
		public void showBar();
	}
	
	/**
	 * Set by onItemClick; post supplies the pid and post owner in submitReply, and clickedReply
	 * decides whether replyTo fields are sent. clickedReply and replyUser are cleared when a
	 * submission finishes.
	 */
	private Proto.Reply clickedReply;
	private Proto.Post post;
	private Proto.User replyUser;
	private String replyToHint;
	private ProgressHUD loadingDialog;
	private PromptDialog errorDialog;
	private FollowFragment.RefreshViewListener refreshViewListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The casts run in order, so if the activity does not implement UpdateBar the exception is
		// swallowed and refreshViewListener is never assigned either.
		try {
			updateBar = (UpdateBar)activity;
			refreshViewListener = (FollowFragment.RefreshViewListener)activity;
		} catch (Exception e){

		}
	}
	
	@Override
	protected int getResouceId() {
		return R.layout.layout_stream;
	}

	@Override
	protected void initView() {
		repliesPTR = (PullToRefreshListView) rootView.findViewById(R.id.stream_plv);
		// A transparent selector stops rows from showing the default press highlight.
		repliesPTR.getRefreshableView().setSelector(R.color.transparent);
		backToTopIV = (ImageView)rootView.findViewById(R.id.stream_backtotop_iv);
		send = (TextView)rootView.findViewById(R.id.reply_send_tv);
		clearEditText = (ClearEditText)rootView.findViewById(R.id.reply_content_cet);
		replyLL = (LinearLayout)rootView.findViewById(R.id.reply_find_ll);
		rootRl = (RelativeLayout)rootView.findViewById(R.id.layout_stream_root_rl);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The empty view is sized to the full screen width and the screen height less 190dp, so it
		// fills the list area when there are no replies.
		View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view_message_reply, null);
		LinearLayout rootLL = (LinearLayout)emptyView.findViewById(R.id.message_comment_rootll); 
		ViewGroup.LayoutParams params = rootLL.getLayoutParams();
		params.width = screenWidth;
		params.height = screenHeight - Util.dip2px(getActivity(), 190);
		rootLL.setLayoutParams(params);

		View noMoreView = LayoutInflater.from(context).inflate(R.layout.empty_text_view, null);
		TextView noMoreText = (TextView) noMoreView.findViewById(R.id.empty_text_tv);
		noMoreText.setText(getString(R.string.no_more_item));

		// The adapter is wrapped in SwingBottomInAnimationAdapter, which needs the list view to
		// animate rows as they scroll in; a REFRESH load resets it so rows animate again.
		replyListAdapter = new ReplyListAdapter(this, application, emptyView, noMoreView);
		swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(replyListAdapter);
		swingBottomInAnimationAdapter.setAbsListView(repliesPTR.getRefreshableView());
		repliesPTR.setAdapter(swingBottomInAnimationAdapter);
		repliesPTR.setOnRefreshListener(this);
		initLoad();
	}

	@Override
	protected void initListener() {
		repliesPTR.setOnScrollListener(this);
		backToTopIV.setOnClickListener(this);
		repliesPTR.setOnRefreshListener(this);
		repliesPTR.setOnItemClickListener(this);
		send.setOnClickListener(this);
		// Detects the soft keyboard from layout changes, because the reply box shows only while
		// the keyboard is up.
		rootRl.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						rootRl.getWindowVisibleDisplayFrame(r);

						// 可见区域比根视图矮100px以上时认为软键盘已弹出
						boolean isOpen = rootRl.getRootView().getHeight()
								- (r.bottom - r.top) > 100;
						if (isOpen == wasOpened) {

							return;
						}

						wasOpened = isOpen;
						if (isOpen) {
							showEdit();
						} else {
							hideEdit();
						}
					}
				});
		clearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String text = s.toString();
				// The send label turns blue only while the box holds text.
				if (text != null && !text.isEmpty()) {
					send.setTextColor(getResources().getColor(R.color.blue));
				} else {
					send.setTextColor(getResources().getColor(R.color.find_detail_send_text));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	public void showEdit() {
		updateBar.hideBar();
		replyLL.setVisibility(View.VISIBLE);
	}

	public void hideEdit() {
		updateBar.showBar();
		replyLL.setVisibility(View.GONE);
	}
	
	/**
	 * Loads only if no reply box has arrived yet, and the HUD is dismissed by the callback once
	 * that load finishes.
	 */
	private void initLoad(){
		if(dialog == null){
			dialog = ProgressHUD.show(getActivity(),getString(R.string.waiting));
		}
		if (replyBox == null) {
			onRefresh(Proto.LoadType.REFRESH, new Runnable() {
				@Override
				public void run() {
					dialog.dismiss();
				}

			});
		}
	}
	
	/**
	 * 将刷新动作触发的代码集中到这里
	 * 
	 * @param callback
	 *            用于下拉刷新时，完成数据加载后转到的动作
	 */
	public void onRefresh(final Proto.LoadType loadType,final Runnable callback) {
		// With no application nothing is requested, so the latch and callback never run.
		if (application != null) {
			int requestNum = 1;
			CallbackLatch latch = null;
			if (callback != null) {
				// Both branches build the same latch, counting the single reply request.
				latch = CallbackLatch.create(requestNum, 50);
			} else {
				latch = CallbackLatch.create(requestNum, 50);
			}

			doRefreshReplies(loadType,latch);
			// When the request counts down, the pull-to-refresh indicator is closed first and then
			// the caller's callback runs.
			latch.onFinish(new Runnable() {
				@Override
				public void run() {
					repliesPTR.onRefreshComplete();
					if (callback != null) {
						callback.run();
					}
				}
			});
		}
		
	}
	
	/**
	 * here is refresh reply
	 * @param loadType
	 * @param latch
	 */
	private void doRefreshReplies(final Proto.LoadType loadType,
			final CallbackLatch latch) {
		// A null cursor asks for the first page; only BOTTOM_LOAD_MORE passes afterId.
		String from = null;
		if (Proto.LoadType.BOTTOM_LOAD_MORE == loadType) {
			// With nothing more to load the latch is counted down at once, so the refresh
			// indicator still completes.
			if (!hasMore) {
				// TODO:: 当hasMore为false时，通知用户已经没有更多
				latch.countDown();
				return;
			}
			from = afterId;
		} else if (Proto.LoadType.REFRESH == loadType) {
			if (swingBottomInAnimationAdapter != null) {
				swingBottomInAnimationAdapter.reset();
			}   
		}
		application.getClient().getReplyNotification(from,new ProtoResponseHandler.GetReplyNotificationHandler() {

			@Override
			protected void processResponse() {
				replyBox = getReplyBox();
				// afterId changes only while more pages exist; when hasMore is false it is not
				// read again until a later response sets hasMore.
				hasMore = getResponse().getHasMore();
				if (hasMore) {
					afterId = getResponse().getNextVernier();
				}
				if(replyBox != null){
					// The third argument is true when this is the last page.
					replyListAdapter.onDataLoaded(replyBox,loadType, !hasMore);
				}
				refreshViewListener.refresh();
			}

			@Override
			protected void processError(VolleyError error) {
				replyListAdapter.onLoadFailed();
				replyListAdapter.notifyDataSetChanged();
				Clog.e(error.getMessage());
			}

			@Override
			protected void onFinish() {
				super.onFinish();
				// onFinish follows both processResponse and processError, so the latch is released
				// on success and on failure.
				latch.countDown();
			}
		});
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.stream_backtotop_iv:
			if(repliesPTR != null){
				// Jumping to row 2 first means the smooth scroll to the top only covers a couple
				// of rows, however far down the list was.
				repliesPTR.getRefreshableView().setSelection(2);
				repliesPTR.getRefreshableView().smoothScrollToPosition(0);
			}
			break;
		case R.id.reply_send_tv:
			submitReply();
			break;
		default:
			break;
		}		
	}
	
	/**
	 * 首先对回复按钮进行验证，之后调用发送评论的方法
	 */
	private void submitReply() {
		// Offline, a single-button prompt is shown and nothing is sent.
		if(Proto.NetworkType.NO_NETWORK == Util.getNetworkType(getActivity())){
			PromptDialog showReplyFailedAlert = new PromptDialog(getActivity(),R.style.ProgressHUD);
			showReplyFailedAlert.showSingle(R.string.network_interrupt_content);
		} else {
			if (!application.getClient().loggedOn()) {
				// Not logged on: the authorize screen starts with request code 134 and the typed
				// text is kept.
				AuthorizeActivity.startForResult(this,134);
				return;
			} else {
				String strComment = clearEditText.getText().toString();
				if (strComment == null || (strComment != null && strComment.isEmpty())) {
					Toast.makeText(context, R.string.comment_not_to_null,Toast.LENGTH_LONG).show();
				} else {
					int commentLength = strComment.length();
					Proto.Reply.Builder builder = Proto.Reply.newBuilder();
					// post comes from the last tapped row, so a reply can only be built after
					// onItemClick has set it.
					builder.setPid("" + post.getId());
					builder.setPostUid(post.getUid());
					builder.setUid(application.getClient().getLoggedOnUserId());
					builder.setDesc(strComment);
					// replyTo 的回复与否
					if (clickedReply != null && clickedReply.getUid() != application.getClient().getLoggedOnUserId()) {
						builder.setReplytoId(clickedReply.getRid());
						builder.setReplytoUid(clickedReply.getUid());
					}
					Proto.Reply reply = builder.build();
					requestReply(reply);
				}
			}
		}
	}
	
	/**
	 * 对发送评论进行请求
	 * 
	 * @param reply
	 */
	private void requestReply(Proto.Reply reply) {
		// Editing is locked while the request runs and unlocked in onFinish or processError.
		clearEditText.setEnabled(false);
		// The sending HUD is created once and shown again on later sends.
		if(loadingDialog == null) {
			loadingDialog = ProgressHUD.show(getActivity(), getString(R.string.waiting));
		} else {
			loadingDialog.show();
		}
		application.getClient().submitReply(reply,
				new ProtoResponseHandler.SubmitReplyHandler() {
					@Override
					protected void onFinish() {
						super.onFinish();
						clearEditText.setEnabled(true);
						// Clearing the target means a later send without a new tap carries no
						// replyTo fields; post stays set.
						clickedReply = null;
						replyUser = null;
						loadingDialog.dismiss();
					}

					@Override
					protected void processError(VolleyError error) {
						clearEditText.setEnabled(true);
						if(errorDialog == null){
							errorDialog = new PromptDialog(getActivity(),R.style.ProgressHUD);
						}
						errorDialog.showSingle(R.string.comment_failure);
					}

					@Override
					protected void processResponse() {
						clearEditText.setText("");
						// The keyboard is hidden 200 ms after the text is cleared, and the hint
						// returns to the general comment prompt.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								InputMethodManager imm = (InputMethodManager) context
										.getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(clearEditText.getWindowToken(), 0);
							}
						},200);
						clearEditText.setHint(getString(R.string.comment_tips));
						Toast.makeText(context, R.string.comment_sucess,Toast.LENGTH_LONG).show();
					}
				});
	}
	
	@Override
	public void onDestroy() {
		// Dismisses the first-load HUD if it is still showing when the fragment is destroyed.
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		onRefresh(Proto.LoadType.REFRESH, null);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up asks for the next page from afterId; neither pull gesture passes a callback.
		onRefresh(Proto.LoadType.BOTTOM_LOAD_MORE, null);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The back-to-top button appears once the first visible row is past 10; the isShown checks
		// make the fade run only when visibility actually changes.
		if (firstVisibleItem > 10) {
			if (!backToTopIV.isShown()) {
				AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
				anim.setDuration(400);
				backToTopIV.startAnimation(anim);
			}
			backToTopIV.setVisibility(View.VISIBLE);
		} else {
			if (backToTopIV.isShown()) {
				AlphaAnimation anim = new AlphaAnimation(1f, 0.0f);
				anim.setDuration(400);
				backToTopIV.startAnimation(anim);
			}
			backToTopIV.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 点击单条评论进行评论某个楼层
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The list's pull-to-refresh header takes position 0, so the adapter index is one less
		// than the list position.
		clickedReply = replyListAdapter.getItem(position - 1);
		// Rows without a parsable post id are ignored, and so are rows whose post or author is
		// missing from the data store.
		if(clickedReply == null || clickedReply.getPid() == null || clickedReply.getPid().isEmpty()){
			return;
		} else {
			post = replyListAdapter.getDataStore().getPostById(Long.valueOf(clickedReply.getPid()));
			if(post == null){
				return;
			}
			replyUser = replyListAdapter.getDataStore().getUserById(clickedReply.getUid());
			if(replyUser == null){
				return;
			}
			// Tapping one's own reply shows the general prompt; otherwise the hint names the
			// author, as in reply text, a space, nickname and " :".
			if(clickedReply.getUid() == application.getClient().getLoggedOnUserId()){
				replyToHint = getString(R.string.comment_tips);
			} else {
				replyToHint = getString(R.string.notification_type_reply) + 
							  " " + replyUser.getNickname() + " :";
			}
			clearEditText.setFocusable(true);
			clearEditText.requestFocus();
			
			// The hint and keyboard are applied 100 ms later, after the focus request has been
			// posted.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					clearEditText.setHint(replyToHint);
					InputMethodManager inputManager = (InputMethodManager)clearEditText.getContext()  
							.getSystemService(Context.INPUT_METHOD_SERVICE); 
					inputManager.showSoftInput(clearEditText, 0);
				}
			}, 100);
		}
	}
	
	public void setUpdateBar(UpdateBar updateBar) {
		this.updateBar = updateBar;
	}
}
