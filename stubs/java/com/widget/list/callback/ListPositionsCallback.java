/*
 * Stand-in for a list callback from an outside list library (com.widget.list.callback), which the
 * leftover home.StreamFragment implements: it is told a list and a set of item positions. Nothing
 * in the app calls it.
 */
package com.widget.list.callback;

import android.widget.ListView;

public interface ListPositionsCallback {

	void onRefreshScrollPositions(ListView listView, int[] positions);
}
