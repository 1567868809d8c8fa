/*
 * Shows the stickers of a bag box as a grid with section headers and returns the tapped grid
 * position to the caller as the activity result. The box arrives as bytes in the launching intent;
 * initData decodes it, flattens its bags into one sticker list and builds a title, which needs the
 * views that initView binds. Long-pressing an animated "blink" item opens a preview popup, and the
 * grid's touch listener closes it when the finger lifts. The close button and the back key play a
 * slide-out animation and finish after 400 ms.
 */
package com.pritano.droid.post.sticker;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseActivity;
import com.pritano.droid.base.Proto;
import com.pritano.droid.data.BagBox;
import com.pritano.droid.util.DisplayUtil;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.List;

/**
 *  贴纸详情页面
 */
public class StickerListActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rootLL;
	private TextView titleTV;
	private Button backBtn, saveBtn;
	private ImageView stickerGuideKnowIV;
	private StickyGridHeadersGridView stickerGV;
	/* 贴纸适配器 */
	private StickerGridAdapter stickerGridAdapter;
	/**
	 * Flattened list handed to the adapter; long presses index it by grid position, so its order
	 * must match the adapter's.
	 */
	List<Proto.Sticker> stickers;
	private BagBox bagBox;
	/**
	 * Number read from the extras; the title shows 4 minus this value, so 1 shows 3.
	 */
	private int count;
	private static final String SP_STICKER_GUIDE = "spStickerGuide";
	private static final String STICKER_GUIDE = "stcikerGuide";
	private LinearLayout stickerGuideLL, stickerGuideRL;
	/**
	 * Replaced on every blink long press and cleared when the finger lifts.
	 */
	DynamicStickerPopup popupWindow;
	/** 是否长按 */
	private boolean isLongClicked;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (popupWindow != null) {
			popupWindow = null;
		}
	}

	@Override
	public void finish() {
		// Set before super.finish so the slide-down animation applies to this closing transition.
		overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
		super.finish();
	}

	@Override
	protected int getResouceId() {
		return R.layout.layout_ex_common;
	}

	@Override
	protected void initView() {
		((RelativeLayout) findViewById(R.id.normal_title_root_rl)).setBackgroundResource(R.color.post_title_color);
		titleTV = (TextView) findViewById(R.id.normal_title_tv);
		backBtn = (Button) findViewById(R.id.normal_title_left_btn);
		saveBtn = (Button) findViewById(R.id.normal_title_right_btn);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) saveBtn.getLayoutParams();
		// Gives the close button a fixed 50dp width and no right margin.
		params.width = DisplayUtil.dp2px(this, 50f);
		params.rightMargin = 0;
		saveBtn.setLayoutParams(params);

		stickerGV = (StickyGridHeadersGridView) findViewById(R.id.stream_pelv);
		rootLL = (RelativeLayout) findViewById(R.id.layout_ex_common);
		stickerGuideKnowIV = (ImageView) findViewById(R.id.sticker_guide_know_iv);
		stickerGuideLL = (LinearLayout) findViewById(R.id.sticker_guide_know_ll);
		stickerGuideRL = (LinearLayout) findViewById(R.id.sticker_guide_rl);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		getWindow().setLayout(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		backBtn.setVisibility(View.GONE);
		saveBtn.setText("");
		saveBtn.setBackgroundResource(R.drawable.btn_close_white);
		Intent intent = getIntent();
		Bundle bd = intent.getExtras();
		// Without these bytes no adapter is set and stickers stays null, so the grid shows
		// nothing.
		byte[] bagByte = bd.getByteArray("bagBox");
		if (bagByte != null) {
			bagBox = BagBox.createFrom(bagByte);
			stickerGridAdapter = new StickerGridAdapter(this, application);
			stickerGridAdapter.setScreenWidth(screenWidth);
			// Section numbers set here decide which header each item falls under.
			stickers = resetStickerSource(bagBox);
			stickerGridAdapter.setStickerSource(stickers, bagBox.getDataStore());

			stickerGV.setAdapter(stickerGridAdapter);

		}

		// getInt returns 0 when the key is absent, which makes the title show 4.
		count = bd.getInt("count");
		SpannableString titleSS = new SpannableString(getString(R.string.sticker_library) + " " + getString(R.string.sticker_library_left) + (4 - count) + getString(R.string.sticker_library_count));
		// The span ranges are fixed character offsets into the joined string, so changing the
		// length of the string resources moves which characters get resized and recolored.
		titleSS.setSpan(new AbsoluteSizeSpan(DisplayUtil.dp2px(context, 14)), 4, 10, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		titleSS.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_red)), 8, 9, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		titleTV.setText(titleSS);

		SharedPreferences sp = getSharedPreferences(SP_STICKER_GUIDE, Context.MODE_PRIVATE);
		// Defaults to true on the first run; commit writes false at once, so the guide overlay
		// appears only while that preference is unset.
		boolean isFirst = sp.getBoolean(STICKER_GUIDE, true);
		if (isFirst) {
			stickerGuideRL.setVisibility(View.VISIBLE);

			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean(STICKER_GUIDE, false);
			editor.commit();

		}
	}
	
	

	@Override
	protected void initListener() {
		backBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		stickerGuideRL.setOnClickListener(this);
		stickerGuideKnowIV.setOnClickListener(this);
		stickerGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// 点击
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The position is the index into the flattened list, which the caller must map
				// back to the same order.
				intent.putExtra("position", position);
				setResult(RESULT_OK, intent);
				finish();

			}
		});

		stickerGV.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only blink items get a preview; other types still return true, which keeps a
				// click from firing after the long press.
				String type = stickers.get(position).getType();
				if (type.equals("blink")) {
					isLongClicked = true;
					Proto.Sticker sticker = stickerGridAdapter.getItem(position);
					Proto.Blink blink = sticker.getBlink();
					// With no image for the blink resource the preview is skipped, though
					// isLongClicked is already set.
					if (bagBox.getDataStore().getImageByKey(blink.getResource()) == null) {
						return true;
					}
					// Positions 0 to 2 count as the first row. For position 3 the popup is lifted
					// by twice the cell height plus 9dp so it sits above the cell.
					if (position > 2) {
						// 不在第一行，弹窗显示在上方
						popupWindow = new DynamicStickerPopup(context, screenWidth, application,
								bagBox.getDataStore().getImageByKey(blink.getResource()).getUrlBase(), blink.getTotalFrames(), blink.getDuration(), false);
						popupWindow.showAsDropDown(view, 0, -2 * view.getHeight() - DisplayUtil.dp2px(context, 9));
					} else { // 在第一行，弹窗显示在下方
						popupWindow = new DynamicStickerPopup(context, screenWidth, application,
								bagBox.getDataStore().getImageByKey(blink.getResource()).getUrlBase(), blink.getTotalFrames(), blink.getDuration(), true);
						// First-row popup opens below the cell, offset by 9dp minus 15dp, a net
						// 6dp upward.
						popupWindow.showAsDropDown(view, 0, DisplayUtil.dp2px(context, 9) - DisplayUtil.dp2px(context, 15));
					}

				}

				return true;
			}
		});

		// 用于长按松手后销毁动态贴图popupwindow
		stickerGV.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_UP is handled, and returning false leaves the grid free to process
				// clicks and long presses itself.
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP: {
					if (isLongClicked) {
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
							popupWindow = null;

						}
						isLongClicked = false;
					}
				}
				break;
				default:
					break;
				}
				return false;
			}
		});
		
		stickerGV.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				
				
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.normal_title_left_btn: {
			finish();
		}
			break;
		case R.id.normal_title_right_btn: {
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.push_bottom_out);
			// Keeps the root at the animation's end state so it does not snap back while waiting
			// to finish.
			animation.setFillAfter(true);
			rootLL.startAnimation(animation);
			// The 400 ms delay lets the slide-out animation play before the activity closes.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 400);
		}
			break;
		case R.id.sticker_guide_know_iv: {
			// Hides the first-run guide overlay shown in initData.
			stickerGuideRL.setVisibility(View.GONE);
		}
		default:
			break;
		}
	}

	// 点击back触发
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key runs the same slide-out and delayed finish as the close button;
			// returning false leaves the event unconsumed.
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.push_bottom_out);
			animation.setFillAfter(true);
			rootLL.startAnimation(animation);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 400);
		}
		return false;
	}

	/**
	 * Builds one list from all bags in order and returns null for a null box. Bags typed "sticker"
	 * copy each found sticker; bags typed "blink" look their ids up as blinks and wrap each in a
	 * new Sticker of type "blink". Every bag advances the section counter, even one of another
	 * type, so bags ["sticker" A, "other", "blink" B] give sections 0 and 2. Ids that resolve to
	 * nothing are skipped.
	 */
	public static List<Proto.Sticker> resetStickerSource(BagBox bagBox) {
		if (bagBox == null) {
			return null;
		} else {
			List<Proto.Sticker> source = new ArrayList<Proto.Sticker>();
			List<Proto.Bag> bagList = bagBox.getList();
			int section = 0;
			for (Proto.Bag bag : bagList) {

				List<Long> stickerIds = bag.getStickerIdList();
				if (bag.getElementType().equals("sticker")) {
					for (Long id : stickerIds) {
						Proto.Sticker sticker = bagBox.getDataStore().getStickerById(id);
						if (sticker != null) {
							Proto.Sticker.Builder builder = Proto.Sticker.newBuilder(sticker);
							builder.setSection(section);
							builder.setSectionTitel(bag.getName());
							source.add(builder.build());
						}
					}
				} else if (bag.getElementType().equals("blink")) {
					for (Long id : stickerIds) {
						// Blink转为Sticker
						Proto.Blink blink = bagBox.getDataStore().getBlinkById(id);
						if (blink != null) {
							Proto.Sticker.Builder builder = Proto.Sticker.newBuilder();
							builder.setType("blink");
							builder.setBlink(blink);
							builder.setSection(section);
							builder.setSectionTitel(bag.getName());
							source.add(builder.build());

						}
					}
				}

				section++;
			}
			return source;
		}
	}

	/**
	 * Gathers the blinks listed by each bag's blink ids, in bag order, copying each found one
	 * through a builder and skipping ids that resolve to nothing; a null box gives null.
	 */
	public static List<Proto.Blink> resetBlinkSource(BagBox bagBox) {
		if (bagBox == null) {
			return null;
		} else {
			List<Proto.Blink> source = new ArrayList<Proto.Blink>();
			List<Proto.Bag> bagList = bagBox.getList();
			int section = 0;
			for (Proto.Bag bag : bagList) {

				List<Long> stickerIds = bag.getBlinkIdList();
				for (Long id : stickerIds) {
					Proto.Blink blink = bagBox.getDataStore().getBlinkById(id);

					if (blink != null) {
						Proto.Blink.Builder builder = Proto.Blink.newBuilder(blink);
						source.add(builder.build());
					}
				}
				section++;
			}
			return source;
		}
	}

}
