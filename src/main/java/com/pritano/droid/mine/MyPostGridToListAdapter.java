/*
 * Lays a flat list of posts out as rows of three square thumbnails. getCount turns the number of
 * posts into a number of rows, plus any special row. getView returns the base class's view when it
 * gives one. Otherwise it reuses or inflates a row, sizes the cells from the screen width and
 * calls ViewHolder.assignData. That method fills the columns with posts row*3 to row*3+2, hides
 * cells with no post, and makes each tap open FindDetailActivity with the encoded post box and the
 * post's flat index.
 */
package com.pritano.droid.mine;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.base.Proto;
import com.pritano.droid.base.Proto.Post;
import com.pritano.droid.data.AbstractBoxGridAdapter;
import com.pritano.droid.find.detail.FindDetailActivity;
import com.pritano.droid.mine.DeletePostObserver.DeleteClass;
import com.pritano.droid.util.DisplayUtil;
import com.pritano.droid.util.Util;

public class MyPostGridToListAdapter extends AbstractBoxGridAdapter<Post> {

	/**
	 * Used to load the thumbnails and to convert dp to pixels.
	 */
	private BaseApplication application;

	/**
	 * Recomputed on each getView call from the current screen width.
	 */
	private int width;
	/**
	 * Used only by the first column to start the detail screen for a result.
	 */
	private Fragment fragment;
	private DeleteClass deleteClass;

	public MyPostGridToListAdapter(Fragment fragment, Context context, View emptyView, View noMoreView,
			BaseApplication application, DeleteClass deleteClass) {
		super(context, emptyView, noMoreView);
		this.application = application;
		this.fragment = fragment;
		this.deleteClass = deleteClass;
		setNumColumns(3);

	}

	/**
	 * Holds the three image views of one row and is stored as the row view's tag so recycled rows
	 * skip findViewById.
	 */
	public class ViewHolder {

		public ImageView columnOne;
		public ImageView columnTwo;
		public ImageView columnThree;

		public ViewHolder(View convertView) {
			columnOne = (ImageView) convertView.findViewById(R.id.column_one);
			columnTwo = (ImageView) convertView.findViewById(R.id.column_two);
			columnThree = (ImageView) convertView.findViewById(R.id.column_three);
		}

