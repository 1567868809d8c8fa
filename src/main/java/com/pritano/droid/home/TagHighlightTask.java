/*
 * Hides the tag markers of one post, but only while its TagState still marks them as shown.
 * Afterwards it clears the flag and stores the state back as the cover layout's tag.
 */
package com.pritano.droid.home;

import com.pritano.droid.post.TagView;

import java.util.List;

class TagHighlightTask implements Runnable {

     final PostListAdapter.PostViewHolder holder;
    private final PostListAdapter.TagState tagState;

    TagHighlightTask(PostListAdapter.PostViewHolder holder, PostListAdapter.TagState tagState) {
        this.holder=holder;
        this.tagState = tagState;
    }

    @Override
    public void run() {
        if(!tagState.isShown()){
            return;
        }
        List<TagView> tagViews = holder.adapter.tagViewsByPosition.get(String.valueOf(tagState.getPosition()));
        // A missing or empty marker list returns early and leaves the flag set.
        if(tagViews == null || tagViews.size() <= 0){
            return ;
        }
        for(TagView tagView : tagViews){
            holder.adapter.hideView(tagView.getMarkView());
        }
        tagState.setShown(false);
        holder.coverLayout.setTag(tagState);
    }



}
