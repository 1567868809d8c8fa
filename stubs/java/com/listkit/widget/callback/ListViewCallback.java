/*
 * Stand-in for a list callback from an outside list library (com.listkit.widget.callback), which
 * the leftover home.StreamFragment2 implements: it is told a list and a set of item positions.
 * Nothing in the app calls it.
 */
package com.listkit.widget.callback;

import android.widget.ListView;

public interface ListViewCallback {

	void onLastItemVisibleDummy(ListView listView, int[] positions);
}
