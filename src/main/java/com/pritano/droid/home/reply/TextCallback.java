/*
 * Single-method callback that receives one text string through accept.
 */
package com.pritano.droid.home.reply;

/**
 * 文本消息回调
 */
public interface TextCallback {
    void accept(String text);
}
