/*
 * A three-state flag (unset, true, false) that notifies observers when its value changes, except
 * that a first setValue(true) is stored silently. Example: unset to true gives no notice, true to
 * false notifies, and false to false does nothing.
 */
package com.pritano.droid.base;

import java.util.Observable;
import java.util.Observer;

public class ObservableFlag extends Observable {
  private Boolean value = null;

  public boolean isSet() {
    return value != null;
  }

  public boolean isTrue() {
    return isSet() && value;
  }

  @Override
  public void addObserver(Observer o) {
    super.addObserver(o);
  }

  public void setValue(boolean newValue) {
    if (value == null && newValue) {
      value = newValue;
    } else if (value == null || value != newValue) {
      value = newValue;

      setChanged();
      notifyObservers();
    }
  }

}
