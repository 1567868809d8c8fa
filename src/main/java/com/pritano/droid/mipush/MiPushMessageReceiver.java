/*
 * Forwards MiPush SDK callbacks to the handler returned by MainActivity.getHandler(), tagging each
 * Message's arg1 so that MiPushHandler can tell the two kinds apart on the handler's thread. A
 * successful "register" command passes on its registration id, which the handler stores on
 * MainActivity and submits to the server. A pushed message passes on its raw content, which the
 * handler parses as JSON; its "type" field picks which activities to open.
 */
package com.pritano.droid.mipush;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.android.volley.VolleyError;
import com.pritano.droid.MainActivity;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.base.Clog;
import com.pritano.droid.client.ProtoParser;
import com.pritano.droid.client.ProtoResponseHandler;
import com.pritano.droid.find.detail.FindDetailActivity;
import com.pritano.droid.home.ChannelDetailActivity;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MiPushMessageReceiver extends PushMessageReceiver {
	/**
	 * These arg1 tags are shared by the receiver and MiPushHandler, which switches on arg1 rather
	 * than on what.
	 */
	private static final int GET_REGISTER_MSG = 1;
	private static final int GET_MPUSH_MSG = 2;

	@Override
	public void onReceiveMessage(Context context, MiPushMessage message) {

		// The content is not checked here; it is parsed as JSON only later, in MiPushHandler.
		String dataStr = message.getContent();
		Message msg = Message.obtain();
		msg.obj = dataStr;
		msg.arg1 = GET_MPUSH_MSG;
		MainActivity.getHandler().sendMessage(msg);

	}

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		// For "register", the first argument is the registration id that is forwarded below; it
		// stays null when the list is null or empty.
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments
				.get(0) : null);
		String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments
				.get(1) : null);

		if ("register".equals(command)) {
			// A result code of 0 means success; any other result is dropped without a message
			// being sent.
			if (message.getResultCode() == 0L) {
				Message msg = Message.obtain();
				msg.obj = cmdArg1;
				msg.arg1 = GET_REGISTER_MSG;
				MainActivity.getHandler().sendMessage(msg);

			}
		}
	}

	@SuppressLint("SimpleDateFormat")
	public static String getSimpleDate() {
		// "hh" is the 12-hour clock and the pattern has no AM/PM marker, so 01:05 and 13:05 both
		// format as "01:05".
		SimpleDateFormat format = new SimpleDateFormat("MM-dd hh:mm:ss");
		return format.format(new Date());
	}

	public static class MiPushHandler extends Handler {
		/**
		 * Used to start every activity; the "notification-notice" branch also casts it to
		 * MainActivity.
		 */
		private Context context;
		private BaseApplication application;

		public MiPushHandler(Context context, BaseApplication app) {
			this.context = context;
			this.application = app;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case GET_REGISTER_MSG:
				String redId = (String) msg.obj;
				if (application != null) {
					// The id is stored on MainActivity before the request is sent, so it is kept
					// even if the submission fails.
					MainActivity.registerId = redId;
					application.getClient().submitMiPushRegister(redId,
							new ProtoResponseHandler.StatusResponseHandler() {
								@Override
								protected void processResponse() {
								}

								@Override
								protected void processError(VolleyError error) {
									// A failed submission is only logged and is not retried; a
									// successful one needs no further work.
									Clog.e(error.getMessage());
								}
							});
				}
				break;
			case GET_MPUSH_MSG:
				String dataStr = (String) msg.obj;
				try {
					JSONObject jsonData = new JSONObject(dataStr);
					String type = jsonData.getString("type");
					if (type != null) {
						// Every recognised type first opens MainActivity; "post" and "channel"
						// then start a detail screen on top of it, and unknown types do nothing.
						if (type.equals("index")) {
							Intent intent = new Intent(context,
									MainActivity.class);
							context.startActivity(intent);
						} else if (type.equals("notification-notice")) {
							Intent intent = new Intent(context,
									MainActivity.class);
							context.startActivity(intent);
							// This branch needs the context to be a MainActivity instance for the
							// cast to succeed.
							MainActivity mainActivity = (MainActivity) context;
							if (mainActivity != null) {
								MainActivity.isTabInMessager = true;
							}
						} else if (type.equals("post")) {
							Intent intent = new Intent(context,
									MainActivity.class);
							context.startActivity(intent);

							long postId = ProtoParser.optLong(jsonData,
									"postId");
							long ownerId = ProtoParser.optLong(jsonData, "ownerId");
							
							Intent intent1 = new Intent(context,
									FindDetailActivity.class);
							intent1.putExtra("postId", postId);
							intent1.putExtra("userId", ownerId);
							intent1.putExtra("from", "postSimple");
							// Only the post branch adds FLAG_ACTIVITY_NEW_TASK, which Android
							// requires when an activity is started from a context that is not an
							// Activity.
							intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent1);
						} else if (type.equals("channel")) {
							Intent intent = new Intent(context,
									MainActivity.class);
							context.startActivity(intent);

							// getString throws when "channelId" is absent; by then MainActivity
							// has already been started, so only the channel screen is skipped and
							// the error is logged.
							String channelId = jsonData.getString("channelId");
							long ownerId = ProtoParser.optLong(jsonData,
									"ownerId");

							Intent intent1 = new Intent(context,
									ChannelDetailActivity.class);
							intent1.putExtra("channelId", channelId);
							// The owner id travels under the key "owner" here, but under "userId"
							// for the post screen.
							intent1.putExtra("owner", ownerId);
							context.startActivity(intent1);
						}
					}
				} catch (JSONException e) {
					Clog.e(e.getMessage());
				}
				break;
			default:
				break;
			}
		}
	}
}
