/*
 * Binds posts to square cover thumbnails laid out three per row, on top of AbstractBoxAdapter,
 * which supplies the items, the photo data store and any view of its own for a position.
 */
package com.pritano.droid.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.base.Proto;
import com.pritano.droid.data.AbstractBoxAdapter;
import com.pritano.droid.util.DisplayUtil;
import com.pritano.droid.util.Util;

public class MyPostGridAdapter extends AbstractBoxAdapter<Proto.Post> {

    private BaseApplication application;
    private int width;
    public class ViewHolder {

        public ImageView coverIV;
        public ViewHolder(View view) {
            coverIV = (ImageView) view.findViewById(R.id.post_cover_iv);
        }

        public void assignData(int position) {
            final Proto.Post post = getItem(position);

            if (post != null) {
                // The cover key is resolved through the box's data store to a photo, which is
                // shown at DISPLAY size with loading_pic as the placeholder.
                application.displayImage(listBox.getDataStore().getPhotoByKey(post.getCover()), Proto.Photo.ImageType.DISPLAY, coverIV, R.drawable.loading_pic);
            }
        }

    }

    public MyPostGridAdapter(Context context, View emptyView, View noMoreView,BaseApplication application) {
        super(context, emptyView, noMoreView);
        this.application = application;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base class may return its own view for this position, and that view is returned as
        // is.
        View specialView = super.getView(position, convertView, parent);
        if (specialView != null) {
            return specialView;
        }

        ViewHolder viewHolder = null;
        // A recycled view is reused only when its tag is a ViewHolder, so views the base class
        // produced are not treated as post cells.
        if (convertView == null || (convertView != null && !Util.isSameClass(convertView.getTag(), ViewHolder.class))) {

            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_post_grid, null);
            viewHolder = new ViewHolder(convertView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        WindowManager windowManager=(WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // three square cells per row
        int screenWidth=windowManager.getDefaultDisplay().getWidth();
        // 6 dp is taken from the screen width before dividing: at 1080 px and 3x density, (1080 -
        // 18) / 3 = 354 px per side.
        width=(screenWidth - DisplayUtil.dp2px(application,6)) / 3;

        ViewGroup.LayoutParams layoutParams = viewHolder.coverIV.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;
        viewHolder.coverIV.setLayoutParams(layoutParams);
        // Resetting to the placeholder first keeps a recycled cell from showing the previous
        // post's cover until the new image is displayed.
        viewHolder.coverIV.setImageResource(R.drawable.loading_pic);
        viewHolder.assignData(position);
        return convertView;
    }
}
