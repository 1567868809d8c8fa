/*
 * Feeds a single row of user avatars. Only as many users as fit across itemWidth are shown, and
 * each avatar is drawn from its photo in the DataStore that came with the user list, with a
 * default avatar when none is found. setUsers swaps the list and the store together and triggers a
 * redraw. getView inflates like_item once per row and caches its ImageView in a holder kept in the
 * view tag.
 */
package com.pritano.droid.find;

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

public class AvatarListAdapter extends BaseAdapter {
    private final Context context;
    private BaseApplication app;
    private List<Proto.User> users = null;
    private DataStore dataStore;
    /**
     * Counts how many 42dp avatars fit after 14dp of padding on each side, rounded down; if dpToPx
     * gives 28 for 14dp and 84 for 42dp, a width of 720 gives (720 - 56) / 84 = 7.9, so 7.
     */
    private int visibleCount = 0;
    private final int itemWidth;

    public AvatarListAdapter(Context context, BaseApplication app,
                             List<Proto.User> users, DataStore dataStore, int itemWidth) {
        this.context = context;
        this.app = app;
        this.users = users;
        this.dataStore = dataStore;
        this.itemWidth = itemWidth;
        this.visibleCount = (int) (
                (float) (itemWidth - DensityUtil.dpToPx(context, 14.0F) * 2)
                        / DensityUtil.dpToPx(context, 42.0F));
    }

    /**
     * 更新数据
     */
    public void setUsers(List<Proto.User> users, DataStore dataStore) {
        // The list and store are replaced as a pair because bindUser looks up each user's photo
        // key in this store.
        this.users = users;
        this.dataStore = dataStore;
        notifyDataSetChanged();
    }

    /**
     * 获取数据个数
     */
    @Override
    public int getCount() {
        // Shows the whole list or visibleCount users, whichever is smaller; a null list shows
        // nothing.
        return users == null ? 0 :
                users.size() < visibleCount ? users.size() : visibleCount;
    }

    /**
     * 获取对应的数据项
     */
    @Override
    public Object getItem(int pos) {
        return users == null ? null : users.get(pos);
    }

    /**
     * 获取对应的数据ID
     */
    @Override
    public long getItemId(int pos) {
        return pos;
    }

    /**
     * 获取视图
     */
    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        AvatarViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.like_item, null);
            holder = new AvatarViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AvatarViewHolder) convertView.getTag();
        }

        // Every path in bindUser sets an image, so a recycled row never keeps the previous user's
        // avatar.
        holder.bindUser(pos);
        holder.recycle(pos);
        return convertView;
    }

    private class AvatarViewHolder {
        ImageView avatarView;

        AvatarViewHolder(View itemView) {
            avatarView = (ImageView) itemView.findViewById(R.id.like_item_iv);
        }

        public void bindUser(int pos) {
            Proto.User user = users.get(pos);
            // If the user is null or their photo is not in the store, the row shows the default
            // avatar.
            if (user != null) {
                Proto.Photo photo = dataStore.getPhoto(user.getPhotoKey());
                if (photo != null) {
                    app.displayPhotoWithLoadingRes(photo, Proto.Photo.ImageType.AVATAR,
                            avatarView, R.drawable.default_avatar);
                    return;
                }
            }
            avatarView.setImageResource(R.drawable.default_avatar);
        }

        public void recycle(int pos) {
        }
    }
}
