/*
 * Holds a compile-time switch for debug behaviour, set to off here.
 */
package com.pritano.droid;

public final class DebugFlags
{
  public static final boolean ENABLED = false;
}
