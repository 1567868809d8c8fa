/*
 * List adapter that shows no more avatars than fit across a container of a given width. The
 * constructor computes that capacity once, and getCount caps the id list at it. getView inflates
 * or reuses a row, caching a holder in the view's tag, then binds the avatar by looking each id up
 * as a user in the data store, then that user's photo, and handing the photo to the application's
 * image loader. setData swaps the list and store and redraws.
 */
package com.pritano.droid.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.base.Proto;
import com.pritano.droid.data.DataStore;
import com.pritano.droid.image.DensityUtil;

import java.util.List;

public class LikeAvatarAdapter extends BaseAdapter {

    private final Context context;
    private BaseApplication app;
    private List<Long> postIds = null;
    private int visibleCount = 0;

    @Override
    public Object getItem(int i) {
        // Returns the id at that index, or null when no list has been set.
        return getIdAt(i);
    }

    private class LikeItemHolder {
        ImageView avatar;
        public LikeItemHolder(View v) {
            avatar = (ImageView) v.findViewById(R.id.like_item_iv);
        }
        public void bindAvatar(int position) {
            // position comes from getView, within getCount, so it is inside the list; the element
            // itself can still be null.
            Long id = postIds.get(position);
            // If the id, user or photo is missing, the ImageView keeps the default avatar.
            avatar.setImageResource(R.drawable.default_avatar);
            if (id != null && dataStore != null) {
                Proto.User user = dataStore.getUserById(id);
                if (user != null) {
                    Proto.Photo photo = dataStore.getPhotoByKey(user.getPhotoKey());
                    if (photo != null) {
                        app.displayImage(photo, Proto.Photo.ImageType.AVATAR, avatar, R.drawable.default_avatar);
                    }
                }
            }
        }

        public void reset(int p) {
        }
    }

    private DataStore dataStore;
    private final int containerWidth;
    public LikeAvatarAdapter(Context context, BaseApplication app, List<Long> postIds,
                             DataStore dataStore, int containerWidth) {
        this.context = context;
        this.app = app;
        this.postIds = postIds;
        this.dataStore = dataStore;
        this.containerWidth = containerWidth;
        // Capacity is the width left after 14 dp padding on each side, divided by a 42 dp slot and
        // truncated; e.g. at 3 px per dp a 1080 px container gives (1080 - 84) / 126 = 7.9, so 7
        // avatars.
        visibleCount = (int)((containerWidth-2*DensityUtil.dpToPx(this.context,14))/(float)DensityUtil.dpToPx(this.context,42));
    }

    /**
     * Replaces both the list and the store and redraws; the capacity stays as computed from the
     * constructor's width, and a null list makes the adapter empty.
     */
    public void setData(List<Long> postIds, DataStore dataStore) {
        this.postIds = postIds;
        this.dataStore = dataStore;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero when no list is set, otherwise the smaller of the list size and the capacity; e.g.
        // 12 ids with capacity 7 shows 7, while 3 ids shows 3.
        return postIds == null ? 0 : postIds.size() < visibleCount ? postIds.size() : visibleCount;
    }

    public Long getIdAt(int position) {
        return postIds == null ? null : postIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position stands in as the row id, so ids do not follow items across setData.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LikeAvatarAdapter.LikeItemHolder holder;
        View v = view;
        if (v == null) {
            // Inflated with no parent, so the inflater does not apply the layout root's XML layout
            // params.
            v = LayoutInflater.from(this.context).inflate(R.layout.like_item, null);
            holder = new LikeItemHolder(v);
            v.setTag(holder);
        } else {
            holder = (LikeAvatarAdapter.LikeItemHolder) v.getTag();
        }
        holder.bindAvatar(position);
        holder.reset(position);
        return v;
    }
}
