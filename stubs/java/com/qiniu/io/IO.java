/*
 * Stand-in for the old Qiniu SDK's uploader (com.qiniu.io.IO), a small working one. putFile
 * POSTs the file as multipart/form-data to the app's own backend at
 * http://<Config.DEFAULT_HOST>:<Config.DEFAULT_PORT>/upload, with the form fields "token", "key",
 * the extra params and "file" (the file's bytes). It runs on a thread of its own; the answer
 * comes back on the main looper: onSuccess with the JSON the server answered with when it says
 * 200, else onFailure. A Uri without a scheme or with "file" is read as a file path, any other
 * through the ContentResolver.
 */
package com.qiniu.io;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.common.io.ByteStreams;
import com.pritano.droid.base.Config;
import com.qiniu.auth.JSONObjectRet;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

public class IO {

	public static void putFile(final Context context, final String token, final String key,
			final Uri uri, final PutExtra extra, final JSONObjectRet ret) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final JSONObject answer = upload(context, token, key, uri, extra);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							ret.onSuccess(answer);
						}
					});
				} catch (final Exception e) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							ret.onFailure(e);
						}
					});
				}
			}
		}, "qiniu-upload").start();
	}

	private static JSONObject upload(Context context, String token, String key, Uri uri,
			PutExtra extra) throws Exception {
		String boundary = "----upload" + UUID.randomUUID().toString().replace("-", "");
		URL url = new URL("http", Config.DEFAULT_HOST, Config.DEFAULT_PORT, "/upload");
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = connection.getOutputStream();
			writeField(out, boundary, "token", token);
			writeField(out, boundary, "key", key);
			if (extra != null) {
				for (Map.Entry<String, String> param : extra.params.entrySet()) {
					writeField(out, boundary, param.getKey(), param.getValue());
				}
			}
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
					+ (key == null ? "file" : key) + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
					.getBytes(StandardCharsets.UTF_8));
			out.write(readAll(context, uri));
			out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
			out.close();

			int status = connection.getResponseCode();
			InputStream body = status / 100 == 2 ? connection.getInputStream() : connection.getErrorStream();
			String text = "";
			if (body != null) {
				try {
					text = new String(ByteStreams.toByteArray(body), StandardCharsets.UTF_8);
				} finally {
					body.close();
				}
			}
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("upload answered " + status + ": " + text);
			}
			return new JSONObject(text);
		} finally {
			connection.disconnect();
		}
	}

	private static void writeField(OutputStream out, String boundary, String name, String value)
			throws IOException {
		out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n"
				+ (value == null ? "" : value) + "\r\n").getBytes(StandardCharsets.UTF_8));
	}

	private static byte[] readAll(Context context, Uri uri) throws IOException {
		String scheme = uri.getScheme();
		InputStream in = scheme == null || "file".equals(scheme)
				? new FileInputStream(uri.getPath())
				: context.getContentResolver().openInputStream(uri);
		if (in == null) {
			throw new IOException("cannot read " + uri);
		}
		try {
			return ByteStreams.toByteArray(in);
		} finally {
			in.close();
		}
	}
}
