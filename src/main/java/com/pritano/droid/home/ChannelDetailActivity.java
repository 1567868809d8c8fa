/*
 * Shows one channel's detail screen and hosts a ChannelDetailFragment that receives the channel id
 * and owner from the launching intent. On start it sends a refresh-time request and a channel
 * request. When the channel response arrives, the channel, its data store, the guide layout and
 * the first-visit flag are passed to the fragment. Tapping the title toggles a sort menu, and
 * picking hot or time reloads the fragment under a progress HUD. The take-photo button leads
 * through a photo source dialog to CropActivity. When that activity returns with Back_Home "true",
 * the fragment reloads and a share pop appears.
 */
package com.pritano.droid.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.BaseFragmentActivity;
import com.pritano.droid.base.Clog;
import com.pritano.droid.base.Proto.Channel;
import com.pritano.droid.base.Proto.LoadType;
import com.pritano.droid.client.ProtoResponseHandler;
import com.pritano.droid.data.DataStore;
import com.pritano.droid.home.ChannelDetailFragment.Refresh;
import com.pritano.droid.home.ChannelDetailFragment.SORT;
import com.pritano.droid.home.ChannelDetailFragment.TakePicAnimation;
import com.pritano.droid.mine.settings.ShareAppPopup;
import com.pritano.droid.post.CropActivity;
import com.pritano.droid.widget.PhotoSourceDialogFragment;
import com.pritano.droid.widget.PhotoSourceDialogFragment.OnPhotoReadyListener;
import com.pritano.droid.widget.ProgressHUD;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

