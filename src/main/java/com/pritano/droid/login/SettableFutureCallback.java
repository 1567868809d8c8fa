/*
 * Turns an asynchronous status request into a Guava SettableFuture for RegisterTwoActivity's
 * avatar upload task. A response completes the future with true, and a Volley error completes it
 * exceptionally, so a caller blocked on get() gets an ExecutionException.
 */
package com.pritano.droid.login;

import com.android.volley.VolleyError;
import com.pritano.droid.client.ProtoRequest;
import com.google.common.util.concurrent.SettableFuture;

class SettableFutureCallback extends ProtoRequest.StatusRequest {

	final RegisterTwoActivity.AvatarUploadTask task;

	private final SettableFuture<Boolean> future;

	SettableFutureCallback(RegisterTwoActivity.AvatarUploadTask avatarUploadTask,
			SettableFuture<Boolean> future) {

		this.task = avatarUploadTask;
		this.future = future;
	}

	@Override
	protected void processResponse() {
		// Completes with true whenever a response is delivered, without reading its contents.
		future.set(true);
	}

	@Override
	protected void processError(VolleyError error) {
		future.setException(error);
	}
}
