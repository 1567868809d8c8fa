/*
 * Stand-in for iFlytek's ad error (com.iflytek.voiceads.AdError). The stand-in banner never
 * fails, so none is made.
 */
package com.iflytek.voiceads;

public class AdError {
}
