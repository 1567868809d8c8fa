/*
 * Stand-in for Umeng's update dialog button callback (com.umeng.update.UmengDialogButtonListener).
 */
package com.umeng.update;

public interface UmengDialogButtonListener {

	void onClick(int status);
}
