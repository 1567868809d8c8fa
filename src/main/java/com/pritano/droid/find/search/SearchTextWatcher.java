/*
 * Forwards each change in the search field to the activity's SearchQuery, which starts a new
 * search only when the text differs.
 */
package com.pritano.droid.find.search;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {
  final SearchActivity activity;

  SearchTextWatcher(SearchActivity extern) {
    activity = extern;
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    String query = s.toString();
    // Empty text is skipped, so clearing the field keeps the last query and its results.
    if (query == null || query.isEmpty()) {
      return;
    }
    activity.searchQuery.setQuery(query);
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count,
      int after) {
  }

  @Override
  public void afterTextChanged(Editable s) {
  }
}
