package com.pritano.droid.home;

/**
 * Declares one no-argument refresh method for callers to trigger.
 */
public interface Refreshable {
  void refresh();
}
