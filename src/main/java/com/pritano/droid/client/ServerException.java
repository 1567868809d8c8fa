package com.pritano.droid.client;

/**
 * The server answered, but with something the client cannot use.
 */
public class ServerException extends Exception {

	public ServerException(String message, Throwable cause) {
		super(message, cause);
	}

}
