/*
 * HorizontalListView subclass that declares fields for native filters, the selected filter and a
 * FilterPicker change listener; its constructor only delegates to the superclass.
 */
package com.pritano.droid.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.devsmart.android.ui.HorizontalListView;
import com.dalnera.android.gl.NativeFilter;

public class FilterHorizonListView extends HorizontalListView
{
  private NativeFilter[] mFilters;

  private NativeFilter mSelectedFilter;

  private FilterPicker.OnFilterChangedListener mListener;

  public FilterHorizonListView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
}
