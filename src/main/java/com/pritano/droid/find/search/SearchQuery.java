/*
 * Holds the current search text and notifies observers only when it changes.
 */
package com.pritano.droid.find.search;

import java.util.Observable;
import java.util.Observer;

public class SearchQuery extends Observable {

  private String query = null;

  public boolean hasQuery() {
    return query != null;
  }

  @Override
  public void addObserver(Observer o) {
    super.addObserver(o);
  }

  public void setQuery(String query) {
    // A null current value always counts as a change, so setQuery(null) notifies every time while
    // the value stays null.
    if (this.query == null || !this.query.equals(query)) {
      this.query = query;
      setChanged();
      notifyObservers();
    }
  }

  public String getQuery() {
    return query;
  }
}
