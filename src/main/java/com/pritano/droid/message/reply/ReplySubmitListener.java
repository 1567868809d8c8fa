/*
 * Handles the result of submitting a reply. On failure it shows a single-button alert. On success
 * it clears and resets the input, hides the keyboard after a delay, reloads the replies and shows
 * a toast.
 */
package com.pritano.droid.message.reply;

import android.os.Handler;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoRequest;
import com.pritano.droid.widget.AlertButtonDialog;

class ReplySubmitListener extends ProtoRequest.SubmitReplyRequest {

	final MyReplyActivity activity;

	ReplySubmitListener(MyReplyActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void processError(VolleyError error) {
		new AlertButtonDialog(activity, R.style.ProgressHUD).showSingleButtonDismiss(R.string.comment_failure);
	}

	@Override
	protected void processResponse() {
		activity.contentEdit.setText("");
		// The keyboard is hidden 200 ms later through a Handler on the calling thread's looper.
		new Handler().postDelayed(new HideKeyboardRunnable(this), 200);
		activity.loadReplies(Proto.LoadType.REFRESH, null);	
		activity.contentEdit.setHint(activity.getString(R.string.comment_tips));
		activity.showToast(R.string.comment_sucess);

	}
}
