/*
 * Reacts to post feed changes for a profile section: any non-null changed post makes the outer tab
 * fragment, cast to MineTabFragment, reload its data, while user changes are ignored.
 */
package com.pritano.droid.mine;

import com.pritano.droid.base.Proto;
import com.pritano.droid.home.PostFeed;

class UserPostListener implements PostFeed.PostListener {

    final PostAdapter.ProfileSectionHolder host;

    UserPostListener(PostAdapter.ProfileSectionHolder host) {
        this.host = host;
    }

    @Override
    public void onUserChanged(Proto.User user) {
    }

    @Override
    public void onPostChanged(Proto.Post post) {
        if (post != null) {
            MineTabFragment fragment = (MineTabFragment) this.host.outer.tabFragment;
            fragment.refreshData();
        }
    }
}
