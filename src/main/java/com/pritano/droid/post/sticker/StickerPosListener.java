/*
 * Callbacks through which touch listeners report a sticker's new position or rotation.
 */
package com.pritano.droid.post.sticker;

public interface StickerPosListener {
	void onStickMove(double left, double top);

	void onStickRotate(PositionInfo info);
}
