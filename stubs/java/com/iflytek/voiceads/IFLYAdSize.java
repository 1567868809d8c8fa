/*
 * Stand-in for iFlytek's ad sizes (com.iflytek.voiceads.IFLYAdSize).
 */
package com.iflytek.voiceads;

public enum IFLYAdSize {
	BANNER
}
