/*
 * Shows a post's replies in a pull-to-refresh list and lets the user send a new reply, or a reply
 * to a tapped reply. The caller passes a serialized post box, a list position and a reply class
 * through the Intent. initData decodes them, builds a composite adapter (an optional description
 * header row, a load-more row, then the reply rows) and starts the first load. Every load goes
 * through onRefresh, which waits on a latch that the getReply handler counts down. Successful
 * submissions are counted, and on back a positive count is sent to the application's reply
 * observable together with the reply class and position.
 */
package com.pritano.droid.home.reply;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.BaseActivity;
import com.pritano.droid.base.CallbackLatch;
import com.pritano.droid.base.Clog;
import com.pritano.droid.base.Proto;
import com.pritano.droid.base.Proto.LoadType;
import com.pritano.droid.base.Proto.NetworkType;
import com.pritano.droid.base.Proto.Photo;
import com.pritano.droid.base.Proto.Photo.ImageType;
import com.pritano.droid.base.Proto.Post;
import com.pritano.droid.base.Proto.Reply;
import com.pritano.droid.base.Proto.User;
import com.pritano.droid.client.ProtoResponseHandler;
import com.pritano.droid.data.DataStore;
import com.pritano.droid.data.PostBox;
import com.pritano.droid.home.ReplyClass;
import com.pritano.droid.login.AuthorizeActivity;
import com.pritano.droid.util.DisplayUtil;
import com.pritano.droid.util.Util;
import com.pritano.droid.widget.CompositeAdapter;
import com.pritano.droid.widget.CompositeAdapter.SimpleViewAdapter;
import com.pritano.droid.widget.KeyboardListenLinearLayout;
import com.pritano.droid.widget.KeyboardListenLinearLayout.OnKeyboardStateListener;
import com.pritano.droid.widget.ProgressHUD;
import com.pritano.droid.widget.PromptDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ReplyPostActivity extends BaseActivity implements OnClickListener, OnRefreshListener2<ListView>, OnItemClickListener {
	/**
	 * Extra keys shared by both startForResult overloads and initData; a key changed in one place
	 * must be changed in the other.
	 */
	private static final String INTENT_KEY_POSTBOX = "post";
	private static final String INTENT_KEY_REPLYCLASS = "reply_class";
	private static final String INTENT_KEY_POSITION = "position";
	/**
	 * Row count that onItemClick treats as coming before the replies, without the load-more row: 2
	 * with a description header row, 1 without. It is static, so each initData that builds the
	 * adapter sets it again.
	 */
	private static int minNumberItem = 2;
	ProgressHUD dialog;
	private Button backBtn;
	private TextView titleTV;
	private PullToRefreshListView listPLV;
	private EditText commentET;
	private ImageView commentTV;
	private PostBox postBox;
	private ReplyAdapter replyAdapter;
	private CompositeAdapter compositeAdapter;
	private Post post;
	private View replyView;
	private KeyboardListenLinearLayout keyboardListenLinearLayout;
	private View loadMoreView;
	private CompositeAdapter.SimpleViewAdapter noMoreAdapter;
	/**
	 * Boxed so it can be null until the first load response; onItemClick treats null like false,
	 * meaning the load-more row is still counted.
	 */
	Boolean noMore;
	private ReplyClass replyClass;
	/**
	 * Stays -1 until initData reads the extra; it is only passed back with the reply count, never
	 * used to index anything here.
	 */
	private int position = -1;
	private String replyToHint;
	/**
	 * Set by onItemClick and cleared by resetAfterSoftKeyboardHide; while it is non-null,
	 * submitReply addresses the new reply to it.
	 */
	private Proto.Reply clickedReply;// 点击的回复
	private Proto.User replyUser;
	/**
	 * Incremented once per successful submission and reported by checkRefreshReplyNumber only when
	 * above zero.
	 */
	private int replyNumber = 0;// 新增回复数量

	/**
	 * The post box and position go in as plain extras and the reply class as a Serializable; the
	 * result returns to this fragment's onActivityResult under requestCode.
	 */
	public static void startForResult(Fragment fragment, byte[] postBox, int position, ReplyClass replyClass, int requestCode) {
		Intent intent = new Intent(fragment.getActivity(), ReplyPostActivity.class);
		intent.putExtra(INTENT_KEY_POSTBOX, postBox);
		intent.putExtra(INTENT_KEY_POSITION, position);
		Bundle bundle = new Bundle();
		bundle.putSerializable(INTENT_KEY_REPLYCLASS, replyClass);
		intent.putExtras(bundle);
		fragment.startActivityForResult(intent, requestCode);
	}

	/**
	 * Same extras as the fragment overload, but the result returns to the given activity.
	 */
	public static void startForResult(Activity activity, byte[] postBox, int position, ReplyClass replyClass, int requestCode) {
		Intent intent = new Intent(activity, ReplyPostActivity.class);
		intent.putExtra(INTENT_KEY_POSTBOX, postBox);
		intent.putExtra(INTENT_KEY_POSITION, position);
		Bundle bundle = new Bundle();
		bundle.putSerializable(INTENT_KEY_REPLYCLASS, replyClass);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public void finish() {
		super.finish();
		// Slides out the opposite way to the entry animation set in initView.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Covers the activity being destroyed while the first-load HUD is still up.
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
		// Extras are required; the post box bytes are decoded next and only the box's first post
		// is shown.
		Util.checkNotNull(bundle);

		byte[] postByte = bundle.getByteArray(INTENT_KEY_POSTBOX);

		if (postByte != null) {
			postBox = PostBox.createFrom(postByte);
			post = postBox.getList().get(0);
		}
		// getInt gives 0 if the extra is absent.
		position = bundle.getInt(INTENT_KEY_POSITION);
		replyClass = (ReplyClass) intent.getSerializableExtra(INTENT_KEY_REPLYCLASS);

		if (titleTV != null) {
			titleTV.setText(R.string.comment_title);
		}

		// Rows and adapters are built only once, but initLoad below runs on every call.
		if (compositeAdapter == null) {
			compositeAdapter = new CompositeAdapter();
			// The header row is added only when the post has a description that is non-null and
			// non-empty.
			if (!(!post.hasDesc() || post.getDesc() == null || post.getDesc().isEmpty())) {
				replyView = getLayoutInflater().inflate(R.layout.comment_list_item, null);
				View view = replyView.findViewById(R.id.comment_spaceline_v);
				RelativeLayout.LayoutParams layout = (LayoutParams) view.getLayoutParams();
				layout.leftMargin = DisplayUtil.dp2px(this, 18);
				view.setLayoutParams(layout);
				compositeAdapter.addAdapter(new SimpleViewAdapter(replyView));
				initHeadData();
				minNumberItem = 2;
			} else {
				minNumberItem = 1;
			}
			// Load-more row sits between the header and the replies; clicking it runs a
			// TOP_LOAD_MORE keyed on the first loaded reply.
			loadMoreView = getLayoutInflater().inflate(R.layout.empty_text_reply_view, null);
			TextView tx = (TextView) loadMoreView.findViewById(R.id.empty_text_tv);
			RelativeLayout.LayoutParams parms = (LayoutParams) tx.getLayoutParams();
			parms.topMargin = DisplayUtil.dp2px(this, 18);
			parms.bottomMargin = DisplayUtil.dp2px(this, 18);
			tx.setLayoutParams(parms);
			tx.setTextColor(getResources().getColor(R.color.text_light));
			tx.setText(getString(R.string.comment_loading_more));

			// Kept as a field so each load response can show or hide this row with
			// setAvailable(!noMore).
			noMoreAdapter = new SimpleViewAdapter(loadMoreView);
			compositeAdapter.addAdapter(noMoreAdapter);

			// Empty view handed to ReplyAdapter, sized to the screen width and the screen height
			// minus 180dp.
			View emtpyView = LayoutInflater.from(this).inflate(R.layout.empty_view_common_other, null);

			RelativeLayout root = (RelativeLayout) emtpyView.findViewById(R.id.empty_view_root_other_rl);
			RelativeLayout.LayoutParams líayoutParams = (LayoutParams) root.getLayoutParams();
			líayoutParams.width = screenWidth;
			líayoutParams.height = screenHeight - Util.dip2px(this, 180);
			root.setLayoutParams(líayoutParams);

			ImageView image = (ImageView) emtpyView.findViewById(R.id.empty_view_image_other_iv);
			RelativeLayout.LayoutParams imageParms = (LayoutParams) image.getLayoutParams();
			imageParms.width = DisplayUtil.dp2px(this, 92);
			imageParms.height = DisplayUtil.dp2px(this, 90);
			image.setLayoutParams(imageParms);
			image.setImageResource(R.drawable.comment_vacant);
			TextView tips = (TextView) emtpyView.findViewById(R.id.empty_view_tips_one_other_tv);
			tips.setText(getString(R.string.comment_empty_comment));

			// Reply rows come last, so their list positions carry the offset worked out in
			// onItemClick.
			replyAdapter = new ReplyAdapter(this, application, emtpyView, null);
			compositeAdapter.addAdapter(replyAdapter);
			listPLV.setAdapter(compositeAdapter);
			listPLV.setOnRefreshListener(this);
			listPLV.setOnItemClickListener(this);
		}
		initLoad();
	}

	@Override
	protected void initListener() {
		backBtn.setOnClickListener(this);
		commentTV.setOnClickListener(this);

		loadMoreView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onRefresh(LoadType.TOP_LOAD_MORE, null);
			}
		});

		// Only state -2 is handled; every other keyboard state is ignored.
		keyboardListenLinearLayout.setOnKeyboardStateChangedListener(new OnKeyboardStateListener() {
			@Override
			public void onStateChanged(int state) {
				switch (state) {
				case -2:// 键盘已隐藏
					resetAfterSoftKeyboardHide();
					break;
				}
			}
		});

		// Only the send icon's image changes with the text; the click listener stays attached, so
		// submitReply repeats the empty check.
		commentET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String comment = s.toString();
				if (comment == null || comment.isEmpty()) {
					commentTV.setImageResource(R.drawable.btn_disable_send);
				} else {
					commentTV.setImageResource(R.drawable.btn_send);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reply_send_iv:
			submitReply();
			break;
		case R.id.normal_title_left_btn:
			// The title back button reports the count before finishing, as onKeyDown does for the
			// hardware back key.
			checkRefreshReplyNumber();
			finish();
			break;
		}
	}

	/**
	 * Passes the number of replies added on this screen, with the reply class and list position
	 * taken from the Intent.
	 */
	private void checkRefreshReplyNumber() {
		if (replyNumber > 0) {
			application.replyObservable.replyChange(replyClass, position, replyNumber);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			checkRefreshReplyNumber();
		}
		// The event still goes to super, so default back handling continues after the count is
		// reported.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * List positions are offset by the rows placed before the replies. With a description row and
	 * more replies to load, firstNumber is 2 + 1 = 3, so position 3 maps to reply 0. Once noMore
	 * is true the load-more row is hidden, and the offset drops by one.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		int firstNumber;
		if (noMore != null && noMore) {
			firstNumber = minNumberItem;
		} else {
			firstNumber = minNumberItem + 1;
		}

		if (position >= firstNumber) {
			// Positions before firstNumber (header and load-more rows) are ignored; a null item
			// also ends the click.
			clickedReply = replyAdapter.getItem(position - firstNumber);
			if (clickedReply == null) {
				return;
			}
			// The author is looked up in the adapter's DataStore; without it no reply target is
			// set.
			replyUser = replyAdapter.getDataStore().getUserById(clickedReply.getUid());
			if (replyUser == null) {
				return;
			}

			// Builds a hint of the form "<reply label> <nickname> :".
			replyToHint = new StringBuilder(getString(R.string.notification_type_reply)).append(" ").append(replyUser.getNickname()).append(" :").toString();

			commentET.setFocusable(true);
			commentET.requestFocus();
			// The hint and keyboard are applied 100 ms later on a Handler created on this thread,
			// after the focus request.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					commentET.setHint(replyToHint);
					InputMethodManager inputManager = (InputMethodManager) commentET.getContext().getSystemService("input_method");
					inputManager.showSoftInput(commentET, 0);
				}
			}, 100);

		}
	}

	/**
	 * Pull gestures do nothing here; loading comes from initLoad, the load-more row and the
	 * refresh after a submission.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	/**
	 * Clears the reply target so the next submission is a plain reply to the post, and restores
	 * the default hint.
	 */
	private void resetAfterSoftKeyboardHide() {
		replyToHint = getString(R.string.comment_tips);
		commentET.setHint(replyToHint);
		clickedReply = null;
		replyUser = null;
	}

	private void initHeadData() {
		DataStore dataStore = postBox.getDataStore();
		setUserView(replyView, post, dataStore);
	}

	/**
	 * Fills the header row from the post's author in the post box's DataStore: nickname, avatar
	 * (default image as fallback) and friendly timestamp; the row's reply icon is hidden.
	 */
	private void setUserView(View replyView, Post post, DataStore dataStore) {

		replyView.findViewById(R.id.comment_reply_iv).setVisibility(View.GONE);

		ImageView icon = (ImageView) replyView.findViewById(R.id.comment_item_avater_iv);
		TextView listName = (TextView) replyView.findViewById(R.id.comment_list_name_tv);
		TextView time = (TextView) replyView.findViewById(R.id.comment_time_tv);
		TextView conment = (TextView) replyView.findViewById(R.id.comment_comments_tv);
		RelativeLayout root = (RelativeLayout) replyView.findViewById(R.id.comment_comments_rl);

		User user = dataStore.getUserById(post.getUid());
		listName.setText(user.getNickname());
		Photo photo = dataStore.getPhotoByKey(user.getPhotoKey());

		application.displayImage(photo, ImageType.AVATAR, icon, R.drawable.default_avatar);

		time.setText(Util.formatFriendlyTime(post.getTimestamp()));

		// Trimmed first, so a description of only spaces hides the comment block instead of
		// showing blank text.
		String comment = post.getDesc();
		comment = comment.trim();
		if (comment == null || comment.isEmpty()) {
			root.setVisibility(View.GONE);
		} else {
			conment.setText(comment);
		}

	}

	/**
	 * The HUD is created only if none exists; the callback dismisses it once the first load has
	 * finished.
	 */
	private void initLoad() {
		if (dialog == null) {
			dialog = ProgressHUD.show(this, getString(R.string.waiting));
		}
		onRefresh(LoadType.REFRESH, new Runnable() {

			@Override
			public void run() {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}

	private void onRefresh(final LoadType loadType, final Runnable callback) {
		final CallbackLatch latch;
		if (callback != null) {
			// Both branches build the same latch with a count of 1, matching the single countDown
			// in doRefreshReplies.
			latch = CallbackLatch.create(1, 50L);
		} else {
			latch = CallbackLatch.create(1, 50L);
		}
		doRefreshReplies(loadType, latch);

		// Runs after the latch releases: ends the list's refresh state, then runs the caller's
		// callback, if any.
		latch.onFinish(new Runnable() {

			@Override
			public void run() {
				listPLV.onRefreshComplete();
				if (callback != null) {
					callback.run();
				}
			}
		});
	}

	// 加載評論
	private void doRefreshReplies(final LoadType loadType, final CallbackLatch latch) {
		// REFRESH keeps this null and asks for the first page; BOTTOM_LOAD_MORE keys on the last
		// loaded reply and TOP_LOAD_MORE on the first, and both fall back to null when the adapter
		// is empty.
		String lastReplyId = null;
		if (LoadType.BOTTOM_LOAD_MORE == loadType) {
			Reply reply = replyAdapter.getLast();
			if (reply != null) {
				lastReplyId = reply.getRid();
			}
		} else if (LoadType.TOP_LOAD_MORE == loadType) {
			Reply reply = replyAdapter.getFirst();
			if (reply != null) {
				lastReplyId = reply.getRid();
			}
		}
		application.getClient().getReply(post.getId(), post.getUid(), lastReplyId, new ProtoResponseHandler.GetReplyHandler() {

			@Override
			protected void onFinish() {
				super.onFinish();
				// Counting down here releases onRefresh's finish runnable when the request ends.
				latch.countDown();
			}

			@Override
			protected void processResponse() {
				// A page shorter than the query limit means the server has nothing further. The
				// load-more row is then hidden, and shown again if a later page is full.
				noMore = getResponse().getReplyCount() < request.getQuery().getLimit();
				// The adapter merges the returned replies according to the load type.
				replyAdapter.onDataLoaded(replyBox, loadType, noMore);
				noMoreAdapter.setAvailable(!noMore);
			}

			@Override
			public void processError(final VolleyError error) {
				Clog.e("Failed to load reply! Reason:" + error.getMessage());
				// On error, noMore and the load-more row keep their previous state.
				replyAdapter.onLoadFailed();
			}
		});
	}

	// 提交评论
	private void submitReply() {
		// Checks run in order: network, login, then empty text; each failure stops before anything
		// is sent.
		if (NetworkType.NO_NETWORK == Util.getNetworkType(this)) {// 网络是否可用
			new PromptDialog(this, R.style.ProgressHUD).showSingle(R.string.network_interrupt_content);
			return;
		}

		if (!application.getClient().loggedOn()) {// 跳到登录页面
			// Not logged in: opens the authorization screen with request code 134; the typed text
			// stays in the field.
			AuthorizeActivity.startForResult(this, 134);
			return;
		}

		String strComment = commentET.getText().toString();
		if (strComment != null && !(strComment == null || strComment.isEmpty())) {// 是否为空

			if (strComment.length() < 3) {

			}
		} else {
			showToast(R.string.comment_not_to_null);
			return;
		}
		// Post id goes in as a string, together with the post's author id and the logged-on user
		// as the replier.
		Proto.Reply.Builder builder = Proto.Reply.newBuilder();
		builder.setPid(String.valueOf(post.getId()));
		builder.setPostUid(post.getUid());
		builder.setUid(application.getClient().getLoggedOnUserId());
		builder.setDesc(strComment);

		// Reply-to fields are set only while a tapped reply is still the target.
		if (clickedReply != null) {
			builder.setReplytoId(clickedReply.getRid());
			builder.setReplytoUid(clickedReply.getUid());
		}
		requestReply(builder.build());
	}

	// 实际提交评论
	private void requestReply(Proto.Reply reply) {
		// Send is disabled for the request and enabled again in both onFinish and processError.
		commentTV.setEnabled(false);
		final ProgressHUD loadingDialog = ProgressHUD.show(this, getString(R.string.waiting));
		application.getClient().submitReply(reply, new ProtoResponseHandler.SubmitReplyHandler() {
			@Override
			protected void onFinish() {
				super.onFinish();
				commentTV.setEnabled(true);
				loadingDialog.dismiss();

			}

			@Override
			protected void processError(VolleyError error) {
				commentTV.setEnabled(true);
				new PromptDialog(ReplyPostActivity.this, R.style.ProgressHUD).showSingle(R.string.comment_failure);
			}

			@Override
			protected void processResponse() {
				// On success: clear the field, count the reply, hide the keyboard 200 ms later,
				// reload from the start and restore the default hint.
				commentET.setText("");
				replyNumber++;
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(commentET.getWindowToken(), 0); // 强制隐藏键盘
					}
				}, 200);
				// REFRESH with no callback reloads the first page rather than appending to the
				// loaded list.
				onRefresh(LoadType.REFRESH, null);
				commentET.setHint(getString(R.string.comment_tips));

				showToast(R.string.comment_sucess);
			}
		});
	}

}
