/*
 * Passes header events back to the post list. A changed user is stored in the adapter's data store
 * under the post's uid, and then the whole list is redrawn. Post changes are ignored.
 */
package com.pritano.droid.home;

import com.pritano.droid.base.Proto;

class PostHeaderCallback implements PostHeaderHolder.PostHeaderListener {


    final PostListAdapter.PostViewHolder holder;
    private final Proto.Post post;

    PostHeaderCallback(PostListAdapter.PostViewHolder holder, Proto.Post post) {
        this.holder=holder;
        this.post = post;
    }

    @Override
    public void onPostChanged(Proto.Post p) {

    }

    @Override
    public void onUserChanged(Proto.User user) {
        //更新store中的用户并刷新列表
        holder.adapter.items.getStore().putUser(post.getUid(), user);
        holder.adapter.notifyDataSetChanged();
    }
}
