package android.support.v4.util;

import android.util.SparseArray;

/**
 * Stands in for support-v4's SparseArrayCompat, which the served support-v4 r7 jar lacks. The
 * platform SparseArray has the same members (put, get, valueAt, ...).
 */
public class SparseArrayCompat<E> extends SparseArray<E> {
}
