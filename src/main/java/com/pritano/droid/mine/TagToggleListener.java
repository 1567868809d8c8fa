/*
 * Toggles the mark views of the TagViews linked to a profile section's tag button. The button's
 * tag holds a TagState whose key, as a string, picks the list in the outer tagViewMap, and the
 * shown flag flips only when that list exists and is non-empty.
 */
package com.pritano.droid.mine;

import android.view.View;

import com.pritano.droid.post.TagView;

import java.util.List;

class TagToggleListener implements View.OnClickListener {

    final PostAdapter.ProfileSectionHolder host;

    TagToggleListener(PostAdapter.ProfileSectionHolder host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        PostAdapter.TagState tagState = (PostAdapter.TagState) host.tagButton.getTag();
        if (tagState.isShown()) {
            List<TagView> views = host.outer.tagViewMap.get(String.valueOf(tagState.getKey()));
            if (views != null && views.size() > 0) {
                for (TagView v : views) {
                    v.getMarkView().setVisibility(View.GONE);
                }
                tagState.setShown(false);
                // Stored back on the button so the next click reads the new state; a null or empty
                // list leaves the state as it was.
                host.tagButton.setTag(tagState);
            }
        } else {
            List<TagView> views = host.outer.tagViewMap.get(String.valueOf(tagState.getKey()));
            if (views != null && views.size() > 0) {
                for (TagView v : views) {
                    v.getMarkView().setVisibility(View.VISIBLE);
                }
                tagState.setShown(true);
                host.tagButton.setTag(tagState);
            }
        }
    }
}
