/*
 * Shows the user's sticker bags as one grid with sticky section headers, filled from the client's
 * blink bag request, and lets the user pick an item or preview an animated one. initData requests
 * the bags, and processResponse flattens them with resetStickerSource into the stickers list and
 * attaches a new adapter. A tap reports an analytics event and passes the bag box and grid
 * position to the hosting StickerSelectActivity. A long press on a blink item opens a
 * DynamicStickerPopup, and the touch listener closes it when the finger lifts. The listeners share
 * bagBox, stickers, isLongClicked and popupWindow, and the first two are set only after the
 * response has been processed.
 */
package com.pritano.droid.post.sticker.select;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.BaseFragment;
import com.pritano.droid.base.Clog;
import com.pritano.droid.base.Proto.Bag;
import com.pritano.droid.base.Proto.Blink;
import com.pritano.droid.base.Proto.Sticker;
import com.pritano.droid.client.ProtoResponseHandler;
import com.pritano.droid.data.BagBox;
import com.pritano.droid.post.sticker.DynamicStickerPopup;
import com.pritano.droid.post.sticker.StickerGridAdapter;
import com.pritano.droid.util.DisplayUtil;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BlinkListFragment extends BaseFragment implements OnClickListener {
	private StickyGridHeadersGridView stickerGV;
	private StickerGridAdapter stickerGridAdapter;
	private BagBox bagBox;
	private List<Sticker> stickers;
	/**
	 * Set by the long-press handler and cleared by the touch listener on ACTION_UP, so only a
	 * finger lift that ends a long press closes the preview.
	 */
	private boolean isLongClicked;
	/**
	 * The preview currently open, if any. The long-press handler, the touch listener and onDestroy
	 * all use it, and each sets it to null after dismissing it.
	 */
	DynamicStickerPopup popupWindow;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A preview that is still open when the fragment is destroyed is dismissed here, and the
		// reference is dropped.
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			popupWindow = null;
		}
	}

	@Override
	protected int getResouceId() {
		return R.layout.layout_ex_list;
	}

	@Override
	protected void initView() {
		stickerGV = (StickyGridHeadersGridView) rootView.findViewById(R.id.stream_pelv);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Makes the host activity's window fill the screen in both directions.
		getActivity().getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		getBagBlinks();
	}

	@Override
	protected void initListener() {
		stickerGV.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, // The AdapterView
															// where the click
															// happened
					View arg1, // The view within the AdapterView that was
								// clicked
					int position, // The position of the view in the adapter
					long arg3 // The row id of the item that was clicked
			) {
				MobclickAgent.onEvent(context, "use_grid_blink");

				Sticker sticker = stickers.get(position);
				StickerSelectActivity activity = (StickerSelectActivity) getActivity();
				// The activity gets the raw adapter position, which indexes the flat list that
				// resetStickerSource built.
				activity.onSelectBlink(bagBox, position);
			}
		});
		stickerGV.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Only items built from blink bags carry the type "blink". For any other item the
				// press is still consumed by returning true, and no preview opens.
				if (stickers.get(position).getType().equals("blink")) {
					isLongClicked = true;
					Sticker sticker = stickerGridAdapter.getItem(position);
					Blink blink = sticker.getBlink();
					// If the blink's image is missing from the data store, no popup is created,
					// but isLongClicked stays set until the finger lifts.
					if (bagBox.getDataStore().getImageByKey(blink.getResource()) == null) {
						return true;
					}
					// Items after index 2 open the popup above the cell, with a vertical offset of
					// -2 × cell height − 9dp. For example, a 100px cell at density 2 gives -200 −
					// 18 = -218px. Items 0 to 2 open just below, with an offset of 9dp − 15dp =
					// -6dp, and pass true as the last constructor argument.
					if (position > 2) {
						popupWindow = new DynamicStickerPopup(context, screenWidth, application, bagBox.getDataStore().getImageByKey(blink.getResource())
								.getUrlBase(), blink.getTotalFrames(), blink.getDuration(), false);
						popupWindow.showAsDropDown(view, 0, -view.getHeight() * 2 - DisplayUtil.dp2px(context, 9));
					} else {
						popupWindow = new DynamicStickerPopup(context, screenWidth, application, bagBox.getDataStore().getImageByKey(blink.getResource())
								.getUrlBase(), blink.getTotalFrames(), blink.getDuration(), true);
						popupWindow.showAsDropDown(view, 0, DisplayUtil.dp2px(context, 9) - DisplayUtil.dp2px(context, 15));
					}
				}
				return true;
			}
		});
		
		stickerGV.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					if (isLongClicked) {
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
							popupWindow = null;
						}
						isLongClicked = false;
					}
					break;
				}
				// Returning false leaves the event to the grid, so its own tap and long-press
				// detection keep working.
				return false;
			}
		});

		stickerGV.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		}
	}

	/**
	 * Flattens the bags into one list in bag order. Each item is tagged with its bag's index as
	 * the section and the bag name as the section title for the headers. Sticker bags contribute
	 * copies of the stickers they contain. Blink bags wrap each blink in a new Sticker of type
	 * "blink". Ids not found in the data store are skipped. A null box returns null.
	 */
	public static List<Sticker> resetStickerSource(final BagBox bagBox) {
		if (bagBox == null)
			return null;
		List<Sticker> stickers = new ArrayList<Sticker>();
		List<Bag> list = bagBox.getList();
		int section = 0;
		for (Bag bag : list) {
			List<Long> stickerIds = bag.getStickerIdList();
			if (bag.getElementType().equals("sticker")) {
				for (Long stickerId : stickerIds) {
					Sticker s = bagBox.getDataStore().getStickerById(stickerId);
					if (s != null) {
						Sticker.Builder builder = Sticker.newBuilder(s);
						builder.setSection(section);
						builder.setSectionTitel(bag.getName());
						stickers.add(builder.build());
					}
				}
			} else if (bag.getElementType().equals("blink")) {
				for (Long stickerId : stickerIds) {
					Blink b = bagBox.getDataStore().getBlinkById(stickerId);
					if (b != null) {
						Sticker.Builder builder = Sticker.newBuilder();
						builder.setType("blink");
						builder.setBlink(b);
						builder.setSection(section);
						builder.setSectionTitel(bag.getName());
						stickers.add(builder.build());
					}
				}
			}
			// The counter rises for every bag, including bags of other element types that add
			// nothing. For example, bags of type sticker, other and blink give sections 0 and 2.
			section++;
		}
		return stickers;
	}

	/**
	 * Collects copies of the blinks listed in each bag's blink id list, in bag order, skipping ids
	 * that are not in the data store. A null box returns null.
	 */
	public static List<Blink> resetBlinkSource(final BagBox bagBox) {
		if (bagBox == null)
			return null;
		List<Blink> blinks = new ArrayList<Blink>();
		List<Bag> list = bagBox.getList();
		int section = 0;
		for (Bag bag : list) {
			List<Long> blinkIds = bag.getBlinkIdList();
			for (Long blinkId : blinkIds) {
				Blink s = bagBox.getDataStore().getBlinkById(blinkId);
				if (s != null) {
					Blink.Builder builder = Blink.newBuilder(s);
					blinks.add(builder.build());
				}
			}
			section++;
		}
		return blinks;
	}

	private void getBagBlinks() {
		// The request is asynchronous, so the grid has no adapter until processResponse runs.
		application.getClient().getBagBlinks(new ProtoResponseHandler.GetBagCategoryHandler() {
			@Override
			protected void onFinish() {
				super.onFinish();
			}

			@Override
			protected void processResponse() {
				if (bagBox != null) {
					// Takes the box from the response, builds the item list, then creates an
					// adapter sized to the screen width and attaches it to the grid.
					BlinkListFragment.this.bagBox = getBagCategoryBox();
					stickers = resetStickerSource(bagBox);
					stickerGridAdapter = new StickerGridAdapter(getActivity(), application);
					stickerGridAdapter.setScreenWidth(screenWidth);
					stickers = resetStickerSource(bagBox);
					stickerGridAdapter.setStickerSource(stickers, bagBox.getDataStore());
					stickerGV.setAdapter(stickerGridAdapter);
				}
			}

			@Override
			protected void processError(VolleyError err) {
				// Failures are only logged, and the grid stays empty.
				Clog.e(err.getMessage());
			}

		});

	}

}
