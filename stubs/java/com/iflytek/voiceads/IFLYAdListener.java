/*
 * Stand-in for iFlytek's ad callback (com.iflytek.voiceads.IFLYAdListener).
 */
package com.iflytek.voiceads;

public interface IFLYAdListener {

	void onAdReceive();

	void onAdFailed(AdError error);

	void onAdClick();

	void onAdClose();
}
