/*
 * Loads a page of posts into the fragment's adapter, using the given load type. onFinish clears
 * the fragment's loadingMore flag and counts down an optional CountdownGate. Errors mark the
 * adapter as failed and refresh it.
 */
package com.pritano.droid.mine;

import com.android.volley.VolleyError;
import com.pritano.droid.base.CountdownGate;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoRequest;
import com.pritano.droid.data.PostList;

class PostListRequest extends ProtoRequest.GetPostRequest {
    final MineTabFragment owner;
    private final CountdownGate callback;
    private final Proto.LoadType loadType;

    PostListRequest(MineTabFragment paramMineTabFragment, CountdownGate paramCountdownGate, Proto.LoadType paramLoadType) {
        this.owner = paramMineTabFragment;
        this.callback = paramCountdownGate;
        this.loadType = paramLoadType;
    }

    protected void onFinish() {
        super.onFinish();
        // This is cleared after success and after error alike, so another page load can start.
        this.owner.loadingMore = false;
        if (this.callback != null)
            this.callback.countDown();
    }

    protected void processResponse() {
        PostList localPostList = getPostBox();
        // A null post box leaves the adapter as it was. The Boolean is true when fewer posts came
        // back than the paging limit, so 7 posts with a limit of 20 give true.
        if (localPostList != null)
            this.owner.adapter.updatePosts(localPostList, this.loadType, Boolean.valueOf(((Proto.GetPostResponse) getResponse()).getPostCount() < this.request.getPaging().getLimit()));
    }

    protected void processError(VolleyError paramVolleyError) {
        this.owner.adapter.onLoadError();
        this.owner.adapter.notifyDataSetChanged();
    }
}
