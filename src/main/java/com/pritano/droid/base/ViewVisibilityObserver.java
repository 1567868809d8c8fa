/*
 * Observer for an ObservableFlag: a true flag hides the given view (GONE) and a false flag shows
 * it. Each case then runs its optional callback, and a null view leaves only the callbacks acting.
 */
package com.pritano.droid.base;

import android.view.View;

import java.util.Observable;
import java.util.Observer;

public class ViewVisibilityObserver implements Observer {

  // 如果这里设置了null，那么由后面的runnable来决定一切
  private final View view;
  private Runnable whenTrue;
  private Runnable whenFalse;

  public ViewVisibilityObserver(View view) {
    this.view = view;
  }

  public ViewVisibilityObserver(View view, Runnable whenTrue, Runnable whenFalse) {
    this.view = view;
    this.whenTrue = whenTrue;
    this.whenFalse = whenFalse;
  }

  @Override
  public void update(Observable observable, Object data) {
    // Add this only to an ObservableFlag, because any other Observable throws ClassCastException
    // here.
    ObservableFlag flag = (ObservableFlag) observable;

    if (flag.isSet()) {  // Only respond after setValue()
      // ObservableFlag stores a first true without notifying, so this branch is not reached then,
      // and the view keeps its visibility until a later change.
      if (flag.isTrue()) {
        if(view != null) {
          view.setVisibility(View.GONE);
        }
        if(whenTrue != null) {
          whenTrue.run();
        }
      } else {
        if(view != null) {
          view.setVisibility(View.VISIBLE);
        }
        if(whenFalse != null) {
          whenFalse.run();
        }
      }
    }

  }

}