		/**
		 * The row's position gives flat indices position*3, +1 and +2, e.g. row 2 shows posts 6, 7
		 * and 8. Each later column is checked only when the earlier index exists.
		 */
		public void assignData(final int position) {
			// The list is too short to reach this row, so all three cells are hidden.
			if (listBox.size() > position * 3) {
				final Post post_one = getItem(position * 3);
				if (post_one != null) {
					columnOne.setVisibility(View.VISIBLE);

					application.displayImage(listBox.getDataStore().getPhotoByKey(post_one.getCover()),
							Proto.Photo.ImageType.DISPLAY, columnOne, R.drawable.loading_pic_mine);
					columnOne.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, FindDetailActivity.class);
							// mine_position holds the flat index, the same kind of index the
							// fragment's update removes from listBox.
							intent.putExtra("PostBox", listBox.getDataStore().getEncodedPostBoxOfPost(post_one.getId()));

							intent.putExtra("from", "postSimple");
							intent.putExtra("delete_class", DeleteClass.MyPostGridFragment);
							intent.putExtra("mine_position", position * 3);
							intent.putExtra("mine", true);
							// Request code 144 is the case the fragment's onActivityResult
							// switches on.
							fragment.startActivityForResult(intent, 144);
						}
					});

				} else {
					// INVISIBLE keeps the cell's space, so the other thumbnails in the row keep
					// their column positions.
					columnOne.setVisibility(View.INVISIBLE);
				}

				if (listBox.size() > position * 3 + 1) {

					final Post post_two = getItem(position * 3 + 1);
					if (post_two != null) {
						columnTwo.setVisibility(View.VISIBLE);
						application.displayImage(listBox.getDataStore().getPhotoByKey(post_two.getCover()),
								Proto.Photo.ImageType.DISPLAY, columnTwo, R.drawable.loading_pic_mine);
						columnTwo.setOnClickListener(new android.view.View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context, FindDetailActivity.class);
								intent.putExtra("PostBox", listBox.getDataStore().getEncodedPostBoxOfPost(post_two
										.getId()));
								intent.putExtra("from", "postSimple");
								intent.putExtra("mine", true);
								intent.putExtra("delete_class", DeleteClass.MyPostGridFragment);
								intent.putExtra("mine_position", position * 3 + 1);
								context.startActivity(intent);
							}
						});

					} else {
						columnTwo.setVisibility(View.INVISIBLE);
					}

					if (listBox.size() > position * 3 + 2) {
						final Post post_three = getItem(position * 3 + 2);
						if (post_three != null) {
							columnThree.setVisibility(View.VISIBLE);
							application.displayImage(listBox.getDataStore().getPhotoByKey(post_three.getCover()),
									Proto.Photo.ImageType.DISPLAY, columnThree, R.drawable.loading_pic_mine);
							columnThree.setOnClickListener(new android.view.View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context, FindDetailActivity.class);
									intent.putExtra("PostBox", listBox.getDataStore().getEncodedPostBoxOfPost(
											post_three.getId()));

									intent.putExtra("from", "postSimple");
									intent.putExtra("mine", true);
									intent.putExtra("delete_class", DeleteClass.MyPostGridFragment);
									intent.putExtra("mine_position", position * 3 + 2);
									context.startActivity(intent);
								}
							});

						} else {
							columnThree.setVisibility(View.INVISIBLE);
						}

					} else {
						columnThree.setVisibility(View.INVISIBLE);
					}
				} else {
					columnTwo.setVisibility(View.INVISIBLE);
					columnThree.setVisibility(View.INVISIBLE);
				}

			} else {
				columnOne.setVisibility(View.INVISIBLE);
				columnTwo.setVisibility(View.INVISIBLE);
				columnThree.setVisibility(View.INVISIBLE);
			}

		}
	}

	/**
	 * Each row shows up to three posts.
	 */
	@Override
	public int getCount() {
		// The row count rounds up, e.g. 7 posts give 7 / 3 = 2 full rows plus 1 partial row = 3,
		// then 4 with the no-more row; with the empty view showing, the count is 1.
		int itemCount = 0;

		if (isEmptyViewVisible()) {
			itemCount = 1;
		} else {
			if (listBox != null) {
				itemCount = listBox.size() / 3;
			}
			if (listBox == null) {
				itemCount = 0;
			} else {
				if (listBox.size() % 3 > 0) {
					itemCount = listBox.size() / 3 + 1;
				} else {
					itemCount = listBox.size() / 3;
				}
			}
			if (isNoMoreViewVisible()) {
				itemCount += 1;
			}
		}
		return itemCount;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A non-null view from the base class is returned unchanged; only null goes on to build a
		// post row.
		View specialView = super.getView(position, convertView, parent);
		if (specialView != null) {
			return specialView;
		}
		ViewHolder holder = null;

		// A recycled view is reused only when its tag is a ViewHolder; any other view, such as a
		// special row, is replaced by a new post row.
		if (convertView == null || (null != convertView && !Util.isSameClass(convertView.getTag(), ViewHolder.class))) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_post_grid_to_list, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		// Each cell gets a third of the screen less 24 dp, e.g. a 1080 px screen at density 3
		// gives (1080 - 72) / 3 = 336 px; setting the height to this makes the cells square.
		width = (screenWidth - DisplayUtil.dp2px(application, 24)) / 3;

		ViewGroup.LayoutParams layoutParams = holder.columnOne.getLayoutParams();
		layoutParams.height = width;
		holder.columnOne.setLayoutParams(layoutParams);
		// The placeholder is set before assignData so a recycled row does not show the old post's
		// image while the new one loads.
		holder.columnOne.setImageResource(R.drawable.loading_pic_mine);

		ViewGroup.LayoutParams layoutParams_two = holder.columnOne.getLayoutParams();
		layoutParams_two.height = width;
		holder.columnTwo.setLayoutParams(layoutParams_two);
		holder.columnTwo.setImageResource(R.drawable.loading_pic_mine);

		ViewGroup.LayoutParams layoutParams_three = holder.columnOne.getLayoutParams();
		layoutParams_three.height = width;
		holder.columnThree.setLayoutParams(layoutParams_three);
		holder.columnThree.setImageResource(R.drawable.loading_pic_mine);

		// Called after sizing, so the images load into cells that already have their final height.
		holder.assignData(position);

		return convertView;
	}

}
