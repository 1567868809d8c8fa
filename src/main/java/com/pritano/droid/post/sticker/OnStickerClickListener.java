/*
 * A single-method callback that passes a View to its implementer.
 */
package com.pritano.droid.post.sticker;

import android.view.View;

public interface OnStickerClickListener {
    void onStickerClick(View view);
}
