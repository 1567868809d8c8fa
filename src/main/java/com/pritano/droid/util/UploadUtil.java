/*
 * Uploads an image in two steps and reports the outcome through one future. First the application
 * client fetches an upload token for the category. Then a QiniuUploadTask posted to the main
 * thread calls the Qiniu IO.putFile with that token and key. The task is also the upload callback,
 * so it completes the future with an UploadImageResponse built from the returned JSON, or with the
 * exception.
 */
package com.pritano.droid.util;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.android.volley.VolleyError;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.base.Constants;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoResponseHandler;
import com.pritano.droid.client.ServerException;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.qiniu.auth.JSONObjectRet;
import com.qiniu.io.IO;
import com.qiniu.io.PutExtra;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadUtil {
	public static ListenableFuture<Proto.UploadImageResponse> upload(
			final BaseApplication application, final String url,
			final Constants.ImageCategory category) {
		// putFile always starts on the main looper, whatever thread delivers the token response.
		final Handler uiHandler = new Handler(application.getMainLooper());
		// Returned at once; it is settled only from a callback below.
		final SettableFuture<Proto.UploadImageResponse> responseFuture = SettableFuture
				.create();

		application.getClient().getUploadToken(category,
				new ProtoResponseHandler.PostTokenHandler() {
					@Override
					protected void processResponse() {
						Proto.PostToken postToken = getResponse();
						QiniuUploadTask uploadTask = new QiniuUploadTask(
								application, responseFuture, postToken, url);
						uiHandler.post(uploadTask);
					}

					@Override
					protected void processError(VolleyError error) {
						// A token error fails the future, and no upload is attempted.
						responseFuture.setException(error);
					}
				});
		return responseFuture;
	}

	private static class QiniuUploadTask extends JSONObjectRet implements
			Runnable {
		SettableFuture<Proto.UploadImageResponse> responseFuture = null;
		private final Context context;
		private final Proto.PostToken postToken;
		private final String uri;

		public QiniuUploadTask(Context context,
				SettableFuture<Proto.UploadImageResponse> responseFuture,
				Proto.PostToken postToken, String uri) {
			this.context = context;
			this.responseFuture = responseFuture;
			this.postToken = postToken;
			this.uri = uri;
		}

		@Override
		public void run() {
			PutExtra extra = new PutExtra();
			extra.checkCrc = 1;
			extra.params.put("x:arg", "value");
			IO.putFile(context, postToken.getToken(), postToken.getKey(),
					Uri.parse(uri), extra, this);
		}

		@Override
		public void onSuccess(JSONObject obj) {
			Proto.UploadImageResponse response;
			try {
				// A missing or mistyped uid, name or hash throws JSONException, which becomes a
				// failed future through onFailure.
				response = parseUploadImageResponse(obj);
				responseFuture.set(response);
			} catch (JSONException e) {
				onFailure(new ServerException(
						"Failed to parse UploadImageResponse:" + obj, e));
			}
		}

		@Override
		public void onFailure(Exception ex) {
			responseFuture.setException(ex);
		}

		Proto.UploadImageResponse parseUploadImageResponse(JSONObject json)
				throws JSONException {
			Proto.UploadImageResponse.Builder builder = Proto.UploadImageResponse
					.newBuilder();
			builder.setUid(json.getInt("uid"));
			builder.setName(json.getString("name"));
			builder.setHash(json.getString("hash"));
			return builder.build();
		}
	}
}
