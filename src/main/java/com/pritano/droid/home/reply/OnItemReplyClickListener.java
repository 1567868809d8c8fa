/*
 * Declares a single callback that receives a uid string from a reply click.
 */
package com.pritano.droid.home.reply;

public interface OnItemReplyClickListener {
	public abstract void onItemReplyClickClick(String uid);
}
