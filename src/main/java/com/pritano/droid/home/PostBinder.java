/*
 * Contract for binding a post, with a DataStore for looking up related records.
 */
package com.pritano.droid.home;

import com.pritano.droid.base.Proto;
import com.pritano.droid.data.DataStore;

public interface PostBinder {
  public void bind(Proto.Post post, DataStore dataStore);
}