public class ChannelDetailActivity extends BaseFragmentActivity implements
		OnClickListener, TakePicAnimation, Refresh {
	/**
	 * Intent extra key that carries the image path to CropActivity.
	 */
	public static final String PATH_KEY = "path";
	public static final String PATH_HEAD = "file://";

	private FragmentManager fragmentManager;
	/**
	 * Used once, in initData; a transaction can be committed only a single time.
	 */
	private FragmentTransaction fragmentTransaction;
	private ChannelDetailFragment channelDetailFragment;

	private Channel channel;
	private DataStore dataStore;

	private String channelId;
	private long ownerId;
	private RelativeLayout sharePopRl;
	private RelativeLayout sortByHotRl;
	private RelativeLayout sortByTimeRl;
	private LinearLayout sortLL;
	private LinearLayout titlell;
	private ImageView sortIV;
	private ImageView timeIV;
	private ImageView hotIV;
	private PullToRefreshListView channelDetailPTR;
	private TextView titleTV;
	private Button backBtn;
	private ImageView shareIV;
	private Button channelTakePicBtn;
	private RelativeLayout guideRl;
	private ImageView guideIV;
	private View rootRl;

	/**
	 * Preference file and key that record whether the first-visit guide has already been shown.
	 */
	private final String CHANNEL_DETAIL_SP = "channelDetailSp";
	private final String CHANNEL_DETAIL_GUIDE = "downGuide";
	private Animation takePicAnimation;
	/**
	 * True only on the first visit to this screen; passed to the fragment together with guideRl.
	 */
	public boolean isFirst;
	private SharePopView sharePopView;
	/**
	 * Stays false until the channel response sets it, and it blocks the take-photo animation while
	 * true.
	 */
	private boolean isEventFinished;

	@Override
	protected int getResouceId() {
		return R.layout.activity_channel_detail;
	}

	@Override
	protected void initView() {
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		titleTV = (TextView) findViewById(R.id.new_v_commen_title);
		backBtn = (Button) findViewById(R.id.detail_back_btn);
		channelTakePicBtn = (Button) findViewById(R.id.channel_take_photo_iv);
		sharePopRl = (RelativeLayout) findViewById(R.id.share_pop_root_rl);
		sortIV = (ImageView) findViewById(R.id.select_iv);
		titlell = (LinearLayout) findViewById(R.id.title_ll);
		sortLL = (LinearLayout) findViewById(R.id.sort_ll);
		sortByHotRl = (RelativeLayout) findViewById(R.id.sort_by_hot_rl);
		sortByTimeRl = (RelativeLayout) findViewById(R.id.sort_by_time_rl);
		timeIV = (ImageView) findViewById(R.id.time_iv);
		hotIV = (ImageView) findViewById(R.id.hot_iv);
		shareIV = (ImageView) findViewById(R.id.share_iv);
		guideRl = (RelativeLayout) findViewById(R.id.guide_rl);
		guideIV = (ImageView) findViewById(R.id.guide_iv);
		rootRl = findViewById(R.id.channel_detail_rl);
	}

	@Override
	protected void initData() {
		// The share pop wraps sharePopRl and is made visible only through displaySharePop.
		sharePopView = new SharePopView(sharePopRl, application);
		channelId = getIntent().getStringExtra("channelId");
		// Holds -1 when the extra is absent, and the same value goes to the fragment, getChannel
		// and CropActivity.
		ownerId = getIntent().getLongExtra("owner", -1);
		sortIV.setImageResource(R.drawable.order_down);
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		channelDetailFragment = new ChannelDetailFragment();
		// The arguments bundle is attached below, before commit, so it is already in place when
		// the transaction runs.
		fragmentTransaction.add(R.id.root_ll, channelDetailFragment, "find_two");
		Bundle bundle = new Bundle();
		bundle.putString("channel_id", channelId);
		bundle.putLong("owner", ownerId);
		channelDetailFragment.setArguments(bundle);
		fragmentTransaction.commit();
		takePicAnimation = AnimationUtils.loadAnimation(context,
				R.anim.take_pic_anim);
		// Keeps the button in the animation's end state instead of snapping back.
		takePicAnimation.setFillAfter(true);
		SharedPreferences sp = getSharedPreferences(CHANNEL_DETAIL_SP, MODE_PRIVATE);
		// The flag is read before it is cleared. The current visit still sees true, and every
		// later visit reads false.
		isFirst = sp.getBoolean(CHANNEL_DETAIL_GUIDE, true);
		if (isFirst) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean(CHANNEL_DETAIL_GUIDE, false);
			editor.commit();
		}

		// 刷新时间
		refreshTime(channelId);

		// 刷新频道信息
		doRefreshChannel();

	}

	@Override
	protected void initListener() {
		channelTakePicBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		titlell.setOnClickListener(this);
		sortByTimeRl.setOnClickListener(this);
		sortByHotRl.setOnClickListener(this);
		shareIV.setOnClickListener(this);
		// Any touch that reaches the sort overlay closes it and resets the arrow. Returning false
		// leaves the event unconsumed.
		sortLL.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				sortLL.setVisibility(View.GONE);
				sortIV.setImageResource(R.drawable.order_down);
				return false;
			}
		});
		guideIV.setOnClickListener(this);
	}

	/**
	 * Called from initData and again from refreshFollow. Only the success path fills channel,
	 * dataStore and isEventFinished, which the share and animation code read.
	 */
	private void doRefreshChannel() {
		application.getClient().getChannel(
				channelId,
				new ProtoResponseHandler.GetChannelHandler() {
					@Override
					protected void processResponse() {
						channel = protoResponse.getChannel();
						// Copies the handler's dataStore into the activity, where the share click
						// uses it to look up the banner image.
						ChannelDetailActivity.this.dataStore = dataStore;
						if (null != titleTV) {
							titleTV.setText(channel.getName());
						}
						isEventFinished = channel.getIsEventFinish();
						// The fragment gets everything it needs in a single call once the channel
						// is known.
						channelDetailFragment.setChannel(channel, dataStore,
								guideRl, isFirst);
					}

					@Override
					protected void processError(VolleyError error) {
						Clog.e(error.getMessage());
					}
				}, ownerId);
	}

	/**
	 * Both the response and the error are ignored, so the request is sent only for its server-side
	 * effect.
	 */
	public void refreshTime(String channelId) {
		application.getClient().refreshChannel(channelId,
				new ProtoResponseHandler.RefreshChannelHandler() {

					@Override
					protected void processResponse() {

					}

					@Override
					protected void processError(VolleyError error) {
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_back_btn:
			this.finish();
			break;
		case R.id.title_ll:
			// Toggles the sort menu and swaps the arrow: up while the menu is open, down while it
			// is closed.
			if (sortLL.getVisibility() == View.VISIBLE) {
				sortLL.setVisibility(View.GONE);
				sortIV.setImageResource(R.drawable.order_down);
			} else {
				sortIV.setImageResource(R.drawable.order_up);
				sortLL.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.share_iv:
			ShareAppPopup shareAppPopup = new ShareAppPopup(this);
			shareAppPopup.setPopupType(ShareAppPopup.PopupType.SHARE_CHANNEL);
			// If the channel has not loaded yet, the popup opens with no share content set.
			if (channel != null) {
				shareAppPopup.setShareContent(channel.getShareTitle(),
						channel.getShareContent(), channel.getShareWbContent(),
						channel.getShareUrl(), dataStore.getImageByKey(
								channel.getBanner()).getUrlBase());
			}
			shareAppPopup.showAtLocation(rootRl, (Gravity.FILL), 0, 0);
			break;
		case R.id.guide_iv:
			guideRl.setVisibility(View.GONE);
			break;
		case R.id.sort_by_hot_rl:
			// Reloads only when the sort really changes. Tapping hot while already sorting by hot
			// just closes the menu and updates the icons.
			if (channelDetailFragment != null && channelDetailFragment.sort != SORT.SORT_BY_HOT) {
				channelDetailFragment.sort = SORT.SORT_BY_HOT;
				final ProgressHUD dialog = ProgressHUD.show(ChannelDetailActivity.this, getString(R.string.waiting));
				// The Runnable is handed to the fragment's load so that the HUD shown above can be
				// dismissed.
				channelDetailFragment.onInitLoad(LoadType.REFRESH, new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
					}
				}, channelDetailFragment.sort);
			}
			hotIV.setVisibility(View.VISIBLE);
			timeIV.setVisibility(View.GONE);
			sortIV.setImageResource(R.drawable.order_down);
			sortLL.setVisibility(View.GONE);
			break;
		case R.id.sort_by_time_rl:
			// Mirrors the hot case: reloads only when switching away from another sort.
			if (channelDetailFragment != null && channelDetailFragment.sort != SORT.SORT_BY_TIME) {
				channelDetailFragment.sort = SORT.SORT_BY_TIME;
				final ProgressHUD dialog = ProgressHUD.show(ChannelDetailActivity.this, getString(R.string.waiting));
				channelDetailFragment.onInitLoad(LoadType.REFRESH, new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
					}
				}, channelDetailFragment.sort);
			}
			hotIV.setVisibility(View.GONE);
			timeIV.setVisibility(View.VISIBLE);
			sortIV.setImageResource(R.drawable.order_down);
			sortLL.setVisibility(View.GONE);
			break;
		case R.id.channel_take_photo_iv:
		    // Analytics event recorded before the photo source dialog opens.
		    MobclickAgent.onEvent(this, "join_topic");
			changeAvatarHandler();
			break;
		default:
			break;
		}
	}

	/**
	 * Plays the right-slide exit animation after finishing, matching the left-slide used on entry
	 * in initView.
	 */
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	};

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Same request code that changeAvatarHandler uses when it starts CropActivity.
		case 0x8a:
			if (resultCode == RESULT_OK
					&& data.getStringExtra("Back_Home").equals("true")) {
				if (null != channelDetailFragment) {
					// Passes no callback because no HUD is shown on this path.
					channelDetailFragment.onInitLoad(LoadType.REFRESH, null,
							channelDetailFragment.sort);
					displaySharePop();
				}
			}
			break;
		}
	}

	/**
	 * Does nothing if initData has not yet built the share pop.
	 */
	public void displaySharePop() {
		if (sharePopView != null) {
			sharePopView.setViewVisible(true);
		}
	}

	@Override
	public void startTakePicAnimation() {
		// Shows and animates the button only when the views exist and the loaded channel's event
		// is not finished. Before the response arrives, isEventFinished is still false.
		if (takePicAnimation != null && channelTakePicBtn != null && !isEventFinished) {
			channelTakePicBtn.setVisibility(View.VISIBLE);
			channelTakePicBtn.startAnimation(takePicAnimation);
		}
	}

	/**
	 * Both listener callbacks follow the same path: skip blank paths, log an event, strip the file
	 * scheme, then start CropActivity for a result with the channel id and owner.
	 */
	private void changeAvatarHandler() {
		PhotoSourceDialogFragment dialog = new PhotoSourceDialogFragment();
		dialog.setOnPhotoReadyListener(new OnPhotoReadyListener() {
			@Override
			public void onPickPhotoReady(final String srcPath,
					String dstPath, boolean isDeleteDst) {
				if (dstPath != null && !dstPath.trim().isEmpty()) {
				    MobclickAgent.onEvent(context, "click_album");
					// Reassigns the parameter, so the intent below receives the stripped path.
					dstPath = ((dstPath.startsWith(PATH_HEAD)) ? dstPath
							.substring(PATH_HEAD.length()) : dstPath);
					Intent intent = new Intent(ChannelDetailActivity.this,
							CropActivity.class);
					intent.putExtra(PATH_KEY, dstPath);
					intent.putExtra("channelId", channelId);
					intent.putExtra("ownerId", ownerId);
					// The result comes back to onActivityResult under the same request code.
					startActivityForResult(intent, 0x8a);
				}
			}

			@Override
			public void onCameraPhotoReady(final String dstPath,
					boolean isDeleteDst) {
				if (dstPath != null && !dstPath.trim().isEmpty()) {
				    MobclickAgent.onEvent(context, "take_picture_back");
					String dst = ((dstPath.startsWith(PATH_HEAD)) ? dstPath
							.substring(PATH_HEAD.length()) : dstPath);
					Intent intent = new Intent(ChannelDetailActivity.this,
							CropActivity.class);
					intent.putExtra(PATH_KEY, dst);
					intent.putExtra("channelId", channelId);
					intent.putExtra("ownerId", ownerId);
					startActivityForResult(intent, 0x8a);
				}
			}
		});
		// Shown through the platform fragment manager, not the support manager that holds the
		// channel fragment.
		dialog.show(getFragmentManager().beginTransaction(),
				"photo-source-dialog");
	}

	@Override
	public void refreshFollow() {
		doRefreshChannel();
	}
}
