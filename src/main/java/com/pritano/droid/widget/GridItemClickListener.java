/*
 * Callback receiving the clicked grid item's view, position and id.
 */
package com.pritano.droid.widget;

import android.view.View;

public interface GridItemClickListener{
	public void onGridItemClicked(View v,int position,long id);
}
