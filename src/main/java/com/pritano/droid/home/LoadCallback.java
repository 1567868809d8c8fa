package com.pritano.droid.home;

/**
 * Callback with separate hooks for the start, success and failure of a load.
 */
public interface LoadCallback {
  void onStart();
  void onSuccess();
  void onFailure();
}
