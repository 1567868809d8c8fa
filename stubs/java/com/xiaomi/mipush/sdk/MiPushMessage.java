/*
 * Stand-in for Xiaomi push's message (com.xiaomi.mipush.sdk.MiPushMessage): the content string of
 * a pass-through message.
 */
package com.xiaomi.mipush.sdk;

public class MiPushMessage {

	private final String content;

	public MiPushMessage(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
