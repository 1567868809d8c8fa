/*
 * Serves a fixed fragment list to its superclass by index and size. It also passes the object
 * returned by the superclass's a(container, position), with that position, to the bound pager's a
 * when that pager is a JazzyViewPager. bindViewPager must run first for that step to happen; with
 * no bound pager or a plain ViewPager the object is returned unchanged.
 */
package com.pritano.droid.home;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.aa;
import android.support.v4.app.q;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.pritano.droid.base.Logger;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;

import java.util.ArrayList;

public class HomePagerAdapter extends aa {

  private ArrayList<Fragment> fragments;
  private ViewPager viewPager;
  private Context context;

  public HomePagerAdapter(q fm) {
    super(fm);
  }

  public HomePagerAdapter(q fm, ArrayList<Fragment> fragments) {
    super(fm);
    this.fragments = fragments;
  }

  public void bindViewPager(ViewPager viewPager, Context context) {
    this.viewPager = viewPager;
    this.context = context;
  }

  @Override
  public Object a(ViewGroup container, int position) {
    Object obj = super.a(container, position);
    if (viewPager != null) {
      JazzyViewPager jazzyViewPager = null;
      try {
        // A pager that is not a JazzyViewPager makes this cast throw; the catch logs it and leaves
        // the local null, so the hand-off below is skipped.
        jazzyViewPager = (JazzyViewPager) viewPager;
      } catch (Exception e) {
        Logger.errorWithCaller(e.getMessage());
      }
      // Hands the created page to the JazzyViewPager.
      if (jazzyViewPager != null) {
        jazzyViewPager.a(obj, position);
      }
    }
    return obj;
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
