/*
 * Supplies pages to its superclass from a fixed list of fragments, reporting the list size as the
 * count and returning the fragment at the requested index; the three-argument a override is left
 * empty.
 */
package com.pritano.droid.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.aa;
import android.support.v4.app.q;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentAdapter extends aa {

  private ArrayList<Fragment> fragments;

  public FragmentAdapter(q fm) {
    super(fm);
  }

  /**
   * Only this constructor sets the list that b and a(int) read; the one-argument form leaves it
   * null.
   */
  public FragmentAdapter(q fm, ArrayList<Fragment> fragments) {
    super(fm);
    this.fragments = fragments;
  }

  public void release() {
  }

  @Override
  public Object a(ViewGroup container, int position) {
    Object obj = super.a(container, position);
    return obj;
  }

  @Override
  public void a(ViewGroup container, int position, Object object) {
    // Pages are never destroyed.
  }

  @Override
  public int b() {
    return fragments.size();
  }

  @Override
  public Fragment a(int position) {
    return fragments.get(position);
  }

  @Override
  public int a(Object object) {
    return super.a(object);
  }
}
