/*
 * Shows the sticker bags fetched from the client in one grid with sticky section headers, and lets
 * the user pick or preview an item. initData starts the bag sticker request, and processResponse
 * turns the response box into the flat stickers list and a new adapter for the grid. Tapping an
 * item logs an analytics event and hands the bag box and position to
 * StickerSelectActivity.onSelectSticker. Long-pressing a blink item opens an animated
 * DynamicStickerPopup, which the touch listener closes when the finger lifts. bagBox, stickers,
 * isLongClicked and popupWindow are shared across these listeners, and the first two are only
 * filled once a response arrives.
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

public class StickerListFragment extends BaseFragment implements OnClickListener {
	private StickyGridHeadersGridView stickerGV;
	private StickerGridAdapter stickerGridAdapter;
	private BagBox bagBox;
	private List<Sticker> stickers;
	/**
	 * Raised by the long press and lowered on ACTION_UP, so that lifting the finger after a long
	 * press closes the preview.
	 */
	private boolean isLongClicked;
	/**
	 * The open preview, if any. Whoever dismisses it also sets this to null.
	 */
	DynamicStickerPopup popupWindow;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes a preview left open when the fragment is destroyed and releases the reference.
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
		// Stretches the host window to the full screen width and height.
		getActivity().getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		getBagStickers();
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
				MobclickAgent.onEvent(context, "use_grid_sticker");

				StickerSelectActivity activity = (StickerSelectActivity) getActivity();
				// The position indexes the flat list built by resetStickerSource, in bag order.
				activity.onSelectSticker(bagBox, position);
			}
		});
		stickerGV.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Only items that came from blink bags have the type "blink". Plain stickers get
				// no preview, but the long press is still consumed.
				if (stickers.get(position).getType().equals("blink")) {
					isLongClicked = true;
					Sticker sticker = stickerGridAdapter.getItem(position);
					Blink blink = sticker.getBlink();
					// With no image for the blink's resource in the data store, nothing is shown,
					// while isLongClicked remains true until ACTION_UP.
					if (bagBox.getDataStore().getImageByKey(blink.getResource()) == null) {
						return true;
					}
					// Beyond index 2 the popup sits above the cell, shifted by -2 × height − 9dp,
					// which is -218px for a 100px cell at density 2. Positions 0 to 2 show it
					// below, shifted by 9dp − 15dp = -6dp, and pass true instead of false to the
					// popup.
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
				// Returning false lets the grid still handle the event for taps and long presses.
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
	 * Builds one list from all bags in order. Each item carries its bag's index as the section and
	 * the bag name as the section title. Stickers from "sticker" bags are copied, and blinks from
	 * "blink" bags are wrapped as Stickers of type "blink". Unknown ids are dropped, and a null
	 * box gives null.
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
			// Counts every bag, even one whose element type adds no items, so section numbers can
			// have gaps.
			section++;
		}
		return stickers;
	}

	/**
	 * Returns copies of each blink named in the bags' blink id lists, in bag order. Ids the data
	 * store lacks are skipped, and a null box gives null.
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

	private void getBagStickers() {
		// The grid gets an adapter only when this asynchronous request answers.
		application.getClient().getBagStickers(new ProtoResponseHandler.GetBagCategoryHandler() {
			@Override
			protected void onFinish() {
				super.onFinish();
			}

			@Override
			protected void processResponse() {
				if (bagBox != null) {
					// Takes the response's box, builds the item list and attaches a fresh adapter
					// sized to the screen width.
					StickerListFragment.this.bagBox = getBagCategoryBox();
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
				// An error is only logged, and the grid is left without items.
				Clog.e(err.getMessage());
			}

		});

	}

}
