/*
 * Receives the result of a user search sent by SearchFragment.loadUsersWith. It feeds the returned
 * users into the fragment's adapter and counts down the gate that the fragment waits on before it
 * finishes the refresh.
 */
package com.pritano.droid.find.search;

import com.android.volley.VolleyError;
import com.pritano.droid.base.CountdownGate;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoRequest;

class LoadUsersCallback extends ProtoRequest.GetUsersRequest {
    
    final SearchFragment fragment;

    private final CountdownGate refreshTask;
    private final Proto.LoadType loadType;

    LoadUsersCallback(final SearchFragment fragment, final CountdownGate refreshTask, Proto.LoadType loadType) {
        this.fragment = fragment;
        this.refreshTask = refreshTask;
        this.loadType = loadType;
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        // This countdown is what lets the runnable given to awaitThen in SearchFragment.loadUsers
        // run.
        refreshTask.countDown();
    }
    
    @Override
    protected void processResponse() {
        if (userBox != null) {
            // The third argument is true when fewer users came back than the page limit asked for.
            // For example, 7 users for a limit of 20 gives true, and 20 for 20 gives false.
            fragment.adapter.applyData(this.userBox, loadType, Boolean.valueOf(((Proto.GetUsersResponse) getResponse()).getUserCount() < request.getPagination().getLimit()));
        }
    }
    
    @Override
    protected void processError(VolleyError error) {
        // On failure the adapter is marked loaded and redrawn without new data.
        fragment.adapter.markLoaded();
        fragment.adapter.notifyDataSetChanged();
    }

}
