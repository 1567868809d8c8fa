/*
 * Starts a fresh user search on every edit of the search text, storing the current text in the
 * activity first.
 */
package com.pritano.droid.mine.following;

import android.text.Editable;
import android.text.TextWatcher;

import com.pritano.droid.base.Proto;

class SearchTextWatcher implements TextWatcher {
		final SearchFriendActivity activity;

		SearchTextWatcher(SearchFriendActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			activity.searchKey = s.toString();
			// An emptied field sends no request, so the list is not reloaded here.
			if (activity.searchKey != null && !activity.searchKey.isEmpty()) {
				activity.doRefreshSearchUsers(activity.searchKey, Proto.LoadType.REFRESH);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
