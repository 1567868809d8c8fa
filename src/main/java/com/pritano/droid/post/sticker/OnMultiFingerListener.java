/*
 * A single-method callback that passes an int id to its implementer.
 */
package com.pritano.droid.post.sticker;

public interface OnMultiFingerListener {
    void onMultiFinger(int id);
}
