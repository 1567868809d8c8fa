/*
 * Opens the profile screen of the user who made the like at a fixed row position. At click time it
 * reads the like from the adapter and looks up its user in the data store; if either is missing,
 * the click does nothing.
 */
package com.pritano.droid.message;

import android.content.Intent;
import android.view.View;

import com.pritano.droid.base.Proto;
import com.pritano.droid.mine.MineActivity;

class ProfileOpenListener implements View.OnClickListener {

    final LikeAdapter.ViewHolder holder;
    private final LikeAdapter adapter;
    private final int position;

    ProfileOpenListener(LikeAdapter.ViewHolder mHolder, LikeAdapter likeAdapter, int position) {
        holder = mHolder;
        adapter = likeAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Proto.Like like = adapter.getItem(position);
        if (like != null) {
            Proto.User user = adapter.getListBox().getDataStore().getUserById(like.getUid());
            if (user != null) {
                Intent mine = new Intent(adapter.fragment.getActivity(),
                        MineActivity.class);
                mine.putExtra("uid", user.getUid());
                // Started from the fragment's activity with request code 136, so that activity
                // receives the result.
                adapter.fragment.getActivity().startActivityForResult(mine,
                        136);
            }
        }
    }
}
