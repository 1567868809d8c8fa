/*
 * Stand-in for an outside list animation adapter (com.listanim.library.adapters.animation), which
 * the leftover message.ReplyStreamFragment and NotifyStreamFragment wrap their adapters in. It
 * hands on to ListViewAnimations' SwingBottomInAnimationAdapter, the wrapper the running
 * message.ReplyFragment and NotifyFragment use for the same lists.
 */
package com.listanim.library.adapters.animation;

import android.widget.BaseAdapter;
import android.widget.ListView;

import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;

public class AnimationAdapter extends SwingBottomInAnimationAdapter {

	public AnimationAdapter(BaseAdapter adapter) {
		super(adapter);
	}

	public void setListView(ListView listView) {
		setAbsListView(listView);
	}
}
