/*
 * Click handler built per row by NotifyViewHolder.bindClick: for a follow notification it opens
 * MineActivity for the owner's user, reading the item and the user through the holder's adapter.
 */
package com.pritano.droid.message;

import android.content.Intent;
import android.view.View;

import com.pritano.droid.base.Proto;
import com.pritano.droid.mine.MineActivity;

class NotifyItemClickListener implements View.OnClickListener {

    final NotifyAdapter.NotifyViewHolder holder;
    private final int position;

    NotifyItemClickListener(NotifyAdapter.NotifyViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Uses the position captured at construction, not holder.position; a null item does
        // nothing.
        Proto.Notification item = holder.adapter.getItem(position);
        if (item != null) {
            Intent intent;
            String event = item.getEvent();
            // Any other event, or a follow whose owner is not in the store, starts nothing.
            if (event != null && event.equals("follow")) {
                Proto.User user = holder.adapter.items.getStore().getUser(item.getOwner());
                if (user != null) {
                    intent = new Intent(holder.adapter.fragment.q(), MineActivity.class);
                    intent.putExtra("uid", user.getUid());
                    // Started with request code 137 and the user's uid as the "uid" extra.
                    holder.adapter.fragment.q().startActivityForResult(intent, 137);
                }
            }
        }
    }

}
