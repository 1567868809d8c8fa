/*
 * Fills a grid with post cells, each showing a square cover image and the post's like count.
 * getView first defers to AbstractBoxAdapter and builds a cell only when that returns null. It
 * then recycles or inflates a layout, sizes the cover to half the screen width less a gap, and has
 * ViewHolder bind the post that getItem returns. getList exposes the box's current posts so the
 * hosting screen can pass their ids on.
 */
package com.pritano.droid.find;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.base.Proto;
import com.pritano.droid.data.AbstractBoxAdapter;
import com.pritano.droid.util.DisplayUtil;
import com.pritano.droid.util.Util;

import java.util.List;

public class HotRecommendAdapter extends AbstractBoxAdapter<Proto.Post> {
	private int width;
	private BaseApplication application;

	public HotRecommendAdapter(Context context, View emptyView, View noMoreView, BaseApplication application) {
		super(context, emptyView, noMoreView);
		this.application = application;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		if (view == null) {
			ViewHolder holder;
			// A recycled view is reused only when its tag is a ViewHolder; any other view the base
			// adapter handed out is replaced by a freshly inflated cell.
			if (convertView == null || !Util.isSameClass(convertView.getTag(), ViewHolder.class)) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_recommend, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	        int screenWidth = wm.getDefaultDisplay().getWidth();
	        // Two cells share a row with a gap. With a 1080-pixel screen and dp2px(6) returning
	        // 18, width is (1080 - 18) / 2 = 531, which is used for both sides of the cover.
	        this.width = (screenWidth-DisplayUtil.dp2px(application, 6))/2;
	        ViewGroup.LayoutParams p = holder.coverIV.getLayoutParams();  
	        p.width = width; 
	        p.height = width;
	        holder.coverIV.setLayoutParams(p);
			// The placeholder is set before binding so a recycled cell does not show the previous
			// post's cover while the new one loads.
			holder.coverIV.setImageResource(R.drawable.loading_pic);
			holder.assignData(position);
			view = convertView;
		}
		return view;
	}

	public List<Proto.Post> getList() {
		return listBox.getList();
	}

	public class ViewHolder {
		
		private RelativeLayout rootRl;
		private ImageView coverIV;
		private TextView likeCountTV;

		public ViewHolder(View convertView) {
			coverIV = (ImageView)convertView.findViewById(R.id.hot_cover_iv);
			likeCountTV = (TextView) convertView.findViewById(R.id.hot_recommend_like_count);
			rootRl = (RelativeLayout) convertView.findViewById(R.id.post_recommned_root_rl);
		}
		
		public void assignData(int position) {
			Proto.Post post = HotRecommendAdapter.this.getItem(position);
			if (post != null) {
				rootRl.setVisibility(View.VISIBLE);
				likeCountTV.setText(""+post.getLikeCount());
				application.displayImage(listBox.getDataStore().getPhotoByKey(post.getCover()), Proto.Photo.ImageType.PREVIEW, coverIV, R.drawable.loading_pic);
			} else {
				// A position with no post hides the cell's content instead of leaving stale data
				// visible.
				rootRl.setVisibility(View.GONE);
			}
		}
		
	}

}
