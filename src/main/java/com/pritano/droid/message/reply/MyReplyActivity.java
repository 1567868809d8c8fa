/*
 * Shows the replies to one post and lets the user post a reply, either to the target passed in the
 * launch extras or to a reply tapped in the list. The extras are read in initData, which builds a
 * CompositeAdapter with a load-more row placed ahead of the ReplyAdapter and then calls initLoad.
 * Every fetch goes through onRefresh, then doRefreshReplies, then the client's getReply call. The
 * fields replyToId, replyToUid and replyNick hold the current reply target: item clicks set them,
 * a hidden keyboard resets them, and submitReply sends them. noMore, set by each page response,
 * both hides the load-more row and shifts the position mapping in onItemClick.
 */
package com.pritano.droid.message.reply;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.BaseActivity;
import com.pritano.droid.base.CallbackLatch;
import com.pritano.droid.base.Clog;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoResponseHandler;
import com.pritano.droid.home.reply.ReplyAdapter;
import com.pritano.droid.util.DisplayUtil;
import com.pritano.droid.util.Util;
import com.pritano.droid.widget.CompositeAdapter;
import com.pritano.droid.widget.KeyboardListenLinearLayout;
import com.pritano.droid.widget.ProgressHUD;
import com.pritano.droid.widget.PromptDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MyReplyActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
	private Button backBtn;
	private TextView titleTV;
	PullToRefreshListView listPLV;
	private CompositeAdapter compositeAdapter;
	private ReplyAdapter replyAdapter;
	private View loadMoreView;
	/**
	 * postId and postUid identify the post whose replies are fetched and to which new replies are
	 * submitted.
	 */
	private long postId;
	private long postUid;
	/**
	 * The current reply target. It starts from the launch extras, is replaced by onItemClick, and
	 * is set to -1 by resetAfterSoftKeyboardHide; submitReply sends whatever value it holds at
	 * that moment.
	 */
	private long replyToId;
	private long replyToUid;
	private String replyNick;
	private String replyToHint;
	ProgressHUD dialog;

	EditText commentET;
	ImageView commentTV;
	private KeyboardListenLinearLayout keyboardListenLinearLayout;
	private Proto.Reply clickedReply;
	private Proto.User replyUser;
	/**
	 * Number of list rows before the first reply when the load-more row is hidden; onItemClick
	 * adds one more while that row is shown.
	 */
	private static final int minNumberItem = 1;
	/**
	 * Null until the first page arrives, and onItemClick treats null the same as false.
	 */
	Boolean noMore;
	private CompositeAdapter.SimpleViewAdapter noMoreAdapter;

	/**
	 * 该 activity 的入口
	 */
	public static void startForResult(Activity activity, long postId, long userId,
			String useNick, long replyToId, long replyToUid, int requestCode) {
		// These extra keys must match the ones read in initData, including the spelling
		// "replay_user_nick".
		Intent intent = new Intent(activity, MyReplyActivity.class);
		intent.putExtra("post_id", postId);
		intent.putExtra("user_id", userId);
		intent.putExtra("replay_user_nick", useNick);
		intent.putExtra("replyToId", replyToId);
		intent.putExtra("replyToUid", replyToUid);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish so that the slide-right animation replaces the default exit
		// transition.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses the progress HUD if the activity is destroyed while the first load is still
		// pending.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	protected int getResouceId() {
		return R.layout.activity_reply;
	}

	@Override
	protected void initView() {
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		backBtn = (Button) findViewById(R.id.normal_title_left_btn);
		titleTV = (TextView) findViewById(R.id.normal_title_tv);
		listPLV = (PullToRefreshListView) findViewById(R.id.stream_plv);
		commentET = (EditText) findViewById(R.id.reply_content_cet);
		commentTV = (ImageView) findViewById(R.id.reply_send_iv);
		keyboardListenLinearLayout = (KeyboardListenLinearLayout) findViewById(R.id.reply_keyboardRelativeLayout);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Without extras the ids stay 0 and no reply hint or keyboard is set up, but the load
		// still runs.
		if (bundle != null) {
			postId = bundle.getLong("post_id");
			postUid = bundle.getLong("user_id");
			replyNick = bundle.getString("replay_user_nick");
			replyToId = bundle.getLong("replyToId");
			replyToUid = bundle.getLong("replyToUid");
			replyToHint = getString(R.string.notification_type_reply) + " "
					+ replyNick + " :";
			commentET.setHint(replyToHint);
			commentET.setFocusable(true);
			commentET.requestFocus();

			// The keyboard request is delayed by 200 ms instead of being made at once, so that it
			// runs after the current setup work has finished.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					InputMethodManager inputManager = (InputMethodManager) commentET
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(commentET, 0);
				}
			}, 200);
		}
		if (titleTV != null) {
			titleTV.setText(R.string.comment_title);
		}
		// The adapters are built only once. The load-more row is added before the replies, which
		// is why reply rows are offset in onItemClick.
		if (compositeAdapter == null) {
			compositeAdapter = new CompositeAdapter();
			loadMoreView = getLayoutInflater().inflate(
					R.layout.empty_text_reply_view, null);
			TextView moreTV = (TextView) loadMoreView
					.findViewById(R.id.empty_text_tv);
			RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) moreTV.getLayoutParams();
			textParams.topMargin = DisplayUtil.dp2px(this, 18);
			textParams.bottomMargin = DisplayUtil.dp2px(this, 18);
			moreTV.setLayoutParams(textParams);
			moreTV.setTextColor(getResources().getColor(R.color.text_light));
			moreTV.setText(getString(R.string.comment_loading_more));

			// Wraps the load-more view. processResponse turns it on or off through
			// setAvailable(!noMore).
			noMoreAdapter = new CompositeAdapter.SimpleViewAdapter(loadMoreView);
			compositeAdapter.addAdapter(noMoreAdapter);
			View emptyView = LayoutInflater.from(this).inflate(
					R.layout.empty_view_common_other, null);
			RelativeLayout rootEmptyView = (RelativeLayout) emptyView
					.findViewById(R.id.empty_view_root_other_rl);
			RelativeLayout.LayoutParams rootParams = (RelativeLayout.LayoutParams) rootEmptyView
					.getLayoutParams();
			// The empty view fills the screen width and the screen height minus 180 dp, so the
			// placeholder takes the visible list area.
			rootParams.width = screenWidth;
			rootParams.height = screenHeight - Util.dip2px(this, 180.f);
			rootEmptyView.setLayoutParams(rootParams);

			ImageView emptyIV = (ImageView) emptyView
					.findViewById(R.id.empty_view_image_other_iv);
			RelativeLayout.LayoutParams emptyIVParams = (RelativeLayout.LayoutParams) emptyIV
					.getLayoutParams();
			emptyIVParams.width = DisplayUtil.dp2px(this, 92);
			emptyIVParams.height = DisplayUtil.dp2px(this, 90);
			emptyIV.setLayoutParams(emptyIVParams);
			emptyIV.setImageResource(R.drawable.comment_vacant);

			TextView emptyTips = (TextView) emptyView
					.findViewById(R.id.empty_view_tips_one_other_tv);
			emptyTips.setText(this.getString(R.string.comment_empty_comment));
			// ReplyAdapter receives the empty view to display when there are no replies.
			replyAdapter = new ReplyAdapter(this, this.application, emptyView,
					null);
			compositeAdapter.addAdapter(replyAdapter);
			listPLV.setAdapter(compositeAdapter);
			listPLV.setOnRefreshListener(this);
			listPLV.setOnItemClickListener(this);
		}
		initLoad();
	}

	@Override
	protected void initListener() {
		// This relies on loadMoreView, which is only created in initData, so initData must have
		// run before this method.
		backBtn.setOnClickListener(this);
		commentTV.setOnClickListener(this);

		// Tapping the row loads with TOP_LOAD_MORE, using the first reply's id as the cursor. No
		// completion callback is passed.
		loadMoreView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onRefresh(Proto.LoadType.TOP_LOAD_MORE, null);
			}
		});

		keyboardListenLinearLayout
				.setOnKeyboardStateChangedListener(new KeyboardListenLinearLayout.OnKeyboardStateListener() {
					@Override
					public void onStateChanged(int state) {
						// Only state -2 is handled here. Any other keyboard state leaves the reply
						// target unchanged.
						switch (state) {
						case -2: // keyboard hidden
							resetAfterSoftKeyboardHide();
							break;
						}
					}
				});
		// Only the icon changes here. The icon stays clickable when the text is empty, and
		// submitReply is what rejects empty text.
		commentET.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String text = s.toString();
				if (text == null || text.isEmpty()) {
					commentTV.setImageResource(R.drawable.btn_disable_send);
				} else {
					commentTV.setImageResource(R.drawable.btn_send);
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

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.reply_send_iv:
			submitReply();
			break;
		case R.id.normal_title_left_btn:
			this.finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Maps a list position to a reply index. With noMore true the offset is 1. Otherwise it is
		// 2, so clicking position 5 selects reply 3, and positions below the offset are ignored.
		int firstNumber;
		if (noMore != null && noMore) {
			firstNumber = minNumberItem;
		} else {
			firstNumber = minNumberItem + 1;
		}
		if (position >= firstNumber) {
			clickedReply = this.replyAdapter.getItem(position - firstNumber);
			if (clickedReply != null) {
				// The reply id is stored as a string and parsed here, so an id that is not numeric
				// throws NumberFormatException.
				replyToId = Long.parseLong(clickedReply.getRid());
				replyToUid = clickedReply.getUid();
				replyUser = this.replyAdapter.getDataStore().getUserById(
						clickedReply.getUid());
				// If the user is not found in the data store, the target ids are still replaced
				// but the hint and keyboard stay as they were.
				if (replyUser != null) {
					replyNick = replyUser.getNickname();
					replyToHint = getString(R.string.notification_type_reply)
							+ " " + replyNick + " :";
					commentET.setHint(replyToHint);
					commentET.setFocusable(true);
					commentET.requestFocus();

					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							InputMethodManager inputManager = (InputMethodManager) commentET
									.getContext().getSystemService(
											Context.INPUT_METHOD_SERVICE);
							inputManager.showSoftInput(commentET, 0);
						}
					}, 100);
				}
			}
		}

	}

	/**
	 * The pull gestures do nothing. Loads come only from initLoad, the load-more row and the
	 * refresh after a successful submit.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	void resetAfterSoftKeyboardHide() {

		// Clears the target after the keyboard hides, so the next submit sends -1 for both ids
		// together with the generic hint.
		replyToHint = getString(R.string.comment_tips);
		commentET.setHint(replyToHint);
		clickedReply = null;
		replyUser = null;
		replyToId = -1;
		replyToUid = -1;
	}

	private void initLoad() {
		// The HUD is created once. The callback passed to onRefresh dismisses it when the first
		// load completes.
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

	void onRefresh(final Proto.LoadType loadType, final Runnable callback) {

		// Both branches build the same latch, which expects the one countdown that
		// doRefreshReplies performs in its handler's onFinish.
		final CallbackLatch latch;
		if (callback != null) {
			latch = CallbackLatch.create(1, 50);
		} else {
			latch = CallbackLatch.create(1, 50);
		}
		doRefreshReplies(loadType, latch);
		// Runs after the latch reaches zero. It stops the pull-to-refresh indicator first and then
		// runs the optional callback.
		latch.onFinish(new Runnable() {
			@Override
			public void run() {
				listPLV.onRefreshComplete();
				if (callback != null)
					callback.run();
			}
		});
	}

	/**
	 * 评论加载 接口回调
	 * 
	 * @param loadType
	 *            加载方式
	 * @param latch
	 *            加载器
	 */
	private void doRefreshReplies(final Proto.LoadType loadType,
			final CallbackLatch latch) {
		// The cursor stays null for REFRESH, or when the adapter has no reply at the relevant end.
		// BOTTOM_LOAD_MORE pages from the last reply and TOP_LOAD_MORE from the first.
		String lastReplyId = null;

		if (Proto.LoadType.BOTTOM_LOAD_MORE == loadType) {
			Proto.Reply lastReply = replyAdapter.getLast();
			if (lastReply != null) {
				lastReplyId = lastReply.getRid();
			}
		} else if (Proto.LoadType.TOP_LOAD_MORE == loadType) {
			Proto.Reply firstReply = replyAdapter.getFirst();
			if (firstReply != null) {
				lastReplyId = firstReply.getRid();
			}

		}
		this.application.getClient().getReply(
				postId,
				postUid,
				lastReplyId,
				new ProtoResponseHandler.GetReplyHandler() {
					@Override
					protected void onFinish() {
						super.onFinish();
						// Counting down here releases onRefresh's completion runnable. Without it
						// the refresh indicator would not be stopped and the HUD would not be
						// dismissed.
						latch.countDown();
					}

					@Override
					protected void processResponse() {
						// Fewer replies than the requested limit means no more are left. For
						// example, limit 20 with 12 returned sets noMore to true, and the
						// load-more row is hidden, and shown again when a later page is full.
						noMore = getResponse().getReplyCount() < request
								.getQuery().getLimit();
						// The adapter merges or replaces its data according to loadType.
						replyAdapter.onDataLoaded(replyBox, loadType, noMore);
						noMoreAdapter.setAvailable(!noMore);
					}

					@Override
					public void processError(VolleyError error) {
						Clog.e("Failed to load reply! Reason:"
								+ error.getMessage());
						// On failure, noMore and the load-more row keep their previous state.
						replyAdapter.onLoadFailed();
					}
				});;
	}

	/**
	 * 接口 评论提交
	 */
	private void submitReply() {

		// 判断网络
		if (Proto.NetworkType.NO_NETWORK == Util.getNetworkType(this)) {
			// When there is no network, only a dialog is shown and nothing is sent.
			new PromptDialog(this, R.style.ProgressHUD)
					.showSingle(R.string.network_interrupt_content);
		} else {
			String strComment = commentET.getText().toString();
			if (strComment == null
					|| (strComment != null && strComment.isEmpty())) {
				this.showToast(R.string.comment_not_to_null);
				return;
			} else {
				if (strComment.length() < 3) {
				}
				// Sends the text together with the reply target as it stands now, which is -1 if
				// the keyboard was hidden after choosing a reply.
				this.application.getClient().submitReply(postId, postUid,
						replyToId, replyToUid, strComment,
						new ProtoResponseHandler.SubmitReplyHandler() {
							@Override
							protected void processError(VolleyError error) {
								// On failure the typed text is kept, so the user can press send
								// again.
								new PromptDialog(MyReplyActivity.this,
										R.style.ProgressHUD)
										.showSingle(R.string.comment_failure);
							}

							@Override
							protected void processResponse() {
								// On success the text is cleared, the keyboard is hidden after 200
								// ms, the list is reloaded from the start so the new reply
								// appears, and the hint is reset. replyToId and replyToUid are not
								// changed here.
								commentET.setText("");
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
										imm.hideSoftInputFromWindow(
												commentET.getWindowToken(), 0);
									}
								}, 200);
								onRefresh(Proto.LoadType.REFRESH, null);
								commentET
										.setHint(getString(R.string.comment_tips));
								showToast(R.string.comment_sucess);
							}
						});
			}
		}
	}

}
