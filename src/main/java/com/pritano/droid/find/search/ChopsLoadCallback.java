/*
 * Handles the chop search response for SearchResultFragment by handing the results to the adapter.
 * It also counts down the gate the fragment waits on, so that its refresh-complete step can run.
 */
package com.pritano.droid.find.search;

import com.android.volley.VolleyError;
import com.pritano.droid.base.CountdownGate;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoRequest;

class ChopsLoadCallback extends ProtoRequest.GetChopsRequest {
  final SearchResultFragment fragment;

  private final CountdownGate loadTask;

  private final Proto.LoadType loadType;

  ChopsLoadCallback(SearchResultFragment fragment, CountdownGate gate,
      Proto.LoadType type) {
    this.fragment = fragment;
    loadTask = gate;
    loadType = type;
  }

  @Override
  protected void onFinish() {
    super.onFinish();
    // This releases the gate of count one, which starts the fragment's RefreshCompleteRunnable.
    loadTask.countDown();
  }

  @Override
  protected void processResponse() {
    if (chopBox != null) {
      // fewer chops than requested means there is nothing more to load
      fragment.adapter.applyData(chopBox, loadType, getResponse().getChopCount() < request
          .getPaging()
          .getLimit());
    }
  }

  @Override
  protected void processError(VolleyError error) {
    fragment.adapter.markLoaded();
    fragment.adapter.notifyDataSetChanged();
  }
}
