/*
 * Shows or hides the tag markers drawn over a post's cover image when the cover is tapped. The
 * visibility flag and the list position live in a TagState stored as the cover layout's view tag.
 * The marker views are looked up in the adapter's map, keyed by that position as a string. After
 * toggling, if the adapter has a listener, a TagHideTask is posted 600 ms later on a new Handler,
 * and that task calls the listener's refresh.
 */
package com.pritano.droid.home;

import android.os.Handler;
import android.view.View;

import com.pritano.droid.post.TagView;

import java.util.List;

class CoverClickListener implements View.OnClickListener {
    final PostListAdapter.PostViewHolder holder;

    CoverClickListener(PostListAdapter.PostViewHolder holder) {
        this.holder=holder;
    }

    @Override
    public void onClick(View v) {
        //cover的tag是tagState
        PostListAdapter.TagState tagState=(PostListAdapter.TagState)holder.coverLayout.getTag();
        //如果tag在显示
        if(tagState.isShown()){
            // Position 3 is looked up under the key "3". A missing or empty list leaves the flag
            // unchanged, so the next tap takes this same branch again.
            List<TagView> tagViews = holder.adapter.tagViewsByPosition.get(String.valueOf(tagState.getPosition()));
            if(tagViews != null && tagViews.size() > 0){
                for(TagView tagView : tagViews){
                    holder.adapter.hideView(tagView.getMarkView());
                }
                tagState.setShown(false);
                holder.coverLayout.setTag(tagState);
            }
        }else{
            List<TagView> tagViews = holder.adapter.tagViewsByPosition.get(String.valueOf(tagState.getPosition()));
            if(tagViews != null && tagViews.size() > 0){
                for(TagView tagView : tagViews){
                    holder.adapter.showView(tagView.getMarkView());
                }
                tagState.setShown(true);
                holder.coverLayout.setTag(tagState);
            }
        }
        // The delayed refresh is scheduled whichever branch ran, even when no markers were found.
        if(holder.adapter.listener!=null){
            //死板地延迟6个100毫秒
            new Handler().postDelayed(new TagHideTask(this),100*6L);
        }
    }
}
