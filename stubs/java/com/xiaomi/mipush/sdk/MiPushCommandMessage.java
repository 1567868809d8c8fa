/*
 * Stand-in for Xiaomi push's command result (com.xiaomi.mipush.sdk.MiPushCommandMessage): the
 * command, its result code (0 for success) and its arguments.
 */
package com.xiaomi.mipush.sdk;

import java.util.List;

public class MiPushCommandMessage {

	private final String command;
	private final long resultCode;
	private final List<String> commandArguments;

	MiPushCommandMessage(String command, long resultCode, List<String> commandArguments) {
		this.command = command;
		this.resultCode = resultCode;
		this.commandArguments = commandArguments;
	}

	public String getCommand() {
		return command;
	}

	public long getResultCode() {
		return resultCode;
	}

	public List<String> getCommandArguments() {
		return commandArguments;
	}
}
